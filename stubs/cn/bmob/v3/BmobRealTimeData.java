package cn.bmob.v3;

import java.util.HashSet;
import java.util.Set;

import cn.bmob.v3.listener.ValueEventListener;

/**
 * Stand-in for the Bmob SDK and its cloud: a realtime connection to the in-process backend. After
 * subTableUpdate(table), each save or update of a row of that table reaches onDataChange as
 * {"action":"updateTable","tableName":..,"objectId":..,"data":{the row}}, until unsubTableUpdate(table).
 */
public class BmobRealTimeData {

    ValueEventListener listener;
    final Set<String> tables = new HashSet<>();
    private boolean connected;

    public void start(final ValueEventListener listener) {
        this.listener = listener;
        // Connected at once in this stub, while the Bmob SDK reports a connection only after its
        // socket to the cloud opens.
        connected = true;
        BmobBackend.listen(this);
        BmobBackend.answer(new Runnable() {
            @Override
            public void run() {
                listener.onConnectCompleted(null);
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    public void subTableUpdate(String tableName) {
        tables.add(tableName);
    }

    public void unsubTableUpdate(String tableName) {
        tables.remove(tableName);
    }
}

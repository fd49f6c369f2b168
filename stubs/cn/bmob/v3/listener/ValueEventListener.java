package cn.bmob.v3.listener;

import org.json.JSONObject;

/**
 * Stand-in for the Bmob SDK and its cloud: events of a realtime connection, on the main thread.
 */
public interface ValueEventListener {

    void onConnectCompleted(Exception ex);

    void onDataChange(JSONObject data);
}

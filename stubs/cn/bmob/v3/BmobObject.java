package cn.bmob.v3;

import java.io.Serializable;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

/**
 * Stand-in for the Bmob SDK and its cloud: a row of the table named after the class. Its fields are
 * the columns; the work is done by the in-process BmobBackend and answered on the main thread.
 */
public class BmobObject implements Serializable {

    private String objectId;
    String createdAt;
    String updatedAt;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /** Stores this object as a new row; its objectId is set and given to done. */
    public void save(final SaveListener<String> listener) {
        final BmobException error = BmobBackend.offline();
        final String id = error == null ? BmobBackend.put(this) : null;
        BmobBackend.answer(new Runnable() {
            @Override
            public void run() {
                listener.done(id, error);
            }
        });
    }

    /** Writes this object's non-null columns onto the row objectId. */
    public void update(String objectId, final UpdateListener listener) {
        final BmobException error = BmobBackend.offline();
        final boolean found = error == null && BmobBackend.update(BmobBackend.tableOf(getClass()), objectId, this);
        BmobBackend.answer(new Runnable() {
            @Override
            public void run() {
                listener.done(error != null ? error : found ? null : BmobBackend.notFound());
            }
        });
    }

    public void delete(final UpdateListener listener) {
        final BmobException error = BmobBackend.offline();
        final boolean found = error == null && BmobBackend.delete(BmobBackend.tableOf(getClass()), objectId);
        BmobBackend.answer(new Runnable() {
            @Override
            public void run() {
                listener.done(error != null ? error : found ? null : BmobBackend.notFound());
            }
        });
    }
}

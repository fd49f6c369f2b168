package cn.bmob.v3;

import org.json.JSONObject;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CloudCodeListener;

/**
 * Stand-in for the Bmob SDK and its cloud: runs a cloud function of the in-process backend.
 * "GrabTask" {userid, taskobjid} answers "success" when it took the task, else "fail".
 */
public class AsyncCustomEndpoints {

    public void callEndpoint(String name, JSONObject params, final CloudCodeListener listener) {
        final Object result;
        final BmobException error;
        BmobException offline = BmobBackend.offline();
        if (offline != null) {
            result = null;
            error = offline;
        } else if ("GrabTask".equals(name)) {
            result = BmobBackend.grabTask(params.optString("userid"), params.optString("taskobjid"));
            error = null;
        } else {
            result = null;
            error = new BmobException(404, "cloud function not found: " + name);
        }
        BmobBackend.answer(new Runnable() {
            @Override
            public void run() {
                listener.done(result, error);
            }
        });
    }
}

package cn.bmob.v3;

import android.content.Context;

/**
 * Stand-in for the Bmob SDK and its cloud: the backend lives in this process (BmobBackend),
 * so there is nothing to set up.
 */
public class Bmob {

    /**
     * Both arguments are ignored in this stub, unlike the Bmob SDK, which keeps the application ID
     * for its cloud calls.
     */
    public static void initialize(Context context, String appId) {
    }
}

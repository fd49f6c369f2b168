package cn.bmob.v3.update;

import android.content.Context;

/**
 * Stand-in for the Bmob SDK's update check: there is no newer version to offer, so it does nothing.
 */
public class BmobUpdateAgent {

    public static void update(Context context) {
    }
}

/*
 * Asks the system activity manager for the running app processes and reports whether one of them
 * has exactly the given name.
 */
package com.meldebex.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class Utils {

    /**
     * 判断进程是否在运行: is a process of exactly this name among the running app processes.
     */
    public static boolean isProessRunning(Context context, String proessName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> lists = am.getRunningAppProcesses();
        // The manager can return null instead of a list, and that counts as no match.
        if (lists == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : lists) {
            if (info.processName.equals(proessName)) {
                return true;
            }
        }
        return false;
    }
}

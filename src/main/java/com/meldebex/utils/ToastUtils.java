/*
 * Uses the application context from MyApplication, so toasts need no activity; show must run on a
 * thread with a Looper, normally the main thread.
 */
package com.meldebex.utils;

import android.widget.Toast;

import com.meldebex.MyApplication;

public class ToastUtils {

    public static void showToast(String msg) {
        Toast.makeText(MyApplication.appContext, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLToast(String msg) {
        Toast.makeText(MyApplication.appContext, msg, Toast.LENGTH_LONG).show();
    }
}

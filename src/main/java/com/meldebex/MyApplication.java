/*
 * Runs once per process before any activity, so appContext is set before ToastUtils reads it.
 */
package com.meldebex;

import android.app.Application;
import android.content.Context;

import cn.finalteam.galleryfinal.GalleryFinal;

/**
 * Keeps the application context so that ToastUtils can show a toast from anywhere, and hands the
 * application to the photo picker.
 */
public class MyApplication extends Application {

    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        GalleryFinal.init(this);
    }
}

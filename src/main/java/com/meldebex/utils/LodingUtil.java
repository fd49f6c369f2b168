/*
 * Caches one dialog and rebuilds it when a different Context asks, because a Dialog belongs to the
 * window of the context it was created with. Callers show and dismiss the returned dialog
 * themselves.
 */
package com.meldebex.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * One loading dialog (a spinner, not cancellable by the user) for the screen that asked last.
 */
public class LodingUtil extends Dialog {

    private static LodingUtil instance;
    private final Context owner;

    private LodingUtil(Context context) {
        super(context);
        owner = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }

    public static LodingUtil getInstance(Context context) {
        // Compared by identity: the same activity gets the same dialog back, while another context
        // replaces the cache and the old dialog is dropped.
        if (instance == null || instance.owner != context) {
            instance = new LodingUtil(context);
        }
        return instance;
    }
}

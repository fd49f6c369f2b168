/*
 * A thin wrapper over getSharedPreferences that returns the preferences themselves, not an Editor,
 * so callers still call edit() to write.
 */
package com.meldebex.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareUtils {

    /**
     * The app's private preferences file of that name.
     */
    public static SharedPreferences getSharePrefEdit(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}

/*
 * Thin wrappers over android.util.Log that tag every message "infoc".
 */
package com.cm.base.infoc.util;

import android.util.Log;

public final class DebugLog {
    static final String TAG = "infoc";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}

/*
 * Logs to Android's Log under the tag AlLog.
 */
package com.mivaria.operate.support;

import android.util.Log;

public class AlLog {
    private static final String TAG = "AlLog";

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    /**
     * Formatting only when args exist keeps a lone % in msg from throwing.
     */
    public static void e(String msg, Object... args) {
        Log.e(TAG, args.length == 0 ? msg : String.format(msg, args));
    }
}

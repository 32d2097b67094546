// Stand-in for the maker's shared logging library: writes to Android's log.
package com.fenrorex.logger;

import android.util.Log;

public final class Logger {
    private static final String TAG = "Logger";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}

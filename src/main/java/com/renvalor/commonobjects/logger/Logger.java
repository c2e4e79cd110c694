/*
 * Writes an exception, with its stack trace, to the error log under the tag HR.
 */
package com.renvalor.commonobjects.logger;

import android.util.Log;

public class Logger {

    private static final String TAG = "HR";

    public static void Log(Exception e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}

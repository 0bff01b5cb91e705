/*
 * Writes debug lines and exceptions to logcat under one tag.
 */
package com.evnedor.cn.download2;

import android.util.Log;

public class Logger {

    public static void logDebug(String text) {
        Log.d("evnedor", text);
    }

    public static void logException(Exception e) {
        Log.w("evnedor", e);
    }
}

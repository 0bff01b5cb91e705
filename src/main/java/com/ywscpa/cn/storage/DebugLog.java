/*
 * Writes debug-level log lines under the tag "slider".
 */
package com.ywscpa.cn.storage;

import android.util.Log;

public class DebugLog {

	public static void logDebug(String text) {
		Log.d("slider", text);
	}
}

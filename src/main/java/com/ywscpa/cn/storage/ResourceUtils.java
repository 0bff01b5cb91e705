/*
 * Returns an id's text through the storage StringTable and ignores any context passed in.
 */
package com.ywscpa.cn.storage;

import android.content.Context;

public class ResourceUtils {

	public static String getString(Context context, int id) {
		return getString(id);
	}

	public static String getString(int id) {
		return StringTable.get(id);
	}
}

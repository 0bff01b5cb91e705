package com.ywscpa.cn.storage;

import android.content.Context;

/**
 * Numbered texts: a number gives itself as its text, so there is no table to load.
 */
public class StringTable {

	public static void init(Context context) {
	}

	public static String get(int id) {
		return String.valueOf(id);
	}
}

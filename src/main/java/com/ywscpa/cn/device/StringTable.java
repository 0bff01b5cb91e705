package com.ywscpa.cn.device;

/**
 * Numbered text pieces (a number gives itself as its text) and the separators of the ad records.
 */
public class StringTable {
	/** joins an ad's image URLs */
	public static final String ITEM_SEPARATOR = ";";
	/** joins a record's fields; no field holds it */
	public static final String FIELD_SEPARATOR = "\u001f";

	public static String part(int id) {
		return String.valueOf(id);
	}

	public static String charOf(int id) {
		return String.valueOf(id);
	}
}

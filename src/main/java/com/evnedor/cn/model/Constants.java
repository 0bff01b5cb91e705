/*
 * Shared separator and suffix strings, plus two lookups that both return ResourceStrings.getText
 * for the same id.
 */
package com.evnedor.cn.model;

import com.evnedor.cn.util.ResourceStrings;

public class Constants {
    public static final String SEPARATOR = ",";
    public static final String listSeparator = ";";
    public static final String fieldSeparator = "|";
    public static final String classPrefix = ".";
    public static final String PERCENT_SUFFIX = "%";

    public static String getText(int id) {
        return ResourceStrings.getText(id);
    }

    public static String resolve(int id) {
        return ResourceStrings.getText(id);
    }
}

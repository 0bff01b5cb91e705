/*
 * Tells whether a timestamp falls on today's calendar day in the default time zone by comparing
 * the year and the day of the year.
 */
package com.ywscpa.cn.storage;

import java.util.Calendar;

public class DateUtil {

	public static boolean isSameDay(long millis) {
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(millis);
		Calendar now = Calendar.getInstance();
		return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
				&& then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
	}
}

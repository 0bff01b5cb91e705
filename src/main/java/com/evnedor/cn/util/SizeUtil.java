/*
 * Converts dp to whole pixels through DensityUtil.dip.
 */
package com.evnedor.cn.util;

import android.content.Context;

public class SizeUtil {

    public static int toPixels(Context context, float dp) {
        return DensityUtil.dip(context, dp);
    }
}

/*
 * Maps numeric ids to text and images: each text lookup returns the id's decimal form, and each
 * image lookup decodes the asset art/<id>.png through loadBitmap, which all the Bitmap and
 * Drawable variants call. The Context-taking text methods ignore the context.
 */
package com.evnedor.cn.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * The numbered text and art lookups. A text lookup gives the number as its text; art number n is
 * the asset art/n.png.
 */
public class ResourceStrings {

    /**
     * No table is consulted, so any int gives its digits; for example, 42 yields "42" and -3
     * yields "-3".
     */
    public static String getText(int id) {
        return String.valueOf(id);
    }

    public static String getString(Context context, int id) {
        return getText(id);
    }

    public static String loadString(Context context, int id) {
        return getText(id);
    }

    public static String loadString(int id) {
        return getText(id);
    }

    public static Bitmap loadBitmap(Context context, int id) {
        try {
            // A missing asset throws here and lands in the catch, so callers get null instead of
            // an exception.
            InputStream in = context.getAssets().open("art/" + id + ".png");
            try {
                // decodeStream returns null for data it can't decode, and the finally closes the
                // stream in either case.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap getBitmap(Context context, int id) {
        return loadBitmap(context, id);
    }

    public static Drawable getDrawable(Context context, int id) {
        // A null bitmap from loadBitmap still gives a BitmapDrawable, one that wraps null.
        return new BitmapDrawable(context.getResources(), loadBitmap(context, id));
    }

    public static Drawable getStateDrawable(Context context, int id) {
        return getDrawable(context, id);
    }

    public static Drawable getBackgroundDrawable(Context context, int id) {
        return getDrawable(context, id);
    }
}

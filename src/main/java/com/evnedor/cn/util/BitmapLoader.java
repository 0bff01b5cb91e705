package com.evnedor.cn.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapLoader {

    /** @return the image at path, or null when it can't be decoded */
    public static Bitmap load(Context context, String path) {
        return BitmapFactory.decodeFile(path);
    }
}

/*
 * Converts dp to pixels, rescales an image file in place to a square PNG, and checks for or
 * launches an installed package.
 */
package com.evnedor.cn.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.evnedor.cn.download2.Logger;

import java.io.FileOutputStream;

public class DensityUtil {

    /** dp to px */
    public static int dip(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel, so 5 dp at density 1.5 gives
        // 7.5 + 0.5 = 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** dp to px */
    public static int dpToPx(Context context, float dp) {
        return dip(context, dp);
    }

    /** scales the image at path to size by size pixels; a file that isn't an image stays as it is */
    public static void resize(Context context, String path, int size) {
        Bitmap bitmap = BitmapLoader.load(context, path);
        // A size of zero or less, or a file that does not decode, leaves the file untouched.
        if (bitmap == null || size <= 0) {
            return;
        }
        try {
            // The bitmap is decoded before this stream truncates the file, which is why the same
            // path can be both source and target.
            FileOutputStream out = new FileOutputStream(path);
            try {
                // The aspect ratio is not kept, so a 200 by 100 image becomes size by size.
                Bitmap.createScaledBitmap(bitmap, size, size, true).compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Any exception, including NameNotFoundException, counts as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void launchPackage(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // NEW_TASK lets this start from a context that is not an activity.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}

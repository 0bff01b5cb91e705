/*
 * Shows an image in an ImageView from its cache file. When that file does not decode, it downloads
 * the image into the file through a DownloadTask, joining one already running for the same url and
 * file. When the download completes it decodes the file and posts the bitmap to the chosen
 * handler.
 */
package com.evnedor.cn.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.evnedor.cn.download.DownloadListener;
import com.evnedor.cn.download.DownloadManager;
import com.evnedor.cn.download.DownloadTask;
import com.evnedor.cn.util.BitmapLoader;

import java.io.File;

/**
 * Shows an image from its cache file, downloading it there first when it isn't.
 */
public class ImageLoader {
    private static ImageLoader instance;
    private final Context context;

    private ImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    /** @param handler where a downloaded image is shown; null for the main thread */
    public void display(final ImageView view, String url, final File file, Handler handler, ImageType type) {
        // A null cache file, as DownloadFiles returns when storage is not mounted, means nothing
        // is shown and nothing is downloaded.
        if (file == null) {
            return;
        }
        // A missing or partial file decodes to null and falls through to the download.
        Bitmap bitmap = BitmapLoader.load(context, file.getPath());
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            return;
        }
        // Status callbacks arrive on the pool thread, so setting the bitmap has to be posted to a
        // UI-thread handler.
        final Handler target = handler != null ? handler : new Handler(Looper.getMainLooper());
        DownloadTask task = new DownloadTask(url, file, 0);
        DownloadTask running = DownloadManager.getInstance().find(task);
        task = running != null ? running : task;
        task.addListener(new DownloadListener() {
            @Override
            public void onStatusChanged(DownloadTask task, int status) {
                if (status == 4) {
                    // Decoding happens on the pool thread. A file that is not an image gives null,
                    // which clears the view.
                    final Bitmap image = BitmapLoader.load(context, file.getPath());
                    target.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(image);
                        }
                    });
                }
            }

            @Override
            public void onProgress(DownloadTask task, long bytes) {
            }
        });
        task.resume();
    }
}

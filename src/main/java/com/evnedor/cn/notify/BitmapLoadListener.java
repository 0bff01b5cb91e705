/*
 * Download listener used for the app's main notification image.
 */
package com.evnedor.cn.notify;

import com.evnedor.cn.download.DownloadListener;
import com.evnedor.cn.download.DownloadTask;
import com.evnedor.cn.util.BitmapLoader;

class BitmapLoadListener implements DownloadListener {

    final NotificationHelper owner;

    BitmapLoadListener(NotificationHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onStatusChanged(DownloadTask task, int status) {
        switch (status) {
            case 4:
                // BitmapLoader.load may return null here; NotificationPoster then uses the small
                // icon's drawable for a custom layout, or no large image for the default one.
                owner.largeIcon = BitmapLoader.load(owner.context, task.getFile().getPath());
                // 下载完成再显示通知栏
                owner.showNotification();
                break;
        }
    }

    @Override
    public void onProgress(DownloadTask task, long current) {

    }

}

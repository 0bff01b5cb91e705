/*
 * Listener for the extra notification images. Both callbacks do nothing, so finishing those
 * downloads never changes the posted notification.
 */
package com.evnedor.cn.notify;

import com.evnedor.cn.download.DownloadListener;
import com.evnedor.cn.download.DownloadTask;

class SilentDownloadListener implements DownloadListener {

    final NotificationHelper owner;

    SilentDownloadListener(NotificationHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onStatusChanged(DownloadTask task, int status) {
    }

    @Override
    public void onProgress(DownloadTask task, long current) {
    }

}

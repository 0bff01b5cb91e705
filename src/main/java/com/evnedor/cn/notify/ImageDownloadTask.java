/*
 * Background task that downloads one extra image from path into file and reports to the helper's
 * imageListener, which ignores every callback.
 */
package com.evnedor.cn.notify;

import com.evnedor.cn.async.Task;
import com.evnedor.cn.download.DownloadTask;

import java.io.File;

/**
 * 图片下载任务
 *
 */
class ImageDownloadTask implements Task {
    final String path;
    final File file;
    final NotificationHelper owner;

    ImageDownloadTask(NotificationHelper owner, String path, File file) {
        this.owner = owner;
        this.path = path;
        this.file = file;
    }

    @Override
    public void execute() {
        DownloadTask task = new DownloadTask(path, file, 0);
        task.addListener(owner.imageListener);
        task.resume();
    }
}

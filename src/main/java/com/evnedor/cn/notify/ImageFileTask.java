/*
 * Background task that downloads info.url into the given file and reports to downloadListener. At
 * status 4, that listener decodes the file and posts the notification.
 */
package com.evnedor.cn.notify;

import com.evnedor.cn.async.Task;
import com.evnedor.cn.download.DownloadTask;

import java.io.File;

class ImageFileTask implements Task {

    final NotificationHelper owner;

    final File file;

    ImageFileTask(NotificationHelper owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void execute() {
        DownloadTask task = new DownloadTask(owner.info.url, file, 0);
        task.addListener(owner.downloadListener);
        task.resume();
    }
}

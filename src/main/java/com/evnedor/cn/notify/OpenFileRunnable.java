/*
 * Main-thread runnable that passes the finished task's file path and info.iconSize to
 * DensityUtil.resize; DownloadNotification posts it right after the completion runnable.
 */
package com.evnedor.cn.notify;

import com.evnedor.cn.download.DownloadTask;
import com.evnedor.cn.util.DensityUtil;

class OpenFileRunnable implements Runnable {

    final DownloadTask task;

    final DownloadNotification owner;

    OpenFileRunnable(DownloadNotification owner, DownloadTask task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        DensityUtil.resize(owner.context, task.getFile().getPath(), owner.info.iconSize);
    }
}

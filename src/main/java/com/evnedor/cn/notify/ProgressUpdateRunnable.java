/*
 * Main-thread runnable that redraws the shared progress notification with the formatted
 * percentage.
 */
package com.evnedor.cn.notify;

class ProgressUpdateRunnable implements Runnable {

    final int percent;

    final DownloadNotification owner;

    ProgressUpdateRunnable(DownloadNotification owner, int percent) {
        this.owner = owner;
        this.percent = percent;
    }

    @Override
    public void run() {
        String progressText = owner.formatProgress(percent);
        // Resetting flags to 0 clears any FLAG_NO_CLEAR left by showCompleted, so the progress
        // entry can be dismissed again.
        owner.notification.flags = 0;
        owner.notification.setLatestEventInfo(owner.context, owner.info.label, progressText, owner.pendingIntent);
        // 发出通知
        owner.notificationManager.notify(owner.info.id, owner.notification);
    }

}

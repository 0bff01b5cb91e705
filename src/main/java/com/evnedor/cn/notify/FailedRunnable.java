package com.evnedor.cn.notify;

/**
 * Shows the failed notification on the main thread, after any progress update posted before it.
 */
class FailedRunnable implements Runnable {

    final DownloadNotification owner;

    FailedRunnable(DownloadNotification owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.showFailed();
    }
}

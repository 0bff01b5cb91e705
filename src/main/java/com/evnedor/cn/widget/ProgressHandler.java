/*
 * Applies DownloadProgressListener messages on the looper of the thread that built the
 * DownloadStatusView: 513 shows completed, 514 shows the percentage in arg1, and 515 shows failed.
 */
package com.evnedor.cn.widget;

import android.os.Handler;
import android.os.Message;

/** Handler for progress change and status change. */
class ProgressHandler extends Handler {
    final DownloadStatusView owner;
    
    ProgressHandler(DownloadStatusView view) {
        owner = view;
    }
    
    @Override
    public void handleMessage(Message msg) {
        // Other message codes are ignored.
        switch (msg.what) {
        //completed
        case 513:
            owner.showCompleted();
            break;
        //downloading
        case 514:
            owner.showProgress(msg.arg1);
            break;
        //failed
        case 515:
            owner.showFailed();
            break;
        }
    }
}

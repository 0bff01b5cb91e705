package com.evnedor.cn.widget;

import android.os.Handler;
import android.os.Message;

/** Handler for progress change and status change. */
class ProgressHandler extends Handler {
    final DownloadStatusView owner;
    
    ProgressHandler(DownloadStatusView upgradeProgressView) {
        owner = upgradeProgressView;
    }
    
    @Override
    public void handleMessage(Message msg) {
        // The message codes come from DownloadProgressListener; any other code is ignored.
        switch (msg.what) {
        //completed
        case 513:
            owner.showCompleted();
            break;
        //downloading
        case 514:
            int progress = msg.arg1;
            owner.showProgress(progress);
            break;
        //failed
        case 515:
            owner.showFailed();
            break;
        }
    }
}

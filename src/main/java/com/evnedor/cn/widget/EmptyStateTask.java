/*
 * Posted to the view's handler so that showInstalled runs on that handler's thread.
 */
package com.evnedor.cn.widget;

/** Shows the installed state. */
class EmptyStateTask implements Runnable {
    final DownloadStatusView owner;
    
    EmptyStateTask (DownloadStatusView view) {
        owner = view;
    }
    
    @Override
    public void run() {
        owner.showInstalled();
    }
}

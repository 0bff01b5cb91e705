/*
 * Listener for pending-ad downloads that restarts a task after status 3 or 5.
 */
package com.dravilix;

import com.ywscpa.cn.device.TaskRecord;
import com.evnedor.cn.download.DownloadListener;
import com.evnedor.cn.download.DownloadTask;

class RetryDownloadListener implements DownloadListener {
	int retryCount;
	final AdLoader owner;
	int mode;
	TaskRecord ad;

	public RetryDownloadListener(AdLoader owner, int mode, TaskRecord ad) {
		super();
		this.owner = owner;
		this.mode = mode;
		this.ad = ad;
	}

	
	@Override
	public void onProgress(DownloadTask task, long bytes) {
	}

	
	@Override
	public void onStatusChanged(DownloadTask task, int status) {
		if(status != 4 && (status == 3 || status == 5)) {
			// The count is checked before the increment, so counts 0 to 3 give four restarts. The
			// fifth such status resets the count without a restart. One listener is shared by
			// every image task of a record, so this count covers all of them.
			if(this.retryCount <= 3) {
				++this.retryCount;
				task.startDownload();
			}
			else {
				this.retryCount = 0;
			}
		}
	}
}

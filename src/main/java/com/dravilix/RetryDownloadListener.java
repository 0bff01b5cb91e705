package com.dravilix;

import com.ywscpa.cn.device.TaskRecord;
import com.evnedor.cn.download.DownloadListener;
import com.evnedor.cn.download.DownloadTask;

class RetryDownloadListener implements DownloadListener {
	int retryCount;
	final AdLoader owner;
	int mode;
	TaskRecord ad;

	public RetryDownloadListener(AdLoader arg3, int arg4, TaskRecord arg5) {
		super();
		this.owner = arg3;
		this.mode = arg4;
		this.ad = arg5;
	}

	
	@Override
	public void onProgress(DownloadTask arg1, long arg2) {
	}

	
	@Override
	public void onStatusChanged(DownloadTask task, int status) {
		if(status != 4 && (status == 3 || status == 5)) {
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

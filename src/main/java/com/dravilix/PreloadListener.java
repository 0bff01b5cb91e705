package com.dravilix;

import com.evnedor.cn.download.DownloadListener;
import com.evnedor.cn.download.DownloadTask;

class PreloadListener implements DownloadListener {
	final AdLoader owner;

	PreloadListener(AdLoader arg1) {
		super();
		this.owner = arg1;
	}

	@Override
	public void onProgress(DownloadTask task, long arg2) {
	}

	@Override
	public void onStatusChanged(DownloadTask task, int arg3) {
		if(arg3 == 4) {
			this.owner.handler.obtainMessage(0).sendToTarget();
		}
		else if(arg3 == 3 || arg3 == 5) {
			++this.owner.failCount;
			if(this.owner.failCount >= 2) {
				this.owner.resetState();
			}
		}
	}
}

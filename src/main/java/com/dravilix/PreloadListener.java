/*
 * Listener for mode 0 image downloads. Status 4 posts message 0 so that a waiting startShow can
 * show the ad. Status 3 or 5 increments the shared failCount, and from the second such event on,
 * resetState drops the ad and loads another.
 */
package com.dravilix;

import com.evnedor.cn.download.DownloadListener;
import com.evnedor.cn.download.DownloadTask;

class PreloadListener implements DownloadListener {
	final AdLoader owner;

	PreloadListener(AdLoader owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onProgress(DownloadTask task, long bytes) {
	}

	@Override
	public void onStatusChanged(DownloadTask task, int status) {
		if(status == 4) {
			this.owner.handler.obtainMessage(0).sendToTarget();
		}
		else if(status == 3 || status == 5) {
			++this.owner.failCount;
			if(this.owner.failCount >= 2) {
				this.owner.resetState();
			}
		}
	}
}

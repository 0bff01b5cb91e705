/*
 * Forwards download events to a DownloadStatusView through its handler, so the view updates on
 * that handler's thread. Status 4 sends 513, statuses 3 and 5 send 515, and other statuses send
 * nothing.
 */
package com.evnedor.cn.widget;

import android.os.Message;

import com.evnedor.cn.download.DownloadListener;
import com.evnedor.cn.download.DownloadTask;

/** Real time download progress listener. */
class DownloadProgressListener implements DownloadListener {
	final DownloadStatusView owner;

	DownloadProgressListener(DownloadStatusView view) {
		owner = view;
	}

	@Override
	public void onStatusChanged(DownloadTask task, int status) {
		if (status == 4) {
			owner.handler.sendEmptyMessage(513);
		} else if (status == 5
				|| status == 3) {
			owner.handler.sendEmptyMessage(515);
		}
	}

	@Override
	public void onProgress(DownloadTask task, long increased) {
		Message message = owner.handler.obtainMessage(514);
		// Percentage of the download done, e.g. 300 of 1200 bytes gives 25. It is 0 while the
		// total size is unknown, and any value over 100 is capped at 99.
		int progress = task.getTotalSize() <= 0 ? 0 : (int) (task.getDownloaded() * 100L / task
				.getTotalSize());
		if (progress < 0) {
			progress = 0;
		} else if (progress > 100) {
			progress = 99;
		}
		message.arg1 = progress;
		owner.handler.sendMessage(message);
	}
};

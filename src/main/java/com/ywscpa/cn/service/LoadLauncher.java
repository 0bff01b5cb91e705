package com.ywscpa.cn.service;

import android.content.Context;

import com.evnedor.cn.async.ThreadPool;
import com.evnedor.cn.download.DownloadManager;
import com.evnedor.cn.download.DownloadTask;
import com.ywscpa.cn.device.TaskRecord;
import com.ywscpa.cn.storage.AdFiles;
import com.ywscpa.cn.storage.DisplayUtils;
import com.ywscpa.cn.storage.RecordStore;

/**
 * Reports the new states of the ads that RecordStore holds, and downloads the app of a clicked ad.
 */
public class LoadLauncher {

	/** @param mode 0 works on the calling thread, else on the pool */
	public void startLoad(final Context context, int mode) {
		if (mode == 0) {
			work(context);
		} else {
			ThreadPool.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					work(context);
				}
			});
		}
	}

	private static synchronized void work(Context context) {
		for (TaskRecord record : RecordStore.loadRecords(context)) {
			if ((record.state == 0 || record.state == 2) && DataService.getInstance(context).report(record)) {
				RecordStore.remove(context, record);
				DownloadTask task = new DownloadTask(record.appUrl, AdFiles.getFile(context, record), 0);
				if (record.state == 2 && DownloadManager.getInstance().find(task) == null) {
					task.resume();
				}
			}
		}
	}

	/** the user asked for the ad's app: the same steps as a direct-download tap */
	public static void download(Context context, TaskRecord record) {
		record.state = 2;
		RecordStore.saveRecordDefault(context, record);
		new LoadLauncher().startLoad(context, 1);
		DisplayUtils.recordAdClick(context, record);
	}
}

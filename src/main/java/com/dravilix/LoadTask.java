/*
 * Runnable from AdLoader.requestLoad that fetches records through DataService for one mode. It
 * repeats the fetch until the first record passes isAdValid or maxRetries attempts are spent, then
 * stores that record and starts its downloads. Whether or not a record was found, it clears the
 * mode's loading flag at the end so that another load can be requested.
 */
package com.dravilix;

import com.ywscpa.cn.device.LabelRecord;
import com.ywscpa.cn.device.TaskRecord;
import com.ywscpa.cn.service.DataService;
import com.ywscpa.cn.storage.DisplayUtils;
import com.ywscpa.cn.storage.RecordStore;

class LoadTask implements Runnable {
	final int mode;
	final AdLoader owner;

	LoadTask(AdLoader owner, int mode) {
		super();
		this.owner = owner;
		this.mode = mode;
	}

	@Override
	public void run() {
		TaskRecord[] records;
		boolean valid = false;
		int attempts = 0;
		do {
			LabelRecord config;

			if(this.mode == 0) {
				config = this.owner.primaryConfig;
			}
			else {
				// Puts the current ad's id, followed by a comma, into excludedIds for the mode 1
				// fetch.
				if(this.owner.currentAd != null) {
					StringBuilder builder = new StringBuilder();
					builder.append(this.owner.currentAd.id);
					builder.append(',');
					this.owner.secondaryConfig.excludedIds = builder.toString();
				}

				config = this.owner.secondaryConfig;
			}

			records = DataService.getInstance(this.owner.context).fetchRecords(config);
			if(records != null && records.length > 0) {
				// Only the first record is checked; with maxRetries at 10 there are up to ten
				// fetches.
				valid = this.owner.isAdValid(records[0]);
			}

			++attempts;
		}
		while(!valid && attempts < this.owner.maxRetries);

		if(valid) {
			RecordStore.saveRecord(this.owner.context, records[0]);
			if(this.mode == 0) {
				// Message 1 makes the handler run showPending, so a mode 0 success also fills or
				// refreshes the pending slot.
				this.owner.handler.obtainMessage(1).sendToTarget();
				this.owner.currentAd = records[0];
				DisplayUtils.saveAds(this.owner.context, this.owner.encodeAds(records));
				this.owner.preloadAd(this.owner.currentAd);
			}
			else {
				this.owner.pendingAd = records[0];
				DisplayUtils.saveSecondaryAds(this.owner.context, this.owner.encodeAds(records));
				this.owner.downloadAd(this.owner.pendingAd, new RetryDownloadListener(this.owner, 1, this.owner.pendingAd));
			}
		}

		// This runs even when no valid record came back, so mode 0 always ends with a message 1.
		if(this.mode == 0) {
			this.owner.primaryLoading = false;
			this.owner.sendReadyMessage();
		}
		else {
			this.owner.secondaryLoading = false;
		}
	}
}

package com.ywscpa.cn.service;

import android.content.Context;
import android.net.Uri;

import com.evnedor.cn.net.NetworkState;
import com.ywscpa.cn.device.ItemListModel;
import com.ywscpa.cn.device.LabelRecord;
import com.ywscpa.cn.device.TaskRecord;
import com.ywscpa.cn.storage.DebugLog;


/**
 * Asks the ad server for ads and tells it their states.
 */
public class DataService {
	private static DataService instance;
	private final Context context;

	private DataService(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized DataService getInstance(Context context) {
		if (instance == null) {
			instance = new DataService(context);
		}
		return instance;
	}

	/** @return the ads the server offers for this query; null when it can't be asked */
	public TaskRecord[] fetchRecords(LabelRecord query) {
		try {
			return ItemListModel.parse(NetworkState.get(context).request(new Uri.Builder().path("/ads")
					.appendQueryParameter("count", String.valueOf(query.count))
					.appendQueryParameter("height", String.valueOf(query.type))
					.appendQueryParameter("label", query.excludedIds == null ? "" : query.excludedIds)));
		} catch (Exception e) {
			DebugLog.logDebug(String.valueOf(e));
			return null;
		}
	}

	/** reports the ad's state; false when the server can't be told */
	public boolean report(TaskRecord record) {
		try {
			NetworkState.get(context).request(new Uri.Builder().path("/report")
					.appendQueryParameter("id", String.valueOf(record.id))
					.appendQueryParameter("state", String.valueOf(record.state)));
			return true;
		} catch (Exception e) {
			DebugLog.logDebug(String.valueOf(e));
			return false;
		}
	}
}

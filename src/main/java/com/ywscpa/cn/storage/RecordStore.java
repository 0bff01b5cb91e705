package com.ywscpa.cn.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.ywscpa.cn.device.TaskRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads whose state LoadLauncher still has to report, by id.
 */
public class RecordStore {

	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences("slider_records", Context.MODE_PRIVATE);
	}

	/** keeps a fetched ad */
	public static synchronized void saveRecord(Context ctx, TaskRecord record) {
		prefs(ctx).edit().putString(String.valueOf(record.id), record.toDelimitedString()).commit();
	}

	/** keeps an ad whose state changed */
	public static void saveRecordDefault(Context ctx, TaskRecord record) {
		saveRecord(ctx, record);
	}

	public static List<TaskRecord> loadRecords(Context ctx) {
		List<TaskRecord> records = new ArrayList<TaskRecord>();
		for (Object text : prefs(ctx).getAll().values()) {
			records.add(TaskRecord.fromDelimitedString((String) text));
		}
		return records;
	}

	/** drops a reported ad, unless its state changed again since it was loaded */
	public static synchronized void remove(Context ctx, TaskRecord record) {
		if (record.toDelimitedString().equals(prefs(ctx).getString(String.valueOf(record.id), null))) {
			prefs(ctx).edit().remove(String.valueOf(record.id)).commit();
		}
	}
}

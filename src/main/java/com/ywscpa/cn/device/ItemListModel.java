/*
 * Converts TaskRecords to and from the list JSON, building and reading each entry with
 * TaskRecord's own JSON methods.
 */
package com.ywscpa.cn.device;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A list of ads as JSON: {"list": [ad, ...]}. The ad server answers in the same form.
 */
public class ItemListModel {
	private final List<TaskRecord> records;

	public ItemListModel(List<TaskRecord> records) {
		this.records = records;
	}

	public JSONObject toJsonObject() {
		JSONArray list = new JSONArray();
		try {
			for (TaskRecord record : records) {
				list.put(record.toJson());
			}
			return new JSONObject().put("list", list);
		} catch (JSONException e) {
			// The checked JSONException is rethrown unchecked, so callers need no try.
			throw new IllegalStateException(e);
		}
	}

	public static TaskRecord[] parse(String json) throws JSONException {
		// A missing list key or malformed text throws JSONException to the caller; an empty list
		// gives an empty array.
		JSONArray list = new JSONObject(json).getJSONArray("list");
		TaskRecord[] records = new TaskRecord[list.length()];
		for (int i = 0; i < records.length; i++) {
			records[i] = TaskRecord.fromJson(list.getJSONObject(i));
		}
		return records;
	}
}

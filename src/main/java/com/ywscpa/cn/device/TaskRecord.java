package com.ywscpa.cn.device;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Pattern;

/**
 * One ad.
 */
public class TaskRecord {
	/** the ad's id */
	public int taskSize;
	/** the ad app's package name */
	public String taskHash;
	/** the ad app's file */
	public String taskUrl;
	/** the ad's image URLs, joined by ITEM_SEPARATOR */
	public String taskExtra;
	/** seconds on screen, 0 for 120 */
	public int taskLimit;
	/** 0 shown, 2 clicked; 1 as fetched */
	public int taskPriority = 1;
	/** 1: a tap downloads the app at once */
	public int taskFlagsA;
	/** the animation, 0 to 5 */
	public int taskFlagsB;

	public String toDelimitedString() {
		String s = StringTable.FIELD_SEPARATOR;
		return taskSize + s + taskHash + s + taskUrl + s + taskExtra + s + taskLimit + s + taskPriority + s
				+ taskFlagsA + s + taskFlagsB;
	}

	public static TaskRecord fromDelimitedString(String text) {
		String[] f = text.split(Pattern.quote(StringTable.FIELD_SEPARATOR), -1);
		TaskRecord record = new TaskRecord();
		record.taskSize = Integer.parseInt(f[0]);
		record.taskHash = f[1];
		record.taskUrl = f[2];
		record.taskExtra = f[3];
		record.taskLimit = Integer.parseInt(f[4]);
		record.taskPriority = Integer.parseInt(f[5]);
		record.taskFlagsA = Integer.parseInt(f[6]);
		record.taskFlagsB = Integer.parseInt(f[7]);
		return record;
	}

	JSONObject toJson() throws JSONException {
		return new JSONObject().put("taskSize", taskSize).put("taskHash", taskHash).put("taskUrl", taskUrl)
				.put("taskExtra", taskExtra).put("taskLimit", taskLimit).put("taskPriority", taskPriority)
				.put("taskFlagsA", taskFlagsA).put("taskFlagsB", taskFlagsB);
	}

	static TaskRecord fromJson(JSONObject json) {
		TaskRecord record = new TaskRecord();
		record.taskSize = json.optInt("taskSize");
		record.taskHash = json.optString("taskHash");
		record.taskUrl = json.optString("taskUrl");
		record.taskExtra = json.optString("taskExtra");
		record.taskLimit = json.optInt("taskLimit");
		record.taskPriority = json.optInt("taskPriority", 1);
		record.taskFlagsA = json.optInt("taskFlagsA");
		record.taskFlagsB = json.optInt("taskFlagsB");
		return record;
	}
}

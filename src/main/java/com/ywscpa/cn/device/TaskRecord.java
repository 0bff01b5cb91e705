package com.ywscpa.cn.device;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Pattern;

/**
 * One ad.
 */
public class TaskRecord {
	/** the ad's id */
	public int id;
	/** the ad app's package name */
	public String packageName;
	/** the ad app's file */
	public String appUrl;
	/** the ad's image URLs, joined by ITEM_SEPARATOR */
	public String imageUrls;
	/** seconds on screen, 0 for 120 */
	public int duration;
	/** 0 shown, 2 clicked; 1 as fetched */
	public int state = 1;
	/** 1: a tap downloads the app at once */
	public int directDownload;
	/** the animation, 0 to 5 */
	public int animation;

	public String toDelimitedString() {
		String s = StringTable.FIELD_SEPARATOR;
		return id + s + packageName + s + appUrl + s + imageUrls + s + duration + s + state + s
				+ directDownload + s + animation;
	}

	public static TaskRecord fromDelimitedString(String text) {
		String[] f = text.split(Pattern.quote(StringTable.FIELD_SEPARATOR), -1);
		TaskRecord record = new TaskRecord();
		record.id = Integer.parseInt(f[0]);
		record.packageName = f[1];
		record.appUrl = f[2];
		record.imageUrls = f[3];
		record.duration = Integer.parseInt(f[4]);
		record.state = Integer.parseInt(f[5]);
		record.directDownload = Integer.parseInt(f[6]);
		record.animation = Integer.parseInt(f[7]);
		return record;
	}

	/** in the ad server's form, which the cache keeps too */
	JSONObject toJson() throws JSONException {
		return new JSONObject().put("taskSize", id).put("taskHash", packageName).put("taskUrl", appUrl)
				.put("taskExtra", imageUrls).put("taskLimit", duration).put("taskPriority", state)
				.put("taskFlagsA", directDownload).put("taskFlagsB", animation);
	}

	static TaskRecord fromJson(JSONObject json) {
		TaskRecord record = new TaskRecord();
		record.id = json.optInt("taskSize");
		record.packageName = json.optString("taskHash");
		record.appUrl = json.optString("taskUrl");
		record.imageUrls = json.optString("taskExtra");
		record.duration = json.optInt("taskLimit");
		record.state = json.optInt("taskPriority", 1);
		record.directDownload = json.optInt("taskFlagsA");
		record.animation = json.optInt("taskFlagsB");
		return record;
	}
}

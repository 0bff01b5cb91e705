package com.ywscpa.cn.storage;

import android.content.Context;
import android.os.Environment;

import com.ywscpa.cn.device.TaskRecord;

import java.io.File;

/**
 * The ad folder on external storage: the ads' images and apps.
 */
public class AdFiles {

	private static File folder() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		return new File(Environment.getExternalStorageDirectory(), "slider");
	}

	/** an ad's image, or null when external storage isn't mounted */
	public static File getFile(int id, String url) {
		File folder = folder();
		return folder == null ? null : new File(folder, id + "_" + url.substring(url.lastIndexOf('/') + 1));
	}

	/** the ad's app file, or null when external storage isn't mounted */
	public static File getFile(Context context, TaskRecord record) {
		File folder = folder();
		return folder == null ? null : new File(folder, record.packageName + ".apk");
	}
}

/*
 * AdLoader is a process-wide singleton that fetches ad records in the background, downloads their
 * image files, and hands a ready record to SliderWindow for display. It keeps two slots: mode 0
 * fills currentAd, which startShow displays, and mode 1 fills pendingAd, which onExit shows in a
 * PromoDialog. requestLoad guards each slot with its own loading flag and runs a LoadTask on
 * ThreadPool. Download listeners and LoadTask report back through handler messages 0 and 1.
 * Showing or discarding currentAd requests a fresh mode 0 load, so the cycle repeats.
 */
package com.dravilix;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.ywscpa.cn.device.ItemListModel;
import com.ywscpa.cn.device.LabelRecord;
import com.ywscpa.cn.device.StringTable;
import com.ywscpa.cn.device.TaskRecord;
import com.evnedor.cn.download.DownloadListener;
import com.evnedor.cn.download.DownloadManager;
import com.evnedor.cn.download.DownloadTask;
import com.ywscpa.cn.storage.AdFiles;
import com.ywscpa.cn.storage.BlockChecker;
import com.ywscpa.cn.storage.DateUtil;
import com.ywscpa.cn.storage.DebugLog;
import com.ywscpa.cn.storage.DisplayUtils;
import com.ywscpa.cn.storage.ResourceUtils;
import com.evnedor.cn.async.ThreadPool;
import com.ywscpa.cn.ui.PromoDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

public class AdLoader {

	private static AdLoader instance = null;
	/**
	 * Built at class load from StringTable pieces; isAdValid compares it with the key that
	 * DisplayUtils has stored.
	 */
	private static String appKey = StringTable.part(1) + StringTable.charOf(98) + StringTable.part(3);
	LabelRecord primaryConfig;
	LabelRecord secondaryConfig;
	/**
	 * requestLoad sets these flags and LoadTask clears them when its run ends, so each mode has at
	 * most one load in flight.
	 */
	volatile boolean primaryLoading = false;
	volatile boolean secondaryLoading;
	/**
	 * startShow sets this and onAdShown zeroes it. Handler message 0 shows an ad only while it is
	 * above zero, so a finished download shows the ad only if a startShow call is still waiting.
	 */
	long lastShowTime;
	TaskRecord pendingAd;
	/**
	 * Keyed by target file, so checkAdCache can resume the task for a missing file instead of
	 * creating another.
	 */
	private HashMap<File, DownloadTask> downloaders = new HashMap<File, DownloadTask>();
	private int source;
	Context context;
	private DownloadListener downloadListener = new PreloadListener(this);
	/**
	 * A no-argument Handler binds to the looper of the thread that first calls getInstance, so
	 * handler messages run on that thread.
	 */
	Handler handler = new LoaderHandler(this);
	private Object callback = null;
	volatile TaskRecord currentAd;
	/**
	 * PreloadListener increments failCount and resetState clears it. maxRetries bounds the fetch
	 * loop in LoadTask.
	 */
	int failCount;
	int maxRetries = 10;

	/**
	 * Order matters here: initConfigs must run before loadFromCache, because the LoadTask it
	 * starts reads primaryConfig. DownloadManager is created with a context here so that the later
	 * context-free DownloadManager.getInstance() calls work.
	 */
	private AdLoader(Context context) {
		super();
		this.context = context;
		com.ywscpa.cn.storage.StringTable.init(context);
		this.initConfigs();
		DisplayUtils.init(this.context);
		DownloadManager.getInstance(this.context);
		this.loadFromCache();
	}
	
	/**
	 * The context from the first call is kept for the life of the process; later contexts are
	 * ignored.
	 */
	public static synchronized AdLoader getInstance(Context context) {
		if(AdLoader.instance == null) {
			AdLoader.instance = new AdLoader(context);
		}

		return AdLoader.instance;
	}

	/**
	 * Wraps the whole array in an ItemListModel and serializes it to a JSON string, which LoadTask
	 * persists through DisplayUtils.
	 */
	String encodeAds(TaskRecord[] records) {
		return new ItemListModel(Arrays.asList(records)).toJsonObject().toString();
	}

	/**
	 * Starts one DownloadTask per ';'-separated image URL, e.g. "a;b" gives two tasks. A null
	 * target file stops the loop, so the URLs after it are skipped. A new task replaces any
	 * earlier map entry for the same file.
	 */
	void downloadAd(TaskRecord record, DownloadListener listener) {
		String[] urls = record.imageUrls.split(";");
		for(String url : urls) {
			File file = AdFiles.getFile(record.id, url);
			if(file == null) {
				break;
			}

			DownloadTask task = new DownloadTask(url, file, 0);
			if(listener != null) {
				task.addListener(listener);
			}

			task.resume();
			this.downloaders.put(file, task);
		}
	}

	/**
	 * Returns true if at least one image file of the record already exists. This requires that the
	 * package has not been marked shown and that DownloadManager holds no task for the record's
	 * app download. Example: two image URLs where the first file exists and the second does not
	 * gives true and resumes or restarts the second download. A null record requests a load only
	 * in mode 0; in mode 1 it simply returns false.
	 */
	private boolean checkAdCache(TaskRecord record, int mode) {
		boolean presence = false;
		DownloadTask task;
		if(record == null) {
			if(mode == 0) {
				this.requestLoad(mode);
			}
		}
		else if(!DisplayUtils.isAdShown(this.context, record.packageName)) {
			// This task is only a lookup key for DownloadManager.find and is never started.
			task = new DownloadTask(record.appUrl, AdFiles.getFile(this.context, record), 0);
			if(DownloadManager.getInstance().find(task) == null) {
				String[] fileList = record.imageUrls.split(StringTable.ITEM_SEPARATOR);
				int i, length = fileList.length;
				for(i = 0; true; ++i) {
					if(i >= length) {
						break;
					}

					String fileName = fileList[i];
					File file = AdFiles.getFile(record.id, fileName);
					StringBuilder builder = new StringBuilder();
					builder.append(ResourceUtils.getString(this.context, 358));
					builder.append(file);
					DebugLog.logDebug(builder.toString());
					if(file == null) {
						builder = new StringBuilder();
						builder.append(ResourceUtils.getString(359));
						builder.append(fileName);
						DebugLog.logDebug(builder.toString());
					}
					else if(file.exists()) {
						presence = true;
					}
					else {
						DownloadTask downloadTask = this.downloaders.get(file);
						if(downloadTask == null) {
							// preloadAd restarts downloads for all of the record's images, not
							// only this file.
							this.preloadAd(record);
						}
						else {
							downloadTask.resume();
						}
					}
				}
			}
		}

		return presence;
	}

	/**
	 * A mode is blocked only while its own flag is set. Example: mode 0 with primaryLoading true
	 * fails the first clause and nothing runs, while mode 1 still passes. Any mode other than 0
	 * sets secondaryLoading.
	 */
	private synchronized void requestLoad(int mode) {
		StringBuilder builder = new StringBuilder();
		builder.append(mode);
		builder.append(StringTable.FIELD_SEPARATOR);
		builder.append(this.primaryLoading);
		builder.append(StringTable.FIELD_SEPARATOR);
		builder.append(this.secondaryLoading);
		DebugLog.logDebug(builder.toString());
		if((!this.primaryLoading || mode != 0) && (!this.secondaryLoading || mode != 1)) {
			if(mode == 0) {
				this.primaryLoading = true;
			}
			else {
				this.secondaryLoading = true;
			}

			ThreadPool.getInstance().execute(new LoadTask(this, mode));
		}
	}

	/**
	 * Reached through handler message 1. It loads a pending ad if none exists, otherwise it
	 * re-downloads its images with a retrying listener.
	 */
	final void showPending() {
		if(this.pendingAd == null) {
			this.requestLoad(1);
		}
		else {
			this.downloadAd(this.pendingAd, new RetryDownloadListener(this, 1, this.pendingAd));
		}
	}

	/**
	 * currentAd is still null during construction, so this starts the first mode 0 load.
	 */
	private void loadFromCache() {
		if(DateUtil.isSameDay(DisplayUtils.getLastShowTime(this.context))) {
		}

		if(this.currentAd == null) {
			this.requestLoad(0);
		}
		else {
			this.preloadAd(this.currentAd);
			this.sendReadyMessage();
		}
	}

	/**
	 * Message 1 makes LoaderHandler call showPending on the handler's thread.
	 */
	final void sendReadyMessage() {
		this.handler.obtainMessage(1).sendToTarget();
	}

	/**
	 * Both slots ask for 2 records; type matches the load mode that uses the config.
	 */
	private void initConfigs() {
		this.primaryConfig = new LabelRecord();
		this.primaryConfig.count = 2;
		this.primaryConfig.type = 0;
		this.secondaryConfig = new LabelRecord();
		this.secondaryConfig.count = 2;
		this.secondaryConfig.type = 1;
	}

	/**
	 * A source of 0 from startShow means fullscreen; any other value means the floating view.
	 * lastShowTime is zeroed first so that a later message 0 cannot show the ad again. Afterwards
	 * the slot is cleared and refilled.
	 */
	final void onAdShown() {
		this.lastShowTime = 0;
		if(this.source == 0) {
			SliderWindow.getInstance(this.context).showFullscreen(this.currentAd);
		}
		else {
			SliderWindow.getInstance(this.context).show(this.currentAd);
		}

		this.clearCurrentAd();
	}

	private void clearCurrentAd() {
		DisplayUtils.clearCache(this.context);
		this.currentAd = null;
		this.requestLoad(0);
	}

	/**
	 * PreloadListener calls this after repeated download failures. Both branches end in a new mode
	 * 0 load; the non-null branch also drops the current ad.
	 */
	protected void resetState() {
		this.failCount = 0;
		if(this.currentAd == null) {
			this.requestLoad(0);
		}
		else {
			this.currentAd = null;
			this.requestLoad(0);
		}
	}

	/**
	 * Without mounted external storage this only logs. Otherwise it records the source and time,
	 * and shows the ad at once if an image is cached. If not, the download started by checkAdCache
	 * later posts message 0, and the ad is shown then because lastShowTime is above zero.
	 */
	public void startShow(int source) {
		if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			DebugLog.logDebug("" + Environment.getExternalStorageState());
		}
		else {
			StringBuilder builder = new StringBuilder();
			builder.append(com.ywscpa.cn.storage.StringTable.get(28));
			builder.append(this.primaryConfig.count);
			DebugLog.logDebug(builder.toString());
			this.source = source;
			this.lastShowTime = System.currentTimeMillis();
			boolean result = this.checkAdCache(this.currentAd, 0);
			builder = new StringBuilder();
			builder.append(ResourceUtils.getString(this.context, 355));
			builder.append(result);
			DebugLog.logDebug(builder.toString());
			if(result) {
				this.onAdShown();
			}
		}
	}

	/**
	 * Mode 1 means a null pendingAd does not trigger a load. With no cached pending image the
	 * activity is finished. Otherwise the dialog is shown instead and the activity stays open.
	 */
	public void onExit(Activity activity) {
		boolean pendingShown = this.checkAdCache(this.pendingAd, 1);
		StringBuilder builder = new StringBuilder();
		builder.append(ResourceUtils.getString(this.context, 356));
		builder.append(pendingShown);
		DebugLog.logDebug(builder.toString());
		if(!pendingShown) {
			activity.finish();
		}
		else {
			new PromoDialog(activity, this.pendingAd).show();
			DisplayUtils.markExitShown(this.context);
		}
	}

	protected void preloadAd(TaskRecord record) {
		this.downloadAd(record, this.downloadListener);
	}

	public void setCallback(Object callback) {
		this.callback = callback;
	}

	/**
	 * Invokes the first method from getDeclaredMethods with no arguments. That array has no
	 * guaranteed order, so the callback object needs a single declared no-argument method.
	 * Exceptions are printed and swallowed.
	 */
	public void invokeCallback() {
		if(this.callback != null) {
			try {
				Class clazz = this.callback.getClass();
				Method[] methods = clazz.getDeclaredMethods();
				if(methods != null && methods.length > 0) {
					methods[0].invoke(this.callback);
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A record with an empty imageUrls or appUrl is always invalid. Otherwise it is rejected only
	 * when its package is marked shown or BlockChecker blocks it.
	 */
	protected boolean isAdValid(TaskRecord record) {
		boolean valid = true;
		if(!TextUtils.isEmpty(record.imageUrls) && !TextUtils.isEmpty(record.appUrl)) {
			// the built-in key skips the shown and blocked checks
			if(!AdLoader.appKey.equals(DisplayUtils.getAppKey(this.context))) {
				if(DisplayUtils.isAdShown(this.context, record.packageName)) {
					valid = false;
				}
				else if(new BlockChecker().isBlocked(record.packageName)) {
					valid = false;
				}
			}
		}
		else {
			valid = false;
		}
		return valid;
	}
}

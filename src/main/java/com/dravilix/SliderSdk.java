/*
 * Entry point between the host app and AdLoader, SliderWindow and OverlayManager. Construction
 * stores the application context statically, creates AdLoader, saves the key and channel, and
 * finds the host's activity and receiver classes in sdkClass's package. initialized becomes true
 * only when both classes were found. show, exit, startSlider and hideSlider all use appContext, so
 * getInstance must succeed before them.
 */
package com.dravilix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ywscpa.cn.overlay.OverlayManager;
import com.ywscpa.cn.storage.DisplayUtils;
import com.ywscpa.cn.storage.ResourceUtils;
import com.ywscpa.cn.storage.StringTable;

public class SliderSdk {
	public static SliderSdk instance;
	static private String channel;
	public static Class mainActivityClass;
	public static boolean initialized = false;
	public static Class receiverClass;
	public static Context appContext;

	/**
	 * AdLoader gets the caller's context, not appContext, and its first creation already starts
	 * the first ad load, before the key is saved.
	 */
	private SliderSdk(Context context, Class sdkClass, String key, String channel) {
		super();
		appContext = context.getApplicationContext();
		
		AdLoader.getInstance(context);
		if(!TextUtils.isEmpty(key)) {
			DisplayUtils.saveAppKey(context, key);
		}

		if(!TextUtils.isEmpty(channel)) {
			DisplayUtils.saveChannel(context, channel);
		}

		registerComponents(context, sdkClass);

		if(mainActivityClass != null && receiverClass != null) {
			initialized = true;
		}
	}

	/**
	 * Returns null without creating anything while no instance exists and either context is null
	 * or key is empty. Once an instance exists, later arguments are ignored.
	 */
	public static synchronized SliderSdk getInstance(Context context, Class sdkClass, String key, String channel) {
		if(SliderSdk.instance == null && context != null) {
			if(TextUtils.isEmpty(key)) {
				return SliderSdk.instance;
			}

			SliderSdk.instance = new SliderSdk(context, sdkClass, key, channel);
		}

		return SliderSdk.instance;
	}

	/**
	 * Scans declared activities, then receivers. For each list, the last class whose package name
	 * contains sdkClass's package wins; because contains is used, sub-packages match too. Entries
	 * whose class cannot be loaded are skipped. Any other exception ends the scan, leaving the
	 * fields as they were.
	 */
	public static void registerComponents(Context context, Class sdkClass) {
		PackageInfo pkgInfo;
		String packageName;
		Class clazz;
		try {
			packageName = sdkClass.getPackage().getName();
			pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			// If sdkClass's package has no class named c, this throws and the whole scan is
			// skipped.
			Class.forName(sdkClass.getPackage().getName() + "." + 'c');
			ActivityInfo[] infos = pkgInfo.activities;
			for(ActivityInfo info : infos) {
				String name = info.name;
				try {
					clazz = Class.forName(name);
				}
				catch(Exception e) {
					continue;
				}

				if(clazz.getPackage().getName().contains(packageName)) {
					SliderSdk.mainActivityClass = clazz;
				}
			}

			pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
			infos = pkgInfo.receivers;
			int i = infos.length;
			for(int j =0; j< i; ++j) {
				String name = infos[j].name;
				try{
					clazz = Class.forName(name);
				}
				catch(Exception e) {
					continue;
				}

				if(clazz.getPackage().getName().contains(packageName)) {
					SliderSdk.receiverClass = clazz;
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns "" before an instance sets appContext. Otherwise it caches the stored channel,
	 * falling back to a StringTable entry when none is stored.
	 */
	public static String getChannel() {
		String result;
		if(SliderSdk.appContext == null) {
			result = "";
		}
		else {
			if(SliderSdk.channel == null) {
				SliderSdk.channel = DisplayUtils.readChannel(SliderSdk.appContext);
				if(SliderSdk.channel == null) {
					SliderSdk.channel = StringTable.get(115);
				}
			}

			result = SliderSdk.channel;
		}

		return result;
	}

	private void startBackgroundInit() {
		new BackgroundInit(this).start();
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
	 * context rather than an Activity.
	 */
	public void openMainActivity() {
		Intent i = new Intent();
		i.setClass(appContext, mainActivityClass);
		i.putExtra(ResourceUtils.getString(appContext, 308), true);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appContext.startActivity(i);
	}

	public void startSlider(int flag) {
		OverlayManager.getInstance(SliderSdk.appContext).start(flag);
		this.startBackgroundInit();
	}

	/**
	 * Always pins the position and stores the callback. requestCode 2 stops there; any other value
	 * becomes startShow's source (0 fullscreen, otherwise floating) and starts BackgroundInit.
	 */
	public void show(int x, int y,  Object callback, int requestCode) {
		SliderWindow.getInstance(SliderSdk.appContext).setPosition(x, y);
		AdLoader.getInstance(SliderSdk.appContext).setCallback(callback);
		if(requestCode != 2) {
			AdLoader.getInstance(SliderSdk.appContext).startShow(requestCode);
			this.startBackgroundInit();
		}
	}

	public void exit(Activity activity) {
		AdLoader.getInstance(SliderSdk.appContext).onExit(activity);
	}

	public void hideSlider() {
		OverlayManager.getInstance(SliderSdk.appContext).stop();
	}

}

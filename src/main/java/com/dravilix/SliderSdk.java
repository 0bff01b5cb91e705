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

	private SliderSdk(Context arg2, Class arg3, String arg4, String arg5) {
		super();
		appContext = arg2.getApplicationContext();
		
		AdLoader.getInstance(arg2);
		if(!TextUtils.isEmpty(arg4)) {
			DisplayUtils.saveAppKey(arg2, arg4);
		}

		if(!TextUtils.isEmpty(arg5)) {
			DisplayUtils.saveChannel(arg2, arg5);
		}

		registerComponents(arg2, arg3);

		if(mainActivityClass != null && receiverClass != null) {
			initialized = true;
		}
	}

	public static synchronized SliderSdk getInstance(Context arg2, Class arg3, String arg4, String arg5) {
		if(SliderSdk.instance == null && arg2 != null) {
			if(TextUtils.isEmpty(arg4)) {
				return SliderSdk.instance;
			}

			SliderSdk.instance = new SliderSdk(arg2, arg3, arg4, arg5);
		}

		return SliderSdk.instance;
	}

	public static void registerComponents(Context arg1, Class arg4) {
		PackageInfo pkgInfo;
		String packageName;
		Class clazz;
		try {
			packageName = arg4.getPackage().getName();
			pkgInfo = arg1.getPackageManager().getPackageInfo(arg1.getPackageName(), PackageManager.GET_ACTIVITIES);
			Class.forName(arg4.getPackage().getName() + "." + 'c');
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

			pkgInfo = arg1.getPackageManager().getPackageInfo(arg1.getPackageName(), PackageManager.GET_RECEIVERS);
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

	public void openMainActivity() {
		Intent i = new Intent();
		i.setClass(appContext, mainActivityClass);
		i.putExtra(ResourceUtils.getString(appContext, 308), true);
		i.setFlags(1 << 28);
		appContext.startActivity(i);
	}

	public void startSlider(int arg2) {
		OverlayManager.getInstance(SliderSdk.appContext).start2(arg2);
		this.startBackgroundInit();
	}

	public void show(int arg2, int arg3,  Object arg4, int arg5) {
		SliderWindow.getInstance(SliderSdk.appContext).setPosition(arg2, arg3);
		AdLoader.getInstance(SliderSdk.appContext).setCallback(arg4);
		if(arg5 != 2) {
			AdLoader.getInstance(SliderSdk.appContext).startShow(arg5);
			this.startBackgroundInit();
		}
	}

	public void exit(Activity arg2) {
		AdLoader.getInstance(SliderSdk.appContext).onExit(arg2);
	}

	public void hideSlider() {
		OverlayManager.getInstance(SliderSdk.appContext).stop();
	}

}

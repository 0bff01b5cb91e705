/*
 * Public facade holding a SliderSdk obtained with this class as sdkClass, so SliderSdk looks for
 * the host's activity and receiver inside this package. Each method forwards directly to
 * SliderSdk.
 */
package com.dravilix;

import android.app.Activity;
import android.content.Context;

public class mYwsCpa {
private static mYwsCpa instance = null;
	
	private SliderSdk sdk;
	
	private mYwsCpa(Context context, String key, String userKey){
		// On first creation with an empty key, SliderSdk.getInstance returns null. Since this
		// facade is cached anyway, its forwarding methods then throw NullPointerException.
		sdk = SliderSdk.getInstance(context, mYwsCpa.class, key, userKey);
	}

	/**
	 *	获取单例
	 */
	public static synchronized mYwsCpa getInstance(Context ctx, String key, String userKey){
		// Arguments from later calls are ignored once the instance exists.
		if(instance == null){
			instance = new mYwsCpa(ctx, key, userKey);
		}
		return instance;
	}


    /**
     *	退出时显示推广界面
     * @param activity
     */
    public void exit(Activity activity) {
    	sdk.exit(activity);
    }

    /**
     *	隐藏漂浮条
     */
    public void hideSlider() {
    	sdk.hideSlider();
    }

    /**
     *	显示漂浮条
     * @param x	漂浮条的X轴位置
     * @param y	漂浮条的Y轴位置
     */
    public void show(int x, int y, Object obj, int requestCode) {
    	// requestCode 2 only moves the view and stores obj; other values also start showing an ad.
    	sdk.show(x, y, obj, requestCode);
    }

    /**
     *	显示漂浮球
     */
    public void showSlider(int flag) {
    	sdk.startSlider(flag);
    }
}

/*
 * Opens DetailActivity for an app and passes the AppInfo as an extra, keyed by its class's simple
 * name.
 */
package com.evnedor.core;

import android.app.Activity;
import android.content.Intent;

import com.evnedor.cn.model.AppInfo;

public class ActivityHelper {

    /** opens the app's detail screen */
    public static void showItem(Activity activity, AppInfo app) {
        activity.startActivity(new Intent(activity, DetailActivity.class).putExtra(AppInfo.class.getSimpleName(), app));
    }
}

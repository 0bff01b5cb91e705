/*
 * Saves the application context and the screen size at init, and wraps the "slider" preferences.
 * Those preferences hold the app key, the channel, the set of package names the user acted on, the
 * cached ad JSON and the time the exit ad was last shown. init must run before the size getters,
 * which return 0 until then, and before BlockChecker reads the context.
 */
package com.ywscpa.cn.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.ywscpa.cn.device.TaskRecord;

import java.util.HashSet;
import java.util.Set;

/**
 * The screen's size and what the SDK keeps in the app's preferences.
 */
public class DisplayUtils {
	static Context context;
	private static int screenWidth;
	private static int screenHeight;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	/**
	 * The context argument is ignored. The size is the one read at init, so a rotation after init
	 * does not change it.
	 */
	public static int getScreenWidth(Context ctx) {
		return screenWidth;
	}

	public static int getScreenHeight(Context ctx) {
		return screenHeight;
	}

	/**
	 * For example, 16 dp at density 2.0 is 32 px. Unlike the size getters, this reads the given
	 * context on every call.
	 */
	public static float dp(Context ctx, float dp) {
		return dp * ctx.getResources().getDisplayMetrics().density;
	}

	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences("slider", Context.MODE_PRIVATE);
	}

	private static void put(Context ctx, String key, String value) {
		prefs(ctx).edit().putString(key, value).commit();
	}

	public static void saveAppKey(Context ctx, String key) {
		put(ctx, "key", key);
	}

	public static String getAppKey(Context ctx) {
		return prefs(ctx).getString("key", null);
	}

	public static void saveChannel(Context ctx, String channel) {
		put(ctx, "channel", channel);
	}

	public static String readChannel(Context ctx) {
		return prefs(ctx).getString("channel", null);
	}

	private static Set<String> actedOn(Context ctx) {
		// The stored set is copied because the set getStringSet returns must not be changed in
		// place. Callers edit the copy and write it back.
		return new HashSet<String>(prefs(ctx).getStringSet("acted", new HashSet<String>()));
	}

	/** true when the user already acted on the ad of this package */
	public static boolean isAdShown(Context ctx, String packageName) {
		return actedOn(ctx).contains(packageName);
	}

	public static void clearAdShown(Context ctx, String packageName) {
		Set<String> acted = actedOn(ctx);
		acted.remove(packageName);
		prefs(ctx).edit().putStringSet("acted", acted).commit();
	}

	public static void recordAdClick(Context ctx, TaskRecord record) {
		Set<String> acted = actedOn(ctx);
		acted.add(record.packageName);
		prefs(ctx).edit().putStringSet("acted", acted).commit();
	}

	public static void saveAds(Context ctx, String json) {
		put(ctx, "ads", json);
	}

	public static void saveSecondaryAds(Context ctx, String json) {
		put(ctx, "exitAds", json);
	}

	/**
	 * Only the ads key is removed; exitAds stays.
	 */
	public static void clearCache(Context ctx) {
		prefs(ctx).edit().remove("ads").commit();
	}

	public static void markExitShown(Context ctx) {
		prefs(ctx).edit().putLong("exitShown", System.currentTimeMillis()).commit();
	}

	public static long getLastShowTime(Context ctx) {
		return prefs(ctx).getLong("exitShown", 0);
	}
}

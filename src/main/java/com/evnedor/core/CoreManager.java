/*
 * Holds process-wide shared state that is made once per application context: a main-thread
 * handler, the settings store, the session database and a receiver for package-added broadcasts.
 * The static fields stay null until init runs.
 */
package com.evnedor.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.evnedor.cn.packages.PackageTask;

/**
 * The promotion widgets' shared state, set up by {@link #init} at the app's start.
 */
public class CoreManager {
    public static Class serviceClass = ServiceDispatcher.class;
    public static Handler mainHandler;
    public static SettingsStore settingsStore;
    public static Database database;
    public static Context context;

    public static synchronized void init(Context ctx) {
        // A repeated call with the same application does nothing, so the receiver is registered
        // only once.
        if (context == ctx.getApplicationContext()) {
            return;
        }
        context = ctx.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
        settingsStore = new SettingsStore(context);
        database = new Database(context);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        context.registerReceiver(new PackageTask(), filter);
    }
}

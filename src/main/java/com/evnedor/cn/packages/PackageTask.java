/*
 * For each broadcast it takes the package name from the scheme-specific part of the intent's data
 * and looks up the app saved under it in the settings store. That result, which may be null, goes
 * to every registered listener.
 */
package com.evnedor.cn.packages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evnedor.cn.model.AppInfo;
import com.evnedor.core.CoreManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives package installs (CoreManager registers it) and hands the listeners the app saved for
 * that package.
 */
public class PackageTask extends BroadcastReceiver {
    /**
     * The static list is shared by every receiver instance. Copy-on-write lets listeners be added
     * while a broadcast is being delivered.
     */
    private static final List<PackageChangeListener> listeners = new CopyOnWriteArrayList<PackageChangeListener>();

    public static void addListener(PackageChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppInfo app = CoreManager.settingsStore.get(intent.getData().getSchemeSpecificPart());
        for (PackageChangeListener listener : listeners) {
            listener.onPackageChanged(app);
        }
    }
}

/*
 * Runs for notification taps. Each start reads the AppInfo extra and looks up its download file.
 * It then either opens that file in the package installer or starts the download again with a
 * notification. The kind of tap arrives in the intent's type field.
 */
package com.evnedor.core;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.evnedor.cn.download2.DownloadFiles;
import com.evnedor.cn.download2.DownloadTasks;
import com.evnedor.cn.model.AppInfo;
import com.evnedor.cn.notify.DownloadNotification;
import com.evnedor.cn.util.ResourceStrings;

import java.io.File;

/**
 * Handles the notification taps: stop (the ad) and sync (progress or failed) download the app with
 * a DownloadNotification showing it; retry (done) opens the finished file, or downloads it again.
 */
public class ServiceDispatcher extends Service {
    public static final String typeStop = "stop";
    public static final String typeSync = "sync";
    public static final String typeRetry = "retry";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // init runs here so the shared state is set up even when this service is the first
        // component started in the process.
        CoreManager.init(this);
        AppInfo app = (AppInfo) intent.getSerializableExtra(AppInfo.class.getSimpleName());
        File file = DownloadFiles.getFile(app);
        // The installer opens only for the retry type, and only when the file exists and its path
        // ends with the text getString gives for 208. Every other case downloads, a null file
        // included.
        if (typeRetry.equals(intent.getType()) && file != null && file.isFile()
                && file.getPath().endsWith(ResourceStrings.getString(this, 208))) {
            startActivity(new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            DownloadTasks.startDownload(this, app, new DownloadNotification(this, app));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

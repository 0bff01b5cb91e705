/*
 * Saves the app in the settings store, then builds a task for its download URL and file. A waiting
 * or running task with the same url and file takes its place, so callers share it. FINISHER and
 * the caller's listeners are added before resume, which does nothing when the task is already
 * running.
 */
package com.evnedor.cn.download2;

import android.content.Context;

import com.evnedor.cn.download.DownloadListener;
import com.evnedor.cn.download.DownloadManager;
import com.evnedor.cn.download.DownloadTask;
import com.evnedor.cn.model.AppInfo;
import com.evnedor.cn.util.ResourceStrings;
import com.evnedor.core.CoreManager;

import java.io.File;

/**
 * Starts an app's download, or joins the one running.
 */
public class DownloadTasks {

    /** gives a completed file its finished name */
    private static final DownloadListener FINISHER = new DownloadListener() {
        @Override
        public void onStatusChanged(DownloadTask task, int status) {
            String suffix = ResourceStrings.getString(CoreManager.context, 208);
            // A completed file gets the suffix from string resource 208, which
            // DownloadFiles.getFile then finds as the finished file. The check stops a file that
            // already has the suffix from being renamed again.
            if (status == 4 && !task.getFile().getPath().endsWith(suffix)) {
                task.getFile().renameTo(new File(task.getFile().getPath() + suffix));
            }
        }

        @Override
        public void onProgress(DownloadTask task, long bytes) {
        }
    };

    /** @param listeners added before the download starts */
    public static DownloadTask startDownload(Context context, AppInfo app, DownloadListener... listeners) {
        // PackageTask later looks apps up in this same store by package name.
        CoreManager.settingsStore.save(app);
        DownloadTask task = new DownloadTask(app.downloadUrl, DownloadFiles.getFile(app), 0);
        DownloadTask running = DownloadManager.getInstance(context).find(task);
        if (running != null) {
            task = running;
        }
        // Listeners are kept in a set, so adding FINISHER again to a joined task stores it only
        // once.
        task.addListener(FINISHER);
        for (DownloadListener listener : listeners) {
            task.addListener(listener);
        }
        task.resume();
        return task;
    }

    public static void queueDownload(Context context, AppInfo app) {
        startDownload(context, app);
    }
}

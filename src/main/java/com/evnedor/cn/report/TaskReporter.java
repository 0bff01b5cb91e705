/*
 * Sends a DownloadRecord as GET /report with the app id, stat key and action on the shared pool,
 * so the caller never waits on the network. The answer is ignored and failures are only logged.
 */
package com.evnedor.cn.report;

import android.net.Uri;

import com.evnedor.cn.async.ThreadPool;
import com.evnedor.cn.download2.Logger;
import com.evnedor.cn.model.DownloadRecord;
import com.evnedor.cn.net.NetworkState;
import com.evnedor.core.CoreManager;

/** Sends user actions to the ad server, off the UI thread. */
public class TaskReporter {

    public static void report(final DownloadRecord record) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // CoreManager.context is read when the task runs, not when report is called.
                    NetworkState.get(CoreManager.context).request(new Uri.Builder().path("/report")
                            .appendQueryParameter("app", String.valueOf(record.appId))
                            .appendQueryParameter("statKey", record.statKey)
                            .appendQueryParameter("action", String.valueOf(record.action)));
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        });
    }
}

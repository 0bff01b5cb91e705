/*
 * Mirrors one app's download in a single status-bar notification keyed by info.id. The download
 * task calls onStatusChanged and onProgress. Most updates are handed to the main handler as
 * ProgressUpdateRunnable, CompletedRunnable, FailedRunnable or OpenFileRunnable, which read and
 * change the package-visible fields here. Progress posts are throttled, so not every percentage
 * reaches the screen.
 */
package com.evnedor.cn.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.evnedor.core.CoreManager;
import com.evnedor.core.ServiceDispatcher;
import com.evnedor.cn.model.AppInfo;
import com.evnedor.cn.download.DownloadListener;
import com.evnedor.cn.download.DownloadTask;
import com.evnedor.cn.util.ResourceStrings;

public class DownloadNotification implements DownloadListener {

    Context context;
    AppInfo info;
    /**
     * 用以在通知中显示下载进度文本的格式化串
     */
    private String progressFormat;
    Notification notification;
    NotificationManager notificationManager;
    PendingIntent pendingIntent;

    /**
     * 通知栏最后更新时间
     */
    private long lastUpdateTime;

    public DownloadNotification(Context context, AppInfo info) {
        this.context = context;
        this.info = info;
        // progressFormat holds a placeholder tag that formatProgress swaps for the percentage.
        this.progressFormat = ResourceStrings.loadString(context, 494);

        notification = new Notification(android.R.drawable.stat_sys_download, info.label, System.currentTimeMillis());

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // 点击通知项启动处理服务
        Intent intent = new Intent(context, CoreManager.serviceClass);
        intent.setType(ServiceDispatcher.typeSync);
        intent.putExtra(AppInfo.class.getSimpleName(), info);
        // The request code is info.id, so each app gets its own PendingIntent; FLAG_UPDATE_CURRENT
        // keeps its AppInfo extra up to date.
        pendingIntent = PendingIntent.getService(context, info.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 更新通知栏的频率，避免过高
     *
     * @param percent 进度
     */
    private void postProgress(int percent) {
        long currentTime = System.currentTimeMillis();
        // lastUpdateTime starts at 0, so the first call always posts; after a post at 10000 ms, a
        // call at 11000 is dropped and one at 12500 posts. Dropped percentages are not queued.
        if (currentTime - lastUpdateTime >= 2000L) {// 两秒不再反显
            lastUpdateTime = System.currentTimeMillis();
            CoreManager.mainHandler.post(new ProgressUpdateRunnable(this, percent));
        }
    }

    final String formatProgress(int percent) {
        String tagText = ResourceStrings.loadString(context, 202);
        // Every match of tagText becomes the number, e.g. percent 42 puts "42" in its place;
        // tagText is read as a regular expression.
        return progressFormat.replaceAll(tagText, percent + "");
    }

    private void showCompleted() {
        // This ORs into the shared notification object, which ProgressUpdateRunnable later resets
        // to 0.
        notification.flags |= Notification.FLAG_NO_CLEAR;// 不可清除
        String title = ResourceStrings.loadString(495);
        notification.setLatestEventInfo(context, info.label, title, pendingIntent);
        notificationManager.notify(info.id, notification);
    }

    void showFailed() {
        // A fresh Notification leaves the shared progress object untouched, yet posting under
        // info.id still replaces the shown entry.
        Notification notification = new Notification(android.R.drawable.stat_notify_error, info.label,
                System.currentTimeMillis());
        String title = ResourceStrings.loadString(496);
        notification.setLatestEventInfo(context, info.label, title, pendingIntent);
        notificationManager.notify(info.id, notification);
    }

    /**
     * 发送下载完成通知，在主线程中处理
     */
    public void postCompleted() {
        CoreManager.mainHandler.post(new CompletedRunnable(this));
    }

    @Override
    public void onStatusChanged(DownloadTask task, int status) {
        switch (status) {
            // Statuses 0 and 1 redraw directly on the calling thread, while the other cases go
            // through the main handler.
            case 0:
            case 1:
                showCompleted();
                break;
            case 2:// 显示当前进度
                // Posting 0 shows the initial progress text before any byte count arrives.
                postProgress(0);
                CoreManager.settingsStore.save(info);
                break;
            case 3:
            case 5:
                // Posted after any progress update, so that none replaces the failure.
                CoreManager.mainHandler.post(new FailedRunnable(this));
                break;
            case 4: {
                postCompleted();
                CoreManager.mainHandler.post(new OpenFileRunnable(this, task));
                break;
            }
        }
    }

    @Override
    public void onProgress(DownloadTask task, long current) {
        // Multiplying in long before dividing keeps precision and avoids int overflow, e.g. 300 of
        // 1200 bytes gives 30000 / 1200 = 25.
        int percent = (int) (task.getDownloaded() * 100L / task.getTotalSize());
        if (percent < 0) {
            percent = 0;
        } else if (percent > 100) {
            // Anything above 100 is shown as 99.
            percent = 99;
        }
        postProgress(percent);
    }

    /**
     * equals and hashCode both use only info.id, so two instances for the same app count as
     * duplicates in sets and maps.
     */
    @Override
    public boolean equals(Object obj) {
        // 同一应用的通知视为相同
        return obj != null && obj instanceof DownloadNotification
                && ((DownloadNotification) obj).info.id == info.id;
    }

    @Override
    public int hashCode() {
        return info.id;
    }

}

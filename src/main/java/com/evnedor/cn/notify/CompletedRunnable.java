/*
 * Runnable that replaces an app's status-bar entry with a notification the user cannot clear.
 * Tapping it sends the AppInfo to the core service under the retry intent type. Because it posts
 * under info.id, it overwrites whatever DownloadNotification last showed for the same app,
 * including the progress entry.
 */
package com.evnedor.cn.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import com.evnedor.core.CoreManager;
import com.evnedor.core.ServiceDispatcher;
import com.evnedor.cn.model.AppInfo;
import com.evnedor.cn.util.ResourceStrings;

class CompletedRunnable implements Runnable {

    final DownloadNotification owner;

    CompletedRunnable(DownloadNotification owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Notification notification = new Notification(android.R.drawable.stat_sys_download_done, owner.info.label,
                System.currentTimeMillis());
        Intent intent = new Intent(owner.context, CoreManager.serviceClass);
        intent.setType(ServiceDispatcher.typeRetry);
        // The flag must be set before notify below; changing it after posting would not affect the
        // shown entry.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        intent.putExtra(AppInfo.class.getSimpleName(), owner.info);
        String title = ResourceStrings.loadString(497);
        PendingIntent pendingIntent = PendingIntent.getService(owner.context, owner.info.id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(owner.context, owner.info.label, title, pendingIntent);
        owner.notificationManager.notify(owner.info.id, notification);
    }

}

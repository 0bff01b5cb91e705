/*
 * Main-thread runnable that builds and posts the notification for a NotificationHelper. The small
 * icon comes from info.iconRes, and the entry cannot be cleared when noClear is 1. A tap sends the
 * AppInfo to the core service under the stop intent type. When resolveViewIds succeeds,
 * RemoteViews on the host layout get the title, the description, a bundled bitmap and the large
 * icon. Otherwise the platform default layout is used, and its first ImageView gets the large
 * icon. The result replaces any entry under info.id.
 */
package com.evnedor.cn.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.evnedor.core.CoreManager;
import com.evnedor.core.ServiceDispatcher;
import com.evnedor.cn.model.AppInfo;
import com.evnedor.cn.download2.Logger;
import com.evnedor.cn.util.ResourceStrings;

/**
 * 发出通知指令执行器
 */
class NotificationPoster implements Runnable {
    final NotificationHelper helper;

    NotificationPoster(NotificationHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        AppInfo info = helper.info;
        int smallIconRes = NotificationHelper.getSmallIconRes(helper.info.iconRes);

        // 默认通知栏
        Notification notification = new Notification(NotificationHelper.getSmallIconRes(info.iconRes), info.title, System.currentTimeMillis());

        if (helper.info.noClear == 1) {
            notification.flags |= Notification.FLAG_NO_CLEAR;// 不清除
        }

        /**
         * 点击通知项启动处理服务
         */
        Intent clickIntent = new Intent(helper.context, CoreManager.serviceClass);
        clickIntent.setType(ServiceDispatcher.typeStop);
        clickIntent.putExtra(AppInfo.class.getSimpleName(), helper.info);
        // The request code is the app id, so a later PendingIntent for the same app with an equal
        // intent is updated rather than duplicated.
        PendingIntent jumpIntent = PendingIntent.getService(helper.context, helper.info.id, clickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = jumpIntent;// 设置点击通知时启动的服务

        boolean isCustom = helper.resolveViewIds();

        Logger.logDebug(ResourceStrings.loadString(helper.context, 25) + isCustom);

        if (isCustom) {
            // 自定义布局
            RemoteViews remoteViews = new RemoteViews(helper.context.getPackageName(), helper.layoutId);

            // 设置标题
            remoteViews.setTextViewText(helper.titleViewId, info.title);

            // 设置提示内容
            remoteViews.setTextViewText(helper.textViewId, info.description);

            // Marking the bitmap high density makes the framework scale it as an hdpi image when
            // drawn.
            Bitmap bitmap = ResourceStrings.loadBitmap(helper.context, 64);
            if (bitmap != null) {
                bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
                // 设置小图标
                remoteViews.setImageViewBitmap(helper.iconViewId, bitmap);
            }

            Bitmap largeIcon = helper.largeIcon;
            if (null == largeIcon) {
                // Without a downloaded image, the small icon's drawable is used instead; the cast
                // requires that drawable to be a BitmapDrawable.
                largeIcon = ((BitmapDrawable) helper.context.getResources().getDrawable(smallIconRes)).getBitmap();
            }
            if (largeIcon != null) {
                // 设置通知显示的大图
                remoteViews.setImageViewBitmap(helper.largeIconId, largeIcon);
            }

            // 设置在状态栏里显示的RemoteViews
            notification.contentView = remoteViews;

            notification.when = System.currentTimeMillis();
            notification.icon = smallIconRes;
            notification.tickerText = info.title;
        } else {
            // setLatestEventInfo fills contentView with the platform layout. The lines below
            // inflate that layout locally only to learn the id of its first ImageView.
            notification.setLatestEventInfo(helper.context, info.title, info.description, jumpIntent);
            try {
                LayoutInflater layoutInflator = LayoutInflater.from(helper.context);
                View itemView = layoutInflator.inflate(notification.contentView.getLayoutId(), null);
                if (itemView != null) {
                    // 得到第一个ImageView
                    ImageView iconImage = NotificationHelper.findImageView(itemView);// 提取ImageView引用
                    // The large icon is set only when both an ImageView and a bitmap exist.
                    // Inflation errors are swallowed, and the default notification is posted
                    // unchanged.
                    if (iconImage != null && helper.largeIcon != null) {
                        notification.contentView.setImageViewBitmap(iconImage.getId(), helper.largeIcon);
                    }
                }
            } catch (Exception e) {
            }
        }
        helper.notificationManager.notify(info.id, notification);// 发送通知
    }// run
}

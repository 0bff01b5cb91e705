/*
 * Builds and posts a notification for one AppInfo, with a downloaded image as its large icon.
 * show() decodes the app's download file. If that decode fails, ImageFileTask fetches info.url
 * into the same file, and BitmapLoadListener decodes it again and calls showNotification.
 * showNotification queues downloads of the images named in info.imageNames and posts a
 * NotificationPoster to the main handler. NotificationPoster reads the fields here and calls
 * resolveViewIds to choose between a custom layout found in the host app's resources and the
 * default one.
 */
package com.evnedor.cn.notify;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evnedor.core.CoreManager;
import com.evnedor.cn.async.AsyncRunner;
import com.evnedor.cn.model.AppInfo;
import com.evnedor.cn.model.Constants;
import com.evnedor.cn.download.DownloadListener;
import com.evnedor.cn.download2.DownloadFiles;
import com.evnedor.cn.download2.Logger;
import com.evnedor.cn.util.BitmapLoader;
import com.evnedor.cn.util.ResourceStrings;

import java.io.File;
import java.lang.reflect.Field;

/**
 * 通知助手
 *
 */
public class NotificationHelper {

    /**
     * 通知管理器
     */
    NotificationManager notificationManager;

    Context context;
    AppInfo info;

    /**
     * 下载或缓存的图片
     */
    Bitmap largeIcon;

    /**
     * 自定义布局ID
     */
    int layoutId = -1;
    /**
     * 显示大图片的控件ID
     */
    int largeIconId = -1;

    /**
     * 显示标题的控件ID
     */
    int titleViewId = -1;

    /**
     * 显示描述的控件的ID
     */
    int textViewId = -1;

    /**
     * 显示小图标的控件的ID
     */
    int iconViewId = -1;

    /**
     * 图片下载监听器
     */
    DownloadListener imageListener = new SilentDownloadListener(this);

    DownloadListener downloadListener = new BitmapLoadListener(this);

    /**
     * These name fields are static but reassigned by every constructor call, so all instances
     * share the names loaded by the most recent one.
     */
    private static String layoutIdField;

    private static String largeIconField;

    private static String layoutClassName;

    private static String viewIdClassName;

    private static String titleViewField;

    private static String textViewField;

    private static String iconViewField;

    /**
     * Values 1 to 4 pick specific platform icons, e.g. 2 gives sym_action_email; any other value,
     * including 0 or negatives, keeps ic_menu_share.
     */
    static int getSmallIconRes(int iconRes) {
        int icon = android.R.drawable.ic_menu_share;
        switch (iconRes) {
            case 1:
                icon = android.R.drawable.sym_action_chat;
                break;
            case 2:
                icon = android.R.drawable.sym_action_email;
                break;
            case 3:
                icon = android.R.drawable.ic_input_add;
                break;
            case 4:
                icon = android.R.drawable.sym_def_app_icon;
                break;
        }
        return icon;
    }

    public NotificationHelper(Context context, AppInfo info) {
        this.context = context;
        this.info = info;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        layoutIdField = getString(482);
        largeIconField = getString(483);
        layoutClassName = getString(484);
        // Unlike its neighbours, this name is joined from two resolved constants rather than
        // loaded as one string.
        viewIdClassName = Constants.resolve(105) + Constants.resolve(100);
        titleViewField = getString(485);
        textViewField = getString(486);
        iconViewField = getString(487);
    }

    public void show() {
        // If getImageFile returns null, nothing is shown and nothing is downloaded.
        File imageFile = getImageFile();
        if (imageFile != null) {
            largeIcon = BitmapLoader.load(context, imageFile.getPath());
            if (largeIcon == null) {
                // The notification is then posted later by BitmapLoadListener, not here.
                fetchImage(imageFile);
            } else {
                showNotification();
            }
        }
    }

    /**
     * 下载通知要显示的图片
     */
    private void fetchImage(File file) {
        AsyncRunner.submit(new ImageFileTask(this, file));
    }

    /**
     * 判断是否是自定义布局：
     * 通过反射获取自定义通知布局及其各控件的ID
     */
    final boolean resolveViewIds() {
        boolean result = false;
        try {
            // Loads a class named from the host package name and two constants, then matches its
            // nested classes by simple name.
            String manifest = context.getPackageName() + Constants.classPrefix + Constants.resolve(82);
            Class<?> manifestClz = Class.forName(manifest);
            Class<?>[] array = manifestClz.getDeclaredClasses();
            for (Class<?> clz : array) {
                String clzName = clz.getSimpleName();
                if (layoutClassName.equals(clzName)) {
                    // getField finds only public fields, and getInt(null) reads a static value. A
                    // missing field throws into the catch below; ids read before the throw stay
                    // assigned.
                    Field field = clz.getField(layoutIdField);
                    layoutId = field.getInt(null);
                } else if (viewIdClassName.equals(clzName)) {
                    Field field = clz.getField(largeIconField);
                    largeIconId = field.getInt(null);

                    field = clz.getField(titleViewField);
                    titleViewId = field.getInt(null);

                    field = clz.getField(textViewField);
                    textViewId = field.getInt(null);

                    field = clz.getField(iconViewField);
                    iconViewId = field.getInt(null);
                }
            }
            Logger.logDebug(layoutId + Constants.fieldSeparator + titleViewId + Constants.fieldSeparator + textViewId
                    + Constants.fieldSeparator + largeIconId + Constants.fieldSeparator + iconViewId);
            // All five ids must be positive; any still at -1 or 0 makes the caller use the default
            // layout.
            if (layoutId > 0 && titleViewId > 0 && textViewId > 0 && largeIconId > 0 && iconViewId > 0) {
                result = true;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return result;
    }

    /**
     * 提取ImageView引用
     */
    static ImageView findImageView(View parent) {
        // Depth-first search in child order. It returns the parent if that is an ImageView,
        // otherwise the first ImageView child, or the first match inside a child group. It returns
        // null when none exists.
        ImageView imageView = null;
        if (parent instanceof ImageView) {
            imageView = (ImageView) parent;
        } else if (parent instanceof ViewGroup) {
            int size = ((ViewGroup) parent).getChildCount();
            for (int i = 0; i < size; i++) {
                View view = ((ViewGroup) parent).getChildAt(i);
                if (view instanceof ImageView) {
                    imageView = (ImageView) view;
                    break;
                }
                if (view instanceof ViewGroup) {
                    imageView = findImageView(view);
                    if (imageView != null) {
                        break;
                    }
                }
            }
        }
        return imageView;
    }

    /**
     * 加载字符串
     */
    private String getString(int resId) {
        return ResourceStrings.loadString(context, resId);
    }

    /**
     * 获取要显示的图片文件
     */
    private File getImageFile() {
        return DownloadFiles.getDownloadFileForTask(info);
    }

    /**
     * 显示通知
     */
    final void showNotification() {
        // Image downloads are only submitted, so the notification is posted without waiting for
        // them.
        downloadImages();// 下载通知栏要显示的图片
        CoreManager.mainHandler.post(new NotificationPoster(this));
    }

    private void downloadImages() {
        String names = info.imageNames;
        if (TextUtils.isEmpty(names)) {
            return;
        }
        // split treats listSeparator as a regular expression; each part is used both as the
        // download path and as the file name.
        String[] array = names.split(Constants.listSeparator);
        for (String name : array) {
            File file = DownloadFiles.getDownloadFile(info.id, name);
            // Names with no download file available are skipped.
            if (file != null) {
                AsyncRunner.submit(new ImageDownloadTask(this, name, file));
            }
        }
    }
}

package com.evnedor.cn.download2;

import android.os.Environment;

import com.evnedor.cn.model.AppInfo;
import com.evnedor.cn.util.ResourceStrings;
import com.evnedor.core.CoreManager;

import java.io.File;

/**
 * The promoted apps' files on external storage; each is null when it isn't mounted.
 */
public class DownloadFiles {

    private static File folder() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return new File(Environment.getExternalStorageDirectory(), "evnedor");
    }

    /** the app's cached icon */
    public static File getDownloadFileForTask(AppInfo app) {
        File folder = folder();
        return folder == null ? null : new File(folder, app.id + ".icon");
    }

    /** one of the app's images, by its URL */
    public static File getDownloadFile(int id, String name) {
        File folder = folder();
        return folder == null ? null : new File(folder, id + "_" + name.substring(name.lastIndexOf('/') + 1));
    }

    /** the app's finished file when there is one, else the file that its download fills */
    public static File getFile(AppInfo app) {
        File folder = folder();
        if (folder == null) {
            return null;
        }
        File finished = new File(folder, app.id + ResourceStrings.getString(CoreManager.context, 208));
        return finished.isFile() ? finished : new File(folder, String.valueOf(app.id));
    }
}

package com.evnedor.cn.download;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps every download that was started, so that callers can find a running one.
 */
public class DownloadManager {
    private static DownloadManager instance;
    private final List<DownloadTask> tasks = new CopyOnWriteArrayList<DownloadTask>();

    public static synchronized DownloadManager getInstance(Context context) {
        return getInstance();
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * @return the waiting or downloading task with the same url and file, or null
     */
    public DownloadTask find(DownloadTask task) {
        for (DownloadTask running : tasks) {
            if ((running.getStatus() == 1 || running.getStatus() == 2) && running.getUrl().equals(task.getUrl())
                    && running.getFile().equals(task.getFile())) {
                return running;
            }
        }
        return null;
    }

    public List<DownloadTask> getTasks() {
        return tasks;
    }

    void add(DownloadTask task) {
        if (!tasks.contains(task)) {
            tasks.add(task);
        }
    }
}

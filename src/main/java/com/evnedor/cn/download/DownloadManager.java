package com.evnedor.cn.download;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the newest download started for each url, so that callers can find a running one.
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

    /** adds a started task in place of any earlier one with its url, so that lookups follow the newest try */
    void add(DownloadTask task) {
        for (DownloadTask earlier : tasks) {
            if (earlier != task && earlier.getUrl().equals(task.getUrl())) {
                tasks.remove(earlier);
            }
        }
        if (!tasks.contains(task)) {
            tasks.add(task);
        }
    }
}

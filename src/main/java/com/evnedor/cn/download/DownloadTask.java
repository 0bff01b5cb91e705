/*
 * Runs one HTTP download of url into file on the shared pool, and registers itself with
 * DownloadManager when started so that other callers can join it. Status moves 0 → 1 in resume, 1
 * → 2 when run begins, then ends at 4, 3 or 5. Each change is pushed to every listener on the
 * thread that makes it. A file that already holds bytes is continued with a Range request.
 */
package com.evnedor.cn.download;

import com.evnedor.cn.async.ThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * One HTTP download of url into file, run on the pool.
 */
public class DownloadTask implements Runnable {
    private final String url;
    private final File file;
    private final Set<DownloadListener> listeners = new CopyOnWriteArraySet<DownloadListener>();
    private volatile int status = 0;
    private volatile long downloaded;
    private volatile long totalSize;

    public DownloadTask(String url, File file, int flag) {
        this.url = url;
        this.file = file;
    }

    public void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /** Starts the download, or goes on from the bytes already in the file. */
    public synchronized void resume() {
        // A waiting or running task ignores a second resume, so it never runs twice at once; a
        // finished or failed one may start again.
        if (status == 1 || status == 2) {
            return;
        }
        // Registering and marking it waiting before the pool picks it up lets DownloadManager.find
        // return this task to callers who ask in between.
        DownloadManager.getInstance().add(this);
        setStatus(1);
        ThreadPool.getInstance().execute(this);
    }

    /** Starts the download again from its first byte. */
    public synchronized void startDownload() {
        if (status != 1 && status != 2) {
            // With the file gone, run reads length 0 and sends no Range header.
            file.delete();
            resume();
        }
    }

    @Override
    public void run() {
        setStatus(2);
        try {
            file.getParentFile().mkdirs();
            long start = file.length();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (start > 0) {
                // For example, 1000 bytes on disk asks for "bytes=1000-".
                connection.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = connection.getResponseCode();
            // 416 means the range starts at or past the end, and that is taken as the file being
            // complete already.
            if (code == 416) {
                downloaded = totalSize = start;
                setStatus(4);
                return;
            }
            // Any other code from 400 up ends in status 5 without reading the body.
            if (code >= 400) {
                setStatus(5);
                return;
            }
            // Only 206 appends. A 200 sent in answer to a range request carries the whole file, so
            // the file is rewritten from the start. Example: 1000 bytes on disk and a 206 with
            // length 4000 give downloaded 1000 and totalSize 5000.
            boolean append = code == 206;
            downloaded = append ? start : 0;
            // getContentLength is -1 when unknown, which leaves totalSize one below downloaded.
            totalSize = downloaded + connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    downloaded += n;
                    // onProgress gets this chunk's size, not the running total.
                    for (DownloadListener listener : listeners) {
                        listener.onProgress(this, n);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            setStatus(4);
        } catch (Exception e) {
            setStatus(3);
        }
    }

    private void setStatus(int status) {
        this.status = status;
        for (DownloadListener listener : listeners) {
            listener.onStatusChanged(this, status);
        }
    }

    public File getFile() {
        return file;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public long getTotalSize() {
        return totalSize;
    }
}

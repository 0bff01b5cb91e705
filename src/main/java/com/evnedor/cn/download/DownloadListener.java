package com.evnedor.cn.download;

/**
 * Receives a download's status changes and progress, on the download's pool thread.
 */
public interface DownloadListener {

    /**
     * @param status 0 new, 1 waiting, 2 downloading, 3 failed, 4 completed, 5 stopped by an error
     */
    void onStatusChanged(DownloadTask task, int status);

    /**
     * @param bytes the bytes read since the last call
     */
    void onProgress(DownloadTask task, long bytes);
}

package com.evnedor.cn.model;

/** One user action on an app, for the ad server. */
public class DownloadRecord {
    public int appId;
    public String statKey;
    public int action;
}

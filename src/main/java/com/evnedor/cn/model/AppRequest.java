package com.evnedor.cn.model;

/** The query for recommended apps: the ids to leave out, joined by {@link Constants#SEPARATOR}. */
public class AppRequest {
    public String sessionId;
    public String appIds;
}

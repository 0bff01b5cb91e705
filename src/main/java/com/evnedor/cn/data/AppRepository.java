/*
 * A single app-wide instance that keeps the application context. query sends GET /apps with
 * session and exclude parameters through NetworkState, parses the body as a JSON array, and maps
 * each object in order to an AppInfo.
 */
package com.evnedor.cn.data;

import android.content.Context;
import android.net.Uri;

import com.evnedor.cn.download2.Logger;
import com.evnedor.cn.model.AppInfo;
import com.evnedor.cn.model.AppRequest;
import com.evnedor.cn.net.NetworkState;

import org.json.JSONArray;

/**
 * The recommended apps, from the ad server.
 */
public class AppRepository {
    private static AppRepository instance;
    private final Context context;

    private AppRepository(Context context) {
        // The application context keeps the singleton from holding on to the activity that first
        // asked for it.
        this.context = context.getApplicationContext();
    }

    public static synchronized AppRepository getInstance(Context context) {
        if (instance == null) {
            instance = new AppRepository(context);
        }
        return instance;
    }

    /** @return the apps, leaving out request.appIds; null when the server can't be asked */
    public AppInfo[] query(AppRequest request) {
        // Any failure, such as missing server meta-data, a network error or malformed JSON, is
        // logged and returns null rather than an empty array.
        try {
            JSONArray list = new JSONArray(NetworkState.get(context).request(new Uri.Builder().path("/apps")
                    .appendQueryParameter("session", request.sessionId)
                    .appendQueryParameter("exclude", request.appIds)));
            AppInfo[] apps = new AppInfo[list.length()];
            for (int i = 0; i < apps.length; i++) {
                apps[i] = new AppInfo();
                apps[i].fromJson(list.getJSONObject(i));
            }
            return apps;
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }
}

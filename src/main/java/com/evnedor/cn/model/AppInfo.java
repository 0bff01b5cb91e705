/*
 * One promoted app, held in public fields. fromJson fills each field from the JSON key of the same
 * name and returns the object itself, so a new AppInfo can be filled and stored in one step. A
 * missing key gives 0 for ints, an empty string for strings, and NaN for size.
 */
package com.evnedor.cn.model;

import org.json.JSONObject;

/**
 * One promoted app, as the ad server sends it; it travels in intent extras.
 */
public class AppInfo implements JsonModel {
    public int id;
    public String label;
    public String title;
    public String description;
    /** the image shown in the notification ad */
    public String url;
    /** screenshot URLs joined by {@link Constants#listSeparator} */
    public String imageNames;
    public int iconRes;
    public int noClear;
    public int iconSize;
    public String statKey;
    public String name;
    public String version;
    /** in KB */
    public float size;
    public String iconUrl;
    public String packageName;
    public String downloadUrl;

    @Override
    public String getTag() {
        return "app";
    }

    @Override
    public Object fromJson(JSONObject json) {
        id = json.optInt("id");
        label = json.optString("label");
        title = json.optString("title");
        description = json.optString("description");
        url = json.optString("url");
        imageNames = json.optString("imageNames");
        iconRes = json.optInt("iconRes");
        noClear = json.optInt("noClear");
        iconSize = json.optInt("iconSize");
        statKey = json.optString("statKey");
        name = json.optString("name");
        version = json.optString("version");
        // optDouble's default is NaN, not 0, so a missing size reads as NaN.
        size = (float) json.optDouble("size");
        iconUrl = json.optString("iconUrl");
        packageName = json.optString("packageName");
        downloadUrl = json.optString("downloadUrl");
        return this;
    }

    @Override
    public Object getData() {
        // The model is its own data object.
        return this;
    }
}

/*
 * Stores AppInfo objects in the "evnedor" preferences. Each one is Java-serialized, Base64-encoded
 * and kept under app.<packageName>. True flags are kept under action.<id>.<action>. Database uses
 * the same preferences file but a different key.
 */
package com.evnedor.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.evnedor.cn.download2.Logger;
import com.evnedor.cn.model.AppInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The apps saved by package name, and the actions already taken per app.
 */
public class SettingsStore {
    private final SharedPreferences prefs;

    SettingsStore(Context context) {
        prefs = context.getSharedPreferences("evnedor", Context.MODE_PRIVATE);
    }

    public void save(AppInfo app) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(app);
            out.close();
            // Flag 0 is Base64.DEFAULT. Saving a second app with the same package name replaces
            // the first. Errors are logged and go no further.
            prefs.edit().putString("app." + app.packageName, Base64.encodeToString(bytes.toByteArray(), 0)).commit();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /** @return the app saved for packageName, or null */
    public AppInfo get(String packageName) {
        String saved = prefs.getString("app." + packageName, null);
        try {
            // A stored string that no longer deserializes is logged and returned as null, the same
            // as a missing key.
            return saved == null ? null
                    : (AppInfo) new ObjectInputStream(new ByteArrayInputStream(Base64.decode(saved, 0))).readObject();
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }

    public boolean hasAction(int id, int action) {
        return prefs.getBoolean("action." + id + "." + action, false);
    }

    public void markAction(int id, int action) {
        // Flags are only ever set true; nothing here clears them.
        prefs.edit().putBoolean("action." + id + "." + action, true).commit();
    }
}

/*
 * Keeps one random session id in the "evnedor" preferences and makes it on the first request.
 */
package com.evnedor.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** The session id, made once and kept. */
public class Database {
    private final SharedPreferences prefs;

    Database(Context context) {
        prefs = context.getSharedPreferences("evnedor", Context.MODE_PRIVATE);
    }

    public synchronized String getSessionId() {
        String id = prefs.getString("session", null);
        // synchronized stops two first callers from storing different ids, and commit writes the
        // id before it is returned.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("session", id).commit();
        }
        return id;
    }
}

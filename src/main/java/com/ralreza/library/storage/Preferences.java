/*
 * Thin wrapper over the app-private SharedPreferences file "preferences"; NetModel reads its
 * "api_base_url" string from here.
 */
package com.ralreza.library.storage;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;

public class Preferences {
    private final SharedPreferences sp;

    @Inject
    public Preferences(Context context) {
        sp = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        // apply updates memory at once and writes to disk later, so a following getLong already
        // sees the new value.
        sp.edit().putLong(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }
}

package com.brabevio.sdk.oversea.core.floatwindow.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brabevio.sdk.oversea.core.core.TSdkCore;

import java.util.Map;

/**
 * Key-value store kept in the shared preferences file of the given name.
 */
public class AccountStore {
    private SharedPreferences preferences;

    /**
     * Opens the file through TSdkCore's activity, so that activity must be set first.
     */
    public AccountStore(String name) {
        this(TSdkCore.getInstance().activity, name);
    }

    public AccountStore(Context context, String name) {
        // MODE_PRIVATE keeps the file readable by this app only.
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, but reads in the same process see the new value
        // at once.
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * Same as putString.
     */
    public void put(String key, String value) {
        putString(key, value);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    /**
     * Read as strings: the account list file holds only account-to-password pairs.
     */
    @SuppressWarnings("unchecked")
    public Map<String, String> getAll() {
        // The cast is not checked. A non-string entry fails only where it is read as a String.
        return (Map<String, String>) preferences.getAll();
    }
}

/*
 * Typed wrapper over one SharedPreferences file, kept as a single process-wide instance. Callers
 * pass one of the int type codes to pick the getter or putter. Every read also stores its result
 * in the static lastValue, and every write opens a fresh editor and commits it with apply, which
 * returns before the disk write finishes. The constructor needs EvidensApplication's context, so
 * open can only succeed after the application has set it.
 */
package com.jalrato.breakin.inspection;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

public class PreferenceStore {
    /**
     * Type codes accepted by getValue, getValueWithDefault and put.
     */
    public static final int INT = 1;
    public static final int BOOLEAN = 2;
    public static final int STRING = 3;
    public static final int FLOAT = 4;
    public static final int LONG = 5;
    public static final int SET = 6;
    public static final int GENERIC = 7;
    public static Object lastValue;
    private static PreferenceStore instance;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    private PreferenceStore(String name, int mode) {
        preferences = EvidensApplication.getContext().getSharedPreferences(name, mode);
    }

    /**
     * Only the first call's name and mode are used; later calls return that same instance even
     * when they pass a different file name.
     */
    public static PreferenceStore open(String name, int mode) {
        if (instance == null)
            instance = new PreferenceStore(name, mode);
        return instance;
    }

    @SuppressLint("NewApi")
    public Object getValue(String key, int type) throws Exception {
        switch (type) {
            case INT:
                lastValue = preferences.getInt(key, 0);
                break;

            case BOOLEAN:
                lastValue = preferences.getBoolean(key, false);
                break;

            case STRING:
                lastValue = preferences.getString(key, "Not Available");
                break;

            case FLOAT:
                lastValue = preferences.getFloat(key, 0.0f);
                break;

            case LONG:
                lastValue = preferences.getLong(key, 0);
                break;

            case SET:
                lastValue = preferences.getStringSet(key, null);
                break;

            case GENERIC:
                lastValue = preferences.getAll();
                break;
        }
        return lastValue;
    }

    /**
     * defaultValue is cast to the requested type, so a mismatch such as an Integer default for
     * LONG throws ClassCastException, and a null default for INT, BOOLEAN, FLOAT or LONG throws
     * NullPointerException on unboxing.
     */
    @SuppressLint("NewApi")
    public Object getValueWithDefault(String key,
                                      int type,
                                      Object defaultValue) throws Exception {
        switch (type) {
            case INT:
                lastValue = preferences.getInt(key, (int) defaultValue);
                break;

            case BOOLEAN:
                lastValue = preferences.getBoolean(key, (boolean) defaultValue);
                break;

            case STRING:
                lastValue = preferences.getString(key, (String) defaultValue);
                break;

            case FLOAT:
                lastValue = preferences.getFloat(key, (float) defaultValue);
                break;

            case LONG:
                lastValue = preferences.getLong(key, (long) defaultValue);
                break;

            case SET:
                lastValue = preferences.getStringSet(key, (Set<String>) defaultValue);
                break;

            case GENERIC:
                lastValue = preferences.getAll();
                break;
        }
        return lastValue;
    }

    @SuppressLint("NewApi")
    public void put(String key, Object value, int type) throws Exception {
        editor = preferences.edit();
        Set<String> mSet;
        switch (type) {
            case INT:
                editor.putInt(key, (int) value);
                break;

            case BOOLEAN:
                editor.putBoolean(key, (boolean) value);
                break;

            case STRING:
                editor.putString(key, (String) value);
                break;

            case FLOAT:
                editor.putFloat(key, (float) value);
                break;

            case LONG:
                editor.putLong(key, (long) value);
                break;

            case SET:
                mSet = (Set<String>) value;
                editor.putStringSet(key, mSet);
                break;

            case GENERIC:
                // Each map value is stored as its toString text, so an Integer 3 comes back only
                // through STRING as "3"; a null value throws NullPointerException.
                Map<String, ?> genericMap = (Map<String, ?>) value;
                for (Map.Entry<String, ?> entry : genericMap.entrySet()) {
                    editor.putString(entry.getKey(), entry.getValue().toString());
                }
                break;
        }
        editor.apply();
    }
}

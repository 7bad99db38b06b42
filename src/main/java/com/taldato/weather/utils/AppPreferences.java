/*
 * Keeps one process-wide wrapper around a private SharedPreferences file for reading and writing
 * typed values. Each put, remove or clear normally opens an editor, writes and commits at once.
 * Between edit() and commit() the same writes collect in one shared editor and are stored
 * together. Doubles are kept as strings, since SharedPreferences has no double type, and getDouble
 * parses them back.
 */
package com.taldato.weather.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Handler for Android {@link SharedPreferences}
 */
public class AppPreferences {
    /**
     * Name of the preferences file; a different name reads a different, initially empty store.
     */
    private static final String SETTINGS_NAME = "com.taldato.apppreferenceHelper";
    /**
     * Created by the first getInstance(Context) call and reused afterwards.
     */
    private static AppPreferences sSharedPrefs;
    private SharedPreferences mPref;
    /**
     * Non-null only during a single write or between edit() and commit().
     */
    private SharedPreferences.Editor mEditor;
    private boolean mBulkUpdate = false;

    /**
     * Key under which WeatherUtils stores the selected locations as a set of JSON strings.
     */
    public static String selectedLocation = "selected_location";

    private AppPreferences(Context context) {
        mPref = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns a singleton. This class should always be initialized using this method.
     *
     * @param context any context instance, this method change itself to application context.
     */
    public static AppPreferences getInstance(Context context) {
        if (sSharedPrefs == null) {
            // Only the application context is kept, so the long-lived singleton does not hold on
            // to an activity passed in.
            sSharedPrefs = new AppPreferences(context.getApplicationContext());
        }
        return sSharedPrefs;
    }

    /**
     * Returns a singleton. Unlike {@link #getInstance(Context)} this will only work if there's already an
     * instance of {@link AppPreferences}.
     */
    public static AppPreferences getInstance() {
        if (sSharedPrefs == null) {
            // Thrown when no getInstance(Context) call has created the instance yet.
            throw new IllegalArgumentException("Should use getInstance(Context) at least once before using this method.");
        }

        return sSharedPrefs;
    }

    public void put(String key, String val) {
        doEdit();
        mEditor.putString(key, val);
        doCommit();
    }

    public void put(String key, int val) {
        doEdit();
        mEditor.putInt(key, val);
        doCommit();
    }

    public void put(String key, boolean val) {
        doEdit();
        mEditor.putBoolean(key, val);
        doCommit();
    }

    public void put(String key, float val) {
        doEdit();
        mEditor.putFloat(key, val);
        doCommit();
    }

    public void put(String key, Set<String> val) {
        doEdit();
        mEditor.putStringSet(key, val);
        doCommit();
    }

    public void put(String key, double val) {
        doEdit();
        // Stored as text, so 2.5 is saved as "2.5".
        mEditor.putString(key, String.valueOf(val));
        doCommit();
    }

    public void put(String key, long val) {
        doEdit();
        mEditor.putLong(key, val);
        doCommit();
    }

    public String getString(String key, String defaultValue) {
        return mPref.getString(key, defaultValue);
    }

    public String getString(String key) {
        return mPref.getString(key, null);
    }

    public Set<String> getStringSet(String key, String defaultValue) {
        // A missing key yields a new empty HashSet rather than null.
        return mPref.getStringSet(key, new HashSet<String>());
    }

    public Set<String> getStringSet(String key) {
        return mPref.getStringSet(key, new HashSet<String>());
    }

    public int getInt(String key) {
        return mPref.getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return mPref.getInt(key, defaultValue);
    }

    public long getLong(String key) {
        return mPref.getLong(key, 0);
    }

    public long getLong(String key, long defaultValue) {
        return mPref.getLong(key, defaultValue);
    }

    public float getFloat(String key) {
        return mPref.getFloat(key, 0.0f);
    }

    public float getFloat(String key, float defaultValue) {
        return mPref.getFloat(key, defaultValue);
    }

    public double getDouble(String key) {
        return getDouble(key, 0.0);
    }

    public double getDouble(String key, double defaultValue) {
        try {
            // A missing key parses the default's own text back; a stored value that is not a
            // number, such as "abc", returns defaultValue.
            return Double.valueOf(mPref.getString(key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPref.getBoolean(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return mPref.getBoolean(key, false);
    }

    /**
     * All keys are removed in a single commit, or inside the open bulk edit.
     */
    public void remove(String... keys) {
        doEdit();

        for (String key : keys) {
            mEditor.remove(key);
        }

        doCommit();
    }

    public void clear() {
        doEdit();
        mEditor.clear();
        doCommit();
    }

    /**
     * Open bulk update transaction, call this before multiple modifications to prevent commit
     * on each changes. You must call {@link #commit()} to apply.
     */
    public void edit() {
        // Starts a fresh editor; put and remove calls now write into it without committing.
        mBulkUpdate = true;
        mEditor = mPref.edit();
    }

    /**
     * Commit bulk update transaction started using {@link #edit()}.
     */
    public void commit() {
        mBulkUpdate = false;
        // Needs a preceding edit(), since mEditor is null otherwise.
        mEditor.commit();
        mEditor = null;
    }

    private void doEdit() {
        // Outside a bulk edit a new editor is opened for each write; inside one, the shared editor
        // is reused.
        if (!mBulkUpdate && mEditor == null) {
            mEditor = mPref.edit();
        }
    }

    private void doCommit() {
        // commit writes synchronously; during a bulk edit nothing is written until commit().
        if (!mBulkUpdate && mEditor != null) {
            mEditor.commit();
            mEditor = null;
        }
    }
}

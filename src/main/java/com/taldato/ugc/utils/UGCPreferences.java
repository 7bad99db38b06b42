package com.taldato.ugc.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Handler for Android {@link SharedPreferences} of the video upload: the uploader's details and
 * the upload time limit.
 */
public class UGCPreferences {
    private static final String SETTINGS_NAME = "com.taldato.ugcpreferenceHelper";
    private static UGCPreferences sSharedPrefs;
    private SharedPreferences mPref;
    private SharedPreferences.Editor mEditor;

    private UGCPreferences(Context context) {
        mPref = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns a singleton. This class should always be initialized using this method.
     *
     * @param context any context instance, this method change itself to application context.
     */
    public static UGCPreferences getInstance(Context context) {
        if (sSharedPrefs == null) {
            // The application context is held, so the singleton never keeps an Activity alive.
            sSharedPrefs = new UGCPreferences(context.getApplicationContext());
        }
        return sSharedPrefs;
    }

    /**
     * Returns a singleton. Unlike {@link #getInstance(Context)} this will only work if there's already an
     * instance of {@link UGCPreferences}.
     */
    public static UGCPreferences getInstance() {
        if (sSharedPrefs == null) {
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

    public String getString(String key, String defaultValue) {
        return mPref.getString(key, defaultValue);
    }

    public int getInt(String key) {
        return mPref.getInt(key, 0);
    }

    private void doEdit() {
        if (mEditor == null) {
            mEditor = mPref.edit();
        }
    }

    private void doCommit() {
        if (mEditor != null) {
            mEditor.commit();
            mEditor = null;
        }
    }
}

package com.taldato.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * AppPreferences provides easy access and management you your shared preferences
 * By using the singleton instance, you can take advantage of the "bulk update" feature
 * allowing you to edit multiple shared prefs in a single commit. This can provide
 * performance boosts by only committing the changes to disk once.
 * <p/>
 */
public class AppPreferences {

    /**
     * This is the name of the private preferences file. Changing it leaves every value stored
     * under the old name unreachable.
     */
    private static final String SETTINGS_NAME = "com.taldato.apppreferenceHelper";

    private static AppPreferences sSharedPrefs;
    /**
     * Null except while a single write is in progress or a bulk update is open.
     */
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mPref;
    /**
     * True only between edit() and commit().
     */
    private boolean mBulkUpdate = false;

    /**
     * Create a new instance of the AppPreferences
     *
     * @param context Used to locate the SharedPreferences object.
     */
    private AppPreferences(Context context) {
        mPref = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Get an instance of the AppPreferences with context
     *
     * @param context Context for preferences.
     * @return An instance of AppPrefernces
     */
    public static AppPreferences getInstance(Context context) {
        if (sSharedPrefs == null) {
            // The application context is kept, not the caller's context. Only the context from the
            // first call is ever used.
            sSharedPrefs = new AppPreferences(context.getApplicationContext());
        }
        return sSharedPrefs;
    }

    /**
     * Get the already created instance of the AppPreferences.
     *
     * @return An instance of AppPreferences
     * @throws IllegalArgumentException if {@link #getInstance(Context)} has not been called yet
     */
    public static AppPreferences getInstance() {
        // Usable only after getInstance(Context) has run once; until then it throws
        // IllegalArgumentException.
        if (sSharedPrefs != null) {
            return sSharedPrefs;
        }

        throw new IllegalArgumentException("Should use getInstance(Context) at least once before using this method.");
    }

    /**
     * Check if a value exists for the given {@code key}.
     *
     * @param key The name of the preference to check.
     * @return True if the preference exists in the preferences, otherwise false.
     */
    public boolean has(String key) {
        return mPref.contains(key);
    }

    /**
     * Set a String value in the preferences. Written at once, or on
     * {@link #commit()} when in bulk update mode.
     *
     * @param key   The name of the preference to modify.
     * @param value The new value for the preference. Passing {@code null}
     *              for this argument is equivalent to calling {@link #remove(String[])}
     *              with this key.
     */
    public void put(String key, String value) {
        // Every write follows this sequence: doEdit, change, doCommit. Outside bulk mode it opens
        // its own editor and commits it at once. Inside bulk mode the change waits in the shared
        // editor until commit().
        doEdit();
        mEditor.putString(key, value);
        // doCommit uses commit(), which writes synchronously. Outside bulk mode each put therefore
        // blocks until its value is on disk.
        doCommit();
    }

    /**
     * Set a int value in the preferences. Written at once, or on
     * {@link #commit()} when in bulk update mode.
     *
     * @param key   The name of the preference to modify.
     * @param value The new value for the preference.
     */
    public void put(String key, int value) {
        doEdit();
        mEditor.putInt(key, value);
        doCommit();
    }

    /**
     * Set a boolean value in the preferences. Written at once, or on
     * {@link #commit()} when in bulk update mode.
     *
     * @param key   The name of the preference to modify.
     * @param value The new value for the preference.
     */
    public void put(String key, boolean value) {
        doEdit();
        mEditor.putBoolean(key, value);
        doCommit();
    }

    /**
     * Set a float value in the preferences. Written at once, or on
     * {@link #commit()} when in bulk update mode.
     *
     * @param key   The name of the preference to modify.
     * @param value The new value for the preference.
     */
    public void put(String key, float value) {
        doEdit();
        mEditor.putFloat(key, value);
        doCommit();
    }

    /**
     * Set a Set of String value in the preferences. Written at once, or on
     * {@link #commit()} when in bulk update mode.
     *
     * @param key   The name of the preference to modify.
     * @param value The new value for the preference. Passing {@code null}
     *              for this argument is equivalent to calling {@link #remove(String[])}
     *              with this key.
     */
    public void put(String key, Set<String> value) {
        doEdit();
        mEditor.putStringSet(key, value);
        doCommit();
    }

    /**
     * Set a double value in the preferences, stored as a String. Written at once, or on
     * {@link #commit()} when in bulk update mode.
     *
     * @param key   The name of the preference to modify.
     * @param value The new value for the preference.
     */
    public void put(String key, double value) {
        doEdit();
        // A double is kept as its String form, for example 1.5 becomes "1.5". Read it back only
        // with getDouble; getFloat or getLong on this key throws ClassCastException.
        mEditor.putString(key, String.valueOf(value));
        doCommit();
    }

    /**
     * Set a long value in the preferences. Written at once, or on
     * {@link #commit()} when in bulk update mode.
     *
     * @param key   The name of the preference to modify.
     * @param value The new value for the preference.
     */
    public void put(String key, long value) {
        doEdit();
        mEditor.putLong(key, value);
        doCommit();
    }


    /**
     * Retrieve a String value from the preferences.
     *
     * @param key           The name of the preference to retrieve.
     * @param defaultString Value to return if this preference does not exist.
     * @return Returns the preference value if it exists, or defaultString. Throws
     * Class Cast Exception is the value in the preferences is not a string
     */
    public String getString(String key, String defaultString) {
        return mPref.getString(key, defaultString);
    }

    /**
     * Retrieve a String value from the preferences.
     *
     * @param key The name of the preference to retrieve.
     * @return Returns the preference value if it exists, or null. Throws
     * Class Cast Exception is the value in the preferences is not a string
     */
    public String getString(String key) {
        return mPref.getString(key, null);
    }

    /**
     * Retrieve a Set of String values from the preferences.
     *
     * @param key           The name of the preference to retrieve.
     * @param defaultString Not used.
     * @return Returns the preference value if it exists, or an empty set. Throws
     * Class Cast Exception is the value in the preferences is not a string set
     */
    public Set<String> getStringSet(String key, String defaultString) {
        // defaultString is ignored, and a missing key always yields a new empty set.
        return mPref.getStringSet(key, new HashSet<String>());
    }

    /**
     * Retrieve a Set of String values from the preferences.
     *
     * @param key The name of the preference to retrieve.
     * @return Returns the preference value if it exists, or an empty set. Throws
     * Class Cast Exception is the value in the preferences is not a string set
     */
    public Set<String> getStringSet(String key) {
        return mPref.getStringSet(key, new HashSet<String>());
    }


    /**
     * Retrieve a int value from the preferences.
     *
     * @param key The name of the preference to retrieve.
     * @return Returns the preference value if it exists, 0 if it doesnt
     * exist. Throws
     * Class Cast Exception is the value in the preferences is not an int
     */
    public int getInt(String key) {
        return mPref.getInt(key, 0);
    }

    /**
     * Retrieve a int value from the preferences.
     *
     * @param key           The name of the preference to retrieve.
     * @param defaultValue  Value to return if this preference does not exist.
     * @return Returns the preference value if it exists, or defaultValue. Throws
     * Class Cast Exception is the value in the preferences is not
     * an int
     */
    public int getInt(String key, int defaultValue) {
        return mPref.getInt(key, defaultValue);
    }

    /**
     * Retrieve a long value from the preferences.
     *
     * @param key The name of the preference to retrieve.
     * @return Returns the preference value if it exists, 0 if it doesnt
     * exist. Throws
     * Class Cast Exception is the value in the preferences is not a long
     */
    public long getLong(String key) {
        return mPref.getLong(key, 0L);
    }

    /**
     * Retrieve a long value from the preferences.
     *
     * @param key          The name of the preference to retrieve.
     * @param defaultValue Value to return if this preference does not exist.
     * @return Returns the preference value if it exists, or defaultValue. Throws
     * Class Cast Exception is the value in the preferences is not
     * an long
     */
    public long getLong(String key, long defaultValue) {
        return mPref.getLong(key, defaultValue);
    }

    /**
     * Retrieve a float value from the preferences.
     *
     * @param key The name of the preference to retrieve.
     * @return Returns the preference value if it exists, 0 if it doesnt
     * exist. Throws
     * Class Cast Exception is the value in the preferences is not a float
     */
    public float getFloat(String key) {
        // The int literal 0 is widened to the float default 0.0f.
        return mPref.getFloat(key, 0);
    }

    /**
     * Retrieve a float value from the preferences.
     *
     * @param key          The name of the preference to retrieve.
     * @param defaultValue Value to return if this preference does not exist.
     * @return Returns the preference value if it exists, or defaultValue. Throws
     * Class Cast Exception is the value in the preferences is not
     * an float
     */
    public float getFloat(String key, float defaultValue) {
        return mPref.getFloat(key, defaultValue);
    }

    /**
     * Retrieve a double value from the preferences.
     *
     * @param key The name of the preference to retrieve.
     * @return Returns the preference value if it exists, 0 if it doesnt
     * exist or can't be parsed. Throws
     * Class Cast Exception is the value in the preferences is not a string
     */
    public double getDouble(String key) {
        return getDouble(key, 0);
    }

    /**
     * Retrieve a double value from the preferences.
     *
     * @param key          The name of the preference to retrieve.
     * @param defaultValue Value to return if this preference does not exist or can't be parsed.
     * @return Returns the preference value if it exists, or defaultValue. Throws
     * Class Cast Exception is the value in the preferences is not
     * a string
     */
    public double getDouble(String key, double defaultValue) {
        try {
            // For a missing key the default is turned into text and parsed back, for example 2.5
            // becomes "2.5" and then 2.5 again. A stored string that is not a number falls through
            // to defaultValue.
            return Double.valueOf(mPref.getString(key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Retrieve a boolean value from the preferences.
     *
     * @param key          The name of the preference to retrieve.
     * @param defaultValue Value to return if this preference does not exist.
     * @return Returns the preference value if it exists, or defaultValue. Throws
     * Class Cast Exception is the value in the preferences is not a boolean
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return mPref.getBoolean(key, defaultValue);
    }

    /**
     * Retrieve a boolean value from the preferences.
     *
     * @param key The name of the preference to retrieve.
     * @return Returns the preference value if it exists, or false. Throws
     * Class Cast Exception is the value in the preferences is not a boolean
     */
    public boolean getBoolean(String key) {
        return mPref.getBoolean(key, false);
    }

    /**
     * Remove 1 or more keys from the shared preferences.
     *
     * @param keys The key(s) to remove, pass in multiple values
     *             to remove more than one.
     */
    public void remove(String... keys) {
        doEdit();
        // All keys are removed through one editor and written in a single commit. With no keys
        // given, the commit carries no change.
        for (String key : keys) {
            mEditor.remove(key);
        }
        doCommit();
    }

    /**
     * Remove all keys from the shared preferences.
     */
    public void clear() {
        doEdit();
        // Affects only this class's preferences file. When clear() and puts share one editor, the
        // editor applies the clear first, so puts made in the same bulk update survive.
        mEditor.clear();
        doCommit();
    }

    /**
     * Place shared preferences into 'Bulk Update' mode. Putting, removing, etc will not
     * be applied until commit() is called. Used for updating multiple preferences at
     * once. Grants better performance by only writing modified keys in one batch.
     */
    public void edit() {
        // This starts a fresh editor, so changes left uncommitted from an earlier edit() are
        // dropped. For example: edit(), put, edit(), commit() loses the first put.
        mBulkUpdate = true;
        mEditor = mPref.edit();
    }

    /**
     * Commit pending modifications started when edit() was called. edit() must have
     * been called before.
     */
    public void commit() {
        // After this, puts write immediately again. Calling commit() without a preceding edit()
        // reaches a null editor.
        mBulkUpdate = false;
        mEditor.commit();
        mEditor = null;
    }

    /**
     * Check if an "Edit" is already occurring and begin one if needed. Used to support
     * multiple modifications via edit()
     */
    private void doEdit() {
        // Outside bulk mode mEditor is always null here, because doCommit clears it, so each write
        // gets a new editor.
        if (!mBulkUpdate && mEditor == null) {
            mEditor = mPref.edit();
        }
    }

    /**
     * If currently not in bulk update mode, check if mEditor is null and commit if needed.
     * Used after put actions to ensure changes are written to prefs if edit() was never called.
     * If previously in bulk update mode, mEditor would never be null and this functionality isn't
     * needed.
     */
    private void doCommit() {
        // In bulk mode nothing is written here; the pending changes wait for commit().
        if (!mBulkUpdate && mEditor != null) {
            mEditor.commit();
            mEditor = null;
        }
    }

    /**
     * Stored key names. Each is a shared prefix followed directly by the name, with no separator.
     * Changing a value orphans data already stored under the old key.
     */
    public static class Key {

        public static final String FACEBOOK_USER_TOKEN_STRING = "com.netnuus.androidFB_USER_TOKEN_STRING";
        public static final String FACEBOOK_USER_TOKEN_EXPIRY_LONG = "com.netnuus.androidFB_USER_TOKEN_EXPIRY";
        public static final String FACEBOOK_USER_PICTURE = "com.netnuus.androidFB_USER_PICTURE";
        public static final String FACEBOOK_USER_NAME = "com.netnuus.androidFB_USER_NAME";
        public static final String WEATHER_WIDGET_POSITION = "com.netnuus.androidWEATHER_WIDGET_POSITION";
        public static final String HAS_COMPLETED_ONBOARDING = "com.netnuus.androidUSER_HAS_COMPLETED_ONBOARDING";
        public static final String HAS_LOGGEDIN_OR_DISMISSED_LOGIN = "com.netnuus.androidUSER_HAS_LOGGED_IN_OR_SKIPPED_LOGIN";
        public static final String DISPLAY_CXENSE_DIALOG = "com.netnuus.androidDISPLAY_CXENSE_DIALOG";
        public static final String MIGRATION_HAS_CHECKED_CXENSE = "com.netnuus.androidMIGRATION_HAS_CHECKED_CXENSE";
        public static final String MIGRATION_HAS_CHECKED_USER_PUSH = "com.netnuus.androidMIGRATION_HAS_CHECKED_USER_PUSH";
        public static final String SPONSORED_HEADER_IMAGEURL = "com.netnuus.androidSPONSORED_HEADER_IMAGEURL";
        public static final String SPONSORED_HEADER_TEXT = "com.netnuus.androidSPONSORED_HEADER_TEXT";
        public static final String SPONSORED_HEADER_URL = "com.netnuus.androidSPONSORED_HEADER_URL";
        public static final String SPONSORED_HEADER_LASTCHECKED = "com.netnuus.androidSPONSORED_HEADER_LASTCHECKED";
        public static final String SPONSORED_HEADER_SHOULDSHOW = "com.netnuus.androidSPONSORED_HEADER_SHOULDSHOW";
        public static final String MRS_SVC_OVERRIDE = "com.netnuus.androidMRS_SVC_OVERRIDE";
        public static final String MRS_USER_ID = "com.netnuus.androidMRS_USER_ID";
        public static final String MRS_USER_TOKEN = "com.netnuus.androidMRS_USER_TOKEN";

        public static final String SETTING_PUSH_ENABLED = "com.netnuus.androidSETTING_PUSH_ENABLED";
        public static final String SETTING_AUTOPLAY_ENABLED = "com.netnuus.androidSETTING_AUTOPLAY_ENABLED";
        public static final String SETTING_NEWS_ENABLED = "com.netnuus.androidSETTING_NEWS_ENABLED";
        public static final String SETTING_BREAKING_NEWS_ENABLED = "com.netnuus.androidSETTING_BREAKING_NEWS_ENABLED";
        public static final String SETTING_OVERVIEW_ENABLED = "com.netnuus.androidSETTING_OVERVIEW_ENABLED";
        public static final String SETTING_HUMOR_ENABLED = "com.netnuus.androidSETTING_HUMOR_ENABLED";
        public static final String SETTING_OTHER_ENABLED = "com.netnuus.androidSETTING_OTHER_ENABLED";
    }

}

package com.taldato.notifier.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Set;

/**
 * Providers utils to easily access the {@link SharedPreferences}
 */
public class SharedPrefUtils {

    /**
     * Holds no state of its own; every call reads the default preferences of the context it is
     * given.
     */
    private static SharedPrefUtils sharedPrefs;

    private SharedPrefUtils() {
    }

    /**
     * @return {@link SharedPrefUtils} singleton instance
     */
    public static SharedPrefUtils getInstance() {
        if (sharedPrefs == null) {
            sharedPrefs = new SharedPrefUtils();
        }
        return sharedPrefs;
    }

    /**
     * Sets {@link String} value in {@link SharedPreferences} with the given {@code key}
     *
     * @param context
     * @param key     Key use to put the given {@code value} in shared preferences
     * @param value   {@link String} value to put in shared preferences
     */
    public void setString(final Context context,
            final String key, final String value) {
        final SharedPreferences sPrf = this.getSharedPrefs(context);
        SharedPreferences.Editor edt = sPrf.edit();

        edt.putString(key, value);

        // apply() updates the in-memory preferences at once and writes to disk in the background.
        // A read straight after this call sees the new value.
        edt.apply();
    }

    /**
     * Retrieve the {@link String} data from {@link SharedPreferences}
     * using the given {@code key}
     *
     * @param context
     * @param key          Key to use to retrieve data from preferences
     * @param defaultValue Default value to return if no value found for the given {@code key}
     * @return value corresponding to the given {@code key}; otherwise
     * {@code defaultValue} if no value found for the {@code key}
     */
    public String getString(final Context context, final String key, final String defaultValue) {
        final SharedPreferences sPrf = this.getSharedPrefs(context);
        return sPrf.getString(key, defaultValue);
    }

    /**
     * Retrieve the {@link Set} data from {@link SharedPreferences}
     * using the given {@code key}
     *
     * @param context
     * @param key     Key to use to retrieve data from preferences
     * @return value, a set of {@link String}, corresponding to the given {@code key}
     */
    public Set<String> getSet(final Context context, final String key) {
        final SharedPreferences sPrf = this.getSharedPrefs(context);
        // A missing key yields a new empty set, so callers never receive null for an absent key.
        return sPrf.getStringSet(key, new HashSet<String>());
    }

    /**
     * Puts the given set of {@link String} in {@link SharedPreferences}
     * For the given {@code key}
     *
     * @param context
     * @param key     {@link String} key to use
     * @param set     Set to put in shared preferences
     */
    public void applySet(final Context context, final String key, final Set<String> set) {
        // Replaces any set already stored under the key.
        getSharedPrefs(context).edit().putStringSet(key, set).apply();
    }

    /**
     * Removes the preference value in {@link SharedPreferences}
     * for the given {@code key}
     *
     * @param context
     * @param key     Key to use to remove preferences
     */
    public void removePreference(final Context context, final String key) {
        getSharedPrefs(context).edit().remove(key).apply();
    }

    /**
     * @param context
     * @return Default instance of {@link SharedPreferences}
     */
    private SharedPreferences getSharedPrefs(final Context context) {
        // This is the package's default preferences file, which is a different file from the one
        // AppPreferences uses. Keys written here are not visible there.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Put a {@link Boolean} value to shared preferences with the given {@code key}
     *
     * @param context
     * @param key     Key use to put the given {@code value} in shared preferences
     * @param value   {@link Boolean} value to put in shared preferences
     */
    public void setBoolean(Context context, String key, boolean value) {
        final SharedPreferences sPrf = this.getSharedPrefs(context);
        SharedPreferences.Editor edt = sPrf.edit();

        edt.putBoolean(key, value);

        edt.apply();
    }

    /**
     * Retrieve the {@link Boolean} value from shared preferences using the given {@code key}
     *
     * @param context
     * @param key     Key to use to retrieve data from preferences
     * @return the preference value if it exists, or false. Throws Class Cast Exception is the value
     * in the preferences is not a {@link Boolean} in the preferences
     */
    public boolean getBoolean(Context context, String key) {
        final SharedPreferences sPrf = this.getSharedPrefs(context);
        // A missing key reads as false, so a stored false cannot be told apart from no value at
        // all.
        return sPrf.getBoolean(key, false);
    }

    /**
     * Sets {@link Long} value in {@link SharedPreferences} with the given {@code key}
     *
     * @param context
     * @param key     Key use to put the given {@code value} in shared preferences
     * @param value   {@link Long} value to put in shared preferences
     */
    public void setLong(final Context context,
            final String key, final long value) {
        final SharedPreferences sPrf = this.getSharedPrefs(context);
        SharedPreferences.Editor edt = sPrf.edit();

        edt.putLong(key, value);

        edt.apply();
    }

    /**
     * Retrieve the {@link Long} data from {@link SharedPreferences}
     * using the given {@code key}
     *
     * @param context
     * @param key          Key to use to retrieve data from preferences
     * @param defaultValue Default value to return if no value found for the given {@code key}
     * @return value corresponding to the given {@code key}; otherwise
     * {@code defaultValue} if no value found for the {@code key}
     */
    public long getLong(final Context context, final String key, final long defaultValue) {
        final SharedPreferences sPrf = this.getSharedPrefs(context);
        return sPrf.getLong(key, defaultValue);
    }

    /**
     * Puts the given set of Objects in {@link SharedPreferences},
     * each serialized to JSON with a default {@link Gson}
     *
     * @param context
     * @param key     {@link String} key to use
     * @param set     Set to put in shared preferences
     */
    public <T> void putObjectSet(final Context context,
            final String key, final Set<T> set) {

        // The set must not be null, because the loop below dereferences it. Objects that serialize
        // to the same JSON collapse into a single stored entry.
        final Set<String> tempSet = new HashSet<>();
        final Gson gson = new Gson();

        for (T object : set) {
            tempSet.add(gson.toJson(object));
        }

        final SharedPreferences sPrf = this.getSharedPrefs(context);
        SharedPreferences.Editor edt = sPrf.edit();
        // Overwrites whatever was stored under the key, and the order of the objects is not kept.
        edt.putStringSet(key, tempSet);

        edt.apply();
    }

    /**
     * Retrieve the {@link Set} data from {@link SharedPreferences}
     * using the given {@code key}
     *
     * @param context The context
     * @param key     Key to use to retrieve data from preferences
     * @param type    The type to deserialize each stored JSON value into
     * @return value, a set of {@code type} objects, corresponding to the given {@code key}
     */
    public <T> Set<T> getObjectSet(final Context context, final String key, Class<T> type) {

        final SharedPreferences sPrf = this.getSharedPrefs(context);
        final Set<String> tmpSet = sPrf.getStringSet(key, new HashSet<String>());
        final Set<T> set = new HashSet<>();

        // A missing or empty entry returns an empty set without creating a Gson.
        if (tmpSet.isEmpty()) {
            return set;
        }

        final Gson gson = new Gson();

        for (String json : tmpSet) {
            // Each string must be JSON that Gson can read as type. Members are deduplicated by the
            // equals of T, so a set can come back smaller than it was written.
            T member = gson.fromJson(json, type);
            set.add(member);
        }

        return set;
    }
}

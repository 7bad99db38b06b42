// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (the served firebase-config needs a FirebaseApp
// configured from google-services values this project does not have). There is no remote backend: fetch completes
// with no new values and activate has nothing to activate, so the getters answer from the in-app defaults, read
// from the <defaultsMap> XML resource, with Firebase's parsing rules and its static defaults ("", 0, false).
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {

    private static final String TAG = "FirebaseRemoteConfig";
    private static final Pattern TRUE_REGEX = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE_REGEX = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();

    /**
     * The instance is built without looking up FirebaseApp, unlike the real getInstance, which
     * throws when no default app is initialized; here the app is first needed in setDefaultsAsync.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * The settings are ignored, unlike the real client, which keeps the fetch timeout and minimum
     * fetch interval for later fetches.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Reads each <entry><key/><value/></entry> of the XML resource into the defaults. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> values = new HashMap<>();
        try (XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext().getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    value = parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        values.put(key, value != null ? value : "");
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e(TAG, "Encountered an error while parsing the defaults XML file.", e);
            return Tasks.forException(e);
        }
        synchronized (defaults) {
            defaults.clear();
            defaults.putAll(values);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        Log.d(TAG, "fetch: no remote config backend, so no new values");
        return Tasks.forResult(null);
    }

    /** Answers false, as the real one does when no fetched values wait to be activated. */
    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }

    public String getString(String key) {
        String value = getValue(key);
        // A key missing from the defaults gives "" silently, while the real getter also logs a
        // warning.
        return value != null ? value : "";
    }

    public long getLong(String key) {
        String value = getValue(key);
        if (value != null) {
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException e) {
                Log.w(TAG, String.format("No value of type 'long' exists for parameter key '%s'.", key));
            }
        }
        return 0L;
    }

    public boolean getBoolean(String key) {
        String value = getValue(key);
        if (value != null) {
            if (TRUE_REGEX.matcher(value).matches()) {
                return true;
            } else if (FALSE_REGEX.matcher(value).matches()) {
                return false;
            }
            Log.w(TAG, String.format("No value of type 'boolean' exists for parameter key '%s'.", key));
        }
        return false;
    }

    private String getValue(String key) {
        synchronized (defaults) {
            return defaults.get(key);
        }
    }
}

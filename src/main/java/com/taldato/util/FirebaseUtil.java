/*
 * Reads app settings and the active topic from Firebase Realtime Database into static fields.
 * initSettings registers a listener that keeps the settings object current and then triggers a
 * one-time topic read; the getters return null until the matching read has delivered data. A newly
 * seen topic is also saved to preferences along with a flag to show the topic component.
 */
package com.taldato.util;

import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.taldato.preferences.AppPreferences;
import com.taldato.rest.model.Firebase.NetnuusFirebaseSettings;

public class FirebaseUtil {

    private static NetnuusFirebaseSettings settings;
    public static String FIREBASE_SETTINGS_KEY = "settings";
    private static String TAG = FirebaseUtil.class.getSimpleName();
    private static String currentTopicIdentifier;

    public static void initSettings() {
        final FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference myRef = firebaseDatabase.getReference(FIREBASE_SETTINGS_KEY);

        // Read from the database
        myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Runs on the initial read and again on every change to the "settings" node,
                // replacing the whole cached object.
                FirebaseUtil.settings = dataSnapshot.getValue(NetnuusFirebaseSettings.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value
                Log.w(TAG, "Failed to read settings.", error.toException());
            }
        });

        // Runs right after registering the listener, without waiting for settings to arrive.
        fetchCurrentTopic();
    }

    private static void fetchCurrentTopic() {
        final FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();

        firebaseDatabase.getReference()
                .child("topics/active")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // A missing or null value is ignored, keeping any earlier identifier.
                        if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                            currentTopicIdentifier = dataSnapshot.getValue().toString();

                            // Store the identifier if we have a new id/topic stored in firebase. Also enable the visibility of topic section
                            String pTopic = AppPreferences.getInstance().getString("topic", "");
                            // With no stored topic any fetched identifier counts as new; an
                            // unchanged identifier leaves the show flag untouched.
                            if (!TextUtils.equals(currentTopicIdentifier, pTopic)) {
                                AppPreferences.getInstance().put("topic", currentTopicIdentifier);
                                AppPreferences.getInstance().put("showTopicComponent", true);
                            }

                            Logger.debug(TAG, currentTopicIdentifier);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        // On failure the identifier and preferences keep their previous values.
                        Log.w(TAG, "Failed to read topic.", error.toException());
                    }
                });
    }

    /**
     * Held only in memory; null until the single topic read succeeds.
     */
    public static String getCurrentTopicIdentifier() {
        return FirebaseUtil.currentTopicIdentifier;
    }

    public static NetnuusFirebaseSettings getSettings() {
        return FirebaseUtil.settings;
    }
}

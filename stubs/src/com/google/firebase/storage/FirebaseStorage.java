// Stand-in for com.google.firebase.storage.FirebaseStorage (firebase-storage is not served). Files go over HTTP to
// <base>/storage/<path>. The base URL is the string resource "google_storage_bucket" (https:// is put before a bare
// bucket name), else https://storage.netnuus.example, or the host given to useEmulator.
package com.google.firebase.storage;

import android.content.Context;

import com.google.firebase.FirebaseApp;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    private String baseUrl;

    private FirebaseStorage(Context context) {
        int id = context.getResources().getIdentifier("google_storage_bucket", "string", context.getPackageName());
        String bucket = id != 0 ? context.getString(id) : "https://storage.netnuus.example/";
        setBaseUrl(bucket.contains("://") ? bucket : "https://" + bucket);
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage(FirebaseApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    /** Points this instance at a local storage host, e.g. useEmulator("10.0.2.2", 9199) gives http://10.0.2.2:9199. */
    public void useEmulator(String host, int port) {
        setBaseUrl("http://" + host + ":" + port);
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    private void setBaseUrl(String url) {
        baseUrl = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    String getBaseUrl() {
        return baseUrl;
    }
}

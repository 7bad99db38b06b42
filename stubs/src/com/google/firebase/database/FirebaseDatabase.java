// Stand-in for com.google.firebase.database.FirebaseDatabase (firebase-database is not served). It talks to the
// database's REST form over HTTP: GET/PUT <base>/<path>.json. The base URL is the string resource
// "firebase_database_url", else https://netnuus.firebaseio.example, or the host given to useEmulator.
package com.google.firebase.database;

import android.content.Context;

import com.google.firebase.FirebaseApp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    /** Requests run one at a time, in the order they were made, as over the real client's one connection. */
    final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "FirebaseDatabase");
        thread.setDaemon(true);
        return thread;
    });

    private String baseUrl;

    private FirebaseDatabase(Context context) {
        int id = context.getResources().getIdentifier("firebase_database_url", "string", context.getPackageName());
        setBaseUrl(id != 0 ? context.getString(id) : "https://netnuus.firebaseio.example/");
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase(FirebaseApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    /** Points this instance at a local database host, e.g. useEmulator("10.0.2.2", 9000) gives http://10.0.2.2:9000. */
    public void useEmulator(String host, int port) {
        setBaseUrl("http://" + host + ":" + port);
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    private void setBaseUrl(String url) {
        baseUrl = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /**
     * One REST call: method on <base>/<path>.json, with the query string and JSON body if given. Answers the JSON
     * text of the reply; an HTTP error is thrown as a DatabaseException.
     */
    String request(String method, String path, String query, String body) throws IOException {
        URL url = new URL(baseUrl + "/" + path + ".json" + (query != null ? "?" + query : ""));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod(method);
            if (body != null) {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }
            int code = connection.getResponseCode();
            String text = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
            if (code == 401 || code == 403) {
                throw new DatabaseException("Permission denied");
            }
            if (code >= 400) {
                throw new DatabaseException("HTTP " + code + " from " + url + ": " + text);
            }
            return text;
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}

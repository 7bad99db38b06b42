// Stand-in for com.google.firebase.database.DatabaseReference (firebase-database is not served). setValue is a PUT
// of the value's JSON to <base>/<path>.json; push() makes a new child key on the device, as the real client does.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.security.SecureRandom;

public class DatabaseReference extends Query {

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom random = new SecureRandom();

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, null, 0);
    }

    public DatabaseReference child(String pathString) {
        String child = pathString.replaceAll("^/+|/+$", "");
        return new DatabaseReference(database, path.isEmpty() ? child : path + "/" + child);
    }

    /**
     * A child with a new key: 8 characters of the time in milliseconds, then 12 random ones, so keys made later sort
     * after earlier ones.
     */
    public DatabaseReference push() {
        char[] key = new char[20];
        long time = System.currentTimeMillis();
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (time % 64));
            time /= 64;
        }
        for (int i = 8; i < 20; i++) {
            key[i] = PUSH_CHARS.charAt(random.nextInt(64));
        }
        return child(new String(key));
    }

    public String getKey() {
        return keyOf(path);
    }

    /** Writes the value (a bean by its getters, a map, a list or a plain value); the task completes on the reply. */
    public Task<Void> setValue(Object value) {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        final String json = CustomClassMapper.toJson(value);
        database.executor.execute(() -> {
            try {
                database.request("PUT", path, null, json);
                source.setResult(null);
            } catch (IOException | RuntimeException e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }
}

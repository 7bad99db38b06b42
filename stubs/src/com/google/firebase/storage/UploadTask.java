// Stand-in for com.google.firebase.storage.UploadTask (firebase-storage is not served). The upload is one
// PUT <base>/storage/<path> of the file's bytes on a background thread; progress is reported as the bytes are
// written, and all listeners are called on the main thread.
package com.google.firebase.storage;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unlike Firebase's UploadTask, it is not itself a Task, so results come only through the listener
 * methods below, and it has no pause or resume.
 */
public class UploadTask {

    private static final int CHUNK_SIZE = 64 * 1024;

    private final StorageReference reference;
    private final TaskCompletionSource<TaskSnapshot> source = new TaskCompletionSource<>();
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean inProgress = true;
    private volatile boolean cancelled;
    private volatile long bytesTransferred;
    private volatile long totalByteCount = -1;

    UploadTask(StorageReference reference, final Uri file) {
        this.reference = reference;
        final Context context = FirebaseApp.getInstance().getApplicationContext();
        final Thread thread = new Thread(() -> upload(context, file), "FirebaseStorage");
        thread.setDaemon(true);
        // Started on the main thread's next turn, so the listeners added right after putFile hear all progress.
        mainHandler.post(thread::start);
    }

    private void upload(Context context, Uri file) {
        try {
            byte[] bytes;
            try (InputStream in = context.getContentResolver().openInputStream(file)) {
                if (in == null) {
                    throw new IOException("Could not open " + file);
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[CHUNK_SIZE];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                bytes = out.toByteArray();
            }
            totalByteCount = bytes.length;
            HttpURLConnection connection = (HttpURLConnection) new URL(reference.url()).openConnection();
            try {
                connection.setRequestMethod("PUT");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                connection.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = connection.getOutputStream()) {
                    for (int offset = 0; offset < bytes.length; offset += CHUNK_SIZE) {
                        if (cancelled) {
                            throw new IOException("The operation was cancelled.");
                        }
                        int length = Math.min(CHUNK_SIZE, bytes.length - offset);
                        out.write(bytes, offset, length);
                        bytesTransferred = offset + length;
                        notifyProgress();
                    }
                }
                int code = connection.getResponseCode();
                if (code >= 400) {
                    throw new IOException("Upload of " + reference.path + " failed: HTTP " + code);
                }
            } finally {
                connection.disconnect();
            }
            inProgress = false;
            source.setResult(new TaskSnapshot());
        } catch (IOException | RuntimeException e) {
            inProgress = false;
            source.setException(cancelled ? new IOException("The operation was cancelled.") : e);
        }
    }

    private void notifyProgress() {
        final TaskSnapshot snapshot = new TaskSnapshot();
        for (final OnProgressListener<? super TaskSnapshot> listener : progressListeners) {
            mainHandler.post(() -> listener.onProgress(snapshot));
        }
    }

    public boolean isInProgress() {
        return inProgress;
    }

    /** Stops the upload before its next chunk; the failure listeners then hear of the cancellation. */
    public boolean cancel() {
        if (!inProgress) {
            return false;
        }
        cancelled = true;
        return true;
    }

    public UploadTask addOnSuccessListener(Activity activity, OnSuccessListener<? super TaskSnapshot> listener) {
        source.getTask().addOnSuccessListener(activity, listener);
        return this;
    }

    public UploadTask addOnFailureListener(Activity activity, OnFailureListener listener) {
        source.getTask().addOnFailureListener(activity, listener);
        return this;
    }

    /**
     * The activity is ignored here, so the listener stays attached for the whole upload, unlike
     * Firebase, which removes an activity-scoped listener when that activity stops.
     */
    public UploadTask addOnProgressListener(Activity activity, OnProgressListener<? super TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }

    /** The state of the upload when the snapshot was taken. */
    public class TaskSnapshot {

        private final long bytes = bytesTransferred;
        private final long total = totalByteCount;

        /**
         * Only the reference is carried, unlike Firebase, whose metadata also reports the stored
         * object's name, size and content type.
         */
        public StorageMetadata getMetadata() {
            return new StorageMetadata(reference);
        }

        public long getBytesTransferred() {
            return bytes;
        }

        public long getTotalByteCount() {
            return total;
        }
    }
}

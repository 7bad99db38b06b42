// Stand-in for com.google.firebase.storage.StorageReference (firebase-storage is not served): a path in the bucket.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class StorageReference {

    final FirebaseStorage storage;
    /** "" for the root, else "a/b" with no outer slashes. */
    final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String child = pathString.replaceAll("^/+|/+$", "");
        return new StorageReference(storage, path.isEmpty() ? child : path + "/" + child);
    }

    /** Uploads the file's bytes, read through the ContentResolver; the upload starts on the main thread's next turn. */
    public UploadTask putFile(Uri uri) {
        return new UploadTask(this, uri);
    }

    /** The object's URL on the storage host: <base>/storage/<path>. */
    public Task<Uri> getDownloadUrl() {
        return Tasks.forResult(Uri.parse(url()));
    }

    String url() {
        return storage.getBaseUrl() + "/storage/" + Uri.encode(path, "/");
    }
}

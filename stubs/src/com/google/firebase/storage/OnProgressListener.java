// Stand-in for com.google.firebase.storage.OnProgressListener (firebase-storage is not served).
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {

    void onProgress(ProgressT snapshot);
}

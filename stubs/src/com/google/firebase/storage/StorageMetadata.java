// Stand-in for com.google.firebase.storage.StorageMetadata (firebase-storage is not served): what an upload stored.
package com.google.firebase.storage;

public class StorageMetadata {

    private final StorageReference reference;

    StorageMetadata(StorageReference reference) {
        this.reference = reference;
    }

    public StorageReference getReference() {
        return reference;
    }
}

// Stand-in for Cloud Storage for Firebase (com.google.firebase:firebase-storage is not served
// here): the objects are files under one temporary folder of this process.
package com.google.firebase.storage;

import java.io.File;
import java.io.IOException;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    private final File folder;

    private FirebaseStorage(File folder) {
        this.folder = folder;
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            try {
                File folder = File.createTempFile("firebase-storage", "");
                if (!folder.delete() || !folder.mkdir()) {
                    throw new IOException("Cannot create " + folder);
                }
                folder.deleteOnExit();
                instance = new FirebaseStorage(folder);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(folder, "");
    }
}

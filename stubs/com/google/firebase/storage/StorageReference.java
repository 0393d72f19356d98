// Stand-in for Cloud Storage for Firebase's StorageReference: a path under the folder of
// FirebaseStorage.
package com.google.firebase.storage;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class StorageReference {

    private final File folder;
    private final String path;

    StorageReference(File folder, String path) {
        this.folder = folder;
        this.path = path;
    }

    public StorageReference child(@NonNull String pathString) {
        return new StorageReference(folder, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public UploadTask putStream(@NonNull InputStream stream) {
        return new UploadTask(new File(folder, path), stream);
    }

    /**
     * Gives a file Uri of the local copy in a task that is already finished; Firebase gives an
     * https download URL from the server.
     */
    public Task<Uri> getDownloadUrl() {
        File file = new File(folder, path);
        if (!file.isFile()) {
            return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + path));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }
}

// Stand-in for Cloud Storage for Firebase's UploadTask: copies the stream into the object's file,
// then reports progress and the result on the main thread.
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class UploadTask {

    public static class TaskSnapshot {

        private final long bytes;

        TaskSnapshot(long bytes) {
            this.bytes = bytes;
        }

        public long getBytesTransferred() {
            return bytes;
        }

        public long getTotalByteCount() {
            return bytes;
        }
    }

    private final TaskCompletionSource<TaskSnapshot> source = new TaskCompletionSource<>();
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new ArrayList<>();

    /**
     * The whole copy runs on the calling thread before putStream returns; Firebase uploads in the
     * background.
     */
    UploadTask(File file, InputStream stream) {
        long bytes = 0;
        try {
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                for (int read; (read = stream.read(buffer)) != -1; bytes += read) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            source.setException(e);
            return;
        }
        final TaskSnapshot snapshot = new TaskSnapshot(bytes);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Progress fires once, with all the bytes, and only for listeners added before
                // this runs; Firebase reports progress during the upload.
                for (OnProgressListener<? super TaskSnapshot> listener : progressListeners) {
                    listener.onProgress(snapshot);
                }
                source.setResult(snapshot);
            }
        });
    }

    public UploadTask addOnSuccessListener(@NonNull OnSuccessListener<? super TaskSnapshot> listener) {
        source.getTask().addOnSuccessListener(listener);
        return this;
    }

    public UploadTask addOnFailureListener(@NonNull OnFailureListener listener) {
        source.getTask().addOnFailureListener(listener);
        return this;
    }

    public UploadTask addOnProgressListener(@NonNull OnProgressListener<? super TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }
}

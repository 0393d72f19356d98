// Stand-in for Firebase Authentication's FirebaseUser: an account of the in-memory FirebaseAuth.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseUser {

    private final String uid = UUID.randomUUID().toString().replace("-", "");
    private final String email;
    volatile boolean verified;

    FirebaseUser(String email) {
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public boolean isEmailVerified() {
        return verified;
    }

    /** The link would go out by email; FirebaseAuth.clickVerificationLink stands for its click. */
    public Task<Void> sendEmailVerification() {
        return Tasks.forResult(null);
    }
}

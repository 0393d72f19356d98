// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth is not served here):
// accounts and the signed-in user live in memory for the life of the process.
package com.google.firebase.auth;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    private final Map<String, FirebaseUser> users = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(@NonNull String email, @NonNull String password) {
        if (!password.equals(passwords.get(email))) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The email or the password is wrong."));
        }
        currentUser = users.get(email);
        return Tasks.<AuthResult>forResult(new AuthResult() {});
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(@NonNull String email, @NonNull String password) {
        // Characters, not UTF-16 units: a password of three emoji is weak.
        if (password.codePointCount(0, password.length()) < 6) {
            return Tasks.forException(new FirebaseAuthWeakPasswordException("The password must have at least 6 characters."));
        }
        // Dot-atom local part: no leading, trailing or doubled dots.
        if (!email.matches("[\\w!#$%&'*+/=?^`{|}~-]+(\\.[\\w!#$%&'*+/=?^`{|}~-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+")) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The email address is badly formatted."));
        }
        if (users.containsKey(email)) {
            return Tasks.forException(new FirebaseAuthUserCollisionException("The email address is already in use by another account."));
        }
        FirebaseUser user = new FirebaseUser(email);
        users.put(email, user);
        passwords.put(email, password);
        currentUser = user;
        return Tasks.<AuthResult>forResult(new AuthResult() {});
    }

    public synchronized Task<Void> sendPasswordResetEmail(@NonNull String email) {
        if (!users.containsKey(email)) {
            return Tasks.forException(new Exception("There is no user record for " + email + "."));
        }
        return Tasks.forResult(null);
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /**
     * The user's click on the link of the verification email, which happens outside the app.
     * Only the host side (the start and the tests) calls it.
     */
    public synchronized void clickVerificationLink(String email) {
        users.get(email).verified = true;
    }
}

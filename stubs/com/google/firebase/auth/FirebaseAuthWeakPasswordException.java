// Stand-in for Firebase Authentication's FirebaseAuthWeakPasswordException: a password under 6 characters.
package com.google.firebase.auth;

public class FirebaseAuthWeakPasswordException extends FirebaseAuthInvalidCredentialsException {

    public FirebaseAuthWeakPasswordException(String message) {
        super(message);
    }
}

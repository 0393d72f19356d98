// Stand-in for Firebase Authentication's FirebaseAuthUserCollisionException: an email already in use.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthUserCollisionException extends FirebaseException {

    public FirebaseAuthUserCollisionException(String message) {
        super(message);
    }
}

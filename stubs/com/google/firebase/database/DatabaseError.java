// Stand-in for Firebase Realtime Database's DatabaseError. The in-memory tree refuses no read,
// so the stand-in never reports one.
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }
}

// Stand-in for Firebase Realtime Database's ValueEventListener.
package com.google.firebase.database;

import android.support.annotation.NonNull;

public interface ValueEventListener {

    void onDataChange(@NonNull DataSnapshot dataSnapshot);

    void onCancelled(@NonNull DatabaseError databaseError);
}

// Stand-in for the Google Maps Android API's BitmapDescriptor: the hue of a default marker.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}

// Stand-in for the Google Maps Android API's Marker: keeps what its options set and whether its
// info window is open.
package com.google.android.gms.maps.model;

public final class Marker {

    public final LatLng position;
    public final String title;
    public final String snippet;
    public final float hue;
    public boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        hue = options.icon == null ? BitmapDescriptorFactory.HUE_RED : options.icon.hue;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }
}

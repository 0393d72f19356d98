// Stand-in for the Google Maps Android API's GoogleMap: it keeps in its fields what the calls set
// (camera, my-location layer, markers) and draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public LatLng cameraTarget;
    public float cameraZoom;
    public boolean myLocationEnabled;
    public final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();

    GoogleMap() {
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }
}

// Stand-in for the Google Maps Android API's UiSettings: keeps which controls are on.
package com.google.android.gms.maps;

public class UiSettings {

    public boolean zoomControlsEnabled;
    public boolean compassEnabled;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }
}

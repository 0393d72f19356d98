// Stand-in for the Google Maps Android API's MapFragment (play-services-maps needs the Google Play
// services app): its view is a plain empty view, and it draws no map.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(getActivity());
    }

    /** Hands the map over later on the main thread, as the real one does once it has loaded. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}

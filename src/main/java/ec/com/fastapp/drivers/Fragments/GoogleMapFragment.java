/*
 * Shows a map inside this fragment and tells the host activity when the map can be used. After the
 * activity is created, the nested MapFragment loads its GoogleMap asynchronously. onMapReady
 * stores the map, sets the start camera and the my-location layer when fine location is granted,
 * and then calls mapIsReady on the host. Only after that call may the host use the marker and
 * camera methods. A one-shot location listener, registered on the network and GPS providers in
 * onStart and onResume and removed in onPause and onStop, recenters the camera on the first fix
 * that arrives once the map is ready.
 */
package ec.com.fastapp.drivers.Fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import ec.com.fastapp.drivers.R;

/**
 * A simple {@link Fragment} subclass.
 *
 */
public class GoogleMapFragment extends Fragment implements OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener {

    /**
     * Start camera target, used at zoom 10 in onMapReady before any fix arrives; it is only
     * applied when the permission is granted.
     */
    private static final LatLng QUITO = new LatLng(-0.22985, -78.52495);

    /**
     * Null until onMapReady. The marker methods, removeMapMarkers and moveMapCamera dereference it;
     * the location listener skips the fixes that come before it.
     */
    private GoogleMap gMap;
    private GoogleMapOptions gMapOptions;
    private LocationManager locationManager;
    /**
     * Passed to requestPermissions on the host activity, so the grant result goes to that
     * activity's onRequestPermissionsResult, not to this fragment.
     */
    private final int REQUEST_FINE_LOCATION = 0;


    /**
     * Set in onAttach to the host context, so it is non-null from onAttach on, and in particular
     * when onMapReady calls it.
     */
    private OnMapReadyListener mapReadyListener;

    /**
     * The host activity must implement this; mapIsReady(true) means gMap is set and
     * setOriginMarker, setDestinationMarker, removeMapMarkers and moveMapCamera can be called.
     */
    public interface OnMapReadyListener {
        void mapIsReady(boolean ready);
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onMapReady(GoogleMap googleMap) {
        Log.d("Map", "Map is ready Fragment");
        // gMap is assigned before anything else, because the location listener returns early while
        // gMap is null.
        gMap = googleMap;

        // setMyLocationEnabled needs the fine-location permission, hence the check. Without the
        // permission the map still reports ready, but keeps its default camera and has no
        // my-location layer or controls.
        if (isPermited(REQUEST_FINE_LOCATION)) {
            gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(QUITO,10));
            gMap.setMyLocationEnabled(true);
            UiSettings uiSettings = gMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(true);
            uiSettings.setCompassEnabled(true);
            // Registering the same listener again replaces its earlier request for each provider,
            // so the call in onStart or onResume does not produce duplicate callbacks.
            startLocationListener();

        } else {
            showResquestPermission(REQUEST_FINE_LOCATION);

        }

        gMapOptions = new GoogleMapOptions();
        // Called in both branches, so the host is told the map is ready whether or not the
        // permission was granted.
        mapReadyListener.mapIsReady(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnMapReadyListener; otherwise this cast throws
        // ClassCastException as soon as the fragment attaches.
        mapReadyListener = (OnMapReadyListener) context;
    }

    /**
     * Adds an azure marker and opens its info window at once. The map shows only one info window
     * at a time, so a later setDestinationMarker call leaves the destination's window open
     * instead.
     */
    public void setOriginMarker (LatLng latLng,String title, String snippet) {

        gMap.addMarker(new MarkerOptions()
                .position(latLng)
                .title(title)
                .snippet(snippet)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)))
                .showInfoWindow();
    }

    /**
     * Same as setOriginMarker but red; gMap must already be set, or this throws
     * NullPointerException.
     */
    public void setDestinationMarker (LatLng latLng,String title, String snippet){
        gMap.addMarker(new MarkerOptions()
                .position(latLng)
                .title(title)
                .snippet(snippet)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)))
                .showInfoWindow();
    }

    public void removeMapMarkers () {
        // Removes every marker and other overlay added to the map, both origin and destination
        // included.
        gMap.clear();
    }

    // Move map camera
    public void moveMapCamera (LatLng latLng, float zoom){
        // Jumps without animation; a larger zoom is closer, as in 10 for the start view and 15 for
        // the first fix.
        gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,zoom));
    }

    public GoogleMapFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched here because onStart, onResume, onPause and onStop all use it, and onCreate runs
        // before any of them.
        locationManager = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {


        // The layout must contain a MapFragment with id R.id.map, which onActivityCreated looks
        // up.
        return inflater.inflate(R.layout.fragment_google_map, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The map sits in this fragment's own layout, so it is found through the child fragment
        // manager. onActivityCreated runs after onCreateView, so the view already exists here.
        MapFragment mapFragment = (MapFragment)getChildFragmentManager()
                    .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because the listener unregisters after its first handled fix, each onStart or onResume
        // gives one more recenter on the next fix.
        startLocationListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        startLocationListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops fixes from both providers while the fragment is not in the foreground.
        locationManager.removeUpdates(locationListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        locationManager.removeUpdates(locationListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    //methods to operate the GPS++++++++++++++++++++++++
    @SuppressLint("MissingPermission")
    private void startLocationListener() {

        // Without the permission, the request is shown again on each start, resume or map-ready.
        // Nothing shown here registers the listener when the grant arrives, so updates begin at
        // the next onStart or onResume.
        if (isPermited(REQUEST_FINE_LOCATION)) {

            // A minimum time of 0 and a minimum distance of 0 deliver each fix as soon as either
            // provider has one; whichever arrives first after the map is ready is used.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);


        } else{
            showResquestPermission(REQUEST_FINE_LOCATION);
        }
    }

    private boolean isPermited(int requestCode) {
        boolean permited = true;
        // Checked against the host activity, so this must only run while the fragment is attached.
        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            permited = false;

        }

        return permited;
    }



    private void showResquestPermission(int requestCode) {
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
    }

    /**
     * One-shot listener: it centers the camera on the first fix after the map is ready at zoom 15,
     * then unregisters. The next onStart or onResume registers it again.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Fixes before onMapReady are dropped, but the listener stays registered, so the first
            // fix after the map is ready still recenters it.
            if (gMap == null) {
                return;
            }

            LatLng currentLatLng = new LatLng(location.getLatitude(),location.getLongitude());
            gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng,15.0f));
            // One removeUpdates call clears both the network and the GPS registration of this
            // listener.
            locationManager.removeUpdates(locationListener);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Only logged; the camera and the map are left unchanged.
            Log.d("GoogleMapFragment", "Ubicación desactivada");
        }
    };
    //methods for the GPS++++++++++++++++++++++++++++++++


    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves marker clicks to the map's default handling.
        return false;
    }
}

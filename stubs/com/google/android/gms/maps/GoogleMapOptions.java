// Stand-in for the Google Maps Android API's GoogleMapOptions; no option is set on it.
package com.google.android.gms.maps;

public final class GoogleMapOptions {
}

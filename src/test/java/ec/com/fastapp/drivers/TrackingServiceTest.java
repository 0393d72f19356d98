/*
 * Runs TrackingService with the location permission granted and checks how it tracks the driver in
 * the database and over local broadcasts. When created with a signed-in driver, it writes a status
 * node under active_drivers, shows a foreground notification and writes every location fix to the
 * node. It also broadcasts "MyGps" each time the GPS provider is switched off or on, and removes
 * the node on destroy. Without a signed-in driver it writes nothing, and it drops its location
 * listener on destroy.
 */
package ec.com.fastapp.drivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.auth.FirebaseUser;

import ec.com.fastapp.drivers.Services.TrackingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

public class TrackingServiceTest extends AppHost {

    @Test
    public void serviceMarksTheDriverActiveWritesFixesAndLeavesOnDestroy() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        FirebaseUser user = account(true);
        final List<Boolean> gps = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The default is true, so a false entry proves the service set "active" to false
                // explicitly.
                gps.add(intent.getBooleanExtra("active", true));
            }
        }, new IntentFilter("MyGps"));

        ServiceController<TrackingService> controller = Robolectric.buildService(TrackingService.class).create();
        String node = "active_drivers/" + user.getUid();
        // Creating the service is enough to mark the driver online and not on a delivery, with the
        // driver's uid.
        assertEquals(map("status", true, "in_delivery", false, "uid", user.getUid()), read(node));
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());

        fix(-0.18, -78.48);
        assertEquals(map("latitude", -0.18, "longitude", -78.48), read(node + "/location"));
        // Each fix writes its coordinates and last_update; last_update is stored as a Long.
        assertTrue(read(node + "/last_update") instanceof Long);

        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Switching the provider off and then on yields two broadcasts in order, false then true,
        // once idle delivers them.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        idle();
        assertEquals(2, gps.size());
        assertFalse(gps.get(0));
        assertTrue(gps.get(1));

        controller.destroy();
        // Destroying the service removes the driver's whole node, not just its status.
        assertNull(read(node));
    }

    @Test
    public void serviceWithoutSignedInDriverWritesNothingAndStopsListening() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ServiceController<TrackingService> controller = Robolectric.buildService(TrackingService.class).create();
        // A fix with no one signed in must not create active_drivers at all.
        fix(-0.18, -78.48);
        controller.destroy();
        assertNull(read("active_drivers"));
        // After destroy, no location listener is registered any more.
        assertTrue(shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
    }
}

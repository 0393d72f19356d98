/*
 * Drives the main screen through its launch flow. It opens the login for a result, checks for the
 * driver's record and the location permission, and starts TrackingService once both the sign-in
 * and the permission are in place. The helpers simulate each step: signedIn answers the login,
 * started reads the screens that were opened, map captures the map through getMapAsync, and offer
 * writes delivery d1 and announces it the way the messaging service does. The tests then check
 * offer dialogs, the map camera and markers, GPS toasts and the menu. Each driver screen receives
 * the driver's uid as "idDriver".
 */
package ec.com.fastapp.drivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.auth.FirebaseUser;

import ec.com.fastapp.drivers.Fragments.GoogleMapFragment;
import ec.com.fastapp.drivers.Services.TrackingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class PrincipalActivityTest extends AppHost {

    /**
     * Set by signedIn, so it is only valid in tests that call signedIn.
     */
    private FirebaseUser user;

    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static Intent startedService() {
        // Returns null when nothing is left to consume; each call removes the service intent it
        // returns.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    /** The launcher started, and the login form answered with a signed-in driver. */
    private ActivityController<PrincipalActivity> signedIn(boolean withRecord) {
        user = account(true);
        if (withRecord) {
            // Writing nameDriver gives the driver a record. Without it the screen also opens
            // RegisterActivity for the profile, as driverWithoutRecordOrPermissionIsAskedForThem
            // shows.
            db.child("drivers").child(user.getUid()).child("nameDriver").setValue("Juan");
        }
        ActivityController<PrincipalActivity> controller = Robolectric.buildActivity(PrincipalActivity.class).setup();
        ShadowActivity principal = shadowOf(controller.get());
        Intent login = principal.getNextStartedActivityForResult().intent;
        // Intents started for a result without a component, such as the permission request, come
        // before the login; they are skipped until the explicit login intent is found.
        while (login.getComponent() == null) {
            login = principal.getNextStartedActivityForResult().intent;
        }
        // An empty RESULT_OK is what the login returns on success, so this stands for the driver
        // signing in; idle then lets the database reads that follow it complete.
        principal.receiveResult(login, Activity.RESULT_OK, new Intent());
        idle();
        return controller;
    }

    /** The screens of the app that it started, oldest first; permission dialogs are left out. */
    private static List<Intent> started(Activity activity) {
        List<Intent> screens = new ArrayList<>();
        // getNextStartedActivity hands out the most recent intent first and removes it, so
        // inserting at index 0 gives oldest first. A later call sees only screens started since
        // this one.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null) {
                screens.add(0, intent);
            }
        }
        return screens;
    }

    private static GoogleMap map(PrincipalActivity activity) {
        GoogleMapFragment fragment = (GoogleMapFragment) activity.getFragmentManager().findFragmentById(R.id.map_fragment);
        // A one-element array lets the anonymous callback store the map, because the local it
        // writes to must be effectively final.
        final GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        // The callback runs on the main looper. Without idle the result would still be null, and
        // it also stays null if the map never becomes ready.
        idle();
        return map[0];
    }

    private Dialog offer(PrincipalActivity activity, double volume, double weight) {
        // Status "created" and no driver make d1 an open offer; only the volume and the weight
        // vary between tests.
        db.child("deliveries").child("d1").setValue(delivery("created", null, volume, weight, "0", "0"));
        // The broadcast has the same action and delivery extra that the messaging service sends,
        // so the screen reacts as if a push had arrived.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("MyData").putExtra("delivery", "d1"));
        idle();
        return dialog();
    }

    @Test
    public void launcherOpensTheLoginAndBackThereClosesTheApp() {
        grantLocation();
        PrincipalActivity activity = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        login.onBackPressed();
        shadowOf(activity).receiveResult(intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signedInDriverIsTrackedUntilTheScreenCloses() {
        grantLocation();
        ActivityController<PrincipalActivity> controller = signedIn(true);
        assertEquals(TrackingService.class.getName(), startedService().getComponent().getClassName());
        // Only the login was opened; the record exists, so no profile screen follows.
        assertEquals(1, started(controller.get()).size());
        controller.destroy();
        assertEquals(TrackingService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void driverWithoutRecordOrPermissionIsAskedForThem() {
        PrincipalActivity activity = signedIn(false).get();
        // Index 0 is the login and index 1 is the profile screen.
        Intent profile = started(activity).get(1);
        assertEquals(RegisterActivity.class.getName(), profile.getComponent().getClassName());
        // The default is true, so this passes only if the extra is present and set to false.
        assertFalse(profile.getBooleanExtra("isNew", true));

        assertNull(startedService());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // The permission is granted before the callback because the activity may check it again
        // instead of relying on the result array.
        grantLocation();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(TrackingService.class.getName(), startedService().getComponent().getClassName());
    }

    @Test
    public void acceptedOfferIsTakenAndMarkedOnTheMap() {
        grantLocation();
        PrincipalActivity activity = signedIn(true).get();
        Dialog offer = offer(activity, 2, 3);
        assertEquals("Ana", text(offer, R.id.delivery_origin_costumer));
        assertEquals("Express", text(offer, R.id.delivery_tipo_costumer));
        assertEquals("$4.50", text(offer, R.id.delivery_cost_total));
        assertEquals("2.0", text(offer, R.id.delivery_package_volume));
        assertEquals(View.VISIBLE, offer.findViewById(R.id.ly_weight).getVisibility());

        press(DialogInterface.BUTTON_POSITIVE);
        // Accepting writes the driver's uid and the status "accepted" on the delivery, and marks
        // the driver in_delivery under active_drivers.
        assertEquals(user.getUid(), read("deliveries/d1/driver"));
        assertEquals("accepted", read("deliveries/d1/status"));
        assertEquals(true, read("active_drivers/" + user.getUid() + "/in_delivery"));
        GoogleMap map = map(activity);
        // The map shows two markers after acceptance. The first is azure with the customer's name
        // and address; the second is red.
        assertEquals(2, map.markers.size());
        Marker origin = map.markers.get(0);
        assertEquals(BitmapDescriptorFactory.HUE_AZURE, origin.hue, 0);
        assertEquals("Ana", origin.title);
        assertEquals("Av. Amazonas", origin.snippet);
        assertEquals(BitmapDescriptorFactory.HUE_RED, map.markers.get(1).hue, 0);
        assertEquals(-0.18, map.cameraTarget.latitude, 0);
    }

    @Test
    public void cancelledOfferIsLeftAndHidesAPackageWithOneZero() {
        grantLocation();
        PrincipalActivity activity = signedIn(true).get();
        Dialog offer = offer(activity, 2, 0);
        // With volume 2 and weight 0 both rows are hidden, not just the weight one, unlike the 2
        // and 3 offer where the weight row shows.
        assertEquals(View.GONE, offer.findViewById(R.id.ly_volume).getVisibility());
        assertEquals(View.GONE, offer.findViewById(R.id.ly_weight).getVisibility());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(offer.isShowing());
        // Cancelling only closes the dialog. The delivery keeps status "created" with no driver,
        // and no marker is drawn.
        assertEquals("created", read("deliveries/d1/status"));
        assertNull(read("deliveries/d1/driver"));
        assertTrue(map(activity).markers.isEmpty());
    }

    @Test
    public void mapCentresOnQuitoThenOnTheFirstFix() {
        grantLocation();
        PrincipalActivity activity = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
        GoogleMap map = map(activity);
        // Before any fix the camera sits at latitude -0.22985 with zoom 10. The first fix moves it
        // to the fix's latitude with zoom 15.
        assertEquals(-0.22985, map.cameraTarget.latitude, 0);
        assertEquals(10, map.cameraZoom, 0);
        assertTrue(map.myLocationEnabled);

        fix(-0.18, -78.48);
        assertEquals(-0.18, map.cameraTarget.latitude, 0);
        assertEquals(15, map.cameraZoom, 0);
    }

    @Test
    public void fixBeforeTheMapIsReadyIsSkipped() {
        grantLocation();
        ActivityController<PrincipalActivity> controller = Robolectric.buildActivity(PrincipalActivity.class).create().start();
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The activity is started but not resumed, so this fix arrives before the map exists. It
        // must be handled without a map, and a later fix must still centre the camera.
        shadowOf(locationManager).getLocationUpdateListeners().get(0).onLocationChanged(new Location(LocationManager.GPS_PROVIDER));
        GoogleMap map = map(controller.resume().get());
        fix(-0.18, -78.48);
        assertEquals(-0.18, map.cameraTarget.latitude, 0);
    }

    @Test
    public void mapWithoutPermissionAsksForIt() {
        PrincipalActivity activity = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
        GoogleMap map = map(activity);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(map.myLocationEnabled);
        // Without the permission, my-location stays off and the camera is never moved, so its
        // target stays null.
        assertNull(map.cameraTarget);
    }

    @Test
    public void gpsTurnedOffIsToasted() {
        grantLocation();
        PrincipalActivity activity = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("MyGps").putExtra("active", true));
        idle();
        // An "active" true broadcast raises no toast; only false does.
        assertEquals(0, ShadowToast.shownToastCount());
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("MyGps").putExtra("active", false));
        idle();
        assertEquals("Active el GPS para seguir recibiendo entregas", toast());
    }

    @Test
    public void menuOpensTheDriversScreens() {
        grantLocation();
        PrincipalActivity activity = signedIn(true).get();
        int[] items = {R.id.menu_profile, R.id.menu_history, R.id.menu_recharge};
        Class<?>[] opened = {InfoDriverActivity.class, HistoryActivity.class, RechargeActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(shadowOf(activity).clickMenuItem(items[i]));
            // started consumes the intents, so the last one in each pass is the screen opened by
            // that menu item. In the first pass the login also appears, which is why the last
            // element is taken.
            List<Intent> screens = started(activity);
            Intent screen = screens.get(screens.size() - 1);
            assertEquals(opened[i].getName(), screen.getComponent().getClassName());
            assertEquals(user.getUid(), screen.getStringExtra("idDriver"));
        }
    }
}

package ec.com.fastapp.drivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.firebase.auth.FirebaseUser;

import ec.com.fastapp.drivers.Fragments.GoogleMapFragment;
import ec.com.fastapp.drivers.Services.TrackingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class PrincipalActivityTest extends AppHost {

    private GoogleMap map(PrincipalActivity activity) {
        GoogleMapFragment fragment = (GoogleMapFragment) activity.getFragmentManager().findFragmentById(R.id.map_fragment);
        final GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        idle();
        return map[0];
    }

    @Test
    public void offerAcceptedTakesTheDeliveryAndMarksItOnTheMap() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        FirebaseUser user = account(true);
        db.child("drivers").child(user.getUid()).child("nameDriver").setValue("Juan");
        db.child("deliveries").child("d1").setValue(delivery("created", null, 2, 3, "0", "0"));

        PrincipalActivity activity = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
        idle();
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals(TrackingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("MyData").putExtra("delivery", "d1"));
        idle();
        AlertDialog offer = (AlertDialog) dialog();
        assertEquals("$4.50", text(offer, R.id.delivery_cost_total));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(user.getUid(), read("deliveries/d1/driver"));
        assertEquals("accepted", read("deliveries/d1/status"));
        GoogleMap map = map(activity);
        assertEquals(2, map.markers.size());
        assertEquals(BitmapDescriptorFactory.HUE_AZURE, map.markers.get(0).hue, 0);
        assertEquals("Ana", map.markers.get(0).title);
    }
}

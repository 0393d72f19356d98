package ec.com.fastapp.drivers;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's part for the tests: what Android does at process start, and what the other apps of
 * the service (and the user, outside the app) write through the stand-ins' own calls.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

    final FirebaseAuth auth = FirebaseAuth.getInstance();
    final DatabaseReference db = FirebaseDatabase.getInstance().getReference();
    private static int accounts;

    @Before
    public void startProcess() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "ec.com.fastapp.drivers.firebaseinitprovider");
        db.removeValue();
        auth.signOut();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new account, signed in as sign-up leaves it; verified means its link was clicked. */
    FirebaseUser account(boolean verified) {
        String email = "driver" + (++accounts) + "@mail.com";
        auth.createUserWithEmailAndPassword(email, "secreto1");
        if (verified) {
            auth.clickVerificationLink(email);
        }
        return auth.getCurrentUser();
    }

    Object read(String path) {
        final Object[] value = new Object[1];
        db.child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return value[0];
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** A delivery as the customer's app writes it. */
    static Map<String, Object> delivery(String status, String driver, double volume, double weight, String costWait, String costCancel) {
        return map("origin", map("contactName", "Ana", "address", "Av. Amazonas", "lat", -0.18, "lng", -78.48),
                "destination", map("contactName", "Luis", "address", "La Mariscal", "lat", -0.2, "lng", -78.49),
                "packaged", map("volume", volume, "weight", weight), "tipoDelivery", "Express", "distance", "4.2",
                "cost", "3.00", "costWait", costWait, "costCancel", costCancel, "tax", "0.36", "total", "4.50",
                "status", status, "driver", driver);
    }

    /** A camera app answers the capture intent with a photo; it shows in the preview. */
    static void takePhoto(Activity screen, int preview) {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        screen.findViewById(preview).performClick();
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertNotNull(((ImageView) screen.findViewById(preview)).getDrawable());
    }

    static void assertUploaded(String imageName) {
        Task<?> url = FirebaseStorage.getInstance().getReference().child("profiles/" + imageName).getDownloadUrl();
        idle();
        assertTrue(url.isSuccessful());
    }

    /** A GPS fix, as the location provider reports it. */
    static void fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The user's tap on a button of the dialog in front. */
    static void press(int which) {
        ((android.support.v7.app.AlertDialog) dialog()).getButton(which).performClick();
        idle();
    }

    static String text(Object screen, int id) {
        TextView view = screen instanceof Dialog ? (TextView) ((Dialog) screen).findViewById(id)
                : (TextView) ((Activity) screen).findViewById(id);
        return view.getText().toString();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The user's tap on the view that shows this label. */
    static void tap(Activity screen, String label) {
        find(screen.getWindow().getDecorView(), label).performClick();
        idle();
    }

    private static View find(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

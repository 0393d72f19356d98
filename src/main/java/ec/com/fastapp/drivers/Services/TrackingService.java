/*
 * Keeps a signed-in driver listed and located in Firebase Realtime Database while the service runs
 * in the foreground. onCreate writes status true, in_delivery false, uid and, when available, the
 * messaging token under active_drivers/<uid>. It then registers for network and GPS fixes and
 * calls startForeground. Each fix overwrites location and last_update under the same node.
 * Enabling or disabling the GPS provider is sent as a local "MyGps" broadcast with the boolean
 * extra "active". onDestroy deletes the node and stops updates. The location permission must be
 * granted before the service starts, because requestLocationUpdates throws SecurityException
 * without it.
 */
package ec.com.fastapp.drivers.Services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;

import ec.com.fastapp.drivers.PrincipalActivity;
import ec.com.fastapp.drivers.R;

import java.util.Date;

public class TrackingService extends Service {

    /**
     * Id of the foreground notification; startForeground requires a non-zero id.
     */
    private static final int NOTIFICATION = 1;
    /**
     * The same id is created in createNotificationChannel and deleted in onDestroy.
     */
    private String ID_NOTIFICATION_CHANEL = "driver_location";
    private LocalBroadcastManager broadcaster;

    private LocationManager locationManager;
    /**
     * Updated on each fix; it holds only the latest location.
     */
    private Location driverLocation;

    /**
     * Read once in onCreate, so a sign-in or sign-out after the service starts does not change the
     * uid used for writes or for the removal in onDestroy.
     */
    private FirebaseUser fUser;
    private DatabaseReference mDatabase;


    @Override
    @SuppressLint("MissingPermission")
    public void onCreate()
    {

        super.onCreate();

        broadcaster = LocalBroadcastManager.getInstance(this);

        // Set Driver Properties on Firebase **************************************++++++++++++++++++
        fUser = FirebaseAuth.getInstance().getCurrentUser();

        // With no user, nothing is written to the database, but location updates and the
        // foreground notification still start.
        if (fUser != null) {
            String refresh_token;

            mDatabase = FirebaseDatabase.getInstance().getReference();
            // Set Driver variables on Firebase
            mDatabase.child("active_drivers").child(fUser.getUid()).child("status").setValue(true);
            // Each setValue is a separate write, so a reader may briefly see only some of these
            // children.
            mDatabase.child("active_drivers").child(fUser.getUid()).child("in_delivery").setValue(false);
            mDatabase.child("active_drivers").child(fUser.getUid()).child("uid").setValue(fUser.getUid());

            // getToken can return null before a token exists; then the token child is not written
            // here.
            refresh_token = FirebaseInstanceId.getInstance().getToken();
            if (refresh_token !=null) {
                mDatabase.child("active_drivers").child(fUser.getUid()).child("token").setValue(refresh_token);
            }

        }
        // Set Driver Properties on Firebase **************************************++++++++++++++++++

        // Activate GPS
        locationManager =  (LocationManager) getSystemService(LOCATION_SERVICE);

        //Turn on location Updates
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,20,0,locationListener);
        // The second argument is the minimum time between fixes in milliseconds, here 20. A
        // minimum distance of 0 sends each fix regardless of movement.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,20,0,locationListener);

        // showNotification runs the service in the foreground with its notification.
        showNotification();

    }

    @Override
    public void onDestroy()
    {

        super.onDestroy();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            // Deleting the channel also removes its notification settings, and
            // createNotificationChannel rebuilds them on the next start.
            notificationManager.deleteNotificationChannel(ID_NOTIFICATION_CHANEL);
            stopForeground(true);
        }

        //Remove the driver from active drivers on Firebase
        mDatabase = FirebaseDatabase.getInstance().getReference();
        if (fUser != null) {
            // Deletes the whole driver node, including location, token and status.
            mDatabase.child("active_drivers").child(fUser.getUid()).removeValue();
        }

        //Stop Location Updates
        locationManager.removeUpdates(locationListener);
        stopSelf();


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The default return is START_STICKY, so if the system kills the service it may recreate
        // it, running onCreate again.
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can be started but not bound.
        return null;
    }

    private void showNotification (){
        //Send Notification

        CharSequence text = getText(R.string.local_service_started);
        // The PendingIntent to launch our activity if the user selects this notification
        Intent intentActivity = new Intent(this, PrincipalActivity.class);
        intentActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT; the tap opens PrincipalActivity once, with no extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intentActivity,
                PendingIntent.FLAG_ONE_SHOT);

        // From O on, a notification must name a channel; below O the builder without a channel is
        // used.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelId = createNotificationChannel("Localizacion Driver", "Ubicacion del Driver");
            Notification notification = new Notification.Builder(this, channelId)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getText(R.string.local_service_label))
                    .setContentText(text)
                    .setTicker("Hearty365")
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setVibrate(new long[0])
                    .setContentIntent(pendingIntent)
                    .build();

            // Promotes the service to the foreground with this notification, which stays shown
            // while the service runs.
            startForeground(NOTIFICATION,notification);

        } else {

            Notification notification = new Notification.Builder(this)
                    .setSmallIcon(R.drawable.common_google_signin_btn_icon_dark)
                    .setTicker(text)
                    .setContentTitle(getText(R.string.local_service_label))
                    .setContentText(text)
                    .setContentIntent(pendingIntent)
                    .build();
            startForeground(NOTIFICATION, notification);

        }


    }

    private String createNotificationChannel(String channelName, String channelDescription) {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // IMPORTANCE_HIGH lets notifications on this channel make sound and appear as
            // heads-up.
            NotificationChannel channel = new NotificationChannel(ID_NOTIFICATION_CHANEL, channelName,
                    importance);

            channel.setDescription(channelDescription);

            // Configure the notification channel.
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            // Vibration pattern: wait 0 ms, vibrate 1000 ms, pause 500 ms, vibrate 1000 ms.
            channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            channel.enableVibration(true);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);

            return ID_NOTIFICATION_CHANEL;

        } else {
            return "";
        }

    }

    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            driverLocation = location;
            LatLng currentLatLng = new LatLng(driverLocation.getLatitude(),driverLocation.getLongitude());
            Log.d("Tracking Service: " , "Location Updated");
            // With no signed-in user there is no driver node to write to.
            if (fUser == null) {
                return;
            }

            // FireBase Database reference
            mDatabase = FirebaseDatabase.getInstance().getReference();
            // Overwrites the previous value, so the database keeps only the latest location.
            mDatabase.child("active_drivers").child(fUser.getUid()).child("location").setValue(currentLatLng);
            // Milliseconds since the Unix epoch at the moment the fix is handled, not the fix's
            // own timestamp.
            mDatabase.child("active_drivers").child(fUser.getUid()).child("last_update").setValue(new Date().getTime());
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.e("JJ:", "onStatusChanged: " + provider);

            // Each status only logs its own code; nothing else changes.
            switch (status){
                case LocationProvider.OUT_OF_SERVICE:
                    Log.e("Error GPS: ", "222" );
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    Log.e("Error GPS: ", "333" );
                    break;
                case LocationProvider.AVAILABLE:
                    Log.e("Error GPS: ", "111" );
                    break;
            }

        }

        @Override
        public void onProviderEnabled(String provider) {

            // The listener is registered only for the network and GPS providers, so only GPS
            // changes reach the broadcast.
            if (!provider.equals("network")) {

                // Receivers register for "MyGps" with LocalBroadcastManager and read the boolean
                // extra "active": true here, false in onProviderDisabled.
                Intent intent = new Intent("MyGps");
                intent.putExtra("active", true);
                broadcaster.sendBroadcast(intent);
                Log.e("LL:", "onProviderEnabled: " + provider);

            }
        }

        @Override
        public void onProviderDisabled(String provider) {

            // Mirrors onProviderEnabled: network provider changes are ignored, and a GPS disable
            // sends "active" as false.
            if (!provider.equals("network")) {

                Intent intent = new Intent("MyGps");
                intent.putExtra("active", false);
                broadcaster.sendBroadcast(intent);
                Log.e("KK:", "onProviderDisabled: " + provider);
            }
        }
    };


}

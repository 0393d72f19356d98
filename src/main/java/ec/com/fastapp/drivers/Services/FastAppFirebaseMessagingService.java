/*
 * Handles incoming Firebase Cloud Messaging messages. For each message with a non-empty data map,
 * it copies the "delivery" and "user" entries into a Bundle and posts a notification that opens
 * PrincipalActivity. It then sends the Bundle as a local "MyData" broadcast to receivers in the
 * same process. onCreate sets up the broadcaster before any message is delivered, and
 * onMessageReceived depends on it. On Android O and above, sound and vibration come from the
 * "new_delivery" channel; below O they are set on the notification itself. Messages with no data
 * are only logged.
 */
package ec.com.fastapp.drivers.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import ec.com.fastapp.drivers.PrincipalActivity;
import ec.com.fastapp.drivers.R;

public class FastAppFirebaseMessagingService extends FirebaseMessagingService {

    private final String TAG = "MessagingService";
    private LocalBroadcastManager broadcaster;
    private NotificationManager mNM;
    /**
     * Fixed channel id used on Android O and above; it differs from TrackingService's
     * "driver_location" channel.
     */
    private String ID_NOTIFICATION_CHANEL = "new_delivery";


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        super.onMessageReceived(remoteMessage);

        Log.e("REMOTE MESSAGE", remoteMessage.getFrom());
        // A message whose data map is empty skips the notification and the broadcast.
        if (remoteMessage.getData().size() > 0) {

            Bundle deliveryBundle = new Bundle();
            // get returns null for a missing key, and putString stores that null, so receivers
            // must expect null extras.
            deliveryBundle.putString("delivery", remoteMessage.getData().get("delivery"));
            deliveryBundle.putString("user", remoteMessage.getData().get("user"));

            // Create intentActivity si tap on notification
            Intent intentActivity = new Intent(this, PrincipalActivity.class);
            // If PrincipalActivity is already in the task, the activities above it are finished.
            // The intent carries no extras, so tapping does not pass the delivery data.
            intentActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ONE_SHOT lets the PendingIntent fire only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intentActivity,
                    PendingIntent.FLAG_ONE_SHOT);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // Runs on every message. Re-creating an existing channel id updates only its name
                // and description; the sound and vibration set at first creation stay.
                String channelId = createNotificationChannel("Localizacion Driver", "Ubicacion del Driver");

                Notification notification = new Notification.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher_fastapp)
                        .setContentTitle(getText(R.string.new_message))
                        .setContentText(getText(R.string.new_message_txt))
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .build();

                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
                // The fixed id 100 replaces any earlier notification from this service, so only
                // the latest one is shown.
                notificationManager.notify(100, notification);
            } else {
                // Points at the raw ring resource of this package. Before O, the sound is set per
                // notification because channels do not exist.
                Uri sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.ring);

                // PRIORITY_HIGH plays the role that channel importance plays on O and above.
                Notification notification = new Notification.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher_fastapp)
                        .setSound(sound)
                        .setContentTitle(getText(R.string.new_message))
                        .setContentText(getText(R.string.new_message_txt))
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .build();

                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
                notificationManager.notify(100, notification);

            }

            // Receivers must register for the action "MyData" with LocalBroadcastManager; the
            // broadcast never leaves this process.
            Intent intent = new Intent("MyData");
            intent.putExtras(deliveryBundle);
            broadcaster.sendBroadcast(intent);

        } else {

            Log.d(TAG, "No data");
        }
    }

    // Create Notification Channel (for Android O or Above)
    private String createNotificationChannel(String channelName, String channelDescription) {

        // Only called from the O branch, so the empty-string return is not reached from
        // onMessageReceived.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Uri sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.ring);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            NotificationChannel channel = new NotificationChannel(ID_NOTIFICATION_CHANEL, channelName,
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(channelDescription);
            channel.setSound(sound,audioAttributes);
            // The pattern reads as wait 0 ms, vibrate 1000 ms, pause 500 ms, vibrate 1000 ms.
            channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            channel.enableVibration(true);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);

            return ID_NOTIFICATION_CHANEL;

        } else {
            return "";
        }

    }


    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onCreate() {
        // Runs once, before the first onMessageReceived, which is why the broadcaster can be used
        // there without a null check.
        broadcaster = LocalBroadcastManager.getInstance(this);
    }


}

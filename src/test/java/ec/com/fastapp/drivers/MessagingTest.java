/*
 * Hands remote messages straight to the messaging service's onMessageReceived and checks what
 * comes out. A message with data raises notification 100 and a local "MyData" broadcast that
 * carries its delivery and user values as extras. A message without data only writes a log line.
 * The last test checks the separate receiver that logs the c2dm RECEIVE broadcast.
 */
package ec.com.fastapp.drivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;

import ec.com.fastapp.drivers.Services.FastAppFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class MessagingTest extends AppHost {

    /**
     * JUnit builds a new test instance for each test method, so this list starts empty in every
     * test.
     */
    private final List<Intent> offers = new ArrayList<>();

    private NotificationManager receive(Bundle message) {
        Context app = RuntimeEnvironment.getApplication();
        // The receiver is registered before the message is delivered; a local broadcast sent
        // earlier would reach no one and the list would stay empty.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                offers.add(intent);
            }
        }, new IntentFilter("MyData"));
        // Every message gets the same sender, so the bundle passed in only decides which data keys
        // are present.
        message.putString("from", "fastapp-server");
        // The service is only created, never started or bound, and the message is given to it
        // directly rather than through the platform.
        Robolectric.buildService(FastAppFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(message));
        // idle runs anything the service posted to the main looper before the notification and the
        // broadcasts are checked.
        idle();
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void dataMessageNotifiesAndAnnouncesTheOffer() {
        Bundle message = new Bundle();
        message.putString("delivery", "d1");
        message.putString("user", "c1");
        NotificationManager notifications = receive(message);
        assertNotNull(shadowOf(notifications).getNotification(100));
        assertEquals(1, offers.size());
        assertEquals("d1", offers.get(0).getStringExtra("delivery"));
        assertEquals("c1", offers.get(0).getStringExtra("user"));
    }

    @Test
    public void messageWithoutDataIsOnlyLogged() {
        NotificationManager notifications = receive(new Bundle());
        // With an empty bundle no notification under id 100 exists and no offer is broadcast; the
        // only trace is the log under "MessagingService".
        assertNull(shadowOf(notifications).getNotification(100));
        assertTrue(offers.isEmpty());
        assertFalse(ShadowLog.getLogsForTag("MessagingService").isEmpty());
    }

    @Test
    public void receiverLogsTheBroadcastsItIsRegisteredFor() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE"));
        idle();
        // The first entry logged under the tag "REMOTE MESSAGE:" must carry exactly this text
        // after the RECEIVE intent reaches the receiver.
        assertEquals("JJJJJJJJ", ShadowLog.getLogsForTag("REMOTE MESSAGE:").get(0).msg);
    }
}

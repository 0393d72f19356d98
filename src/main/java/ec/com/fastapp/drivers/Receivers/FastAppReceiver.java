/*
 * Logs one fixed error-level line for each broadcast it receives, without reading the intent or
 * its extras.
 */
package ec.com.fastapp.drivers.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class FastAppReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Log.e("REMOTE MESSAGE:", "JJJJJJJJ");
    }
}

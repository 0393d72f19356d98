/*
 * Opens the recharge screen for driver "u1", whose balance is seeded as "12.5". The screen reads
 * the RequestRecharge node for that driver and shows either the request button or the waiting
 * message. A tap on the button writes a request and switches the screen to the message.
 */
package ec.com.fastapp.drivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;
import java.util.Map;

public class RechargeActivityTest extends AppHost {

    private RechargeActivity open() {
        db.child("drivers").child("u1").child("saldo").setValue("12.5");
        // The driver id comes only from the "idDriver" extra; idle lets the balance and request
        // reads finish before any assertion.
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, new Intent().putExtra("idDriver", "u1")).setup().get();
        idle();
        return recharge;
    }

    @Test
    public void driverWithoutPendingRequestAsksForARecharge() {
        RechargeActivity recharge = open();
        assertEquals("12.5", text(recharge, R.id.txt_saldo));
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.bntsolicitarRecarga).getVisibility());
        assertEquals(View.GONE, recharge.findViewById(R.id.txtMensaje).getVisibility());

        recharge.findViewById(R.id.bntsolicitarRecarga).performClick();
        assertEquals("Solicitud enviada", toast());
        // The toast is shown right after the tap, but the button is hidden only after the written
        // request is read back, hence the idle in between.
        idle();
        assertEquals(View.GONE, recharge.findViewById(R.id.bntsolicitarRecarga).getVisibility());
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.txtMensaje).getVisibility());
        Map<?, ?> requests = (Map<?, ?>) read("RequestRecharge");
        assertEquals(1, requests.size());
        Map.Entry<?, ?> request = requests.entrySet().iterator().next();
        Map<?, ?> fields = (Map<?, ?>) request.getValue();
        // The request's id field repeats its own key, and the only other fields are idDriver and
        // date.
        assertEquals(request.getKey(), fields.get("id"));
        assertEquals("u1", fields.get("idDriver"));
        assertEquals(3, fields.size());
        Calendar now = Calendar.getInstance();
        // Months are zero-based in Calendar, so March gives 2 + 1 = 3. The date has no zero
        // padding, for example "2026-3-5 at ".
        assertTrue(((String) fields.get("date")).startsWith(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH) + " at "));
    }

    @Test
    public void pendingRequestShowsTheMessageInsteadOfTheButton() {
        // The date of an existing request does not matter; a request whose idDriver is "u1" is
        // enough to show the message.
        db.child("RequestRecharge").child("r1").setValue(map("id", "r1", "idDriver", "u1", "date", "2026-11-17 at 9:5"));
        RechargeActivity recharge = open();
        assertEquals(View.GONE, recharge.findViewById(R.id.bntsolicitarRecarga).getVisibility());
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.txtMensaje).getVisibility());
    }
}

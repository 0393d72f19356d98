package ec.com.fastapp.drivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import ec.com.fastapp.drivers.Models.Delivery;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class HistoryActivityTest extends AppHost {

    private static int visibility(Dialog dialog, int id) {
        return dialog.findViewById(id).getVisibility();
    }

    @Test
    public void historyListsTakenDeliveriesAndRowsOpenTheirDetails() {
        Map<String, Object> finished = delivery("finished", "u1", 2, 3, "1.50", "0");
        finished.put("isCredit", true);
        db.child("deliveries").child("a").setValue(finished);
        db.child("deliveries").child("b").setValue(delivery("accepted", "u1", 2, 0, "0", "2.00"));
        db.child("deliveries").child("c").setValue(delivery("canceled", "u1", 2, 3, "0", "0"));
        db.child("deliveries").child("d").setValue(delivery("created", "u1", 2, 3, "0", "0"));
        db.child("deliveries").child("e").setValue(delivery("finished", "u2", 2, 3, "0", "0"));

        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, new Intent().putExtra("idDriver", "u1")).setup().get();
        idle();
        ListView list = history.findViewById(R.id.listDelivery);
        assertEquals(2, list.getAdapter().getCount());
        Delivery first = (Delivery) list.getAdapter().getItem(0);
        assertEquals("finished", first.getStatus());
        assertTrue(first.getCredit());

        list.getAdapter().getView(0, null, list).performClick();
        idle();
        Dialog details = dialog();
        assertEquals("Av. Amazonas", text(details, R.id.delivery_info_origin_address));
        assertEquals("4.50", text(details, R.id.delivery_info_cost_total));
        assertEquals(View.VISIBLE, visibility(details, R.id.layout_package));
        assertEquals(View.VISIBLE, visibility(details, R.id.layout_cost_wait));
        assertEquals(View.GONE, visibility(details, R.id.layout_cost_cancel));
        details.dismiss();

        list.getAdapter().getView(1, null, list).performClick();
        idle();
        details = dialog();
        assertEquals(View.GONE, visibility(details, R.id.layout_package));
        assertEquals(View.GONE, visibility(details, R.id.layout_cost_wait));
        assertEquals(View.VISIBLE, visibility(details, R.id.layout_cost_cancel));
        assertEquals("2.00", text(details, R.id.delivery_info_cost_cancel));
    }
}

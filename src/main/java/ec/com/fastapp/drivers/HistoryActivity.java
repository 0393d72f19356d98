/*
 * Shows the deliveries of one driver, whose id comes in the starting Intent as the idDriver extra.
 * onCreate starts a one-time Firebase query on deliveries whose driver child equals that id, then
 * wires listDeliveries to the list view through a DeliveryAdapter. When the answer arrives, each
 * matching record becomes a Delivery. Canceled and created ones are dropped, the rest are appended
 * to the shared list, and the adapter is told to redraw.
 */
package ec.com.fastapp.drivers;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ListView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import ec.com.fastapp.drivers.Models.Delivery;
import ec.com.fastapp.drivers.Utils.DeliveryAdapter;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends AppCompatActivity {


    private DeliveryAdapter adapter;
    /**
     * Backing list shared with the adapter. It is only filled in place, so the adapter sees new
     * entries once notified.
     */
    private List<Delivery> listDeliveries;
    private ListView listDelivery;
    private String idDriver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        final ActionBar ab = getSupportActionBar();
        listDeliveries = new ArrayList<>();
        if (ab != null ){
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle("Historial");
        }

        idDriver=getIntent().getStringExtra("idDriver");

        // Firebase delivers the answer on the main thread after onCreate returns, so adapter,
        // assigned a few lines below, is ready when onDataChange uses it.
        showDriverHistory(idDriver);
        listDelivery = findViewById(R.id.listDelivery);
        adapter = new DeliveryAdapter(this, listDeliveries);
        listDelivery.setAdapter(adapter);

    }

    private void showDriverHistory(String Iddriver){

        Query deliveriesQuery = FirebaseDatabase.getInstance().getReference().child("deliveries").orderByChild("driver").equalTo(Iddriver);
                deliveriesQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Log.e("DELYVERY DATA22: ", ""+dataSnapshot.getChildrenCount());
                        for (DataSnapshot delSnap : dataSnapshot.getChildren()){
                            Delivery del = delSnap.getValue(Delivery.class);
                            // isCredit is read from the raw child and set by hand. When that child
                            // is missing, the flag keeps whatever the mapped Delivery already had.
                            if (delSnap.child("isCredit").getValue() != null){
                                del.setCredit((Boolean) delSnap.child("isCredit").getValue());
                            } if(del.getStatus().equals("canceled") || del.getStatus().equals("created")){
                                // canceled and merely created deliveries are not part of the history
                            } else {
                                listDeliveries.add(del);
                            }
                        }

                        // The redraw happens once, after the whole batch has been filtered into
                        // the list, rather than once per item.
                        adapter.notifyDataSetChanged();
                        deliveriesQuery.removeEventListener(this);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

    }
}

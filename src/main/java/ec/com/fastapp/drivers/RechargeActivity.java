/*
 * Shows a driver's balance and lets the driver ask for a recharge. onCreate hides both the request
 * button and the pending message, loads drivers/<id>/saldo once, and calls validar. validar shows
 * the message if any RequestRecharge entry carries this driver's id, and the button otherwise.
 * Pressing the button writes a new request through requesRecharg, then runs validar again so the
 * screen follows the new state.
 */
package ec.com.fastapp.drivers;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import ec.com.fastapp.drivers.Models.RequestRecharge;

import java.util.Calendar;

public class RechargeActivity extends AppCompatActivity {

    private DatabaseReference requestRechargeRef;
    private String idDriver;
    private Button bntsolicitaRecarga;
    private TextView saldo,txtMensaje;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        final ActionBar ab = getSupportActionBar();
        if(ab != null){
            ab.setHomeButtonEnabled(true);
            ab.setTitle("Saldo");
        }
        // Root of all recharge requests; requesRecharg writes under it and validar queries it by
        // idDriver.
        requestRechargeRef = FirebaseDatabase.getInstance().getReference("RequestRecharge");
        idDriver = getIntent().getStringExtra("idDriver");
        bntsolicitaRecarga=findViewById(R.id.bntsolicitarRecarga);
        saldo=findViewById(R.id.txt_saldo);
        txtMensaje=findViewById(R.id.txtMensaje);
        // Both start hidden so neither flashes before validar knows whether a request exists.
        bntsolicitaRecarga.setVisibility(View.GONE);
        txtMensaje.setVisibility(View.GONE);

        showDriverInformation(idDriver);
        //inspecciona si ya hay una solicitud de recarga, true -> muestra mensaje, false -> muestra boton
        validar(idDriver);
        bntsolicitaRecarga.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requesRecharg(idDriver);
                // validar runs right after the write is started, without waiting for the write to
                // finish.
                validar(idDriver);
            }
        });

    }

    private void showDriverInformation(String idDriver){
        final DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("drivers").child(idDriver);
        mDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.e("DELYVERY DATA: ", dataSnapshot.toString());
               // The saldo value is shown as its raw text, with no number formatting.
               saldo.setText(dataSnapshot.child("saldo").getValue().toString());
                // quitar el listener a la referencia
                mDatabase.removeEventListener(this);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    //se vuelve hacer pregunta en la bd si existe el # de conductor en request
    //inspeccionara si tiene o no una petición realizada
    private void validar(final String idDriver){
        // equalTo matches the idDriver child exactly. The listener fires once, with all matches or
        // with an empty snapshot when there are none.
        final Query mDatabase = FirebaseDatabase.getInstance().getReference("RequestRecharge").orderByChild("idDriver").equalTo(idDriver);
        mDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Any matching request, whatever its content, counts as pending: the button hides
                // and the message shows.
                if(dataSnapshot.exists()){
                    bntsolicitaRecarga.setVisibility(View.GONE);
                    txtMensaje.setVisibility(View.VISIBLE);
                }else{
                    bntsolicitaRecarga.setVisibility(View.VISIBLE);
                    txtMensaje.setVisibility(View.GONE);
                }
                // quitar el listener a la referencia
                mDatabase.removeEventListener(this);

            }
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    //solicita recarga guarda en firebase
    public void requesRecharg(String idDriver){
        Calendar mCalendar = Calendar.getInstance();
        // Calendar.MONTH starts at 0 for January, hence the + 1. No field is zero-padded, so 9:05
        // is written as "9:5".
        String date = mCalendar.get(Calendar.YEAR) + "-" + (mCalendar.get(Calendar.MONTH) + 1) + "-" + mCalendar.get(Calendar.DAY_OF_MONTH) + " at " + mCalendar.get(Calendar.HOUR_OF_DAY) + ":" + mCalendar.get(Calendar.MINUTE);

        // push generates a unique, time-ordered key on the device. The same key is stored inside
        // the request and used as its child name, so the record carries its own id.
        String id = requestRechargeRef.push().getKey();
        RequestRecharge request = new RequestRecharge(id,idDriver,date);
        requestRechargeRef.child(id).setValue(request);

        Log.e("DELYVERY DATA: ", request.toString());
        Toast.makeText(this, "Solicitud enviada", Toast.LENGTH_LONG).show();
    }

}

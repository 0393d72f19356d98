/*
 * Shows a driver's profile and lets the driver replace its photo. onCreate reads the driver id
 * from the idDriver Intent extra, loads drivers/<id> once from Firebase into the text views, and
 * asks for camera permission. If the record names an image, its file under profiles/ in Firebase
 * Storage is resolved to a URL and drawn with Glide. takePhoto opens the camera, and the returned
 * thumbnail is compressed, previewed and uploaded to profiles/. Only after the upload succeeds is
 * the new file name written to imageDriver, the same child the profile load reads.
 */
package ec.com.fastapp.drivers;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class InfoDriverActivity extends AppCompatActivity {
    private TextView calificacionUsuario;
    private TextView nombreUsuario;
    private TextView emailUsuario;
    private TextView telefonoUsuario;
    private TextView vehiculoUsuario;
    private String idDriver;
    /**
     * One code serves both the camera permission request and the camera Intent. They come back
     * through different callbacks, onRequestPermissionsResult and onActivityResult, so they don't
     * collide.
     */
    private static final int CAMERA_REQUEST = 1888;
    private ImageView ivPhoto;
    /**
     * Set by onActivityResult from the latest photo and read by uploadImage; null until a photo
     * has been taken.
     */
    private InputStream photoStream;
    private StorageReference storageReference;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_driver);
        final ActionBar ab = getSupportActionBar();
        if (ab != null ){
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle("Mi perfil");
        }

        calificacionUsuario = findViewById(R.id.txt_calificacion);
        nombreUsuario = findViewById(R.id.txt_nombre);
        emailUsuario = findViewById(R.id.txt_email);
        telefonoUsuario = findViewById(R.id.txt_telefono);
        vehiculoUsuario = findViewById(R.id.txt_vehiculo);
        idDriver = getIntent().getStringExtra("idDriver");
        // The load answers asynchronously, after onCreate has returned, so storageReference,
        // assigned below, is set before the callback uses it.
        showDriverInformation(idDriver);

        storageReference = FirebaseStorage.getInstance().getReference();

        ivPhoto = findViewById(R.id.ivPhoto);
        EnableRuntimePermission();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showDriverInformation(String idDriver) {
        final DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("drivers").child(idDriver);
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Log.e("DELYVERY DATA: ", dataSnapshot.toString());
                // Up to two decimals, with trailing zeros dropped: 4.666 shows as 4.67, 4.5 as 4.5
                // and 5.0 as 5. The decimal separator follows the device locale.
                DecimalFormat df = new DecimalFormat("#.##");
                // Last name first, then the first name, joined by one space.
                nombreUsuario.setText(dataSnapshot.child("lastNameDriver").getValue().toString()+' '+dataSnapshot.child("nameDriver").getValue().toString());
                emailUsuario.setText(dataSnapshot.child("emailDriver").getValue().toString());
                telefonoUsuario.setText(dataSnapshot.child("mobileDriver").getValue().toString());
                // The vehicle line is make and model, color and plate separated by slashes, for
                // example "Sedan / Red / ABC123".
                vehiculoUsuario.setText(dataSnapshot.child("makeModelCar").getValue().toString()+" / "+dataSnapshot.child("colorCar").getValue().toString()+" / "+dataSnapshot.child("plateCarDriver").getValue().toString());

                // A missing or empty rateDriver falls back to the fixed text 5.00. Otherwise the
                // stored value, a number or a numeric string, goes through toString and
                // parseDouble before formatting.
                calificacionUsuario.setText(dataSnapshot.child("rateDriver").getValue() != null && !"".equals(dataSnapshot.child("rateDriver").getValue()) ? df.format( Double.parseDouble(dataSnapshot.child("rateDriver").getValue().toString()) ) : "5.00" );

                // imageDriver holds only a file name. The Storage path is built by prefixing
                // profiles/, matching how uploadImage stores it.
                if(dataSnapshot.child("imageDriver").getValue() != null) {
                    // cargar foto
                    storageReference.child("profiles/" + dataSnapshot.child("imageDriver").getValue().toString()).getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            Glide.with(InfoDriverActivity.this).load(uri).into(ivPhoto);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {

                        }
                    });
                }

                // quitar el listener a la referencia
                myRef.removeEventListener(this);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * The View parameter fits an onClick handler. If no app can handle the capture Intent, the tap
     * does nothing.
     */
    public void takePhoto(View view) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if(cameraIntent.resolveActivity(getPackageManager()) != null){
            startActivityForResult(cameraIntent, CAMERA_REQUEST);
        }
    }

    /**
     * When the system says a rationale should be shown, which happens after an earlier denial,
     * only a toast appears and no request is made. Otherwise the camera permission is requested
     * under CAMERA_REQUEST.
     */
    public void EnableRuntimePermission(){

        if (ActivityCompat.shouldShowRequestPermissionRationale(InfoDriverActivity.this,
                Manifest.permission.CAMERA))
        {

            showToast("Permiso de uso de camara");

        } else {

            ActivityCompat.requestPermissions(InfoDriverActivity.this,new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);

        }
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {

            case CAMERA_REQUEST:

                // An empty result array, as when the request is interrupted, counts as denied.
                boolean CameraPermission = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

                if (CameraPermission) {

                    showToast("Permiso de uso de camara admitido.");

                } else {
                    showToast("Permiso de uso de camara denegado.");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == CAMERA_REQUEST && resultCode == RESULT_OK){
            // Without an output location, the capture Intent returns only a small thumbnail Bitmap
            // in the data extra, and that thumbnail is what gets stored.
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // JPEG, as the ".jpg" name of the upload says, at quality 50.
            photo.compress(Bitmap.CompressFormat.JPEG, 50, bytes);
            // The compressed bytes are wrapped in a stream so uploadImage can pass them to
            // putStream.
            photoStream = new ByteArrayInputStream(bytes.toByteArray());
            ivPhoto.setImageBitmap(photo);

            uploadImage();
        }
    }

    private void uploadImage() {
        if(photoStream != null) {
            // The name is the driver's id, then month, day, hour, minute and second. For example,
            // driver u1 on 15 March at 14:25:30 gives "u1_0315142530.jpg".
            final String pathName = idDriver + "_" + new SimpleDateFormat("MMddHHmmss").format(new Date()) + ".jpg";

            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Uploading...");
            progressDialog.show();

            // Upload and database write are ordered: imageDriver is updated only in onSuccess, so
            // a failed upload leaves the old photo name in place.
            StorageReference ref = storageReference.child("profiles/" + pathName);
            ref.putStream(photoStream)
                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            progressDialog.dismiss();
                            final DatabaseReference myRef = FirebaseDatabase.getInstance().getReference().child("drivers").child(idDriver).child("imageDriver");
                            myRef.setValue(pathName);
                            showToast("Imagen guardada");
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            progressDialog.dismiss();
                            showToast("Failed "+e.getMessage());
                        }
                    })
                    .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                            // Percentage of bytes sent, truncated by the int cast: 51200 of 204800
                            // bytes gives 25.0 and shows "Uploaded 25%", and 99.9 shows as 99.
                            double progress = (100.0*taskSnapshot.getBytesTransferred()/taskSnapshot.getTotalByteCount());
                            progressDialog.setMessage("Uploaded "+(int)progress+"%");
                        }
                    });
        } else {
            showToast("La foto del conductor todavía no ha sido tomada");
        }
    }

    /**
     * Returning true with no items inflated shows an empty menu; the up arrow is still handled in
     * onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}

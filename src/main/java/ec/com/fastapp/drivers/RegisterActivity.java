/*
 * Collects a driver's personal and vehicle details and a camera photo, then registers the driver
 * with Firebase. The terms dialog must be accepted before the create button appears. createAccount
 * validates the form, fills a Driver and hands off to uploadImage, which needs a photo already
 * captured through onActivityResult. For a new user it creates the auth account, writes the record
 * under the new UID and uploads the photo. For a user who is already signed in (isNew false) it
 * uploads the photo first and writes the record only after that succeeds. The Driver, the photo
 * stream and the progress dialog are kept in fields shared by these steps.
 */
package ec.com.fastapp.drivers;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseAuthWeakPasswordException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import ec.com.fastapp.drivers.Dialogs.AppDialog;
import ec.com.fastapp.drivers.Dialogs.DataPickerDialog;
import ec.com.fastapp.drivers.Dialogs.dialogTerms;
import ec.com.fastapp.drivers.Models.Driver;
import ec.com.fastapp.drivers.Utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Screen that holds the form and gets callbacks from the terms dialog (appyTexts) and from the
 * result dialog (onDialogPositiveClick and onDialogNegativeClick), both of which close the screen.
 */
public class RegisterActivity extends AppCompatActivity implements dialogTerms.dialogTermsListener, AppDialog.AppListener {

    /**
     * Rebuilt on every createAccount call; uploadImage sets its UID and image name before
     * writeDriver stores it.
     */
    private Driver driver;
    private FirebaseAuth mAuth;
    /**
     * Copied from the form only for new users; uploadImage passes this and userPassword to
     * createUserWithEmailAndPassword.
     */
    private String userEmail;
    private String userPassword;
    /**
     * JPEG bytes of the last photo taken; null until onActivityResult succeeds, and uploadImage
     * will not start while it is null.
     */
    private ByteArrayInputStream photoStream;
    private ImageView imageView;
    /**
     * Serves as both the permission request code and the camera activity request code, so
     * onRequestPermissionsResult and onActivityResult both match on it.
     */
    private static final int CAMERA_REQUEST = 1888;
    private final String TAG = "RegisterActivity";
    private String result;
    public static String message = "";
    /**
     * False means a signed-in user who still needs a driver profile, so no auth account is
     * created.
     */
    private boolean isNew;
    private Button button;
    /**
     * User signed in when the screen was created; the existing-user path reads its email and UID,
     * so it must be non-null when isNew is false.
     */
    private FirebaseUser fUser;
    private ProgressBar progressBar;
    private Utils utils = new Utils();
    private StorageReference storageReference;
    private FirebaseStorage storage;
    private DatabaseReference mDatabase;
    /**
     * Created for each upload in uploadImage and dismissed by the upload callbacks or by
     * onDestroy.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to true when the launching intent carries no isNew extra.
        isNew =  getIntent().getBooleanExtra("isNew", true);
        mAuth = FirebaseAuth.getInstance();
        progressBar =  findViewById(R.id.progressBar);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(android.R.color.black));
        }
        getSupportActionBar().hide();
        setContentView(R.layout.activity_register);

        this.mDatabase = FirebaseDatabase.getInstance().getReference();
        this.storage = FirebaseStorage.getInstance();
        this.storageReference = storage.getReference();
        this.imageView = findViewById(R.id.imageView1);

        this.fUser = FirebaseAuth.getInstance().getCurrentUser();
        Button createAccount = findViewById(R.id.create_acount);
        // Hidden until the terms are accepted; appyTexts shows it and hides the terms button.
        createAccount.setVisibility(View.GONE);

        this.button = findViewById(R.id.acept_terms);
        this.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialog();
            }
        });

        // Usuario ya registrado: solo se pide la información adicional, sin correo editable ni contraseña
        if (isNew == false){

            Toast.makeText(this, "Su usuario ya se encuentra registrado pero requerimos información adicional", Toast.LENGTH_LONG).show();

            EditText mail = findViewById(R.id.user_mail);
            EditText password = findViewById(R.id.user_password);
            EditText cpassword = findViewById(R.id.user_Cpassword);

            mail.setText(fUser.getEmail());
            mail.setEnabled(false);

            // Once hidden, these fields stay empty, which is why the second validation branch in
            // createAccount leaves the passwords out.
            password.setVisibility(View.GONE);
            cpassword.setVisibility(View.GONE);

        }

        // The camera permission is asked for as soon as the screen opens, before any photo is
        // taken.
        this.EnableRuntimePermission();

    }

    /**
     * Bound to the create button. It runs the checks in order and shows the first failing one as a
     * toast. The password match is tested last, so a new user whose passwords differ passes every
     * earlier branch and falls to the final else.
     */
    public void createAccount(View view){

        driver = new Driver();

        EditText ed_name = findViewById(R.id.user_name);
        EditText ed_lastName = findViewById(R.id.user_lastName);
        EditText ed_id = findViewById(R.id.user_id);
        EditText ed_email = findViewById(R.id.user_mail);
        EditText ed_pass = findViewById(R.id.user_password);
        EditText ed_cpass = findViewById(R.id.user_Cpassword);
        EditText ed_mobile = findViewById(R.id.user_mobile_number);
        EditText ed_plateCar = findViewById(R.id.user_plate);
        EditText ed_makemodelCar = findViewById(R.id.user_make_model);
        EditText ed_colorCar = findViewById(R.id.user_color);

        // New users must fill all ten fields, including both passwords.
        if (isNew == true && (TextUtils.isEmpty(ed_name.getText().toString()) || TextUtils.isEmpty(ed_lastName.getText().toString()) || TextUtils.isEmpty(ed_email.getText().toString()) || TextUtils.isEmpty(ed_id.getText().toString()) || TextUtils.isEmpty(ed_pass.getText().toString()) || TextUtils.isEmpty(ed_cpass.getText().toString()) || TextUtils.isEmpty(ed_mobile.getText().toString()) || TextUtils.isEmpty(ed_plateCar.getText().toString()) || TextUtils.isEmpty(ed_colorCar.getText().toString()) || TextUtils.isEmpty(ed_makemodelCar.getText().toString()))){
            this.showToast("Ingrese toda la información requerida");
        }else if (TextUtils.isEmpty(ed_name.getText().toString()) || TextUtils.isEmpty(ed_lastName.getText().toString()) || TextUtils.isEmpty(ed_email.getText().toString()) || TextUtils.isEmpty(ed_id.getText().toString()) || TextUtils.isEmpty(ed_mobile.getText().toString()) || TextUtils.isEmpty(ed_plateCar.getText().toString()) || TextUtils.isEmpty(ed_colorCar.getText().toString()) || TextUtils.isEmpty(ed_makemodelCar.getText().toString())){
            this.showToast("Ingrese toda la información requerida");
        }else if (isNew == true && ed_pass.getText().length() < 6){
            this.showToast("La contraseña debe tener mínimo 6 caracteres");
        } else if (ed_mobile.getText().length() < 10){
            this.showToast("Verifique el numero de celular ingresado");
        }else if (!this.utils.ValidaCedula(ed_id.getText().toString())){
            this.showToast("Verifique el numero de cedula ingresado");
        }else if (!this.utils.isValidEmailAddress(ed_email.getText().toString())){
            this.showToast("Verifique el correo ingresado");
        }else if (isNew == true && ed_pass.getText().toString().equals(ed_cpass.getText().toString())){


            driver.setIdDriver(ed_id.getText().toString());
            driver.setEmailDriver(ed_email.getText().toString());
            driver.setNameDriver(ed_name.getText().toString());
            driver.setLastNameDriver(ed_lastName.getText().toString());
            driver.setStatusDriver("created");
            driver.setMobileDriver(ed_mobile.getText().toString());
            driver.setPlateCarDriver(ed_plateCar.getText().toString());
            driver.setMakeModelCar(ed_makemodelCar.getText().toString());
            driver.setColorCar(ed_colorCar.getText().toString());
            // The balance starts at "0", stored as a string.
            driver.setSaldo("0");
            this.userEmail = ed_email.getText().toString();
            this.userPassword = ed_pass.getText().toString();

            // Disabled so auth and upload cannot start twice. uploadImage re-enables it when no
            // photo has been taken yet, or when an existing user's upload fails.
            Button Tbutton = (Button) view;
            Tbutton.setEnabled(false);
            uploadImage(Tbutton);
        }else if (isNew == false){

            driver.setIdDriver(ed_id.getText().toString());
            driver.setEmailDriver(ed_email.getText().toString());
            driver.setNameDriver(ed_name.getText().toString());
            driver.setLastNameDriver(ed_lastName.getText().toString());
            driver.setStatusDriver("created");
            driver.setMobileDriver(ed_mobile.getText().toString());
            driver.setPlateCarDriver(ed_plateCar.getText().toString());
            driver.setMakeModelCar(ed_makemodelCar.getText().toString());
            driver.setColorCar(ed_colorCar.getText().toString());
            driver.setSaldo("0");

            // Same double-submit guard as the new-user branch; uploadImage decides when to enable
            // it again.
            Button Tbutton = (Button) view;
            Tbutton.setEnabled(false);

            uploadImage(Tbutton);


        }
        else{
            // Only a new user whose passwords differ gets here.
            this.showToast("Las contraseñas no coinciden");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // The upload may still run when the screen closes; its progress dialog goes with it.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Stores the whole Driver under drivers/<UID>, replacing any value already there; the UID must
     * be set first, which both uploadImage paths do.
     */
    private void writeDriver(){
        this.mDatabase = FirebaseDatabase.getInstance().getReference();
        this.mDatabase.child("drivers").child(driver.getUIDDriver()).setValue(driver);
    }

    /**
     * Not cancelable, so the user must press a button, which calls onDialogPositiveClick or
     * onDialogNegativeClick and closes the screen.
     */
    private void showDialog(int title, int message, String fragment) {
        DialogFragment dialogNewUser = AppDialog.newInstance(title, message);
        dialogNewUser.setCancelable(false);
        dialogNewUser.show(getSupportFragmentManager(), fragment);
    }

    /**
     * Same as the overload above, but takes the message as text, so auth error messages can be
     * shown.
     */
    private void showDialog(int title, String message, String fragment) {
        DialogFragment dialogNewUser = AppDialog.newInstance(title, message);
        dialogNewUser.setCancelable(false);
        dialogNewUser.show(getSupportFragmentManager(), fragment);
    }

    private void showToast(String message){
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Closing this screen returns to the screen that launched it.
     */
    public void returnLogin(View view) {
        this.finish();
    }

    public void showTimePickerDialog(View v) {
        DialogFragment newFragment = new DataPickerDialog();
        newFragment.show(getSupportFragmentManager(), "timePicker");
    }

    /**
     * Starts the camera only if some app can handle the capture intent; otherwise the tap does
     * nothing. The photo arrives in onActivityResult.
     */
    public void takePhoto(View view) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(cameraIntent, CAMERA_REQUEST);
        }
    }

    /**
     * Either answer on the result dialog closes the screen.
     */
    @Override
    public void onDialogPositiveClick(DialogFragment dialog)
    {
        this.finish();
    }
    @Override
    public void onDialogNegativeClick(DialogFragment dialog)
    {
        this.finish();
    }

    /**
     * If the system says a rationale should be shown, only a toast appears and no request is made
     * this time; otherwise the permission is requested with CAMERA_REQUEST as the code.
     */
    public void EnableRuntimePermission(){

        if (ActivityCompat.shouldShowRequestPermissionRationale(
                RegisterActivity.this,
                Manifest.permission.CAMERA))
        {

            this.showToast("Permiso de uso de camara");

        } else {

            ActivityCompat.requestPermissions(RegisterActivity.this,new String[]{
                    Manifest.permission.CAMERA}, CAMERA_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int RC, String per[], int[] PResult) {

        switch (RC) {

            case CAMERA_REQUEST:
                // Only a denial needs a message; a grant needs no action.
                if (PResult.length > 0 && PResult[0] == PackageManager.PERMISSION_GRANTED) {
                }
                else {
                    this.showToast("Permiso de uso de camara denegado.");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            // Without EXTRA_OUTPUT the camera app returns only a small thumbnail bitmap in the
            // "data" extra. It is stored as JPEG at quality 50, as the ".jpg" name says.
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 50, baos);
            // Replacing the stream means the next upload sends the newest photo.
            this.photoStream = new ByteArrayInputStream(baos.toByteArray());
            imageView.setImageBitmap(photo);
        }
    }

    /**
     * Needs photoStream and a filled driver; button is the create button that the caller disabled.
     */
    private void uploadImage(final Button button) {

        if(this.photoStream != null)
        {
            // The name is ten digits (month, day, hour, minute, second) plus .jpg; it is stored in
            // the record and used as the object name under profiles/.
            final String imageName = new SimpleDateFormat("MMddHHmmss").format(new Date()) + ".jpg";

            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Guardando...");
            progressDialog.show();

            if (isNew == true){
                // The listener is tied to this activity, so the library drops it if the activity
                // stops before the task completes.
                mAuth.createUserWithEmailAndPassword(userEmail, userPassword)
                        .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                if (task.isSuccessful()) {
                                    Log.d(TAG, "createUserWithEmail:success");
                                    FirebaseUser user = mAuth.getCurrentUser();
                                    // The record and the dialog do not wait for the upload; only
                                    // the progress dialog follows the upload that starts below.
                                    driver.setUIDDriver(user.getUid());
                                    driver.setImageDriver(imageName);
                                    writeDriver();
                                    showDialog(R.string.title_dialog_new_driver, R.string.message_dialog_new_driver, "NewUserDialog");

                                    StorageReference ref = storageReference.child("profiles/"+ imageName);
                                    ref.putStream(photoStream)
                                            .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                                @Override
                                                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                                    progressDialog.dismiss();
                                                }
                                            })
                                            .addOnFailureListener(new OnFailureListener() {
                                                @Override
                                                public void onFailure(@NonNull Exception e) {
                                                    progressDialog.dismiss();
                                                    showToast( "Fallo " + e.getMessage());
                                                }
                                            })
                                            .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                                                @Override
                                                public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {

                                                    // With 25600 of 51200 bytes sent this gives 50.0 and
                                                    // shows "Actualizado 50%"; the int cast truncates,
                                                    // so 99.9 shows as 99.
                                                    double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                                                    progressDialog.setMessage("Actualizado " + (int) progress + "%");

                                                }
                                            });


                                } else {
                                    // Rethrowing the task's exception lets the catch clauses pick
                                    // a message by type. The weak-password catch must stay before
                                    // the invalid-credentials one because it is a subtype of it,
                                    // and the general Exception comes last.
                                    try {
                                        throw task.getException();
                                    } catch(FirebaseAuthWeakPasswordException e) {
                                        showDialog(R.string.title_dialog_new_driver, "No se pudo registrar debido a contraseña muy debil", "NewUserDialog");
                                        Log.e(TAG, "createUserWithEmail:failure" + e.getMessage());
                                    } catch(FirebaseAuthInvalidCredentialsException e) {
                                        showDialog(R.string.title_dialog_new_driver, "No se pudo registrar debido a credenciales incorrectas", "NewUserDialog");
                                        Log.e(TAG, "createUserWithEmail:failure" + e.getMessage());
                                    } catch(FirebaseAuthUserCollisionException e) {
                                        showDialog(R.string.title_dialog_new_driver, "Ya existe un usuario registrado a FastApp con ese correo, por favor intente iniciar sesión", "NewUserDialog");
                                        Log.e(TAG, "createUserWithEmail:failure" + e.getMessage());
                                    } catch(Exception e) {
                                        showDialog(R.string.title_dialog_new_driver, "No se pudo registrar debido a: " + e.getMessage(), "NewUserDialog");
                                        Log.e(TAG, "createUserWithEmail:failure" + e.getMessage());
                                    }
                                }
                            }
                        });
            }else{
                // Existing user: there is no auth call. The photo is uploaded, and only when the
                // upload succeeds is the record written under the signed-in UID and the screen
                // closed. A failed upload lets the user submit the same photo again.
                driver.setUIDDriver(fUser.getUid());
                driver.setImageDriver(imageName);

                StorageReference ref = storageReference.child("profiles/"+ imageName);
                ref.putStream(photoStream)
                        .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                progressDialog.dismiss();
                                // The record is written only after the photo is stored, and the
                                // screen then closes.
                                writeDriver();
                                finish();
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                progressDialog.dismiss();
                                showToast( "Fallo " + e.getMessage());
                                // reset moves the stream back to its start, so a retry reads the
                                // same bytes again.
                                photoStream.reset();
                                button.setEnabled(true);
                            }
                        })
                        .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {

                                // Same percentage as the new-user upload, truncated to a whole
                                // number.
                                double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                                progressDialog.setMessage("Actualizado " + (int) progress + "%");

                            }
                        });
            }
        }else{
            // Enabled again so the user can take a photo and press once more.
            button.setEnabled(true);
            this.showToast("La foto del conductor todavía no ha sido tomada");
        }
    }

    /**
     * The answer from the terms dialog comes back through appyTexts.
     */
    public void openDialog(){
        dialogTerms terminos = new dialogTerms();
        terminos.show(getSupportFragmentManager(),"Terminos y Condiciones");
    }


    @Override
    public void appyTexts(String answer) {
        // Only the answer "ok" shows the create button and hides the terms button; any other
        // answer leaves the form without a way to submit.
        if (answer == "ok"){
            Button createAccount = findViewById(R.id.create_acount);
            createAccount.setVisibility(View.VISIBLE);
            Button btn = findViewById(R.id.acept_terms);
            btn.setVisibility(View.GONE);

        }
    }
}

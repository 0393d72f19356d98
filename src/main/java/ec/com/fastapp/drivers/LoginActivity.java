/*
 * Signs a driver in with Firebase email and password and reports the outcome to whoever started
 * it, through the activity result. On creation, a user already signed in with a verified email is
 * returned at once with RESULT_OK and no screen is shown; anyone else gets the login form. A
 * successful sign-in with an unverified email does not finish; instead it offers to resend the
 * verification mail. From the form the driver can also open registration or ask for a password
 * reset mail for the typed address. Back returns RESULT_CANCELED.
 */
package ec.com.fastapp.drivers;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import ec.com.fastapp.drivers.Dialogs.AppDialog;

public class LoginActivity extends AppCompatActivity implements AppDialog.AppListener{

    private final String TAG = "LoginActivity";
    private String userEmail;
    private String userPassword;
    private FirebaseAuth mAuth;
    private ProgressBar progressBar;
    public static String message = "";
    /**
     * The user from the last successful sign-in, kept so the resend-verification button can reach
     * it after the dialog opens.
     */
    private FirebaseUser fUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // Only a signed-in user whose email is verified skips the form. A signed-in but unverified
        // user sees the login layout like anyone else.
        if (currentUser != null && currentUser.isEmailVerified()) {
            if(currentUser.isEmailVerified()){
                toHome();
            } else {
                showDialog(R.string.title_dialog_driver_not_verified,R.string.message_dialog_driver_not_verified,"driverStatusVerified");
            }

        } else {
            // The action bar is hidden only on the form path; the fast path finishes before any
            // layout is set.
            getSupportActionBar().hide();
            setContentView(R.layout.activity_login);
            // mAuth is assigned only in this branch, alongside the layout whose fields login and
            // resetpassword read, so those handlers depend on this branch having run.
            mAuth = FirebaseAuth.getInstance();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }



    private void toHome(){
        Log.e(TAG, "Regresa/Cierre login");
        // The empty Intent carries no data; the caller learns only from RESULT_OK that a verified
        // user is signed in.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onBackPressed() {
        Log.e(TAG, "Back Login");

        // Leaving by back reports RESULT_CANCELED, so the caller can tell it apart from the
        // RESULT_OK sent by toHome.
        setResult(RESULT_CANCELED, new Intent());
        finish();
        super.onBackPressed();
    }

    public void login(View view){
        final Button buttonLogin = (Button) view;
        // Disabled while the sign-in request is in flight, so repeated taps don't send several.
        // Every path below turns it back on: success, failure or empty input.
        buttonLogin.setEnabled(false);

        final EditText userField = findViewById(R.id.user_login);
        final EditText passwordField = findViewById(R.id.password_login);

        userEmail = userField.getText().toString();
        userPassword = passwordField.getText().toString();

        // Both fields must be non-empty. TextUtils.isEmpty treats only null or a zero-length
        // string as empty, so a value made of spaces still goes to Firebase.
        if (!TextUtils.isEmpty(userEmail) && !TextUtils.isEmpty(userPassword)){

            // The listener is registered with this activity, so it is dropped if the activity
            // stops before the answer arrives.
            mAuth.signInWithEmailAndPassword(userEmail, userPassword)
                    .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            Log.d(TAG, "signInWithEmail:onComplete:" + task.isSuccessful());

                            if (task.isSuccessful()) {
                                fUser = mAuth.getCurrentUser();
                                // Signed in but unverified: the user stays on this screen, still
                                // signed in, and is offered a new verification link instead of
                                // being sent home.
                                if(fUser.isEmailVerified()){
                                    // ingresar al home
                                    toHome();
                                } else {
                                    final AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(LoginActivity.this);
                                    // Not cancelable, so the dialog closes only through Si or No.
                                    mAlertDialog.setCancelable(false);
                                    mAlertDialog.setTitle("Verificacion de correo");
                                    mAlertDialog.setMessage("Su correo aun no ha sido verificado, desea que le enviemos un nuevo enlace a su correo ahora?");
                                    mAlertDialog.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // send email with current user.
                                            fUser.sendEmailVerification()
                                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                        @Override
                                                        public void onComplete(@NonNull Task<Void> task) {
                                                            if (task.isSuccessful()) {
                                                                Toast.makeText(LoginActivity.this, "Se ha inviado un mensaje a su correo", Toast.LENGTH_LONG).show();
                                                                Log.d(TAG, "Email sent.");
                                                            } else {
                                                                showToast("No se pudo enviar el mensaje a su correo");
                                                            }
                                                        }
                                                    });
                                        }
                                    });
                                    mAlertDialog.setNegativeButton("No",new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // do not do anything
                                        }
                                    });
                                    AlertDialog alertDialog = mAlertDialog.create();
                                    alertDialog.show();
                                }
                            } else {
                                // Any failure, whether a wrong password, an unknown user or a
                                // network error, gets the same message.
                                Log.w(TAG, "signInWithEmail:failed", task.getException());
                                showToast("Usuario o contraseña incorrectos");
                            }

                            buttonLogin.setEnabled(true);
                        }
                    });
        } else {
            showToast("Ingrese sus datos");
            buttonLogin.setEnabled(true);
        }
    }

    public void register(View view){
        Intent mIntent = new Intent(LoginActivity.this, RegisterActivity.class);
        mIntent.putExtra("isNew",true);
        startActivity(mIntent);
    }

    private void showToast(String string) {
        Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT).show();
    }

    /**
     * The two overloads differ only in whether the message is a string resource id or ready text.
     * TAG here is the fragment tag and shadows the log tag field.
     */
    public void showDialog(int title, int message,  String TAG){
        final DialogFragment mNewUserDialog = AppDialog.newInstance(title,message);
        mNewUserDialog.show(getSupportFragmentManager(),TAG);
    }

    private void showDialog(int title, String message, String TAG){
        final DialogFragment mNewUserDialog = AppDialog.newInstance(title,message);
        mNewUserDialog.show(getSupportFragmentManager(),TAG);
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {

    }


    /**
     * Uses the same user field as login. An empty field only shows a toast; otherwise a
     * confirmation dialog comes first, and the reset mail is sent only on Si.
     */
    public void resetpassword(View view) {

        EditText emailTextView = findViewById(R.id.user_login);
        userEmail = emailTextView.getText().toString();
        if(TextUtils.isEmpty(userEmail)){
            showToast("Ingrese su correo electrónico");
        } else {
            final AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(LoginActivity.this);
            mAlertDialog.setCancelable(false);
            mAlertDialog.setTitle("Recuperar Contraseña");
            mAlertDialog.setMessage("Desea que le enviemos un correo para que recupere su contraseña?");
            mAlertDialog.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mAuth.sendPasswordResetEmail(userEmail)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        Toast.makeText(LoginActivity.this, "Se ha inviado un mensaje para recuperar su contraseãn a su correo", Toast.LENGTH_LONG).show();
                                        Log.d(TAG, "Email sent.");
                                    } else {
                                        // The failure reason from Firebase is appended to the
                                        // fixed text and shown in an AppDialog tagged
                                        // NewUserDialog.
                                        showDialog(R.string.title_dialog_new_driver,"No se pudo enviar correo debido a que el usuario a sido eliminado o aun no se ha verificado la contraseña: "+task.getException().getMessage(), "NewUserDialog");
                                        // TAG here is the class's log tag field, not a parameter.
                                        Log.w(TAG, "createUserWithEmail:failure" + task.getException().getMessage());

                                    }

                                }
                            });
                }
            });
            mAlertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            AlertDialog alertDialog = mAlertDialog.create();
            alertDialog.show();
        }
    }
}

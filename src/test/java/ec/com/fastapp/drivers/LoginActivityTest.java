/*
 * Runs the login screen under Robolectric against the AppHost auth fixture and checks each outcome
 * a driver can reach. A verified account ends with RESULT_OK and a finishing activity. An
 * unverified one gets a verification dialog whose positive button sends a new link. Wrong or empty
 * credentials only raise a toast. A driver who is already signed in never sees the form. Every
 * test but driverAlreadySignedInSkipsTheForm signs out after creating its account, so the activity
 * starts with no current user.
 */
package ec.com.fastapp.drivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends AppHost {

    /**
     * setup() runs create, start and resume, so a current user is handled before any field is
     * typed. Callers sign out first so that the form stays open for the typed credentials.
     */
    private LoginActivity signIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.user_login, email);
        type(login, R.id.password_login, password);
        tap(login, "Ingresar");
        return login;
    }

    @Test
    public void verifiedDriverSignsIn() {
        String email = account(true).getEmail();
        auth.signOut();
        LoginActivity login = signIn(email, "secreto1");
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
    }

    @Test
    public void unverifiedDriverIsOfferedANewLink() {
        String email = account(false).getEmail();
        auth.signOut();
        LoginActivity login = signIn(email, "secreto1");
        AlertDialog dialog = (AlertDialog) dialog();
        assertEquals("Verificacion de correo", text(dialog, android.support.v7.appcompat.R.id.alertTitle));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Se ha inviado un mensaje a su correo", toast());
        // The screen stays open after the link is sent; only a verified sign-in finishes it.
        assertFalse(login.isFinishing());
    }

    @Test
    public void wrongPasswordAndEmptyFieldsKeepTheForm() {
        String email = account(true).getEmail();
        auth.signOut();
        LoginActivity login = signIn(email, "otraclave");
        assertEquals("Usuario o contraseña incorrectos", toast());
        // This builds a second activity. The finishing check below is on the first one, which must
        // still be open after the wrong password.
        signIn(email, "");
        assertEquals("Ingrese sus datos", toast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void driverAlreadySignedInSkipsTheForm() {
        // There is no signOut here, so the new activity finds the account already signed in and
        // finishes at once with RESULT_OK.
        account(true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
    }

    @Test
    public void resetPasswordAsksThenSendsOrExplains() {
        String email = account(true).getEmail();
        auth.signOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, "Olvidé mi contraseña");
        assertEquals("Ingrese su correo electrónico", toast());

        type(login, R.id.user_login, email);
        tap(login, "Olvidé mi contraseña");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Se ha inviado un mensaje para recuperar su contraseãn a su correo", toast());

        type(login, R.id.user_login, "nadie@mail.com");
        tap(login, "Olvidé mi contraseña");
        press(DialogInterface.BUTTON_POSITIVE);
        // A missing account shows up as a dialog whose message ends with the auth backend's own
        // error text, so only the ending is compared.
        assertTrue(text(dialog(), android.R.id.message).endsWith("There is no user record for nadie@mail.com."));
    }
}

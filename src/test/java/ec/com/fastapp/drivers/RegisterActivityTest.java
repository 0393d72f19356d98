/*
 * Covers the driver sign-up form in both modes chosen by the "isNew" extra. New drivers fill every
 * field, accept the terms, take a photo and create an auth account. A driver who is already signed
 * in only completes the profile, with the email fixed and the password fields hidden. The tests
 * check the order in which the form's checks run, the auth failures and their dialogs, and the
 * record written under drivers with its uploaded photo. They also cover recovery from a failed
 * upload, the birth-date picker and the camera permission answers.
 */
package ec.com.fastapp.drivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Map;

public class RegisterActivityTest extends AppHost {

    private RegisterActivity open(boolean isNew) {
        return Robolectric.buildActivity(RegisterActivity.class, new Intent().putExtra("isNew", isNew)).setup().get();
    }

    /**
     * Every field is typed on each call, so a later call overwrites an earlier one. That lets a
     * loop reuse one activity for many attempts.
     */
    private static void fill(RegisterActivity register, String password, String mobile, String cedula, String email, String confirmation) {
        type(register, R.id.user_name, "Juan");
        type(register, R.id.user_lastName, "Pérez");
        type(register, R.id.user_id, cedula);
        type(register, R.id.user_mail, email);
        type(register, R.id.user_password, password);
        type(register, R.id.user_Cpassword, confirmation);
        type(register, R.id.user_mobile_number, mobile);
        type(register, R.id.user_plate, "PBA-1234");
        type(register, R.id.user_make_model, "Kia Rio");
        type(register, R.id.user_color, "Rojo");
    }

    /** The terms accepted and the camera's photo taken. */
    private static void acceptTermsAndTakePhoto(RegisterActivity register) {
        // The terms dialog is accepted before the photo is taken, and submit does both before
        // tapping "Crear cuenta". The create button starts hidden, and once the account is sent
        // the terms control is hidden too.
        tap(register, "Términos y condiciones");
        press(DialogInterface.BUTTON_POSITIVE);
        takePhoto(register, R.id.imageView1);
    }

    /** Ready as above, then the create button tapped. */
    private static void submit(RegisterActivity register) {
        acceptTermsAndTakePhoto(register);
        tap(register, "Crear cuenta");
    }

    @Test
    public void newDriverRegisters() {
        RegisterActivity register = open(true);
        assertEquals(View.GONE, register.findViewById(R.id.create_acount).getVisibility());
        fill(register, "secreto1", "0991234567", "1710034065", "nuevo@mail.com", "secreto1");
        submit(register);
        assertEquals(View.GONE, register.findViewById(R.id.acept_terms).getVisibility());

        assertEquals(register.getString(R.string.message_dialog_new_driver), text(dialog(), android.R.id.message));
        FirebaseUser user = auth.getCurrentUser();
        Map<?, ?> driver = (Map<?, ?>) read("drivers/" + user.getUid());
        assertEquals("created", driver.get("statusDriver"));
        assertEquals("0", driver.get("saldo"));
        // The image name is ten digits followed by ".jpg", and the same name must exist in
        // storage.
        assertTrue(((String) driver.get("imageDriver")).matches("\\d{10}\\.jpg"));
        assertUploaded((String) driver.get("imageDriver"));
    }

    @Test
    public void checksRunInOrderEachWithItsMessage() {
        RegisterActivity register = open(true);
        tap(register, "Términos y condiciones");
        press(DialogInterface.BUTTON_POSITIVE);
        // Each row breaks one rule that the rows before it satisfied, so the toast shows which
        // check runs next. The cedula row differs from the accepted 1710034065 only in its last
        // digit. The last row is fully valid but has no photo, since only the terms were accepted.
        String[][] steps = {
                {"", "0991234567", "1710034065", "a@mail.com", "secreto1", "Ingrese toda la información requerida"},
                {"abc12", "0991234567", "1710034065", "a@mail.com", "abc12", "La contraseña debe tener mínimo 6 caracteres"},
                {"secreto1", "099123456", "1710034065", "a@mail.com", "secreto1", "Verifique el numero de celular ingresado"},
                {"secreto1", "0991234567", "1710034064", "a@mail.com", "secreto1", "Verifique el numero de cedula ingresado"},
                {"secreto1", "0991234567", "1710034065", "a@mail", "secreto1", "Verifique el correo ingresado"},
                {"secreto1", "0991234567", "1710034065", "a@mail.com", "secreto2", "Las contraseñas no coinciden"},
                {"secreto1", "0991234567", "1710034065", "a@mail.com", "secreto1", "La foto del conductor todavía no ha sido tomada"},
        };
        for (String[] step : steps) {
            fill(register, step[0], step[1], step[2], step[3], step[4]);
            tap(register, "Crear cuenta");
            assertEquals(step[5], toast());
        }
        // No check lets the form reach account creation, so nobody is signed in.
        assertEquals(null, auth.getCurrentUser());
    }

    @Test
    public void accountCreationFailuresEachGetTheirDialog() {
        String used = account(false).getEmail();
        auth.signOut();
        // The three rows fail at the auth backend, not in the form: the first password, a
        // malformed email, and the email already used by account(false). Each failure must end in
        // its own dialog.
        String[][] cases = {
                {"\uD83D\uDD11\uD83D\uDD11\uD83D\uDD11", "weak@mail.com", "No se pudo registrar debido a contraseña muy debil"},
                {"secreto1", "juan..perez@mail.com", "No se pudo registrar debido a credenciales incorrectas"},
                {"secreto1", used, "Ya existe un usuario registrado a FastApp con ese correo, por favor intente iniciar sesión"},
        };
        for (String[] failure : cases) {
            // A new activity per case, because pressing the dialog's button finishes the activity.
            RegisterActivity register = open(true);
            fill(register, failure[0], "0991234567", "1710034065", failure[1], failure[0]);
            submit(register);
            assertEquals(failure[2], text(dialog(), android.R.id.message));
            press(DialogInterface.BUTTON_POSITIVE);
            assertTrue(register.isFinishing());
        }
        assertEquals(null, auth.getCurrentUser());
    }

    @Test
    public void signedInDriverCompletesTheProfile() {
        FirebaseUser user = account(true);
        RegisterActivity register = open(false);
        assertEquals(user.getEmail(), text(register, R.id.user_mail));
        assertFalse(register.findViewById(R.id.user_mail).isEnabled());
        assertEquals(View.GONE, register.findViewById(R.id.user_password).getVisibility());
        assertEquals(View.GONE, register.findViewById(R.id.user_Cpassword).getVisibility());

        // Both password fields are hidden in this mode, so empty passwords still pass the form's
        // checks.
        fill(register, "", "0991234567", "1710034065", user.getEmail(), "");
        submit(register);
        Map<?, ?> driver = (Map<?, ?>) read("drivers/" + user.getUid());
        assertEquals("Juan", driver.get("nameDriver"));
        assertUploaded((String) driver.get("imageDriver"));
        assertTrue(register.isFinishing());
    }

    @Test
    public void closingBeforeThePhotoIsUploadedTakesTheProgressAlong() {
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class, new Intent().putExtra("isNew", true)).setup();
        RegisterActivity register = controller.get();
        fill(register, "secreto1", "0991234567", "1710034065", "pronto@mail.com", "secreto1");
        acceptTermsAndTakePhoto(register);
        idle();
        register.findViewById(R.id.create_acount).performClick();
        Dialog progress = dialog();
        // Stepping one main-looper task at a time stops as soon as the progress dialog is
        // replaced, leaving later queued work unrun, which idle would have run.
        while (dialog() == progress) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        controller.pause().stop().destroy();
        // Destroying the activity while work is pending must still dismiss the progress dialog.
        assertFalse(progress.isShowing());
    }

    @Test
    public void failedUploadOfASignedInDriverCanBeSentAgain() throws Exception {
        FirebaseUser user = account(true);
        // The seed upload finds where local storage keeps the profiles folder on disk.
        StorageReference seed = FirebaseStorage.getInstance().getReference().child("profiles/seed.jpg");
        seed.putStream(new ByteArrayInputStream(new byte[1]));
        // The storage cannot be written while its profiles folder is set aside.
        File profiles = new File(seed.getDownloadUrl().getResult().getPath()).getParentFile();
        File aside = new File(profiles.getPath() + ".aside");
        // A plain file is put where the folder was, so the upload under profiles cannot create its
        // file.
        assertTrue(profiles.renameTo(aside) && profiles.createNewFile());
        RegisterActivity register = open(false);
        fill(register, "", "0991234567", "1710034065", user.getEmail(), "");
        submit(register);
        // The folder is restored before the retry, so the second tap can upload and finish the
        // activity.
        assertTrue(profiles.delete() && aside.renameTo(profiles));
        assertTrue(toast().startsWith("Fallo "));
        // After a failed upload the create button is enabled again, so the same form can be sent
        // once more.
        assertTrue(register.findViewById(R.id.create_acount).isEnabled());
        tap(register, "Crear cuenta");
        assertTrue(register.isFinishing());
        assertUploaded((String) ((Map<?, ?>) read("drivers/" + user.getUid())).get("imageDriver"));
    }

    @Test
    public void chosenBirthDateShows() {
        RegisterActivity register = open(true);
        register.findViewById(R.id.user_born_date).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // Month 2 is March, because DatePicker months start at zero. The field shows day, month +
        // 1 and year: "5/3/1990".
        picker.updateDate(1990, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("5/3/1990", text(register, R.id.user_born_date));
    }

    @Test
    public void cameraPermissionIsAskedAndItsAnswersToasted() {
        RegisterActivity register = open(true);
        assertEquals(Manifest.permission.CAMERA, shadowOf(register).getLastRequestedPermission().requestedPermissions[0]);
        // 1888 is the request code the activity must use for the camera request; a denial is only
        // toasted.
        register.onRequestPermissionsResult(1888, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permiso de uso de camara denegado.", toast());

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        RegisterActivity again = open(true);
        assertEquals("Permiso de uso de camara", toast());
        // With rationale required, the new activity toasts an explanation and makes no request, so
        // the last request is null.
        assertEquals(null, shadowOf(again).getLastRequestedPermission());
    }
}

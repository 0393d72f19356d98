package ec.com.fastapp.drivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.google.firebase.storage.FirebaseStorage;

import ec.com.fastapp.drivers.Models.Driver;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class InfoDriverActivityTest extends AppHost {

    /** The driver's record as registration writes it. */
    private void driver(String id, String rate, String image) {
        Driver driver = new Driver(id, "Juan", "Pérez", id, "created", "juan@mail.com", "0991234567", null, "0");
        driver.setMakeModelCar("Kia Rio");
        driver.setColorCar("Rojo");
        driver.setPlateCarDriver("PBA-1234");
        driver.setRateDriver(rate);
        driver.setImageDriver(image);
        db.child("drivers").child(id).setValue(driver);
    }

    private InfoDriverActivity open(String id) {
        InfoDriverActivity profile = Robolectric.buildActivity(InfoDriverActivity.class, new Intent().putExtra("idDriver", id)).setup().get();
        idle();
        return profile;
    }

    @Test
    public void profileShowsTheDriverAndThePhoto() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        FirebaseStorage.getInstance().getReference().child("profiles/0101120000.jpg").putStream(new ByteArrayInputStream(png.toByteArray()));
        driver("u1", "4.666", "0101120000.jpg");
        InfoDriverActivity profile = open("u1");
        assertEquals("Pérez Juan", text(profile, R.id.txt_nombre));
        assertEquals("juan@mail.com", text(profile, R.id.txt_email));
        assertEquals("0991234567", text(profile, R.id.txt_telefono));
        assertEquals("Kia Rio / Rojo / PBA-1234", text(profile, R.id.txt_vehiculo));
        assertEquals("4.67", text(profile, R.id.txt_calificacion));
        ImageView photo = profile.findViewById(R.id.ivPhoto);
        for (int i = 0; i < 100 && photo.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertNotNull(photo.getDrawable());
    }

    @Test
    public void missingOrEmptyRatingShowsFive() {
        driver("u2", null, null);
        assertEquals("5.00", text(open("u2"), R.id.txt_calificacion));
        driver("u3", "", null);
        assertEquals("5.00", text(open("u3"), R.id.txt_calificacion));
    }

    @Test
    public void newPhotoIsUploadedAndRecorded() {
        driver("u4", "5", "0101120000.jpg");
        InfoDriverActivity profile = open("u4");
        assertEquals(Manifest.permission.CAMERA, shadowOf(profile).getLastRequestedPermission().requestedPermissions[0]);
        profile.onRequestPermissionsResult(1888, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Permiso de uso de camara admitido.", toast());

        takePhoto(profile, R.id.ivPhoto);
        idle();
        assertEquals("Imagen guardada", toast());
        String image = (String) read("drivers/u4/imageDriver");
        assertNotEquals("0101120000.jpg", image);
        assertTrue(image.startsWith("u4_"));
        assertUploaded(image);
    }
}

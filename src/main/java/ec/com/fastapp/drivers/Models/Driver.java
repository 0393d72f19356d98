/*
 * Plain data holder for a driver: identity, contact, status, car details, image, rating and saldo,
 * all stored as String values. Nothing is validated, parsed or derived; each getter returns
 * exactly what was last set. The public no-argument constructor and the getter and setter pairs
 * let reflection-based mappers build and fill instances.
 */
package ec.com.fastapp.drivers.Models;

public class Driver {
    /**
     * idDriver and UIDDriver are independent fields; nothing in this class keeps them in step.
     */
    private String idDriver;
    private String nameDriver;
    private String lastNameDriver;
    private String UIDDriver;
    private String statusDriver;
    private String emailDriver;
    private String mobileDriver;
    /**
     * photoURL and imageDriver are separate fields. The nine-argument constructor sets only
     * photoURL.
     */
    private String photoURL;

    /**
     * The car fields are set only through their setters, never by a constructor.
     */
    private String plateCarDriver;
    private String makeModelCar;
    private String colorCar;
    private String imageDriver;
    /**
     * Stored as text, so a caller that needs a number must parse it and handle null or a malformed
     * value.
     */
    private String rateDriver;
    /**
     * Also text; no format or sign is enforced.
     */
    private String saldo;

    /**
     * Leaves every field null until setters run.
     */
    public Driver() {
    }

    /**
     * Sets the personal fields and saldo in the given order. plateCarDriver, makeModelCar,
     * colorCar, imageDriver and rateDriver stay null.
     */
    public Driver(String idDriver,
                  String nameDriver,
                  String lastNameDriver,
                  String UIDDriver,
                  String statusDriver,
                  String emailDriver,
                  String mobileDriver,
                  String photoURL,
                  String saldo) {

        this.idDriver = idDriver;
        this.nameDriver = nameDriver;
        this.lastNameDriver = lastNameDriver;
        this.UIDDriver = UIDDriver;
        this.statusDriver = statusDriver;
        this.emailDriver = emailDriver;
        this.mobileDriver = mobileDriver;
        this.photoURL = photoURL;
        this.saldo = saldo;
    }

    public String getSaldo() {
        return saldo;
    }

    public void setSaldo(String saldo) {
        this.saldo = saldo;
    }

    public String getIdDriver() {
        return idDriver;
    }

    public void setIdDriver(String idDriver) {
        this.idDriver = idDriver;
    }

    public String getNameDriver() {
        return nameDriver;
    }

    public void setNameDriver(String nameDriver) {
        this.nameDriver = nameDriver;
    }

    public String getLastNameDriver() {
        return lastNameDriver;
    }

    public void setLastNameDriver(String lastNameDriver) {
        this.lastNameDriver = lastNameDriver;
    }

    public String getUIDDriver() {
        return UIDDriver;
    }

    public void setUIDDriver(String UIDDriver) {
        this.UIDDriver = UIDDriver;
    }

    public String getStatusDriver() {
        return statusDriver;
    }

    public void setStatusDriver(String statusDriver) {
        this.statusDriver = statusDriver;
    }

    public String getEmailDriver() {
        return emailDriver;
    }

    public void setEmailDriver(String emailDriver) {
        this.emailDriver = emailDriver;
    }

    public String getMobileDriver() {
        return mobileDriver;
    }

    public void setMobileDriver(String mobileDriver) {
        this.mobileDriver = mobileDriver;
    }

    public String getPhotoURL() {
        return photoURL;
    }

    public void setPhotoURL(String photoURL) {
        this.photoURL = photoURL;
    }

    public String getPlateCarDriver() {
        return plateCarDriver;
    }

    public void setPlateCarDriver(String plateCarDriver) {
        this.plateCarDriver = plateCarDriver;
    }

    public String getMakeModelCar() {
        return makeModelCar;
    }

    public void setMakeModelCar(String makeModelCar) {
        this.makeModelCar = makeModelCar;
    }

    public String getColorCar() {
        return colorCar;
    }

    public void setColorCar(String colorCar) {
        this.colorCar = colorCar;
    }

    public String getImageDriver() {
        return imageDriver;
    }

    public void setImageDriver(String imageDriver) {
        this.imageDriver = imageDriver;
    }

    public String getRateDriver() {
        return rateDriver;
    }

    public void setRateDriver(String rateDriver) {
        this.rateDriver = rateDriver;
    }
}

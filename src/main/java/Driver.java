/**
 * Holds one driver's profile as eight strings, read and written through plain getters and setters
 * that check no value. The private no-argument constructor builds a single shared instance with
 * every field null, and getInstance hands it out, so a setter called on it changes what every
 * other holder of that instance sees. The public constructor builds separate, independent objects
 * filled in one call.
 */
public class Driver {
    private String idDriver;
    private String nameDriver;
    private String lastNameDriver;
    private String UIDDriver;
    private String StatusDriver;
    private String emailDriver;
    private String mobileDriver;
    private String photoURL;

    /**
     * Created once when the class loads; getInstance returns this same object on every call.
     */
    private static final Driver ourInstance = new Driver();

    public static Driver getInstance() {
        return ourInstance;
    }

    private Driver() {
    }

    /**
     * Takes the fields in declaration order. The status parameter is spelled with a lowercase s,
     * so it can be assigned to StatusDriver without this.
     */
    public Driver(String idDriver, String nameDriver, String lastNameDriver, String UIDDriver, String statusDriver, String emailDriver, String mobileDriver, String photoURL) {
        this.idDriver = idDriver;
        this.nameDriver = nameDriver;
        this.lastNameDriver = lastNameDriver;
        this.UIDDriver = UIDDriver;
        StatusDriver = statusDriver;
        this.emailDriver = emailDriver;
        this.mobileDriver = mobileDriver;
        this.photoURL = photoURL;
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
        return StatusDriver;
    }

    public void setStatusDriver(String statusDriver) {
        StatusDriver = statusDriver;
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
}

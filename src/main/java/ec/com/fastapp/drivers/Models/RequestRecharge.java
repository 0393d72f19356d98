package ec.com.fastapp.drivers.Models;

/**
 * A driver's request for a balance recharge, stored under RequestRecharge/<id> with the children
 * id, idDriver and date.
 */
public class RequestRecharge {
    private String id;
    private String idDriver;
    private String date;

    public RequestRecharge(String id, String idDriver, String date) {
        this.id = id;
        this.idDriver = idDriver;
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public String getIdDriver() {
        return idDriver;
    }

    public String getDate() {
        return date;
    }
}

package ec.com.fastapp.drivers.Models;

/**
 * A delivery under deliveries/<key>, read with getValue(Delivery.class). Costs and distance are
 * Strings, shown as stored; driver is the uid of the driver who took it.
 */
public class Delivery {
    private Place origin;
    private Place destination;
    private Packaged packaged;
    private String tipoDelivery;
    private String distance;
    private String cost;
    private String costWait;
    private String costCancel;
    private String tax;
    private String total;
    private String status;
    private String driver;
    private Boolean credit;

    public Delivery() {
    }

    public Place getOrigin() {
        return origin;
    }

    public void setOrigin(Place origin) {
        this.origin = origin;
    }

    public Place getDestination() {
        return destination;
    }

    public void setDestination(Place destination) {
        this.destination = destination;
    }

    public Packaged getPackaged() {
        return packaged;
    }

    public void setPackaged(Packaged packaged) {
        this.packaged = packaged;
    }

    public String getTipoDelivery() {
        return tipoDelivery;
    }

    public void setTipoDelivery(String tipoDelivery) {
        this.tipoDelivery = tipoDelivery;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getCostWait() {
        return costWait;
    }

    public void setCostWait(String costWait) {
        this.costWait = costWait;
    }

    public String getCostCancel() {
        return costCancel;
    }

    public void setCostCancel(String costCancel) {
        this.costCancel = costCancel;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public Boolean getCredit() {
        return credit;
    }

    public void setCredit(Boolean credit) {
        this.credit = credit;
    }
}

package ec.com.fastapp.drivers.Models;

/**
 * Size of a delivery's package. Zero means that the customer gave no value.
 */
public class Packaged {
    private Double volume;
    private Double weight;

    public Packaged() {
    }

    public Double getVolume() {
        return volume;
    }

    public void setVolume(Double volume) {
        this.volume = volume;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }
}

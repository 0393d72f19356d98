/*
 * Holds four String values, LATITUD_UBICACION, LONGITUD_UBICACION, PLACA_TAXI and FECHA_UBICACION.
 * They are set together by the four-argument constructor or one at a time by setters, with no
 * parsing or checking.
 */
package ec.com.fastapp.drivers.Models;

public class Ubicacion {
    private String LATITUD_UBICACION;
    private String LONGITUD_UBICACION;
    private String PLACA_TAXI;
    private String FECHA_UBICACION;

    /**
     * The parameter names differ from the field names but map in order: first to
     * LATITUD_UBICACION, then LONGITUD_UBICACION, PLACA_TAXI and FECHA_UBICACION.
     */
    public Ubicacion(String LATITUD_GPS, String LONGITUD_GPS, String PLACA_TAXI, String FECHA_UBI) {
        this.LATITUD_UBICACION = LATITUD_GPS;
        this.LONGITUD_UBICACION = LONGITUD_GPS;
        this.PLACA_TAXI = PLACA_TAXI;
        this.FECHA_UBICACION = FECHA_UBI;
    }

    /**
     * Leaves all four fields null.
     */
    public Ubicacion() {
    }

    public String getLATITUD_UBICACION() {
        return LATITUD_UBICACION;
    }

    public void setLATITUD_UBICACION(String LATITUD_GPS) {
        this.LATITUD_UBICACION = LATITUD_GPS;
    }

    public String getLONGITUD_UBICACION() {
        return LONGITUD_UBICACION;
    }

    public void setLONGITUD_UBICACION(String LONGITUD_GPS) {
        this.LONGITUD_UBICACION = LONGITUD_GPS;
    }

    public String getPLACA_TAXI() {
        return PLACA_TAXI;
    }

    public void setPLACA_TAXI(String PLACA_TAXI) {
        this.PLACA_TAXI = PLACA_TAXI;
    }

    public String getFECHA_UBICACION() {
        return FECHA_UBICACION;
    }

    public void setFECHA_UBICACION(String FECHA_UBI) {
        this.FECHA_UBICACION = FECHA_UBI;
    }
}

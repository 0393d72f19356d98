/*
 * Declares an empty class with no fields or methods.
 */
package ec.com.fastapp.drivers.Models;

public class Vehiculo {
}

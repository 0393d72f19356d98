package ec.com.fastapp.drivers.Utils;

import android.util.Patterns;

/**
 * Checks of the data that a driver types when registering.
 */
public class Utils {

    /**
     * Ecuadorian cédula: ten digits, the first two a province code from 01 to 24, the third below
     * 6, and the tenth the check digit of the first nine. Those are multiplied by 2,1,2,1,..., 9 is
     * taken from each product over 9, and the check digit is what takes the sum to the next ten
     * (0 when it already ends in 0). For example 1710034065: the sum is 25, so the check digit is 5.
     */
    public boolean ValidaCedula(String cedula) {
        if (!cedula.matches("\\d{10}")) {
            return false;
        }
        int province = Integer.parseInt(cedula.substring(0, 2));
        if (province < 1 || province > 24 || cedula.charAt(2) >= '6') {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 9; i++) {
            int product = (cedula.charAt(i) - '0') * (i % 2 == 0 ? 2 : 1);
            sum += product > 9 ? product - 9 : product;
        }
        return (10 - sum % 10) % 10 == cedula.charAt(9) - '0';
    }

    public boolean isValidEmailAddress(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}

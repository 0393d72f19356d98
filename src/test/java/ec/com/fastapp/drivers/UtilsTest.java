/*
 * Unit tests that give fixed strings to a Utils instance and assert which ones its cedula and
 * email validators accept. The rejected cedula cases are variations of the one accepted number.
 */
package ec.com.fastapp.drivers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ec.com.fastapp.drivers.Utils.Utils;

import org.junit.Test;

public class UtilsTest extends AppHost {

    private final Utils utils = new Utils();

    @Test
    public void cedulaNeedsTenDigitsAProvinceAThirdDigitBelowSixAndItsCheckDigit() {
        assertTrue(utils.ValidaCedula("1710034065"));
        // Differs from the accepted number only in its last digit.
        assertFalse(utils.ValidaCedula("1710034064"));
        assertFalse(utils.ValidaCedula("2510034065"));
        assertFalse(utils.ValidaCedula("1760034064"));
        assertFalse(utils.ValidaCedula("171003406"));
    }

    @Test
    public void emailNeedsAUserAndADomain() {
        assertTrue(utils.isValidEmailAddress("juan.perez@mail.com"));
        assertFalse(utils.isValidEmailAddress("juan.perez@mail"));
    }
}

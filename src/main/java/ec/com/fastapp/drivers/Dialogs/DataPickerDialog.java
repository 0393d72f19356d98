package ec.com.fastapp.drivers.Dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.TextView;

import ec.com.fastapp.drivers.R;

import java.util.Calendar;

/**
 * Writes the chosen date straight into R.id.user_born_date of the host activity, so the host
 * layout must contain that TextView.
 */
public class DataPickerDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Usar la fecha actual como predeterminado en el selector

        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January = 0), matching what DatePickerDialog expects.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Crear una nueva instancia de DatePickerDialog y devolverla
        return new DatePickerDialog(getActivity(), this, year, month, day);

    }

    /**
     * month arrives zero-based, hence the +1. For example, 5 March 1990 arrives as month 2 and is
     * shown as "5/3/1990".
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Mostrar la fecha elegida en el campo de fecha de nacimiento
        ((TextView)getActivity().findViewById(R.id.user_born_date)).setText(day + "/" + (month+1) + "/" + year);
    }

}

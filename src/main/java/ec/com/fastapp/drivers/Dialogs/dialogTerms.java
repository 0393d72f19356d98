package ec.com.fastapp.drivers.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import ec.com.fastapp.drivers.R;

/**
 * Shows the terms and conditions. Accepting reports "ok" to the host through dialogTermsListener;
 * cancelling only closes the dialog.
 */
public class dialogTerms extends DialogFragment {

    /**
     * The host activity must implement this interface, because onAttach casts the context to it.
     */
    public interface dialogTermsListener {
        void appyTexts(String answer);
    }

    private dialogTermsListener mListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Términos y Condiciones")
                .setMessage(R.string.terms_text)
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        mListener.appyTexts("ok");
                    }
                })
                .setNegativeButton("Cancelar", null);
        return builder.create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (dialogTermsListener) context;
    }
}

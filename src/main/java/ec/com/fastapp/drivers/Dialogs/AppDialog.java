/*
 * Builds a two-button confirmation dialog whose title is a string resource and whose message is
 * either a resource id or literal text, and reports which button was pressed to the hosting
 * activity. Callers create it through one of the two newInstance factories, which store the values
 * in the fragment arguments so they can be read again when the dialog is recreated. onCreateDialog
 * reads them back to pick the message form. onAttach binds the host as the AppListener in the
 * shared mListener field, which both button handlers call, so this must happen before a button is
 * pressed.
 */
package ec.com.fastapp.drivers.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class AppDialog extends DialogFragment {

    /**
     * Callback contract the host activity implements; each method receives this dialog so the host
     * can tell which instance fired.
     */
    public interface AppListener{
        public void onDialogPositiveClick(DialogFragment dialog);
        public void onDialogNegativeClick(DialogFragment dialog);
    }

    /**
     * Set only in onAttach; it stays null if the fragment is never attached to a host.
     */
    AppListener mListener;

    /**
     * Resource-id variant: the message goes under "messageID", so "message" stays absent and
     * onCreateDialog takes the resource branch.
     */
    public static AppDialog newInstance(int title, int message) {

        AppDialog f = new AppDialog();

        // Supply title and message resource ids as arguments.
        Bundle args = new Bundle();
        args.putInt("titleID", title);
        args.putInt("messageID", message);
        f.setArguments(args);
        return f;
    }

    /**
     * Text variant: the message goes under "message"; "messageID" is absent and reads back as 0,
     * which is ignored because the text branch is taken.
     */
    public static AppDialog newInstance(int title, String message) {

        AppDialog f = new AppDialog();

        // Supply title resource id and message text as arguments.
        Bundle args = new Bundle();
        args.putInt("titleID", title);
        args.putString("message", message);
        f.setArguments(args);
        return f;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments exist only when a newInstance factory built the dialog; an instance
        // constructed directly has null arguments and fails here.
        int title = getArguments().getInt("titleID");
        int message = getArguments().getInt("messageID");
        String messageS = getArguments().getString("message");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // A non-null text message takes priority; passing null to the String factory falls through
        // to the resource branch with id 0.
        if(messageS!=null){
            builder.setMessage(messageS)
                    .setTitle(title)
                    .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            mListener.onDialogPositiveClick(AppDialog.this);
                        }
                    })
                    .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            mListener.onDialogNegativeClick(AppDialog.this);
                        }
                    });
        }else{
            builder.setMessage(message)
                    .setTitle(title)
                    .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            mListener.onDialogPositiveClick(AppDialog.this);
                        }
                    })
                    .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            mListener.onDialogNegativeClick(AppDialog.this);
                        }
                    });
        }

        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A failed cast is rethrown with the host's description, so a host without the interface
        // fails at attach time rather than at the first click.
        try {
            // Use the host as the AppListener so we can send events to it
            mListener = (AppListener) context;
        } catch (ClassCastException e) {
            // The context doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString()
                    + " must implement NoticeDialogListener");
        }
    }
}

/*
 * Presents an offered delivery (service type, origin contact, both addresses, package size,
 * distance and total cost) and forwards the driver's accept or cancel choice to the host activity.
 * newInstance copies the needed Delivery fields into arguments, and onCreateDialog reads them into
 * an inflated layout. onAttach binds the host as NewDeliveryListener in the shared mListener
 * field, which both button handlers call. The host must therefore implement NewDeliveryListener,
 * and the fragment must be attached before a button is pressed.
 */
package ec.com.fastapp.drivers.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ec.com.fastapp.drivers.Models.Delivery;
import ec.com.fastapp.drivers.R;

public class NewDeliveryDialog extends DialogFragment {

    /**
     * Implemented by the host activity; the dialog instance is passed so the host can tell which
     * dialog fired and act on it.
     */
    public interface NewDeliveryListener{
        public void onDialogPositiveClick(DialogFragment dialog);
        public void onDialogNegativeClick(DialogFragment dialog);
    }

    NewDeliveryListener mListener;

    /**
     * The delivery, its origin, destination and packaged parts, and the package volume and weight
     * are dereferenced without checks, so any null among them throws here.
     */
    public static NewDeliveryDialog newInstance(Delivery delivery) {

        NewDeliveryDialog f = new NewDeliveryDialog();

        // Supply the delivery details as arguments.
        Bundle args = new Bundle();
        args.putString("originCustomerName", delivery.getOrigin().getContactName());
        args.putString("tipoServicio", delivery.getTipoDelivery());
        args.putString("destinationCustomerName", delivery.getDestination().getContactName());
        args.putString("originAddress", delivery.getOrigin().getAddress());
        args.putString("destinationAddress", delivery.getDestination().getAddress());
        args.putString("volume", delivery.getPackaged().getVolume().toString());
        args.putString("weight", delivery.getPackaged().getWeight().toString());
        args.putString("deliveryCostTotal", delivery.getTotal());
        args.putString("deliveryDistance", delivery.getDistance());
        args.putBoolean("driverReturn", false);

        f.setArguments(args);
        return f;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Arguments exist only when newInstance built the dialog; constructing it directly leaves
        // getArguments null and fails on this line.
        String originCustomerName = getArguments().getString("originCustomerName");
        String tipoServicio = getArguments().getString("tipoServicio");
        String originAddress = getArguments().getString("originAddress");
        String destinationAddress = getArguments().getString("destinationAddress");
        String weight = getArguments().getString("weight");
        String volume = getArguments().getString("volume");
        String deliveryCostTotal = getArguments().getString("deliveryCostTotal");
        String deliveryDistance = getArguments().getString("deliveryDistance");

        LayoutInflater inflater = getActivity().getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflated with a null parent because setView below hands the inflated tree to the
        // AlertDialog.
        View dialogLayout = inflater.inflate(R.layout.dialog_delivery, null);

        //Views involucradas
        TextView viewOriginCustomerName = dialogLayout.findViewById(R.id.delivery_origin_costumer);
        TextView viewTipoDelivery = dialogLayout.findViewById(R.id.delivery_tipo_costumer);
        TextView viewOriginAddress = dialogLayout.findViewById(R.id.delivery_origin_address);
        TextView viewDestinationAddress = dialogLayout.findViewById(R.id.delivery_destination_address);
        TextView viewPackageWeight = dialogLayout.findViewById(R.id.delivery_package_weight);
        TextView viewPackageVolume = dialogLayout.findViewById(R.id.delivery_package_volume);
        TextView viewDeliveryCostTotal = dialogLayout.findViewById(R.id.delivery_cost_total);
        TextView viewDeliveryDistance = dialogLayout.findViewById(R.id.delivery_distance);
        LinearLayout layoutVolume = dialogLayout.findViewById(R.id.ly_volume);
        LinearLayout layoutWeight = dialogLayout.findViewById(R.id.ly_weight);

        //TextView asignados
        viewOriginCustomerName.setText(originCustomerName);
        viewTipoDelivery.setText(tipoServicio);
        viewOriginAddress.setText(originAddress);
        viewDestinationAddress.setText(destinationAddress);
        // The weight and volume rows are shown together or hidden together; both values must be
        // non-null and parse to a nonzero double. For example, weight "0.0" hides both rows even
        // if volume is "4.0". A non-numeric value throws NumberFormatException from parseDouble.
        if (weight!=null && Double.parseDouble(weight)!=0 && volume!=null && Double.parseDouble(volume)!=0){
            layoutVolume.setVisibility(View.VISIBLE);
            layoutWeight.setVisibility(View.VISIBLE);
            viewPackageVolume.setText(volume);
            viewPackageWeight.setText(weight);
        }else{
            layoutVolume.setVisibility(View.GONE);
            layoutWeight.setVisibility(View.GONE);
        }
        // The total is prefixed with a dollar sign, so "12.50" displays as "$12.50"; by string
        // concatenation, a null total displays as "$null".
        viewDeliveryCostTotal.setText("$"+deliveryCostTotal);
        viewDeliveryDistance.setText(deliveryDistance);

        // Each handler calls mListener, which is null if onAttach never ran; as with any
        // AlertDialog button, pressing one also closes the dialog.
        builder.setView(dialogLayout)
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        mListener.onDialogPositiveClick(NewDeliveryDialog.this);
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        mListener.onDialogNegativeClick(NewDeliveryDialog.this);
                    }
                });

        // Create the AlertDialog object and return it
        return builder.create();

    }

    /**
     * The cast is checked on attach, so a host without NewDeliveryListener fails at once with its
     * own description in the message rather than at the first button press.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Use the host as the NewDeliveryListener so we can send events to it
            mListener = (NewDeliveryListener) context;
        } catch (ClassCastException e) {
            // The context doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString()
                    + " must implement NoticeDialogListener");
        }
    }

    /**
     * Writes a debug log entry tagged with the class name once the fragment's view has been
     * created.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("NewDeliveryDialog", "success");
    }
}

/*
 * Shows a read-only summary of a delivery: origin and destination contacts, package size and the
 * cost breakdown. The newInstance factory flattens the Delivery model into string arguments, so
 * the dialog can be rebuilt from its arguments alone. onCreateDialog reads those strings, fills an
 * inflated layout, and hides the package, waiting-cost and cancellation-cost sections when their
 * values are zero. The single OK button has no listener, so the dialog only dismisses and reports
 * nothing back to the host.
 */
package ec.com.fastapp.drivers.Dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ec.com.fastapp.drivers.Models.Delivery;
import ec.com.fastapp.drivers.R;

public class DeliveryInfoDialog extends DialogFragment {

    /**
     * Every getter chain is dereferenced without checks, so the delivery, its origin, destination
     * and packaged parts, and the package volume and weight must be non-null or this throws
     * NullPointerException.
     */
    public static DeliveryInfoDialog newInstance(Delivery delivery) {

        DeliveryInfoDialog f = new DeliveryInfoDialog();

        // Supply the delivery details as arguments.
        Bundle args = new Bundle();
        args.putString("originCustomerName", delivery.getOrigin().getContactName());
        args.putString("originAddress", delivery.getOrigin().getAddress());
        args.putString("originReference", delivery.getOrigin().getReference());
        args.putString("originNumber", delivery.getOrigin().getNumber());
        args.putString("originCustomerPhone", delivery.getOrigin().getContactNumber());
        args.putString("destinationCustomerName", delivery.getDestination().getContactName());
        args.putString("destinationAddress", delivery.getDestination().getAddress());
        args.putString("destinationReference", delivery.getDestination().getReference());
        args.putString("destinationNumber", delivery.getDestination().getNumber());
        args.putString("destinationCustomerPhone", delivery.getDestination().getContactNumber());
        // The toString output of volume and weight is later fed to Double.parseDouble, so it must
        // be a plain numeric string such as "3.0".
        args.putString("packageVolume", delivery.getPackaged().getVolume().toString());
        args.putString("packageWeight", delivery.getPackaged().getWeight().toString());
        args.putString("deliveryDistance", delivery.getDistance());
        args.putString("deliveryCost", delivery.getCost());
        args.putString("deliveryCostWait", delivery.getCostWait());
        args.putString("deliveryCostCancel", delivery.getCostCancel());
        args.putString("deliveryTax", delivery.getTax());
        args.putString("deliveryTotal", delivery.getTotal());
        args.putString("driverReturn", "NO");

        f.setArguments(args);
        return f;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Keys must match those written in newInstance exactly; a mismatched key reads back as
        // null.
        String originCustomerName = getArguments().getString("originCustomerName");
        String originAddress = getArguments().getString("originAddress");
        String originReference = getArguments().getString("originReference");
        String originNumber = getArguments().getString("originNumber");
        String originCustomerPhone = getArguments().getString("originCustomerPhone");
        String destinationCustomerName = getArguments().getString("destinationCustomerName");
        String destinationAddress = getArguments().getString("destinationAddress");
        String destinationReference = getArguments().getString("destinationReference");
        String destinationNumber = getArguments().getString("destinationNumber");
        String destinationCustomerPhone = getArguments().getString("destinationCustomerPhone");
        String packageVolume = getArguments().getString("packageVolume");
        String packageWeight = getArguments().getString("packageWeight");
        String deliveryDistance = getArguments().getString("deliveryDistance");
        String deliveryCost = getArguments().getString("deliveryCost");
        String deliveryCostWait = getArguments().getString("deliveryCostWait");
        String deliveryCostCancel = getArguments().getString("deliveryCostCancel");
        String deliveryTax = getArguments().getString("deliveryTax");
        String deliveryTotal = getArguments().getString("deliveryTotal");

        LayoutInflater inflater = getActivity().getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflated with a null parent because the AlertDialog supplies the window the view is
        // attached to through setView below.
        View dialogLayout = inflater.inflate(R.layout.dialog_delivery_info, null);

        //Layouts involucrados
        LinearLayout layoutPackage = dialogLayout.findViewById(R.id.layout_package);
        LinearLayout layoutCostWait = dialogLayout.findViewById(R.id.layout_cost_wait);
        LinearLayout layoutCostCancel = dialogLayout.findViewById(R.id.layout_cost_cancel);

        //Views involucradas
        TextView viewOriginCustomerName = dialogLayout.findViewById(R.id.delivery_info_origin_customer);
        TextView viewOriginAddress = dialogLayout.findViewById(R.id.delivery_info_origin_address);
        TextView viewOriginReference = dialogLayout.findViewById(R.id.delivery_info_origin_reference);
        TextView viewOriginNumber = dialogLayout.findViewById(R.id.delivery_info_origin_number);
        TextView viewOriginCustomerPhone = dialogLayout.findViewById(R.id.delivery_info_origin_phone);
        TextView viewDestinationCustomerName = dialogLayout.findViewById(R.id.delivery_info_destination_customer);
        TextView viewDestinationAddress = dialogLayout.findViewById(R.id.delivery_info_destination_address);
        TextView viewDestinationReference = dialogLayout.findViewById(R.id.delivery_info_destination_reference);
        TextView viewDestinationNumber = dialogLayout.findViewById(R.id.delivery_info_destination_number);
        TextView viewDestinationCustomerPhone = dialogLayout.findViewById(R.id.delivery_info_destination_phone);
        TextView viewPackageVolume = dialogLayout.findViewById(R.id.delivery_info_package_volume);
        TextView viewPackageWeight = dialogLayout.findViewById(R.id.delivery_info_package_weight);
        TextView viewDeliveryDistance = dialogLayout.findViewById(R.id.delivery_info_cost_km);
        TextView viewDeliveryCost = dialogLayout.findViewById(R.id.delivery_info_cost_delivery);
        TextView viewDeliveryCostWait = dialogLayout.findViewById(R.id.delivery_info_cost_wait);
        TextView viewDeliveryCostCancel = dialogLayout.findViewById(R.id.delivery_info_cost_cancel);
        TextView viewDeliveryTax = dialogLayout.findViewById(R.id.delivery_info_cost_tax);
        TextView viewDeliveryTotal = dialogLayout.findViewById(R.id.delivery_info_cost_total);

        //TextView asignados
        viewOriginCustomerName.setText(originCustomerName);
        viewOriginAddress.setText(originAddress);
        viewOriginReference.setText(originReference);
        viewOriginNumber.setText(originNumber);
        viewOriginCustomerPhone.setText(originCustomerPhone);
        viewDestinationCustomerName.setText(destinationCustomerName);
        viewDestinationAddress.setText(destinationAddress);
        viewDestinationReference.setText(destinationReference);
        viewDestinationNumber.setText(destinationNumber);
        viewDestinationCustomerPhone.setText(destinationCustomerPhone);

        //Opciones mostradas dependiendo de valores obtenidos
            //Layout Paquete
        if(packageWeight!=null && Double.parseDouble(packageWeight)!=0 && packageVolume!=null && Double.parseDouble(packageVolume)!=0){
            layoutPackage.setVisibility(View.VISIBLE);
            viewPackageVolume.setText(packageVolume);
            viewPackageWeight.setText(packageWeight);
        }else{
            // Visibility is set explicitly in both branches, so the result does not depend on the
            // layout's default.
            layoutPackage.setVisibility(View.GONE);
        }

            //Layout Costo Espera
        if(deliveryCostWait!=null && Double.parseDouble(deliveryCostWait)!=0){
            layoutCostWait.setVisibility(View.VISIBLE);
            viewDeliveryCostWait.setText(deliveryCostWait);
        }else{
            layoutCostWait.setVisibility(View.GONE);
        }

            //Layout Costo Cancelación
        if(deliveryCostCancel!=null && Double.parseDouble(deliveryCostCancel)!=0){
            layoutCostCancel.setVisibility(View.VISIBLE);
            viewDeliveryCostCancel.setText(deliveryCostCancel);
        }else{
            layoutCostCancel.setVisibility(View.GONE);
        }

        // These four values are always shown, whatever their content, with no formatting applied.
        viewDeliveryDistance.setText(deliveryDistance);
        viewDeliveryCost.setText(deliveryCost);
        viewDeliveryTax.setText(deliveryTax);
        viewDeliveryTotal.setText(deliveryTotal);

        // A null click listener on the positive button leaves only the default behaviour of
        // closing the dialog.
        builder.setView(dialogLayout)
                .setPositiveButton("OK", null);

        // Create the AlertDialog object and return it
        return builder.create();
    }
}

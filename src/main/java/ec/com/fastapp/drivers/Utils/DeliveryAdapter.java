package ec.com.fastapp.drivers.Utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ec.com.fastapp.drivers.Dialogs.DeliveryInfoDialog;
import ec.com.fastapp.drivers.Models.Delivery;
import ec.com.fastapp.drivers.R;

import java.util.List;

/**
 * Rows of the delivery history: origin, destination, total and status. A tap on a row shows the
 * delivery's details in DeliveryInfoDialog over the activity.
 */
public class DeliveryAdapter extends ArrayAdapter<Delivery> {

    public DeliveryAdapter(Context context, List<Delivery> deliveries) {
        super(context, R.layout.item_delivery, deliveries);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_delivery, parent, false);
        }
        final Delivery delivery = getItem(position);
        ((TextView) convertView.findViewById(R.id.item_origin)).setText(delivery.getOrigin().getAddress());
        ((TextView) convertView.findViewById(R.id.item_destination)).setText(delivery.getDestination().getAddress());
        ((TextView) convertView.findViewById(R.id.item_total)).setText("$" + delivery.getTotal());
        ((TextView) convertView.findViewById(R.id.item_status)).setText(delivery.getStatus());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentActivity activity = (FragmentActivity) getContext();
                DeliveryInfoDialog.newInstance(delivery).show(activity.getSupportFragmentManager(), "DeliveryInfoDialog");
            }
        });
        return convertView;
    }
}

/*
 * Shows a customer's saved addresses as list rows and, when a row is tapped, checks whether the
 * restaurant delivers to that address's postcode. On each check, the restaurant is read as JSON
 * through UtilityClass and parsed with Gson; its deliverable postcodes are a comma-separated
 * string. A match writes the address id as both the shipping and the billing address of the order
 * held by ApplicationController, then opens DeliveryMethodActivity. A miss shows a toast and
 * leaves the order unchanged.
 */
package com.zennomex.fishnchipsrestaurant.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zennomex.fishnchipsrestaurant.DeliveryMethodActivity;
import com.zennomex.fishnchipsrestaurant.app.ApplicationController;
import com.zennomex.fishnchipsrestaurant.model.Address;
import com.zennomex.fishnchipsrestaurant.model.Restaurant;
import com.zennomex.fishnchipsrestaurant.util.UtilityClass;

import zennomex.fishnchipsrestaurant.R;

import java.util.ArrayList;

public class DeliveryDetailsAdapter extends ArrayAdapter<Address> {
    /**
     * Same list the ArrayAdapter superclass holds; the positions getView receives index it
     * directly.
     */
    ArrayList<Address> locations;
    Context context;

    public DeliveryDetailsAdapter(Context context, int resource, int textViewResourceId, ArrayList<Address> locations) {
        super(context, resource, textViewResourceId, locations);

        this.context = context;
        this.locations = locations;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;
        // A fresh row is inflated on every call and convertView is not reused, so each click
        // listener below belongs to the one row it was built for.
        rowView = inflater.inflate(R.layout.list_item_delivery_details, parent,
                false);

        TextView address = (TextView) rowView
                .findViewById(R.id.tv_delivery_details_address);
        // The first address line is percent-decoded before display, e.g. 12%20High%20St shows as
        // 12 High St.
        address.setText(Uri.decode(locations.get(position).getAddress1()));
        final RelativeLayout bg = (RelativeLayout) rowView
                .findViewById(R.id.rr_delivery_details_bg);

        bg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The highlight is applied before the postcode check, so the row stays highlighted
                // even when the toast rejects it, until the list rebuilds the row.
                bg.setBackgroundResource(R.drawable.address_bg_active);
                if (isRestaurantExist(context, position)) {
                    // Both ids are set before the next screen starts, so DeliveryMethodActivity
                    // can read them from the shared order; the same address serves for shipping
                    // and billing.
                    ApplicationController.getOrder().setShippingAddressId(
                            locations.get(position).getAddressId()
                    );
                    ApplicationController.getOrder().setBillingAddressId(
                            locations.get(position).getAddressId()
                    );
                    Intent intent = new Intent(context,
                            DeliveryMethodActivity.class);
                    context.startActivity(intent);

                } else {
                    Toast.makeText(
                            context,
                            "Sorry, we do not deliver in your area, please select another address.",
                            Toast.LENGTH_LONG).show();
                }
            }

        });

        return rowView;
    }

    /**
     * Compares only the text before the first space, case-insensitively, between each deliverable
     * entry and the address at pos. Example: list "AB1 2CD,EF3" and postcode "ab1 9zz" give "ab1"
     * against "ab1", so true. A null restaurant, a null or empty postcode list, or no matching
     * entry gives false.
     */
    public boolean isRestaurantExist(Context context, int pos) {
        boolean isZipExist = false;

        Gson gson = new Gson();
        Restaurant r = gson.fromJson(UtilityClass.getRestaurant(context), Restaurant.class);

        if (r != null && r.getDeliverablePostCode() != null && !r.getDeliverablePostCode().isEmpty()) {
            String[] split = r.getDeliverablePostCode().split(",");
            if (split != null && split.length > 0) {
                // The loop keeps going after a match; the flag only records that at least one
                // entry matched.
                for (int j = 0; j < split.length; j++) {
                    // Entries are trimmed, so "AB1, CD2" matches CD2 too. A null postcode on the
                    // address throws.
                    if (split[j].trim().split(" ")[0].toLowerCase().equals(locations.get(pos).getPostcode().split(" ")[0].toLowerCase())) {
                        isZipExist = true;
                    }
                }
            }

        }

        return isZipExist;

    }

    //////// No service availability dialog /////////////////////

    private void noServicePopup() {
        // Not cancelable, so the retry button is the only way to close it, and retry does nothing
        // but dismiss.
        final Dialog dialog = new Dialog(context, R.style.TransparentDialogs);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_no_service_popup);
        dialog.setCancelable(false);
        Button retry = (Button) dialog.findViewById(R.id.btn_no_area_service_retry);

        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

}

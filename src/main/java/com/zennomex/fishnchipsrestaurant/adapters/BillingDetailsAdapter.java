/*
 * Draws each saved billing address as a row showing its URL-decoded first address line; choosing
 * an address is left to the list that uses this adapter.
 */
package com.zennomex.fishnchipsrestaurant.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zennomex.fishnchipsrestaurant.model.Address;

import zennomex.fishnchipsrestaurant.R;

import java.util.ArrayList;

/**
 * List adapter for the billing addresses; the screen's own list click picks the address.
 */
public class BillingDetailsAdapter extends ArrayAdapter<Address> {

    private final Context context;
    /**
     * The same list handed to the ArrayAdapter, so the rows follow its contents and count.
     */
    private final ArrayList<Address> locations;

    public BillingDetailsAdapter(Context context, int resource, int textViewResourceId, ArrayList<Address> locations) {
        super(context, resource, textViewResourceId, locations);
        this.context = context;
        this.locations = locations;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, and convertView is not reused.
        View rowView = inflater.inflate(R.layout.list_item_delivery_details, parent, false);

        TextView address = (TextView) rowView.findViewById(R.id.tv_delivery_details_address);
        // Decodes percent escapes, so "12%20High%20St" shows as "12 High St".
        address.setText(Uri.decode(locations.get(position).getAddress1()));
        return rowView;
    }
}

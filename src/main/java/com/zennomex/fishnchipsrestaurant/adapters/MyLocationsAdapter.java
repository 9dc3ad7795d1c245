/*
 * Lists a customer's saved addresses, labelling each row by its position and showing its decoded
 * first address line. Each row's edit button opens AddNewAddressActivity in edit mode, with that
 * Address passed as an extra.
 */
package com.zennomex.fishnchipsrestaurant.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zennomex.fishnchipsrestaurant.AddNewAddressActivity;
import com.zennomex.fishnchipsrestaurant.model.Address;

import zennomex.fishnchipsrestaurant.R;

import java.util.ArrayList;

public class MyLocationsAdapter extends ArrayAdapter<Address> {
    ArrayList<Address> locations;
    Context context;

    public MyLocationsAdapter(Context context, int resource,
                              int textViewResourceId, ArrayList<Address> locations) {
        super(context, resource, textViewResourceId, locations);

        this.context = context;
        // Kept by reference, so the edit button reads whatever Address sits at its position when
        // tapped.
        this.locations = locations;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;
        // A new row is inflated per call and convertView is not reused.
        rowView = inflater.inflate(R.layout.list_item_my_locations, parent,
                false);


        TextView locationName = (TextView) rowView
                .findViewById(R.id.tv_my_location_location_name);
        TextView address = (TextView) rowView
                .findViewById(R.id.tv_my_location_address);
        ImageButton edit = (ImageButton) rowView
                .findViewById(R.id.btn_my_location_edit);

        edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Address location = locations.get(position);
                Intent intent = new Intent(context, AddNewAddressActivity.class);
                // The "context" extra carries the mode string "edit_location". The Address goes in
                // as "location", which needs Address to be Serializable or Parcelable for this
                // putExtra to compile.
                intent.putExtra("context", "edit_location");
                intent.putExtra("location", location);
                context.startActivity(intent);

            }
        });
        // Labels are one-based and have no space, so position 0 shows Address1 and position 2
        // shows Address3.
        locationName.setText("Address" + (position + 1));
        // Decoded the same way as in the delivery list, e.g. %20 becomes a space.
        address.setText(Uri.decode(locations.get(position).getAddress1()));


        return rowView;
    }
}

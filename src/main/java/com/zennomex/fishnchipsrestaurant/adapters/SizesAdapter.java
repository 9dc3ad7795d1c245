/*
 * Renders the sizes of a product, each with a name, a price and a radio-style toggle, and reports
 * each toggle to the hosting Context. The host must implement OnSizeSelect, or the constructor
 * throws ClassCastException. The checked flag lives on each Size object. The click handlers and
 * resetRadioButtons change that model state, and getView draws the icon from it.
 */
package com.zennomex.fishnchipsrestaurant.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zennomex.fishnchipsrestaurant.interfaces.OnSizeSelect;
import com.zennomex.fishnchipsrestaurant.model.Size;
import com.zennomex.fishnchipsrestaurant.util.UtilityClass;

import zennomex.fishnchipsrestaurant.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SizesAdapter extends ArrayAdapter<Size> {

    /**
     * Same two-digit, two-decimal pattern as the products list, e.g. 3.5 shows as "03.50".
     */
    DecimalFormat df = new DecimalFormat("00.00");
    OnSizeSelect onSizeSelect;
    ArrayList<Size> sizes;
    Context context;

    public SizesAdapter(Context context, int resource, int textViewResourceId, ArrayList<Size> sz) {

        super(context, resource, textViewResourceId, sz);
        // The Context is cast once here, so the adapter must be created with the activity that
        // listens for size choices.
        onSizeSelect = (OnSizeSelect) context;
        this.context = context;
        sizes = sz;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = inflater.inflate(R.layout.list_item_sizes, parent, false);

        TextView name = (TextView) rowView.findViewById(R.id.tv_sizes_size_name);
        TextView price = (TextView) rowView.findViewById(R.id.tv_sizes_size_price);
        Button radio = (Button) rowView.findViewById(R.id.btn_sizes_radio);


        radio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // resetRadioButtons has just cleared every flag, so the test below takes the else
                // branch; after each click exactly the tapped size is checked.
                resetRadioButtons();
                if (sizes.get(position).isChecked()) {

                    sizes.get(position).setIsChecked(false);
                } else {

                    sizes.get(position).setIsChecked(true);
                }
                // The listener gets the whole list and the position, so it can read the checked
                // flags directly.
                onSizeSelect.onSizeSelect(sizes, position);
            }
        });

        final ImageButton ibRadio = (ImageButton) rowView.findViewById(R.id.ib_sizes_radio);
        ibRadio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same order as the button above: clear all flags first, then mark this size, so
                // only one size stays checked.
                resetRadioButtons();
                if (sizes.get(position).isChecked()) {

                    sizes.get(position).setIsChecked(false);
                    // The icon is set directly for immediate feedback; the notifyDataSetChanged
                    // issued by resetRadioButtons makes the list redraw rows from the flags.
                    ibRadio.setBackgroundResource(R.drawable.uncheck_icon);
                } else {

                    sizes.get(position).setIsChecked(true);
                    ibRadio.setBackgroundResource(R.drawable.check_icon);
                }
                onSizeSelect.onSizeSelect(sizes, position);
            }
        });

        name.setText(UtilityClass.normalText(sizes.get(position).getName()));
        // parseDouble throws on a null or non-numeric price; "3.5" with the currency prefix shows
        // as e.g. "£03.50" if getCurrency returns "£".
        price.setText(UtilityClass.getCurrency(context) + df.format(Double.parseDouble(sizes.get(position).getPrice())));
        // The icon is drawn from the model flag, so rows redrawn after a reset show the current
        // selection.
        if (sizes.get(position).isChecked()) {

            ibRadio.setBackgroundResource(R.drawable.check_icon);

        } else {

            ibRadio.setBackgroundResource(R.drawable.uncheck_icon);
        }

        return rowView;
    }

    /**
     * Clears every size's checked flag and requests a redraw; does nothing on a null or empty
     * list.
     */
    private void resetRadioButtons() {

        if (sizes != null && sizes.size() > 0) {

            for (int i = 0; i < sizes.size(); i++) {

                sizes.get(i).setIsChecked(false);
            }
            notifyDataSetChanged();
        }
    }
}

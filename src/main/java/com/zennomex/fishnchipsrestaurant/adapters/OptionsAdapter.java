/*
 * Renders the options of one option group on the product details screen, each row with a label, a
 * formatted price and a radio or checkbox icon. Checked state lives on the Option objects
 * themselves, so the adapter, the hosting ProductDetailsActivity and its OnOptionSelect callback
 * all see the same list. Tapping the row's button, its icon or its container runs the same toggle
 * logic. Radio options clear the whole list first. Checkboxes are capped by a per-product or
 * per-option maximum, counted through the activity. Afterwards the full list and the group tag go
 * back to the activity.
 */
package com.zennomex.fishnchipsrestaurant.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennomex.fishnchipsrestaurant.ProductDetailsActivity;
import com.zennomex.fishnchipsrestaurant.interfaces.OnOptionSelect;
import com.zennomex.fishnchipsrestaurant.model.Option;
import com.zennomex.fishnchipsrestaurant.util.UtilityClass;

import zennomex.fishnchipsrestaurant.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class OptionsAdapter extends ArrayAdapter<Option> {
    ProductDetailsActivity activity;
    Context context;
    ArrayList<Option> options;
    /**
     * Identifies this option group; it is passed to getSelectedOptionSize and back in every
     * onOptionSelect call.
     */
    int tag;
    OnOptionSelect onOptionSelect;
    /**
     * Pads to two integer and two fraction digits: 2.5 formats as 02.50 and 12 as 12.00.
     */
    DecimalFormat df = new DecimalFormat("00.00");

    public OptionsAdapter(Context context, int resource, int textViewResourceId, ArrayList<Option> options, int tag) {
        super(context, resource, textViewResourceId, options);
        // Both casts need the context to be a ProductDetailsActivity that also implements
        // OnOptionSelect; any other context throws ClassCastException here.
        this.activity = (ProductDetailsActivity) context;
        this.onOptionSelect = (OnOptionSelect) context;
        this.context = context;
        this.options = options;
        this.tag = tag;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;
        // A new row per call, with convertView not reused; the icon is redrawn from isChecked
        // further down.
        rowView = inflater.inflate(R.layout.list_item_options, parent, false);
        TextView name = (TextView) rowView
                .findViewById(R.id.tv_options_size_name);
        TextView price = (TextView) rowView
                .findViewById(R.id.tv_options_size_price);
        final Button radio = (Button) rowView
                .findViewById(R.id.btn_options_radio);
        final ImageButton imageButtonRadio = (ImageButton) rowView.findViewById(R.id.ib_options_radio);
        final LinearLayout optionsContainer = (LinearLayout) rowView.findViewById(R.id.ll_options_container);

        // Button tap: radio rows reset the group before toggling, and checkboxes only become
        // checked while under their limit.
        radio.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View view) {
                // Logs the current selected count; apart from this the listener matches the other
                // two.
                Log.i("size", "size: " + activity.getSelectedOptionSize(tag));
                // Clearing first also makes isChecked false for this option. The unchecking branch
                // below therefore never runs for a radio: tapping a checked radio leaves it
                // checked, and tapping another moves the single selection.
                if (options.get(position).getType().equals("radio")) {
                    resetRadioButtons();
                }

                // Only a checkbox can arrive here still checked; unchecking never consults the
                // limits.
                if (options.get(position).isChecked()) {
                    options.get(position).setIsChecked(false);

                    if (options.get(position).getType().equals("radio")) {
                        imageButtonRadio
                                .setBackgroundResource(R.drawable.uncheck_icon);
                    } else {
                        imageButtonRadio.setBackgroundResource(R.drawable.uncheck_box);
                    }
                } else {
                    if (options.get(position).getType().equals("radio")) {
                        options.get(position).setIsChecked(true);
                        imageButtonRadio
                                .setBackgroundResource(R.drawable.check_icon);

                    } else {

                        // Null limits are written back to the Option as "0", which this code
                        // treats as no limit, so later taps see the stored value.
                        if (options.get(position).getOcProductOptionMax() == null) {
                            options.get(position).setOcProductOptionMax("0");
                        }
                        if (options.get(position).getOcOptionMax() == null) {
                            options.get(position).setOcOptionMax("0");
                        }

                        if (options.get(position).getOcProductOptionMax() != null) {
                            // With product max "0", a non-zero option max applies. Example: option
                            // max "3" with 3 already selected makes 3 < 3 fail and shows the
                            // toast; with 2 selected the box is checked. If both are "0", the box
                            // is checked without counting.
                            if (options.get(position).getOcProductOptionMax().equals("0")) {
                                if (!options.get(position).getOcOptionMax().equals("0")) {
                                    if (activity.getSelectedOptionSize(tag) < Integer.parseInt(options.get(position).getOcOptionMax())) {
                                        options.get(position).setIsChecked(true);
                                        imageButtonRadio.setBackgroundResource(R.drawable.check_box);
                                    } else {
                                        Toast.makeText(context, "Max option limit reached", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    options.get(position).setIsChecked(true);
                                    imageButtonRadio.setBackgroundResource(R.drawable.check_box);
                                }
                            } else {
                                // A non-zero product limit is used instead of the option limit;
                                // parseInt throws NumberFormatException on non-numeric text.
                                if (activity.getSelectedOptionSize(tag) < Integer.parseInt(options.get(position).getOcProductOptionMax())) {
                                    options.get(position).setIsChecked(true);
                                    imageButtonRadio.setBackgroundResource(R.drawable.check_box);
                                } else {
                                    Toast.makeText(context, "Max option limit reached", Toast.LENGTH_LONG).show();
                                }
                            }
                        } else if (options.get(position).getOcOptionMax() != null) {
                            if (options.get(position).getOcOptionMax().equals("0")) {
                                options.get(position).setIsChecked(true);
                                imageButtonRadio.setBackgroundResource(R.drawable.check_box);
                            } else {
                                if (activity.getSelectedOptionSize(tag) < Integer.parseInt(options.get(position).getOcOptionMax())) {
                                    options.get(position).setIsChecked(true);
                                    imageButtonRadio.setBackgroundResource(R.drawable.check_box);
                                } else {
                                    Toast.makeText(context, "Max option limit reached", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                }
                // Called after every tap, including one the limit toast blocked, so the activity
                // always receives the whole list with its current checked flags.
                onOptionSelect.onOptionSelect(options, tag);
            }
        });


        // Binds the same toggle to the icon, so tapping it behaves like tapping the button.
        imageButtonRadio.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View view) {

                if (options.get(position).getType().equals("radio")) {
                    resetRadioButtons();
                }

                if (options.get(position).isChecked()) {
                    options.get(position).setIsChecked(false);

                    if (options.get(position).getType().equals("radio")) {
                        imageButtonRadio
                                .setBackgroundResource(R.drawable.uncheck_icon);
                    } else {
                        imageButtonRadio.setBackgroundResource(R.drawable.uncheck_box);
                    }
                } else {
                    if (options.get(position).getType().equals("radio")) {
                        options.get(position).setIsChecked(true);
                        imageButtonRadio
                                .setBackgroundResource(R.drawable.check_icon);

                    } else {

                        if (options.get(position).getOcProductOptionMax() == null) {
                            options.get(position).setOcProductOptionMax("0");
                        }
                        if (options.get(position).getOcOptionMax() == null) {
                            options.get(position).setOcOptionMax("0");
                        }

                        if (options.get(position).getOcProductOptionMax() != null) {
                            if (options.get(position).getOcProductOptionMax().equals("0")) {
                                if (!options.get(position).getOcOptionMax().equals("0")) {
                                    if (activity.getSelectedOptionSize(tag) < Integer.parseInt(options.get(position).getOcOptionMax())) {
                                        options.get(position).setIsChecked(true);
                                        imageButtonRadio.setBackgroundResource(R.drawable.check_box);
                                    } else {
                                        Toast.makeText(context, "Max option limit reached", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    options.get(position).setIsChecked(true);
                                    imageButtonRadio.setBackgroundResource(R.drawable.check_box);
                                }
                            } else {
                                if (activity.getSelectedOptionSize(tag) < Integer.parseInt(options.get(position).getOcProductOptionMax())) {
                                    options.get(position).setIsChecked(true);
                                    imageButtonRadio.setBackgroundResource(R.drawable.check_box);
                                } else {
                                    Toast.makeText(context, "Max option limit reached", Toast.LENGTH_LONG).show();
                                }
                            }
                        } else if (options.get(position).getOcOptionMax() != null) {
                            if (options.get(position).getOcOptionMax().equals("0")) {
                                options.get(position).setIsChecked(true);
                                imageButtonRadio.setBackgroundResource(R.drawable.check_box);
                            } else {
                                if (activity.getSelectedOptionSize(tag) < Integer.parseInt(options.get(position).getOcOptionMax())) {
                                    options.get(position).setIsChecked(true);
                                    imageButtonRadio.setBackgroundResource(R.drawable.check_box);
                                } else {
                                    Toast.makeText(context, "Max option limit reached", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                }
                onOptionSelect.onOptionSelect(options, tag);

            }
        });
        // Tapping anywhere on the row container runs the same toggle again.
        optionsContainer.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View view) {

                if (options.get(position).getType().equals("radio")) {
                    resetRadioButtons();
                }

                if (options.get(position).isChecked()) {
                    options.get(position).setIsChecked(false);

                    if (options.get(position).getType().equals("radio")) {
                        imageButtonRadio
                                .setBackgroundResource(R.drawable.uncheck_icon);
                    } else {
                        imageButtonRadio.setBackgroundResource(R.drawable.uncheck_box);
                    }
                } else {
                    if (options.get(position).getType().equals("radio")) {
                        options.get(position).setIsChecked(true);
                        imageButtonRadio
                                .setBackgroundResource(R.drawable.check_icon);

                    } else {

                        if (options.get(position).getOcProductOptionMax() == null) {
                            options.get(position).setOcProductOptionMax("0");
                        }
                        if (options.get(position).getOcOptionMax() == null) {
                            options.get(position).setOcOptionMax("0");
                        }

                        if (options.get(position).getOcProductOptionMax() != null) {
                            if (options.get(position).getOcProductOptionMax().equals("0")) {
                                if (!options.get(position).getOcOptionMax().equals("0")) {
                                    if (activity.getSelectedOptionSize(tag) < Integer.parseInt(options.get(position).getOcOptionMax())) {
                                        options.get(position).setIsChecked(true);
                                        imageButtonRadio.setBackgroundResource(R.drawable.check_box);
                                    } else {
                                        Toast.makeText(context, "Max option limit reached", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    options.get(position).setIsChecked(true);
                                    imageButtonRadio.setBackgroundResource(R.drawable.check_box);
                                }
                            } else {
                                if (activity.getSelectedOptionSize(tag) < Integer.parseInt(options.get(position).getOcProductOptionMax())) {
                                    options.get(position).setIsChecked(true);
                                    imageButtonRadio.setBackgroundResource(R.drawable.check_box);
                                } else {
                                    Toast.makeText(context, "Max option limit reached", Toast.LENGTH_LONG).show();
                                }
                            }
                        } else if (options.get(position).getOcOptionMax() != null) {
                            if (options.get(position).getOcOptionMax().equals("0")) {
                                options.get(position).setIsChecked(true);
                                imageButtonRadio.setBackgroundResource(R.drawable.check_box);
                            } else {
                                if (activity.getSelectedOptionSize(tag) < Integer.parseInt(options.get(position).getOcOptionMax())) {
                                    options.get(position).setIsChecked(true);
                                    imageButtonRadio.setBackgroundResource(R.drawable.check_box);
                                } else {
                                    Toast.makeText(context, "Max option limit reached", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                }

                onOptionSelect.onOptionSelect(options, tag);
            }
        });

        // Rows whose price or name is null are hidden rather than removed, so positions still
        // match the list.
        if (options.get(position).getPrice() != null
                && options.get(position).getName() != null) {
            // The label shows the option's value, passed through UtilityClass.normalText, although
            // the check above tests the name.
            name.setText(UtilityClass.normalText(options.get(position).getValue()));
            // The price string is parsed as a double, so a non-numeric price throws; e.g. "1.5"
            // shows as the currency prefix plus 01.50.
            price.setText(UtilityClass.getCurrency(context) + df.format(Double.parseDouble(options.get(position).getPrice())));

        } else {
            optionsContainer.setVisibility(View.GONE);
        }

        // The icon is rebuilt from the model on every getView. This is what makes the flags
        // cleared by resetRadioButtons show once notifyDataSetChanged redraws the rows.
        if (options.get(position).isChecked()) {
            if (options.get(position).getType().equals("radio")) {
                imageButtonRadio.setBackgroundResource(R.drawable.check_icon);

            } else {
                imageButtonRadio.setBackgroundResource(R.drawable.check_box);

            }
        } else {
            if (options.get(position).getType().equals("radio")) {
                imageButtonRadio.setBackgroundResource(R.drawable.uncheck_icon);

            } else {
                imageButtonRadio.setBackgroundResource(R.drawable.uncheck_box);
            }
        }


        return rowView;
    }

    /**
     * Clears isChecked on every option in the list, checkboxes included, then calls
     * notifyDataSetChanged so all rows redraw their icons. A null or empty list is left alone and
     * triggers no refresh.
     */
    private void resetRadioButtons() {
        if (options != null && options.size() > 0) {
            for (int i = 0; i < options.size(); i++) {
                options.get(i).setIsChecked(false);
            }
            notifyDataSetChanged();
        }
    }
}

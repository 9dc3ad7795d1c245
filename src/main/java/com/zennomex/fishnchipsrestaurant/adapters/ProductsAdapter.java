/*
 * Shows menu products as list rows with a name, an optional description and a price, and opens the
 * product details screen when a row or its add button is tapped. The adapter holds two lists. The
 * live list is the same object handed to the base ArrayAdapter, and filter rewrites it in place.
 * The snapshot copy is taken once at construction, and every filter call rebuilds the live list
 * from it. getView reads the live list by position, so after notifyDataSetChanged the rows follow
 * the latest filter.
 */
package com.zennomex.fishnchipsrestaurant.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennomex.fishnchipsrestaurant.ProductDetailsActivity;
import com.zennomex.fishnchipsrestaurant.model.Product;
import com.zennomex.fishnchipsrestaurant.util.UtilityClass;

import zennomex.fishnchipsrestaurant.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ProductsAdapter extends ArrayAdapter<Product> {

    /**
     * The pattern pads to at least two integer digits and two decimals, e.g. 4.5 formats as
     * "04.50" and 12.3 as "12.30".
     */
    DecimalFormat df = new DecimalFormat("00.00");
    private final Context context;
    private ArrayList<Product> products;
    /**
     * Snapshot of the products as they were when the adapter was built; filter refills the live
     * list from it, so entries removed by one search come back on the next.
     */
    private ArrayList<Product> arraylist;

    public ProductsAdapter(Context context, int resource, int textViewResourceId, ArrayList<Product> categories) {

        super(context, resource, textViewResourceId, categories);
        this.context = context;
        // Same list object as the one passed to super, so clearing and refilling it in filter
        // changes what the base adapter counts and returns.
        this.products = categories;
        arraylist = new ArrayList<Product>();
        arraylist.addAll(products);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A fresh row is inflated on every call instead of reusing convertView, so nothing set for
        // an earlier product, such as a hidden description or extra name padding, carries over to
        // this one.
        View rowView = inflater.inflate(R.layout.list_item_products, parent, false);

        final TextView name = (TextView) rowView.findViewById(R.id.tv_products_product_name);
        final TextView desc = (TextView) rowView.findViewById(R.id.tv_products_product_desc);
        final TextView price = (TextView) rowView.findViewById(R.id.tv_products_price);


        final ImageButton add = (ImageButton) rowView.findViewById(R.id.btn_products_add);

        add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, ProductDetailsActivity.class);
                // position is captured at bind time, so the tapped row's Product from the live
                // list travels to ProductDetailsActivity under the "product" key.
                intent.putExtra("product", products.get(position));
                context.startActivity(intent);
            }
        });

        LinearLayout llProductContainer = (LinearLayout) rowView.findViewById(R.id.ll_product_container);

        llProductContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, ProductDetailsActivity.class);
                intent.putExtra("product", products.get(position));
                context.startActivity(intent);
            }
        });

        name.setText(UtilityClass.normalText(String.valueOf(Html.fromHtml(products.get(position).getName()))));
        if (products.get(position).getDescription() != null && !products.get(position).getDescription().isEmpty()) {

            desc.setText(UtilityClass.normalText(String.valueOf(Html.fromHtml(products.get(position).getDescription()))));
        } else {

            // With no description, the view is removed from the layout and the name gets 5dp above
            // and below; at density 2.0 that is (int)(5 * 2.0) = 10 pixels, at 1.5 it is 7 after
            // truncating 7.5.
            desc.setVisibility(View.GONE);

            int dp = 5;

            float scale = context.getResources().getDisplayMetrics().density;
            int pixels = (int) (dp * scale);

            name.setPadding(0, pixels, 0, pixels);
        }
        // The price is shown only when present, non-empty and not the exact string "0.0000";
        // otherwise the price view keeps its layout text. A value that is not numeric makes
        // parseDouble throw NumberFormatException.
        if (products.get(position).getPrice() != null && !products.get(position).getPrice().isEmpty() && !products.get(position).getPrice().equals("0.0000")) {

            price.setText(UtilityClass.getCurrency(context) + df.format(Double.parseDouble(products.get(position).getPrice())));
        }

        return rowView;
    }

    // Keeps only the products whose name contains the given text
    public void filter(String charText) {
        // Both sides are lowercased with the default locale, so matching ignores case, e.g. "COD"
        // matches "Cod Fillet"; an empty string restores the full snapshot.
        charText = charText.toLowerCase(Locale.getDefault());
        products.clear();
        if (charText.length() == 0) {
            products.addAll(arraylist);
        } else {
            for (Product wp : arraylist) {
                if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    products.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }
}

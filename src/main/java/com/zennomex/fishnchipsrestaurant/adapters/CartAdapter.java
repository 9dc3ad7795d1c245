/*
 * Draws each cart line with its name, checked option values, quantity and line total, and edits
 * the line in place. Plus and minus change the Item's quantity directly, and a line at 0 or below
 * is removed from the shared list. Every change redraws the list and passes it to the hosting
 * context through OnQuantityChanged. A row tap looks the product up in the local products table,
 * then in the sizes table, and opens ProductDetailsActivity in edit mode with the line's position.
 */
package com.zennomex.fishnchipsrestaurant.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zennomex.fishnchipsrestaurant.ProductDetailsActivity;
import com.zennomex.fishnchipsrestaurant.db.ProductsDatasource;
import com.zennomex.fishnchipsrestaurant.db.SizesDatasource;
import com.zennomex.fishnchipsrestaurant.interfaces.OnQuantityChanged;
import com.zennomex.fishnchipsrestaurant.model.Item;
import com.zennomex.fishnchipsrestaurant.model.Option;
import com.zennomex.fishnchipsrestaurant.model.OptionsParent;
import com.zennomex.fishnchipsrestaurant.model.Product;
import com.zennomex.fishnchipsrestaurant.util.UtilityClass;

import zennomex.fishnchipsrestaurant.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * List adapter for the cart lines; plus and minus change a line's quantity, and a line whose
 * quantity reaches 0 is removed. Every change is reported through OnQuantityChanged. A tap on a
 * line opens it for editing.
 */
public class CartAdapter extends ArrayAdapter<Item> {

    /**
     * Line totals show at least two integer digits and two decimals: 3.25 times 2 shows as
     * "06.50".
     */
    DecimalFormat df = new DecimalFormat("00.00");
    private final Context context;
    /**
     * The caller's own cart list, also held by the ArrayAdapter, so a removal here changes the
     * caller's list.
     */
    private final ArrayList<Item> items;

    public CartAdapter(Context context, int resource, int textViewResourceId, ArrayList<Item> items) {
        super(context, resource, textViewResourceId, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.list_item_cart, parent, false);

        TextView name = (TextView) rowView.findViewById(R.id.tv_cart_name);
        TextView options = (TextView) rowView.findViewById(R.id.tv_cart_options);
        TextView quantity = (TextView) rowView.findViewById(R.id.tv_cart_quantity);
        TextView price = (TextView) rowView.findViewById(R.id.tv_cart_price);
        Button plus = (Button) rowView.findViewById(R.id.btn_cart_plus);
        Button minus = (Button) rowView.findViewById(R.id.btn_cart_minus);

        final Item item = items.get(position);
        name.setText(UtilityClass.normalText(item.getProductName()));

        // Collects the values of checked options across all groups; when there are none, the
        // options text is hidden.
        ArrayList<String> checked = new ArrayList<String>();
        if (item.getOptions() != null) {
            for (OptionsParent group : item.getOptions()) {
                for (Option o : group.getOptions()) {
                    if (o.isChecked())
                        checked.add(UtilityClass.normalText(o.getValue()));
                }
            }
        }
        if (checked.size() > 0) {
            options.setText(TextUtils.join(", ", checked));
        } else {
            options.setVisibility(View.GONE);
        }

        quantity.setText(UtilityClass.formatInteger(item.getQuantity()));
        // Shows the line total, unit price times quantity, rather than the unit price.
        price.setText(UtilityClass.getCurrency(context) + df.format(item.getPrice() * item.getQuantity()));

        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setQuantity(item.getQuantity() + 1);
                changed();
            }
        });
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dropping below 1 removes the whole line, e.g. quantity 1 becomes 0 and the Item
                // leaves the list.
                item.setQuantity(item.getQuantity() - 1);
                if (item.getQuantity() <= 0)
                    items.remove(item);
                changed();
            }
        });
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu keeps only the category browsed last; a line of another one can't be edited.
                Product product = findProduct(item.getProductId());
                if (product == null) {
                    Toast.makeText(context, "Open this item from the menu to change it.", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(context, ProductDetailsActivity.class);
                intent.putExtra("context", "edit");
                // The row's index at drawing time, sent as "position" together with the "edit"
                // mode.
                intent.putExtra("position", position);
                intent.putExtra("product", product);
                context.startActivity(intent);
            }
        });
        return rowView;
    }

    /** The line's product as the menu lists it: a product, or an item listed straight in a category. */
    private Product findProduct(String productId) {
        // Each lookup opens and closes its own datasource. The sizes table is tried only when the
        // products table has no match, and null means neither table has the product.
        ProductsDatasource products = new ProductsDatasource(context);
        products.open();
        Product product = products.findProduct(productId);
        products.close();
        if (product == null) {
            SizesDatasource sizes = new SizesDatasource(context);
            sizes.open();
            product = sizes.findSizeByProductId(productId);
            sizes.close();
        }
        return product;
    }

    /**
     * The context must implement OnQuantityChanged or the cast throws; the list is redrawn before
     * the listener sees it.
     */
    private void changed() {
        notifyDataSetChanged();
        ((OnQuantityChanged) context).onQuantityChanged(items);
    }
}

/*
 * Draws category rows with an HTML-decoded name and an optional description. At construction the
 * given list is copied into a private snapshot. filter() clears the caller's list and refills it
 * from that snapshot, so the caller's list holds the current filtered view and the snapshot holds
 * the full set.
 */
package com.zennomex.fishnchipsrestaurant.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zennomex.fishnchipsrestaurant.model.Category;
import com.zennomex.fishnchipsrestaurant.util.UtilityClass;

import zennomex.fishnchipsrestaurant.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * List adapter for the menu categories; filter() narrows the caller's list in place by name.
 */
public class CategoriesAdapter extends ArrayAdapter<Category> {

    private final Context context;
    private ArrayList<Category> categories;
    /**
     * The full set as it was when the adapter was built; later changes to the caller's list don't
     * reach it.
     */
    private ArrayList<Category> arraylist;

    public CategoriesAdapter(Context context, ArrayList<Category> categories) {

        super(context, R.layout.list_item_categories, R.id.tv_categories_category_name, categories);
        this.context = context;
        this.categories = categories;
        arraylist = new ArrayList<Category>();
        arraylist.addAll(categories);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.list_item_categories, parent, false);

        TextView name = (TextView) rowView.findViewById(R.id.tv_categories_category_name);
        TextView desc = (TextView) rowView.findViewById(R.id.tv_categories_category_desc);

        name.setText(UtilityClass.normalText(String.valueOf(Html.fromHtml(categories.get(position).getName()))));
        // The description line is hidden when the description is null or empty.
        if (categories.get(position).getDescription() != null && !categories.get(position).getDescription().isEmpty()) {
            desc.setText(UtilityClass.normalText(String.valueOf(Html.fromHtml(categories.get(position).getDescription()))));
        } else {
            desc.setVisibility(View.GONE);
        }
        return rowView;
    }

    // Keeps only the categories whose name contains the given text
    public void filter(String charText) {
        // Matching ignores case in the default locale and uses the stored name before HTML
        // decoding. For example, "fis" keeps "Fish Suppers", and empty text brings every category
        // back.
        charText = charText.toLowerCase(Locale.getDefault());
        categories.clear();
        if (charText.length() == 0) {
            categories.addAll(arraylist);
        } else {
            for (Category wp : arraylist) {
                if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    categories.add(wp);
                }
            }
        }
        // Redraws after the list was changed in place.
        notifyDataSetChanged();
    }
}

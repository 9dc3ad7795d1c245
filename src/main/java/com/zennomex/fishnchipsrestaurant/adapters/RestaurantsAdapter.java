/*
 * Lists restaurants with name, address, phone, minimum order text and an icon that Picasso
 * downloads from a URL. Filtering follows the same pattern as the products list. The caller's
 * list, categories, is rewritten in place from a snapshot copied in the constructor. getCount and
 * getView both read that live list, so a filter changes both the number and the content of rows
 * once notifyDataSetChanged runs.
 */
package com.zennomex.fishnchipsrestaurant.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.fishnchipsrestaurant.model.Restaurant;
import com.zennomex.fishnchipsrestaurant.util.UtilityClass;
import com.squareup.picasso.Picasso;

import zennomex.fishnchipsrestaurant.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class RestaurantsAdapter extends BaseAdapter {

    /**
     * Static and reassigned by each constructor, so every instance uses the LayoutInflater
     * obtained from the most recently created adapter's Context.
     */
    private static LayoutInflater inflater = null;
    private ArrayList<Restaurant> categories;
    /**
     * Maps an image file name to a bundled drawable id; filled in the constructor.
     */
    private HashMap<String, Integer> images;
    private Context context;
    private ArrayList<Restaurant> arraylist;

    public RestaurantsAdapter(Context c, ArrayList<Restaurant> categories) {
        super();
        this.categories = categories;
        context = c;
        arraylist = new ArrayList<Restaurant>();
        arraylist.addAll(categories);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        images = new HashMap<>();
        images.put("r1.png", R.drawable.r1);
        images.put("r2.png", R.drawable.r2);
        images.put("r3.png", R.drawable.r3);
        images.put("r4.png", R.drawable.r4);
        images.put("r5.png", R.drawable.r5);
        images.put("r5.png", R.drawable.r5);
        images.put("r6.png", R.drawable.r6);


    }

    public int getCount() {
        return categories.size();
    }


    /**
     * Returns the position itself as an Integer, not the Restaurant, so callers of getItem must
     * look the restaurant up in their own list.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();

        // Inflated fresh on each call with no parent, without reusing convertView.
        View row = inflater.inflate(R.layout.list_item_restaurants, null);

        TextView name = (TextView) row.findViewById(R.id.tv_restaurants_name);
        TextView address = (TextView) row.findViewById(R.id.tv_restaurants_address);
        TextView phone = (TextView) row.findViewById(R.id.tv_restaurants_phone);
        TextView delivery = (TextView) row.findViewById(R.id.tv_restaurants_delivery);
        ImageView icon = (ImageView) row.findViewById(R.id.iv_restaurants_icon);

        name.setText(UtilityClass.normalText(categories.get(position).getName()));
        address.setText(UtilityClass.normalText(categories.get(position).getAddress()));
        // Spaces are stripped before display, e.g. "01 23 45" shows as "012345".
        phone.setText(UtilityClass.normalText(categories.get(position).getNumber().replace(" ", "")));
        // The minimum order text goes through Html.fromHtml after normalText, so any markup in it
        // is rendered rather than shown literally.
        delivery.setText(Html.fromHtml(UtilityClass.normalText(categories.get(position).getMinimumOrder())));

        // The icon is loaded only for a non-blank image name. The URL is the images_url string
        // resource followed by the name, with only spaces encoded, e.g. "my logo.png" becomes
        // "my%20logo.png".
        if (categories.get(position).getImage() != null && categories.get(position).getImage().trim().length() > 0) {
            String url = context.getResources().getString(R.string.images_url) + categories.get(position).getImage().replace(" ", "%20");
            Picasso.with(context).load(url).into(icon);
        }
        return row;
    }

    // Keeps only the restaurants whose name contains the given text
    public void filter(String charText) {
        // Case-insensitive match via the default locale; an empty string refills categories with
        // the whole snapshot.
        charText = charText.toLowerCase(Locale.getDefault());
        categories.clear();
        if (charText.length() == 0) {
            categories.addAll(arraylist);
        } else {
            for (Restaurant wp : arraylist) {
                if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    categories.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }


    public class Holder {
        TextView items;
        TextView name;
        TextView address;
        TextView delivery;
        ImageView img;
    }


}

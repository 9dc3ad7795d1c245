/*
 * Builds one list row per past order, showing the customer's full name, the order date, the store
 * name and the order total with a currency prefix. The order list is held by reference, so
 * getCount follows changes made to it.
 */
package com.zennomex.fishnchipsrestaurant.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennomex.fishnchipsrestaurant.model.reponse.GetOrderHistoryData;
import com.zennomex.fishnchipsrestaurant.util.UtilityClass;

import zennomex.fishnchipsrestaurant.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class OrderHistoryAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<GetOrderHistoryData> orders;
    /**
     * Each adapter keeps the inflater of its own Context.
     */
    private LayoutInflater inflater = null;

    DecimalFormat df = new DecimalFormat("00.00");

    public OrderHistoryAdapter(Context context, int list_item_order_history,
                               int tv_order_history_customer_name,
                               ArrayList<GetOrderHistoryData> orders) {

        this.orders = orders;
        this.context = context;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as an Integer, not the order record; code that needs the
        // order must index the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder = new Holder();
        View rowView;
        // Inflated with no parent, so the layout root's layout parameters are dropped and the list
        // supplies its own; convertView is not reused.
        rowView = inflater.inflate(R.layout.list_item_order_history, null);

        TextView name = (TextView) rowView
                .findViewById(R.id.tv_order_history_customer_name);

        TextView date = (TextView) rowView
                .findViewById(R.id.tv_order_history_date);

        TextView store = (TextView) rowView
                .findViewById(R.id.tv_order_history_store);
        TextView total = (TextView) rowView
                .findViewById(R.id.tv_order_history_total);

        // First and last name are joined with a space before normalText, e.g. Ann and Lee give Ann
        // Lee.
        name.setText(UtilityClass.normalText(orders.get(position)
                .getFirstname()
                + " "
                + orders.get(position).getLastname()));

        date.setText(UtilityClass.normalText(
                orders.get(position).getDateAdded()));

        // The total string is normalised, parsed and formatted with the 00.00 pattern, so 7.5
        // becomes 07.50 after the currency prefix. A non-numeric total throws
        // NumberFormatException and the row is not built.
        total.setText(UtilityClass.getCurrency(context) + df.format(Double.parseDouble(UtilityClass.normalText(
                orders.get(position).getTotal()))));

        store.setText(UtilityClass.normalText(orders.get(position)
                .getStoreName()));

        return rowView;
    }

    public class Holder {
        TextView date;
        TextView name;
        TextView total;

    }

}

/*
 * Stand-in for the dropdown spinner library, which no registry serves: a text field that shows
 * the picked item and, when tapped, a list of its items; picking one calls the item-click
 * listener. Only the members the app calls.
 */
package com.anky.dropdownspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

public class DropdownSpinner extends TextView {

    private String[] items = new String[0];
    private int itemTextSize = 16;
    private int[] itemPadding = {8, 8, 8, 8};
    private int itemTextColor = 0xFF000000;
    private int itemBackgroundColor = 0xFFFFFFFF;
    private int visibleItemNo = 5;
    private AdapterView.OnItemClickListener listener;

    public DropdownSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showItems();
            }
        });
    }

    public void setItems(String[] items) {
        this.items = items;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setItemTextSize(int size) {
        itemTextSize = size;
    }

    public void setItemPadding(int left, int top, int right, int bottom) {
        itemPadding = new int[]{left, top, right, bottom};
    }

    public void setItemTextColor(int color) {
        itemTextColor = color;
    }

    public void setItemBackgroundColor(int color) {
        itemBackgroundColor = color;
    }

    public void setVisibleItemNo(int number) {
        visibleItemNo = number;
    }

    private void showItems() {
        final ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, itemTextSize);
                row.setPadding(itemPadding[0], itemPadding[1], itemPadding[2], itemPadding[3]);
                row.setTextColor(itemTextColor);
                row.setBackgroundColor(itemBackgroundColor);
                return row;
            }
        });
        float row = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, itemTextSize, getResources().getDisplayMetrics())
                + itemPadding[1] + itemPadding[3];
        popup.setHeight((int) (row * 1.4f * Math.min(visibleItemNo, Math.max(items.length, 1))));
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setText(items[position]);
                popup.dismiss();
                if (listener != null)
                    listener.onItemClick(parent, view, position, id);
            }
        });
        popup.show();
    }
}

/*
 * Shows the money breakdown of one past order handed over in the "order" intent extra. onCreate
 * binds the label, amount and container views, then calls setData only when the extra holds an
 * order. setData walks the order's total lines, shows the row whose code matches, and fills its
 * title and formatted amount. It then writes the order's overall total at the top.
 */
package com.zennomex.fishnchipsrestaurant;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zennomex.fishnchipsrestaurant.model.reponse.GetOrderHistoryData;
import com.zennomex.fishnchipsrestaurant.util.UtilityClass;

import zennomex.fishnchipsrestaurant.R;

import java.text.DecimalFormat;

public class OrderHistoryDetailsActivity extends Activity implements View.OnClickListener {

    private Button back;
    private ImageButton backImageButton;

    private TextView total, topTotalLable, subtotal, subtotalLable, collection;
    private TextView collectionLable, coupon, couponLable;
    private LinearLayout subtotalContainer, collectionContainer;
    private LinearLayout couponContainer, totalContainer;
    /**
     * Read from the extras in onCreate; setData assumes it is not null.
     */
    private GetOrderHistoryData order;

    private ImageView loader;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history_details);
        // The animated loader is only loaded here; nothing else in this class changes its
        // visibility.
        loader = (ImageView) findViewById(R.id.iv_place_order_loader);
        Glide.with(this)
                .load(R.drawable.loadingred)
                .asGif()
                .into(loader);
        // Get the element reference
        back = (Button) findViewById(R.id.btn_cart_back);
        back.setOnClickListener(this);
        backImageButton = (ImageButton) findViewById(R.id.ib_cart_back);
        backImageButton.setOnClickListener(this);
        subtotalLable = (TextView) findViewById(R.id.tv_order_history_details_subtotal_lable);
        subtotal = (TextView) findViewById(R.id.tv_order_history_details_subtotal);
        couponLable = (TextView) findViewById(R.id.tv_order_history_details_coupon_lable);
        coupon = (TextView) findViewById(R.id.tv_order_history_details_coupon);
        collectionLable = (TextView) findViewById(R.id.tv_order_history_details_collection_lable);
        collection = (TextView) findViewById(R.id.tv_order_history_details_collection);

        total = (TextView) findViewById(R.id.tv_order_history_details_total);
        topTotalLable = (TextView) findViewById(R.id.tv_order_history_detials_top_total_lable);

        subtotalContainer = (LinearLayout) findViewById(R.id.ll_subtotal_container);
        collectionContainer = (LinearLayout) findViewById(R.id.ll_collection_container);
        couponContainer = (LinearLayout) findViewById(R.id.ll_coupon_container);
        totalContainer = (LinearLayout) findViewById(R.id.ll_total_container);

        // With no extras or no order, the views keep whatever the layout gives them.
        if (getIntent().getExtras() != null) {
            order = (GetOrderHistoryData) getIntent().getExtras().getSerializable("order");
            if (order != null) {
                setData();
            }
        }
    }

    public void onClick(View v) {
        if (v.getId() == R.id.btn_cart_back | v.getId() == R.id.ib_cart_back) {
            finish();
        }
    }
    /**
     * Declared after onCreate but initialised when the activity object is built, so it is ready
     * before setData runs. The pattern pads to two integer digits and rounds to two decimals: 5.5
     * gives "05.50" and 123.456 gives "123.46".
     */
    DecimalFormat df = new DecimalFormat("00.00");

    private double couponAmount = 0.00;
    private Double finalAmount = 0.00;
    private double dTotal = 0.00;
    private double dSubtotal = 0.00;
    private double dDeliveryAmount = 0.00;
    private double dTax = 5.95;
    private double dPromo = 9.07;

    private void setData() {
        // A null or empty total list skips the rows, but the top total below is still set.
        if (order.getOcOrderTotal() != null && order.getOcOrderTotal().size() > 0) {
            for (int i = 0; i < order.getOcOrderTotal().size(); i++) {

                // Lines are matched by code: "sub_total", "coupon", "shipping" or "total". Any
                // other code is ignored, and a repeated code overwrites the row set earlier.
                if (order.getOcOrderTotal().get(i).getCode().equals("sub_total")) {
                    subtotalContainer.setVisibility(View.VISIBLE);
                    subtotalLable.setText(order.getOcOrderTotal().get(i).getTitle() + ":");
                    // Each amount is a string parsed with Double.parseDouble, so a non-numeric
                    // value throws NumberFormatException and stops the screen from filling.
                    subtotal.setText(UtilityClass.getCurrency(this)
                            + df.format(Double.parseDouble(order.getOcOrderTotal().get(i).getValue())));

                } else if (order.getOcOrderTotal().get(i).getCode().equals("coupon")) {
                    couponContainer.setVisibility(View.VISIBLE);
                    couponLable.setText(order.getOcOrderTotal().get(i).getTitle() + ":");
                    coupon.setText(UtilityClass.getCurrency(this)
                            + df.format(Double.parseDouble(order.getOcOrderTotal().get(i).getValue())));
                } else if (order.getOcOrderTotal().get(i).getCode().equals("shipping")) {

                    collectionContainer.setVisibility(View.VISIBLE);
                    collectionLable.setText(order.getOcOrderTotal().get(i).getTitle() + ":");
                    collection.setText(UtilityClass.getCurrency(this)
                            + df.format(Double.parseDouble(order.getOcOrderTotal().get(i).getValue())));
                } else if (order.getOcOrderTotal().get(i).getCode().equals("total")) {

                    totalContainer.setVisibility(View.VISIBLE);
                    total.setText(order.getOcOrderTotal().get(i).getTitle() + ":");
                    // Both calls write the same view, so the title is replaced and only the
                    // currency amount is left.
                    total.setText(UtilityClass.getCurrency(this)
                            + df.format(Double.parseDouble(order.getOcOrderTotal().get(i).getValue())));
                }

            }
        }

        // Uses the order's own total field, not the "total" line, and is set whether or not that
        // line exists.
        topTotalLable.setText(UtilityClass.getCurrency(this)
                + df.format(Double.parseDouble(order.getTotal())));
    }


}

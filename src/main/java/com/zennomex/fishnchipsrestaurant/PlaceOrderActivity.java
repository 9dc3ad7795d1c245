/*
 * Shows a summary of the current order and sends it when the send button is tapped. On send, the
 * order's lines and their checked options are turned into two JSON arrays and passed, with the
 * totals, to PlaceOrderService. The order is read from ApplicationController twice: once to build
 * the screen and again at send time. The screen observes the service from onStart to onStop, so a
 * reply reaches update() only while the screen is started. update() hides the loader, re-enables
 * send and shows the server message; on success it also empties the saved cart and opens
 * PleaseWaitActivity.
 */
package com.zennomex.fishnchipsrestaurant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zennomex.fishnchipsrestaurant.app.ApplicationController;
import com.zennomex.fishnchipsrestaurant.model.Item;
import com.zennomex.fishnchipsrestaurant.model.Option;
import com.zennomex.fishnchipsrestaurant.model.OptionsParent;
import com.zennomex.fishnchipsrestaurant.model.Order;
import com.zennomex.fishnchipsrestaurant.services.PlaceOrderService;
import com.zennomex.fishnchipsrestaurant.util.NetworkUtil;
import com.zennomex.fishnchipsrestaurant.util.UtilityClass;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zennomex.fishnchipsrestaurant.R;

import java.text.DecimalFormat;
import java.util.Observable;
import java.util.Observer;

/**
 * Last step of checkout: shows the order built so far and sends it. On success the cart is
 * emptied and the please-wait screen opens.
 */
public class PlaceOrderActivity extends Activity implements View.OnClickListener, Observer {

    /**
     * Money pattern with at least two integer digits and exactly two decimals, used both for
     * display and for the values sent: 5.5 becomes "05.50" and 123.456 becomes "123.46".
     */
    DecimalFormat df = new DecimalFormat("00.00");
    private PlaceOrderService placeOrderService;
    private ImageView loader;
    private Button send;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_order);

        // Passed on unchanged as one of the placeOrder arguments.
        token = getIntent().getStringExtra("token");
        placeOrderService = new PlaceOrderService();

        loader = (ImageView) findViewById(R.id.iv_place_order_loader);
        // The animated loader is set up here but stays hidden until a send is in flight.
        Glide.with(this).load(R.drawable.loadingred).asGif().into(loader);

        // The total shown below is the item subtotal plus the delivery price, e.g. 12.50 + 2.00
        // shows as "14.50" after the currency prefix.
        Order order = ApplicationController.getOrder();
        String currency = UtilityClass.getCurrency(this);
        ((TextView) findViewById(R.id.tv_place_order_items)).setText(UtilityClass.formatInteger(order.getItems().size()) + " item(s), " + order.getDeliveryMethod());
        ((TextView) findViewById(R.id.tv_place_order_payment)).setText(order.getPaymentMethod());
        ((TextView) findViewById(R.id.tv_place_order_subtotal)).setText(currency + df.format(order.getTotal()));
        ((TextView) findViewById(R.id.tv_place_order_delivery)).setText(currency + df.format(order.getDeliveryPrice()));
        ((TextView) findViewById(R.id.tv_place_order_total)).setText(currency + df.format(order.getTotal() + order.getDeliveryPrice()));

        send = (Button) findViewById(R.id.btn_place_order_send);
        send.setOnClickListener(this);
        ((Button) findViewById(R.id.btn_place_order_back)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.ib_place_order_back)).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so a stopped screen receives no callbacks.
        placeOrderService.addObserver(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        placeOrderService.deleteObserver(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_place_order_back || v.getId() == R.id.ib_place_order_back) {
            finish();
        } else if (v.getId() == R.id.btn_place_order_send) {
            // A connectivity status of 0 stops the send with a toast, and nothing is kept to send
            // later.
            if (NetworkUtil.getConnectivityStatus(this) == 0) {
                Toast.makeText(this, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                return;
            }
            Order order = ApplicationController.getOrder();
            JSONArray products = new JSONArray();
            JSONArray options = new JSONArray();
            try {
                for (Item item : order.getItems()) {
                    JSONObject product = new JSONObject();
                    // orderId is the id of the size that was picked, or of the product itself.
                    product.put("product_id", item.getOrderId());
                    product.put("name", item.getProductName());
                    product.put("quantity", item.getQuantity());
                    // This is the unit price formatted with df; the quantity is sent as its own
                    // field.
                    product.put("price", df.format(item.getPrice()));
                    products.put(product);
                    // An item without option groups adds nothing to the options array.
                    if (item.getOptions() == null)
                        continue;
                    for (OptionsParent group : item.getOptions()) {
                        for (Option o : group.getOptions()) {
                            if (!o.isChecked())
                                continue;
                            JSONObject option = new JSONObject();
                            // Options go into one flat array rather than inside their product, and
                            // each is tied to its line by the same product_id; unchecked options
                            // are left out.
                            option.put("product_id", item.getOrderId());
                            option.put("product_option_id", o.getProductOptionId());
                            option.put("product_option_value_id", o.getOptionValueId());
                            option.put("name", o.getName());
                            option.put("value", o.getValue());
                            options.put(option);
                        }
                    }
                }
            } catch (JSONException e) {
                // A JSON error is only logged, and whatever the arrays hold at that point is still
                // sent.
                e.printStackTrace();
            }
            loader.setVisibility(View.VISIBLE);
            // Send stays disabled until update() runs, so repeated taps cannot send the order
            // again while it is in flight.
            send.setEnabled(false);
            // The grand total and its two parts are formatted with df exactly as they are
            // displayed.
            placeOrderService.placeOrder(this, UtilityClass.getUserId(this), order.getBillingAddressId(),
                    order.getShippingAddressId(), order.getSpecialInstructions(),
                    df.format(order.getTotal() + order.getDeliveryPrice()), order.getPaymentMethod(),
                    order.getDeliveryMethod(), products.toString(), options.toString(), "", "0",
                    df.format(order.getDeliveryPrice()), df.format(order.getTotal()), token, "0");
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable == placeOrderService) {
            loader.setVisibility(View.GONE);
            send.setEnabled(true);
            // Any status other than "400", "406" or "0" counts as success; on the other statuses
            // the cart is kept and send can be tapped again.
            String status = placeOrderService.getResponse().getStatus();
            Toast.makeText(this, placeOrderService.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
            if (!status.equals("400") && !status.equals("406") && !status.equals("0")) {
                // The stored cart is cleared only after a successful reply.
                UtilityClass.setItems(this, null);
                Intent intent = new Intent(this, PleaseWaitActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }
}

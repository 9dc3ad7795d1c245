/*
 * Lets the customer pick cash, PayPal or Stripe for the current order and then moves on to placing
 * it. onResume reopens the settings database and shows the PayPal and Stripe rows only when their
 * stored status is "1"; onPause closes it again. Picking Stripe at once starts the card screen for
 * a result and keeps the returned token. Next copies the chosen type into the shared order from
 * ApplicationController and passes the token to PlaceOrderActivity.
 */
package com.zennomex.fishnchipsrestaurant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.zennomex.fishnchipsrestaurant.app.ApplicationController;
import com.zennomex.fishnchipsrestaurant.db.SettingsDatasource;
import com.zennomex.fishnchipsrestaurant.model.SettingsPaypal;
import com.zennomex.fishnchipsrestaurant.model.SettingsStripe;
import com.zennomex.fishnchipsrestaurant.stripe.activity.PaymentActivity;

import zennomex.fishnchipsrestaurant.R;

public class PaymentMethodActivity extends Activity implements View.OnClickListener {

    private Button next, back;
    private ImageButton imageButtonBack;
    private RelativeLayout paypal, cash, stripe;
    private boolean isCash = true;

    private SettingsDatasource settingsDatasource;


    /**
     * Token returned by the Stripe screen; it stays empty until a RESULT_OK comes back.
     */
    private String stripeToken = "";


    /**
     * Selected method. It starts as cash, so pressing Next with no tap sets the order to cash.
     */
    private String paymentType = "cash";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_methods);

        settingsDatasource = new SettingsDatasource(this);
        settingsDatasource.open();

        next = (Button) findViewById(R.id.btn_payment_method_next);
        next.setOnClickListener(this);

        back = (Button) findViewById(R.id.btn_payment_method_back);
        back.setOnClickListener(this);
        imageButtonBack = (ImageButton) findViewById(R.id.ib_payment_method_back);
        imageButtonBack.setOnClickListener(this);
        paypal = (RelativeLayout) findViewById(R.id.rl_payment_method_paypal);
        paypal.setOnClickListener(this);
        stripe = (RelativeLayout) findViewById(R.id.rl_payment_method_stripe);
        stripe.setOnClickListener(this);
        cash = (RelativeLayout) findViewById(R.id.rl_payment_method_cash);
        cash.setOnClickListener(this);


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the open in onResume, so the database is only held while the screen is in
        // front.
        settingsDatasource.close();
    }

    @Override
    protected void onResume() {
        super.onResume();

        settingsDatasource.open();

        // Runs on every resume, so a change to the stored settings shows the next time the screen
        // returns.
        setData();
    }

    public void onClick(View view) {
        if (view.getId() == R.id.btn_payment_method_back | view.getId() == R.id.ib_payment_method_back) {
            finish();
        } else if (view.getId() == R.id.btn_payment_method_next) {

            // Each of the three known values is written unchanged; a value outside them would
            // leave the order's method as it was.
            if (paymentType.equals("cash")) {
                ApplicationController.getOrder().setPaymentMethod("cash");
            } else if (paymentType.equals("paypal")) {
                ApplicationController.getOrder().setPaymentMethod("paypal");
            } else if (paymentType.equals("stripe")) {
                ApplicationController.getOrder().setPaymentMethod("stripe");
            }
            Intent intent = new Intent(PaymentMethodActivity.this, PlaceOrderActivity.class);
            // The token is sent for every method. For cash or PayPal it is whatever Stripe last
            // returned, or empty if nothing was returned.
            intent.putExtra("token", stripeToken);
            startActivity(intent);


        } else if (view.getId() == R.id.rl_payment_method_paypal) {
            isCash = false;
            paymentType = "paypal";
            paypal.setBackgroundResource(R.drawable.address_bg_active);
            cash.setBackgroundResource(R.drawable.address_bg_inactive);
            stripe.setBackgroundResource(R.drawable.address_bg_inactive);
        } else if (view.getId() == R.id.rl_payment_method_cash) {
            isCash = true;
            paymentType = "cash";
            paypal.setBackgroundResource(R.drawable.address_bg_inactive);
            cash.setBackgroundResource(R.drawable.address_bg_active);
            stripe.setBackgroundResource(R.drawable.address_bg_inactive);
        } else if (view.getId() == R.id.rl_payment_method_stripe) {
            isCash = false;
            paymentType = "stripe";
            paypal.setBackgroundResource(R.drawable.address_bg_inactive);
            cash.setBackgroundResource(R.drawable.address_bg_inactive);
            stripe.setBackgroundResource(R.drawable.address_bg_active);

            // The order method is set here as well as on Next, so it is already "stripe" while the
            // card screen is open.
            ApplicationController.getOrder().setPaymentMethod("stripe");

            Intent intent = new Intent(PaymentMethodActivity.this, PaymentActivity.class);
            startActivityForResult(intent, 0);


        }
    }


    private void setData() {
        // A missing settings row hides the option, just like a status other than "1".
        SettingsPaypal settingsPaypal = settingsDatasource.findPaypal("pp_express");
        SettingsStripe settingsStripe = settingsDatasource.findStripe("wk_stripe");
        if (settingsPaypal != null) {

            if (settingsPaypal.getPp_express_status().equals("1")) {
                paypal.setVisibility(View.VISIBLE);
            } else {
                paypal.setVisibility(View.GONE);
            }

        } else {
            paypal.setVisibility(View.GONE);
        }


        if (settingsStripe != null) {

            if (settingsStripe.getWk_stripe_status().equals("1")) {
                stripe.setVisibility(View.VISIBLE);
            } else {
                stripe.setVisibility(View.GONE);
            }

        } else {
            stripe.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The request code is not checked; 0 is the only result this screen asks for. Any
            // result other than RESULT_OK keeps the earlier token.
            stripeToken = data.getStringExtra("token");
        }
    }


}

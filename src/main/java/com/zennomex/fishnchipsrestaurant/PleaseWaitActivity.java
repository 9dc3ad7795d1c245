/*
 * Thanks the customer after an order, with a wait message chosen by the order's delivery method.
 * Back goes to CategoriesActivity instead of the previous screen.
 */
package com.zennomex.fishnchipsrestaurant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zennomex.fishnchipsrestaurant.app.ApplicationController;

import zennomex.fishnchipsrestaurant.R;

public class PleaseWaitActivity extends Activity {

    private TextView msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_please_wait);

        msg = (TextView) findViewById(R.id.tv_please_wait_msg);

        // The method is compared in lower case, so "Collection" or "COLLECTION" picks the
        // collection text; any other method gets the delivery text.
        if (ApplicationController.getOrder().getDeliveryMethod().toLowerCase().equals("collection")) {
            msg.setText(
                    "Your Order is Processed. Kindly give us 20 minutes before Collection your Order. Thank you");
        } else {

            msg.setText("Your Order is Processed Successfully. Your Order will be on Your Doorstep in 50 minutes. Thank you");
        }

    }


    public void onBackPressed() {

        Intent intent = new Intent(this, CategoriesActivity.class);
        // super is not called. CLEAR_TOP finishes the activities above an existing
        // CategoriesActivity in the task, this one included.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);


    }
}

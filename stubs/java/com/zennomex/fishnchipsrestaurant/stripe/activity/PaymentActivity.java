/*
 * Stand-in for the card payment screen of a billing service that can't be had here. It takes
 * the card details but charges nothing: Pay answers unpaid (RESULT_CANCELED, no token), unless a
 * test has called approveNextPaymentForTest, in which case it returns RESULT_OK with that token.
 */
package com.zennomex.fishnchipsrestaurant.stripe.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import zennomex.fishnchipsrestaurant.R;

public class PaymentActivity extends Activity implements View.OnClickListener {

    private static String approvedToken;

    /** For tests only: the next Pay succeeds with this token. */
    public static void approveNextPaymentForTest(String token) {
        approvedToken = token;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        findViewById(R.id.btn_payment_pay).setOnClickListener(this);
        findViewById(R.id.btn_payment_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_payment_pay && approvedToken != null) {
            setResult(RESULT_OK, new Intent().putExtra("token", approvedToken));
            approvedToken = null;
        } else {
            if (v.getId() == R.id.btn_payment_pay)
                Toast.makeText(this, "Card payments are not available.", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}

/*
 * Shows the cart, which UtilityClass keeps as JSON, totals it and hands it on as an Order. On each
 * resume, refreshDisplay deserializes the items into the ListView, setData sums price times
 * quantity into the labels, and the open status decides whether ordering is allowed. Quantity
 * changes come back through onQuantityChanged, which resums the list and writes it back as JSON so
 * the next resume reads the new values. Place order builds an Order in ApplicationController when
 * logged in; otherwise it opens LoginActivity tagged "cart".
 */
package com.zennomex.fishnchipsrestaurant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennomex.fishnchipsrestaurant.adapters.CartAdapter;
import com.zennomex.fishnchipsrestaurant.app.ApplicationController;
import com.zennomex.fishnchipsrestaurant.db.SettingsDatasource;
import com.zennomex.fishnchipsrestaurant.interfaces.OnQuantityChanged;
import com.zennomex.fishnchipsrestaurant.model.Coupon;
import com.zennomex.fishnchipsrestaurant.model.Item;
import com.zennomex.fishnchipsrestaurant.model.Order;
import com.zennomex.fishnchipsrestaurant.util.UtilityClass;

import zennomex.fishnchipsrestaurant.R;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class CartActivity extends Activity implements View.OnClickListener, OnQuantityChanged {
	private Button back, placeOrder;
	private ImageButton backImageButton;
	private double finalAmount;
	private CartAdapter cartAdapter;
	private SettingsDatasource settingsDatasource;
	private Coupon c;
	private TextView total, closed, coupon, discount, subtotal, tax, promo;
	private ListView lv;
	private EditText specialInstructions;
	private LinearLayout discountContainer;
	private ArrayList<Item> items;
	Gson gson = new Gson();
	/**
	 * The pattern pads to two integer and two decimal digits, so 7.5 shows as "07.50" and 123.456
	 * as "123.46".
	 */
	DecimalFormat df = new DecimalFormat("00.00");
	/**
	 * setData adds onto dSubtotal, so every caller resets it to zero first. dTax is shown in the
	 * tax row as it is; finalAmount is set from dSubtotal alone.
	 */
	private double dTotal = 0.00, dSubtotal = 0.00, dTax = 5.95, dPromo = 9.07;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart);

		settingsDatasource = new SettingsDatasource(this);
		settingsDatasource.open();

		discountContainer = (LinearLayout) findViewById(R.id.ll_discount_container);

		lv = (ListView) findViewById(R.id.lv_cart);
		closed = (TextView) findViewById(R.id.tv_cart_closed);
		coupon = (TextView) findViewById(R.id.tv_cart_coupon);
		discount = (TextView) findViewById(R.id.tv_cart_discount);
		total = (TextView) findViewById(R.id.tv_cart_total);
		tax = (TextView) findViewById(R.id.tv_cart_tax);
		promo = (TextView) findViewById(R.id.tv_cart_promo);
		subtotal = (TextView) findViewById(R.id.tv_cart_subtotal);

		specialInstructions = (EditText) findViewById(R.id.et_cart_special_instructions);

		back = (Button) findViewById(R.id.btn_cart_back);
		back.setOnClickListener(this);

		placeOrder = (Button) findViewById(R.id.btn_cart_place_order);
		placeOrder.setOnClickListener(this);

		backImageButton = (ImageButton) findViewById(R.id.ib_cart_back);
		backImageButton.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();

		settingsDatasource.open();

		// The items must be loaded before setData sums them.
		refreshDisplay();
		// Without this reset each resume would add the whole cart again on top of the last
		// subtotal.
		dSubtotal = 0.00;
		setData();

		showDiscountBanner();

		// Ordering is disabled while the restaurant is closed
		if (UtilityClass.getOpenStatus(CartActivity.this).equals("0")) {
			closed.setVisibility(View.VISIBLE);

			placeOrder.setEnabled(false);
			placeOrder.getBackground().setAlpha(100);
		} else {
			closed.setVisibility(View.GONE);

			placeOrder.setEnabled(true);
			placeOrder.getBackground().setAlpha(255);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		settingsDatasource.close();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_cart_back || v.getId() == R.id.ib_cart_back) {
			finish();
		} else if (v.getId() == R.id.btn_cart_place_order) {
			if (UtilityClass.isLoggedIn(CartActivity.this)) {
				// The order takes the current items list and the finalAmount last computed by
				// setData, plus the trimmed instructions.
				Order o = new Order();
				o.setItems(items);
				o.setTotal(finalAmount);
				o.setSpecialInstructions(specialInstructions.getText().toString().trim());

				ApplicationController.setOrder(o);

				Intent intent = new Intent(CartActivity.this, DeliveryDetailsActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(CartActivity.this, LoginActivity.class);
				intent.putExtra("context", "cart");
				startActivity(intent);
			}
		}
	}

	private void refreshDisplay() {
		Type listType = new TypeToken<ArrayList<Item>>() {
		}.getType();
		// If nothing is stored or the list is empty, no new adapter is set and the ListView keeps
		// whatever it had.
		items = new Gson().fromJson(UtilityClass.getItems(CartActivity.this), listType);

		if (items != null && items.size() > 0) {
			cartAdapter = new CartAdapter(this, R.layout.list_item_cart, R.id.tv_cart_name, items);

			lv.setAdapter(cartAdapter);
		}
	}

	private void setData() {
		Type couponType = new TypeToken<ArrayList<Coupon>>() {
		}.getType();
		// Only the first coupon is kept in c; when none is stored, c keeps its earlier value.
		ArrayList<Coupon> coupons = gson.fromJson(UtilityClass.getCoupon(CartActivity.this), couponType);
		if (coupons != null && coupons.size() > 0) {
			c = coupons.get(0);
		}

		if (items != null && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				// For example, 2 × 4.50 plus 1 × 3.25 gives 12.25.
				dSubtotal = dSubtotal + items.get(i).getPrice() * items.get(i).getQuantity();
			}
		}

		finalAmount = dSubtotal;
		subtotal.setText(UtilityClass.getCurrency(CartActivity.this) + df.format(dSubtotal));
		tax.setText(UtilityClass.getCurrency(CartActivity.this) + df.format(dTax));

		// The discount row is always hidden here, and promo and total both show the undiscounted
		// finalAmount.
		discountContainer.setVisibility(View.GONE);
		promo.setText(UtilityClass.getCurrency(CartActivity.this) + df.format(finalAmount));
		total.setText(UtilityClass.getCurrency(CartActivity.this) + df.format(finalAmount));
	}

	@Override
	public void onQuantityChanged(ArrayList<Item> items) {
		// The list is replaced, the totals are recomputed from zero, and the list is saved so that
		// refreshDisplay rebuilds the same cart later.
		this.items = items;
		dSubtotal = 0.00;
		setData();

		UtilityClass.setItems(CartActivity.this, gson.toJson(items));

	}

	/**
	 * This offers the same route to LoginActivity as the not-logged-in branch of onClick, with the
	 * same "cart" extra but behind a confirm step. Because setCancelable(false) is set, the two
	 * buttons are the only way to close it.
	 */
	private void signinDialog() {
		final Dialog dialog = new Dialog(CartActivity.this, R.style.TransparentDialogs);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_signin);
		dialog.setCancelable(false);

		Button cancel = (Button) dialog.findViewById(R.id.btn_signin_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Button signin = (Button) dialog.findViewById(R.id.btn_signin_signin);
		signin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(CartActivity.this, LoginActivity.class);
				intent.putExtra("context", "cart");
				startActivity(intent);
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	private void showDiscountBanner() {
		// The message stored under "config" appears only when it is non-empty and the restaurant
		// is not closed.
		String message = settingsDatasource.findPromoMessage("config");

		if (message != null && !message.isEmpty() && !UtilityClass.getOpenStatus(CartActivity.this).equals("0")) {
			coupon.setVisibility(View.VISIBLE);

			coupon.setText(message);
		} else {
			coupon.setVisibility(View.GONE);
		}
	}
}

/*
 * Shows the saved addresses from AddressesDatasource and, when one is tapped, stores its id as the
 * billing address on the order held by ApplicationController, then opens DeliveryDetailsActivity.
 * The datasource is opened in onCreate and again in every onResume, and closed in onPause.
 * refreshDisplay runs on each resume, so an address saved through AddNewAddressActivity shows up
 * on return. onListItemClick looks rows up by position in the locations field, so that field must
 * hold the same list the adapter was built from.
 */
package com.zennomex.fishnchipsrestaurant;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.zennomex.fishnchipsrestaurant.adapters.BillingDetailsAdapter;
import com.zennomex.fishnchipsrestaurant.app.ApplicationController;
import com.zennomex.fishnchipsrestaurant.db.AddressesDatasource;
import com.zennomex.fishnchipsrestaurant.model.Address;

import zennomex.fishnchipsrestaurant.R;

import java.util.ArrayList;

public class BillingDetailsActivity extends ListActivity implements View.OnClickListener {
	private BillingDetailsAdapter adapter;
	private Button add, back;
	private ImageButton addImageButton, backImageButton;
	private AddressesDatasource addressesDatasource;

	/**
	 * This is the same list passed to the adapter in refreshDisplay, so a row position is a direct
	 * index into it.
	 */
	ArrayList<Address> locations;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billing_details);

		addressesDatasource = new AddressesDatasource(this);
		addressesDatasource.open();

		add = (Button) findViewById(R.id.btn_delivery_details_add);
		add.setOnClickListener(this);

		back = (Button) findViewById(R.id.btn_delivery_details_back);
		back.setOnClickListener(this);

		addImageButton = (ImageButton) findViewById(R.id.ib_delivery_details_add);
		addImageButton.setOnClickListener(this);

		backImageButton = (ImageButton) findViewById(R.id.ib_delivery_details_back);
		backImageButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reopened on each resume because onPause closes it.
		addressesDatasource.open();

		refreshDisplay();
	}

	@Override
	protected void onPause() {
		super.onPause();

		addressesDatasource.close();
	}

	@Override
	public void onClick(View v) {
		// The text button and the image button of each pair trigger the same action.
		if (v.getId() == R.id.btn_delivery_details_add || v.getId() == R.id.ib_delivery_details_add) {
			Intent intent = new Intent(BillingDetailsActivity.this, AddNewAddressActivity.class);
			intent.putExtra("context", "new_location");
			startActivity(intent);
		} else if (v.getId() == R.id.btn_delivery_details_back || v.getId() == R.id.ib_delivery_details_back) {
			finish();
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// This writes into the shared order rather than passing the address id along in the
		// Intent.
		ApplicationController.getOrder().setBillingAddressId(locations.get(position).getAddressId());

		Intent intent = new Intent(BillingDetailsActivity.this, DeliveryDetailsActivity.class);
		startActivity(intent);

	}

	private void refreshDisplay() {
		// The result of findAll is cast to ArrayList, so it must be that concrete type; the list
		// is reread from storage on every resume.
		locations = (ArrayList<Address>) addressesDatasource.findAll();

		// With no addresses the list is cleared, so no stale row can be tapped.
		if (locations != null && locations.size() > 0) {
			adapter = new BillingDetailsAdapter(this, R.layout.list_item_delivery_details, R.id.tv_delivery_details_address, locations);

			setListAdapter(adapter);
		} else {
			setListAdapter(null);
		}

	}
}

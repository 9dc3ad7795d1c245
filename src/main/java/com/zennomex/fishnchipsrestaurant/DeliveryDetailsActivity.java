/*
 * Lists saved addresses through DeliveryDetailsAdapter. The add buttons open AddNewAddressActivity
 * with context "new_location", and the back buttons finish the screen. The datasource is opened in
 * onCreate and in each onResume and closed in onPause, and the list is reloaded on every resume so
 * newly added addresses appear.
 */
package com.zennomex.fishnchipsrestaurant;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.zennomex.fishnchipsrestaurant.adapters.DeliveryDetailsAdapter;
import com.zennomex.fishnchipsrestaurant.db.AddressesDatasource;
import com.zennomex.fishnchipsrestaurant.model.Address;

import zennomex.fishnchipsrestaurant.R;

import java.util.ArrayList;

public class DeliveryDetailsActivity extends ListActivity implements View.OnClickListener {
	private DeliveryDetailsAdapter adapter;
	private Button add, back;
	private ImageButton addImageButton, backImageButton;
	private AddressesDatasource addressesDatasource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delivery_details);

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

		// onPause closes the datasource, so each resume opens it again before querying.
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
		// Each action has both a text button and an image button.
		if (v.getId() == R.id.btn_delivery_details_add || v.getId() == R.id.ib_delivery_details_add) {
			Intent intent = new Intent(DeliveryDetailsActivity.this, AddNewAddressActivity.class);
			intent.putExtra("context", "new_location");
			startActivity(intent);
		} else if (v.getId() == R.id.btn_delivery_details_back || v.getId() == R.id.ib_delivery_details_back) {
			finish();
		}
	}

	private void refreshDisplay() {
		// The list is held only locally, since no row handler here needs it.
		ArrayList<Address> locations = (ArrayList<Address>) addressesDatasource.findAll();

		// When there are no addresses, no adapter is set, so the list keeps whatever adapter it
		// last had.
		if (locations != null && locations.size() > 0) {
			adapter = new DeliveryDetailsAdapter(this, R.layout.list_item_delivery_details, R.id.tv_delivery_details_address, locations);

			setListAdapter(adapter);
		}

	}
}

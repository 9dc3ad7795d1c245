/*
 * Lists the customer's saved addresses and keeps them in step with the server. Each resume first
 * draws what is stored locally, then shows the loader and asks the address service for the
 * customer's list. update replaces the stored addresses with the reply and redraws the list. The
 * add buttons open AddNewAddressActivity, and returning to this screen resumes it, which repeats
 * the load.
 */
package com.zennomex.fishnchipsrestaurant;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zennomex.fishnchipsrestaurant.adapters.MyLocationsAdapter;
import com.zennomex.fishnchipsrestaurant.db.AddressesDatasource;
import com.zennomex.fishnchipsrestaurant.model.Address;
import com.zennomex.fishnchipsrestaurant.model.reponse.GetAllAddressesData;
import com.zennomex.fishnchipsrestaurant.services.GetAllAddressesService;
import com.zennomex.fishnchipsrestaurant.util.UtilityClass;

import zennomex.fishnchipsrestaurant.R;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * As a ListActivity, this screen's layout must contain the list view that setListAdapter fills.
 */
public class MyLocationsActivity extends ListActivity implements
		View.OnClickListener, Observer {

	private AddressesDatasource addressesDatasource;
	private MyLocationsAdapter adapter;
	private Button add;
	private Button back;
	private ImageButton addImageButton;
	private ImageButton backImageButton;

	/**
	 * Registered in onCreate, onStart and onResume. java.util.Observable skips an observer it
	 * already holds, so update runs once per reply.
	 */
	private GetAllAddressesService getAllAddressesService;

	private ProgressDialog pd;
	private ImageView loader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_locations);

		addressesDatasource = new AddressesDatasource(this);
		addressesDatasource.open();

		getAllAddressesService = new GetAllAddressesService();
		getAllAddressesService.addObserver(this);

		loader = (ImageView) findViewById(R.id.iv_my_locations_loader);
		Glide.with(this).load(R.drawable.loadingred).asGif().into(loader); // loader

		add = (Button) findViewById(R.id.btn_my_locations_add);
		add.setOnClickListener(this);

		back = (Button) findViewById(R.id.btn_my_locations_back);
		back.setOnClickListener(this);

		addImageButton = (ImageButton) findViewById(R.id.ib_my_locations_add);
		addImageButton.setOnClickListener(this);

		backImageButton = (ImageButton) findViewById(R.id.ib_my_locations_back);
		backImageButton.setOnClickListener(this);

	}

	/**
	 * The datasource is reopened here because onPause closes it. refreshDisplay then reloads the
	 * list each time the screen returns, for example after adding an address, and the server's
	 * list is asked for again.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		addressesDatasource.open();
		getAllAddressesService.addObserver(this);

		refreshDisplay();
		// The loader stays up until update receives the reply; every status branch hides it.
		loader.setVisibility(View.VISIBLE);
		getAllAddressesService.getAllAddresses(this, UtilityClass.getUserId(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closed here and reopened in onResume. The observer is removed at the same time, so a
		// reply that arrives while paused is not written to a closed table.
		addressesDatasource.close();
		getAllAddressesService.deleteObserver(this);
	}

	@Override
	protected void onStart() {
		super.onStart();

		getAllAddressesService.addObserver(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		getAllAddressesService.deleteObserver(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_my_locations_add
				|| v.getId() == R.id.ib_my_locations_add) {

			Intent intent = new Intent(this, AddNewAddressActivity.class);
			// Passes "new_location" as the context extra. No result is awaited, since onResume
			// reloads the list on return.
			intent.putExtra("context", "new_location");
			startActivity(intent);

		} else if (v.getId() == R.id.btn_my_locations_back
				|| v.getId() == R.id.ib_my_locations_back) {
			finish();
		}

	}

	/**
	 * With no stored addresses the list is cleared.
	 */
	private void refreshDisplay() {

		ArrayList<Address> locations = (ArrayList<Address>) addressesDatasource
				.findAll();

		// A non-empty list gets a new adapter each time rather than updating the previous one.
		if (locations != null && locations.size() > 0) {
			adapter = new MyLocationsAdapter(this,
					R.layout.list_item_my_locations,
					R.id.tv_my_location_location_name, locations);
			setListAdapter(adapter);
		} else {
			setListAdapter(null);
		}

	}

	@Override
	public void update(Observable observable, Object data) {
		if (observable == getAllAddressesService) {

			// The three error strings toast the server message and leave the list as drawn; any
			// other status is treated as success.
			if (getAllAddressesService.getResponse().getStatus().equals("400")) {

				hideProgressDialog();

				Toast.makeText(this,
						getAllAddressesService.getResponse().getMessage(),
						Toast.LENGTH_SHORT).show();

			} else if (getAllAddressesService.getResponse().getStatus()
					.equals("406")) {

				hideProgressDialog();

				Toast.makeText(this,
						getAllAddressesService.getResponse().getMessage(),
						Toast.LENGTH_SHORT).show();

			} else if (getAllAddressesService.getResponse().getStatus()
					.equals("0")) {

				hideProgressDialog();

				Toast.makeText(this,
						getAllAddressesService.getResponse().getMessage(),
						Toast.LENGTH_SHORT).show();

			} else {

				GetAllAddressesData getAllAddressesData = getAllAddressesService
						.getResponse().getData();

				// The loader is hidden before the data is used, so a successful reply hides it
				// too.
				hideProgressDialog();
				if (getAllAddressesData.getAddresss() != null) {

					// The local table is fully replaced by the server list. An empty list clears
					// it and the display.
					addressesDatasource.removeAllAddresss();

					for (int i = 0; i < getAllAddressesData.getAddresss()
							.size(); i++) {
						addressesDatasource.add(getAllAddressesData
								.getAddresss().get(i));
					}

					refreshDisplay();
				}

			}

		}

	}

	public void hideProgressDialog() {

		loader.setVisibility(View.GONE);
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}
}

/*
 * Settings menu whose four rows each open another screen on top of this one, while the back
 * buttons close it. Both logout controls open a confirmation dialog, and confirming logs the user
 * out through UtilityClass and returns to CategoriesActivity.
 */
package com.zennomex.fishnchipsrestaurant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.zennomex.fishnchipsrestaurant.util.UtilityClass;

import zennomex.fishnchipsrestaurant.R;

public class SettingsActivity extends Activity implements View.OnClickListener {
	private LinearLayout editPersonalDetails;
	private LinearLayout editDeliveryAddress;
	private LinearLayout changePassword;
	private LinearLayout orderHistory;
	private Button back;
	private ImageButton imageButtonBack;
	private Button logout;
	private ImageButton imageButtonLogout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		editPersonalDetails = (LinearLayout) findViewById(R.id.ll_settings_edit_personal_details);
		editPersonalDetails.setOnClickListener(this);
		editDeliveryAddress = (LinearLayout) findViewById(R.id.ll_settings_edit_delivery_address);
		editDeliveryAddress.setOnClickListener(this);
		changePassword = (LinearLayout) findViewById(R.id.ll_settings_change_password);
		changePassword.setOnClickListener(this);
		orderHistory = (LinearLayout) findViewById(R.id.ll_settings_order_history);
		orderHistory.setOnClickListener(this);
		back = (Button) findViewById(R.id.btn_settings_back);
		back.setOnClickListener(this);
		imageButtonBack = (ImageButton) findViewById(R.id.ib_settings_back);
		imageButtonBack.setOnClickListener(this);
		logout = (Button) findViewById(R.id.btn_settings_logout);
		logout.setOnClickListener(this);
		imageButtonLogout = (ImageButton) findViewById(R.id.ib_settings_logout);
		imageButtonLogout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The menu rows use startActivity without finish, so going back from those screens returns
		// here.
		if (view.getId() == R.id.ll_settings_edit_delivery_address) {
			Intent intent = new Intent(this, MyLocationsActivity.class);
			startActivity(intent);
		} else if (view.getId() == R.id.ll_settings_change_password) {
			Intent intent = new Intent(this, ResetPasswordActivity.class);
			startActivity(intent);
		} else if (view.getId() == R.id.ll_settings_edit_personal_details) {
			Intent intent = new Intent(this, PersonalDetailsActivity.class);
			startActivity(intent);
		} else if (view.getId() == R.id.ll_settings_order_history) {
			Intent intent = new Intent(this, OrderHistoryActivity.class);
			startActivity(intent);
		} else if (view.getId() == R.id.btn_settings_back | view.getId() == R.id.ib_settings_back) {
			finish();
		} else if (view.getId() == R.id.btn_settings_logout | view.getId() == R.id.ib_settings_logout) {
			logoutDialog();
		}
	}

	private void logoutDialog() {
		final Dialog dialog = new Dialog(this, R.style.TransparentDialogs);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_logout);
		// Not cancelable, so only the two buttons close the dialog.
		dialog.setCancelable(false);
		Button cancel = (Button) dialog.findViewById(R.id.btn_logout_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button logout = (Button) dialog.findViewById(R.id.btn_logout_logout);
		logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The logout happens before navigation, so CategoriesActivity starts in the
				// logged-out state.
				UtilityClass.logout(SettingsActivity.this);
				Intent intent = new Intent(getApplicationContext(), CategoriesActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing
				// CategoriesActivity in the task, so the settings screens opened from it do not
				// stay behind.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				// finish() ends this activity as well, in case it sits outside the part of the
				// stack that gets cleared.
				finish();
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}

/*
 * Lets the signed-in user change their password. onCreate loads the stored user record and its
 * saved password hash. onClick checks the three fields on the device and sends the new password
 * through ChangeUserDetailsService, and update reacts when that service notifies its observers. On
 * success, the local record gets the SHA-1 hex of the new password and the screen closes. The
 * datasource is opened and closed with resume and pause, and the activity observes the service
 * only while visible, so responses that arrive while it is stopped are not delivered to it.
 */
package com.zennomex.fishnchipsrestaurant;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zennomex.fishnchipsrestaurant.db.UserDatasource;
import com.zennomex.fishnchipsrestaurant.model.UserDetails;
import com.zennomex.fishnchipsrestaurant.services.ChangeUserDetailsService;
import com.zennomex.fishnchipsrestaurant.util.NetworkUtil;
import com.zennomex.fishnchipsrestaurant.util.UtilityClass;

import zennomex.fishnchipsrestaurant.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends Activity implements OnClickListener,
		Observer {

	private ChangeUserDetailsService changeUserDetailsService;
	private UserDatasource userDatasource;
	private ImageView loader;
	private EditText currentPassword, newPassword, confirmNewPassword;

	private Button send, back;
	private ProgressDialog pd;
	private ImageButton imageButtonBack;
	/**
	 * Holds the loaded user's stored password value, which is compared with the SHA-1 hex of the
	 * typed current password. It stays null when no user is found, and the current-password check
	 * then always fails.
	 */
	private String DEFAULT_PASSWORD;
	public static int NO_OPTIONS = 0;

	UserDetails user;
	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);

		userDatasource = new UserDatasource(this);
		userDatasource.open();
		changeUserDetailsService = new ChangeUserDetailsService();
		changeUserDetailsService.addObserver(this);

		loader = (ImageView) findViewById(R.id.iv_reset_password_loader);
		Glide.with(this).load(R.drawable.loadingred)
				.asGif().into(loader);

		currentPassword = (EditText) findViewById(R.id.et_reset_password_current_password);
		newPassword = (EditText) findViewById(R.id.et_reset_password_new_password);
		confirmNewPassword = (EditText) findViewById(R.id.et_reset_password_confirm_new_password);

		send = (Button) findViewById(R.id.btn_reset_password_send);
		send.setOnClickListener(this);

		back = (Button) findViewById(R.id.btn_reset_password_back);
		back.setOnClickListener(this);

		imageButtonBack = (ImageButton) findViewById(R.id.ib_reset_password_back);
		imageButtonBack.setOnClickListener(this);
		
		user = userDatasource
				.findUser(UtilityClass.getUserId(ResetPasswordActivity.this));
		// Only a found user supplies the saved password that the send check compares against.
		if (user != null) {
			computeSHA1("abc123");
			DEFAULT_PASSWORD = user.getPassword();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		userDatasource.open();
		// Observable ignores a second addObserver for the same object, so re-adding here after
		// onStart still leaves one registration.
		changeUserDetailsService.addObserver(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closed here and reopened in onResume, so database writes in update are valid only
		// between resume and pause; observation is dropped at the same point.
		userDatasource.close();
		changeUserDetailsService.deleteObserver(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		changeUserDetailsService.addObserver(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		changeUserDetailsService.deleteObserver(this);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btn_reset_password_send) {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (getCurrentFocus() != null)
				inputManager.hideSoftInputFromWindow(this.getCurrentFocus()
						.getWindowToken(), 0);
			// A connectivity status of 0 is treated as offline: the error toast is shown and
			// nothing is sent.
			if (NetworkUtil.getConnectivityStatus(this) == 0) {
				Toast.makeText(this,
						getResources().getString(R.string.connection_error),
						Toast.LENGTH_LONG).show();
			} else {
				// Checks run in order and stop at the first failure: each empty field, then a
				// current-password hash mismatch, then new and confirm differing. The confirmation
				// compares untrimmed texts, while the value sent and later hashed is trimmed.
				if (currentPassword.getText().toString().compareTo("") == 0) {
					Toast.makeText(this,
							"Please enter your Current Password !",
							Toast.LENGTH_SHORT).show();
				} else if (newPassword.getText().toString().compareTo("") == 0) {
					Toast.makeText(this,
							"Please enter your New Password!",
							Toast.LENGTH_SHORT).show();
				} else if (confirmNewPassword.getText().toString().compareTo("") == 0) {
					Toast.makeText(this,
							"Please enter your Re-Type New Password!",
							Toast.LENGTH_SHORT).show();
				} else if(!computeSHA1(currentPassword.getText().toString()).equals(DEFAULT_PASSWORD)){
					Toast.makeText(this,
							"Current password doesnot match, Please enter valid/correct Current Password!",
							Toast.LENGTH_SHORT).show();
				}
				else if(!newPassword.getText().toString().equals(confirmNewPassword.getText().toString())){
					Toast.makeText(this,
							"Password doesnot match, Please enter valid/correct Password!",
							Toast.LENGTH_SHORT).show();
				}
				else {
					// The request body is a JSON array of param/value pairs, for example
					// [{"param":"password","value":"newpass"}], passed as a string with the action
					// "update".
					JSONArray userDetails = new JSONArray();
					JSONObject detail = new JSONObject();
					try {
						detail.put("param", "password");
						detail.put("value", newPassword.getText().toString().trim());
						userDetails.put(detail);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String userDetailsString = userDetails.toString();
					// The loader GIF stays visible until update calls hideProgressDialog.
					loader.setVisibility(View.VISIBLE);
					changeUserDetailsService.changeUserDetails(this,
							UtilityClass.getUserId(this), userDetailsString,
							"update", "");
				}
			}
		} else if (v.getId() == R.id.btn_reset_password_back
				| v.getId() == R.id.ib_reset_password_back) {
			finish();
		}

	}

	public void update(Observable observable, Object data) {
		// Only notifications from this service are handled; the data argument is ignored.
		if (observable == changeUserDetailsService) {

			// Statuses "400", "406" and "0" are failures whose server message is shown; any other
			// status is taken as success.
			if (changeUserDetailsService.getResponse().getStatus()
					.equals("400")) {
				hideProgressDialog();
				Toast.makeText(this, changeUserDetailsService.getResponse()
						.getMessage(), Toast.LENGTH_SHORT).show();
			} else if (changeUserDetailsService.getResponse().getStatus()
					.equals("406")) {
				hideProgressDialog();
				Toast.makeText(this, changeUserDetailsService.getResponse()
						.getMessage(), Toast.LENGTH_SHORT).show();
			} else if (changeUserDetailsService.getResponse().getStatus()
					.equals("0")) {
				hideProgressDialog();
				Toast.makeText(this, changeUserDetailsService.getResponse()
						.getMessage(), Toast.LENGTH_SHORT).show();
			} else {
				// Stores the same SHA-1 hex form that the current-password check uses, so the next
				// change on this screen compares against the new password.
				user.setPassword(computeSHA1(newPassword.getText().toString()
						.trim()));
				
				userDatasource
						.update(user);
				hideProgressDialog();
				Toast.makeText(this, "Password has been changed successfully.",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	public void hideProgressDialog() {
		loader.setVisibility(View.GONE);

		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}
	
	/**
	 * Returns the Base64 text of data, encoded with the flag value NO_OPTIONS (0).
	 */
	private static String convertToHex(byte[] data) throws java.io.IOException {
		StringBuffer sb = new StringBuffer();
		String hex = Base64.encodeToString(data, 0, data.length, NO_OPTIONS);
		sb.append(hex);
		return sb.toString();
	}
	
	/**
	 * Returns the 40-character lowercase hex SHA-1 of the text's bytes in the platform default
	 * charset, or an empty string if SHA-1 is unavailable.
	 */
	public String computeSHA1(String text){
		String hashText = "";
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.update(text.getBytes());
			
			byte byteData[] = md.digest();

			// two lowercase hex digits per byte
			StringBuffer hexHash = new StringBuffer();
			for (int count = 0; count < byteData.length; count++) {
				// Adding 0x100 forces three hex digits, so dropping the first digit keeps a
				// leading zero. Byte 5 gives 261, "105", then "05"; byte -1 gives 255+256=511,
				// "1ff", then "ff".
				hexHash.append(Integer.toString((byteData[count] & 0xff) + 0x100, 16).substring(1));
			}
			hashText = hexHash.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}	

		return hashText;
	}
	
	 
     /**** MD5 method *****/
     public void computeMD5Hash(String password)
     {     
         // Builds the MD5 hex of the password in a local buffer; the method returns nothing.
         try{
         // Create MD5 Hash
         MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
         digest.update(password.getBytes());
         byte messageDigest[] = digest.digest();
  
         StringBuffer MD5Hash = new StringBuffer();
         for (int i = 0; i < messageDigest.length; i++)
         {
         // Pads each byte to two hex digits; for example 0x0a gives "a", then "0a".
         String h = Integer.toHexString(0xFF & messageDigest[i]);
         while (h.length() < 2)
             h = "0" + h;
         MD5Hash.append(h);
         }
         }
         catch(NoSuchAlgorithmException e)
         {
             e.printStackTrace();
         }           
     }

}

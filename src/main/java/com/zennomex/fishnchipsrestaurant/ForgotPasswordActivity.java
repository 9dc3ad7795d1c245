/*
 * Sends a password-reset request for an entered email and reports the server's answer. A click on
 * Send hides the keyboard and checks connectivity and the email. It then shows an animated loader
 * and calls ForgotPasswordService.forgotPassword. The activity observes the service as a
 * java.util.Observer, and update reads the service's response status to show a message. On success
 * it closes the screen.
 */
package com.zennomex.fishnchipsrestaurant;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zennomex.fishnchipsrestaurant.services.ForgotPasswordService;
import com.zennomex.fishnchipsrestaurant.util.EmailPasswordValidationUtil;
import com.zennomex.fishnchipsrestaurant.util.NetworkUtil;

import zennomex.fishnchipsrestaurant.R;

import java.util.Observable;
import java.util.Observer;

public class ForgotPasswordActivity extends Activity implements View.OnClickListener, Observer  {
	private Button send;
    private Button back;
    private EditText email;
    private ProgressDialog pd;
    private ImageButton imageButtonBack;
    /**
     * This result code is set both when the user goes back and after a successful send.
     */
    private static final int BACK_PRESS = 0;
    private ImageView loader;
	private ForgotPasswordService forgotPasswordService;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		
		forgotPasswordService = new ForgotPasswordService();
		// The activity registers as an observer before any request can be sent, so the first reply
		// is never missed.
		forgotPasswordService.addObserver(this);;

		loader = (ImageView) findViewById(R.id.iv_forgot_password_loader);
		// The loader holds an animated drawable loaded by Glide. It is shown only while a request
		// is pending.
		Glide.with(ForgotPasswordActivity.this)
				.load(R.drawable.loadingred).asGif()
				.into(loader);
		
        email = (EditText) findViewById(R.id.et_forgot_password_email);
        send = (Button) findViewById(R.id.btn_forgot_password_send);
        send.setOnClickListener(this);
        back = (Button) findViewById(R.id.btn_forgot_password_back);
        back.setOnClickListener(this);       
        imageButtonBack = (ImageButton) findViewById(R.id.ib_forgot_password_back);
        imageButtonBack.setOnClickListener(this);
	}
    
	@Override
	protected void onResume() {
		super.onResume();
		// Re-adding the observer does no harm because java.util.Observable ignores duplicates.
		// It stays while the screen is hidden, so a reply that arrives then is still shown; it is
		// removed in onDestroy.
		forgotPasswordService.addObserver(this);;

	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// This adds the observer again on each start. Duplicates are ignored, as noted in
		// onResume.
		forgotPasswordService.addObserver(this);;

	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This is the only place the observer is removed, so the service stops calling back into a
		// destroyed activity.
		forgotPasswordService.deleteObserver(this);
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_forgot_password_send) {
            // The keyboard is hidden only when some view has focus, because getCurrentFocus can
            // return null.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			// A connectivity status of 0 is treated as no connection.
			if (NetworkUtil.getConnectivityStatus(this) != 0) {
	            // Only an exactly empty field gets this message. Text with spaces goes on to the
	            // validator as typed, and only the sent value is trimmed.
	            if(email.getText().toString().compareTo("") == 0){
	            	Toast.makeText(this, "Whoops! Please enter an Email.", Toast.LENGTH_SHORT).show();
	            	return;
	            }
	            if (!EmailPasswordValidationUtil.isValidEmail(email.getText().toString())) {
					Toast.makeText(this, "Please enter valid Email address", Toast.LENGTH_SHORT).show();
				} else {
					// The loader stays visible until update hides it in response to a status.
					loader.setVisibility(View.VISIBLE);
					forgotPasswordService.forgotPassword(
							this, email.getText()
							.toString().trim());
				}
	            
			} else {
				Toast.makeText(this, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.ib_forgot_password_back | v.getId() == R.id.btn_forgot_password_back) {
			setResult(BACK_PRESS);
			finish();
		}
    }

    
    /**
     * The loader is always hidden. The dialog is dismissed only when it exists and is showing.
     */
    public void hideProgressDialog() {
    	loader.setVisibility(View.GONE);
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }


	@Override
	public void update(Observable observable, Object data) {
		// Notifications from any other observable are ignored.
		if (observable == forgotPasswordService) {
			// Statuses "400", "406" and "0" are failures and show the server's own message.
			if (forgotPasswordService.getResponse().getStatus().equals("400")) {
				hideProgressDialog();
				Toast.makeText(ForgotPasswordActivity.this,
						forgotPasswordService.getResponse().getMessage(),
						Toast.LENGTH_SHORT).show();
			}
			else if (forgotPasswordService.getResponse().getStatus()
					.equals("406")) {
				hideProgressDialog();
				Toast.makeText(ForgotPasswordActivity.this,
						forgotPasswordService.getResponse().getMessage(),
						Toast.LENGTH_SHORT).show();
			} else if (forgotPasswordService.getResponse().getStatus()
					.equals("0")) {
				hideProgressDialog();
				Toast.makeText(ForgotPasswordActivity.this,
						forgotPasswordService.getResponse().getMessage(),
						Toast.LENGTH_SHORT).show();
			} else {
				// Any other status counts as success: a fixed message is shown and the screen
				// closes.
				hideProgressDialog();
				Toast.makeText(ForgotPasswordActivity.this,
						"An email has been sent to your account.",
						Toast.LENGTH_SHORT).show();
				setResult(BACK_PRESS);
				finish();
			}
		}

	}
}

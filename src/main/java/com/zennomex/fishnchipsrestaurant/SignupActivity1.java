/*
 * Collects the user's personal details and checks them in a fixed order. When every check passes,
 * the values go into a UserDetails that is sent, with the caller's "context" extra, to
 * SignupActivity2. That screen is started for a result: a result of 1 makes this screen finish
 * with 1 as well, and any other result leaves the form filled in. The back buttons finish with
 * result 0.
 */
package com.zennomex.fishnchipsrestaurant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.zennomex.fishnchipsrestaurant.model.UserDetails;
import com.zennomex.fishnchipsrestaurant.util.EmailPasswordValidationUtil;

import zennomex.fishnchipsrestaurant.R;

/**
 * First step of registration: the user's personal details, handed to SignupActivity2 for the
 * address. Closes with result 1 when the registration has succeeded there.
 */
public class SignupActivity1 extends Activity implements View.OnClickListener {

    /**
     * Request code for SignupActivity2; onActivityResult looks only at the result code, not at
     * this value.
     */
    private static final int SIGNUP = 1;
    private EditText firstName, lastName, email, phone, password;
    /**
     * The caller's "context" extra, read in onCreate and forwarded untouched to the next step.
     */
    private String context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup1);

        context = getIntent().getStringExtra("context");

        firstName = (EditText) findViewById(R.id.et_signup_first_name);
        lastName = (EditText) findViewById(R.id.et_signup_last_name);
        email = (EditText) findViewById(R.id.et_signup_email);
        phone = (EditText) findViewById(R.id.et_signup_phone);
        password = (EditText) findViewById(R.id.et_signup_password);

        Button next = (Button) findViewById(R.id.btn_signup_next);
        next.setOnClickListener(this);
        Button back = (Button) findViewById(R.id.btn_signup_back);
        back.setOnClickListener(this);
        ImageButton backImageButton = (ImageButton) findViewById(R.id.ib_signup_back);
        backImageButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_signup_back || view.getId() == R.id.ib_signup_back) {
            setResult(0);
            finish();
        } else if (view.getId() == R.id.btn_signup_next) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Closes the soft keyboard on every tap of next, whether or not the form passes.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            // Checks run top to bottom and stop at the first failure, so only one toast shows at a
            // time; only the password check trims, and the other emptiness checks compare the raw
            // text.
            if (firstName.getText().toString().compareTo("") == 0) {
                Toast.makeText(this, "Whoops! Please enter first name.", Toast.LENGTH_SHORT).show();
            } else if (lastName.getText().toString().compareTo("") == 0) {
                Toast.makeText(this, "Whoops! Please enter last name.", Toast.LENGTH_SHORT).show();
            } else if (email.getText().toString().compareTo("") == 0) {
                Toast.makeText(this, "Whoops! Please enter an email.", Toast.LENGTH_SHORT).show();
            } else if (!EmailPasswordValidationUtil.isValidEmail(email.getText().toString().trim())) {
                Toast.makeText(this, "Please enter valid Email address", Toast.LENGTH_SHORT).show();
            } else if (phone.getText().toString().compareTo("") == 0) {
                Toast.makeText(this, "Whoops! Please enter a phone number.", Toast.LENGTH_SHORT).show();
            } else if (password.getText().toString().trim().compareTo("") == 0) {
                Toast.makeText(this, "Whoops! Please enter a password.", Toast.LENGTH_SHORT).show();
            } else {
                // Every value stored on the user is a trimmed copy of its field.
                UserDetails user = new UserDetails();
                user.setFirstname(firstName.getText().toString().trim());
                user.setLastname(lastName.getText().toString().trim());
                user.setEmail(email.getText().toString().trim());
                user.setTelephone(phone.getText().toString().trim());
                // Trimmed as the login screen trims it when it signs in.
                user.setPassword(password.getText().toString().trim());

                Intent intent = new Intent(this, SignupActivity2.class);
                intent.putExtra("user", user);
                intent.putExtra("context", context);
                // Only a result of 1 from this request closes the signup flow.
                startActivityForResult(intent, SIGNUP);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SignupActivity2 answers 1 once the account is registered.
        if (resultCode == 1) {
            setResult(1);
            finish();
        }
    }
}

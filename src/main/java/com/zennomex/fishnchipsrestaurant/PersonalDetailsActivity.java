/*
 * Lets the signed-in user edit their name, email and phone, saving them to the server and then to
 * the local user database. onCreate loads the stored user by id to prefill the fields. Next
 * validates the input, copies it into the user object, sends the changes as a JSON array through
 * ChangeUserDetailsService and shows the loader. The service reports back through update, which on
 * success writes the user to the database and closes the screen. The observer and the database are
 * attached only between resume and pause.
 */
package com.zennomex.fishnchipsrestaurant;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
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

import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalDetailsActivity extends Activity implements View.OnClickListener, Observer {


    private EditText firstName, lastName, email, phone, password, confirmPassword;
    private Button next;
    private Button back;
    private ImageButton imageButtonBack;
    private UserDatasource userDatasource;
    /**
     * Row loaded in onCreate. It is null when no stored user matches the id, and then the fields
     * stay empty.
     */
    private UserDetails user;

    private Gson gson = new Gson();

    private ChangeUserDetailsService changeUserDetailsService;
    private ImageView loader;
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_details);

        changeUserDetailsService = new ChangeUserDetailsService();
        changeUserDetailsService.addObserver(this);

        userDatasource = new UserDatasource(this);
        // Opened here for the findUser call below; onResume opens it again and onPause closes it.
        userDatasource.open();

        user = userDatasource.findUser(UtilityClass.getUserId(this));

        loader = (ImageView) findViewById(R.id.iv_personal_details_loader);
        Glide.with(this)
                .load(R.drawable.loadingred)
                .asGif()
                .into(loader);


        firstName = (EditText) findViewById(R.id.et_personal_details_first_name);
        lastName = (EditText) findViewById(R.id.et_personal_details_last_name);
        email = (EditText) findViewById(R.id.et_personal_details_email);
        phone = (EditText) findViewById(R.id.et_personal_details_phone);
        password = (EditText) findViewById(R.id.et_personal_details_password);
        confirmPassword = (EditText) findViewById(R.id.et_personal_details_confirm_password);

        back = (Button) findViewById(R.id.btn_personal_details_back);
        back.setOnClickListener(this);
        imageButtonBack = (ImageButton) findViewById(R.id.ib_personal_details_back);
        imageButtonBack.setOnClickListener(this);
        next = (Button) findViewById(R.id.btn_personal_details_next);
        next.setOnClickListener(this);

        if (user != null) {
            setData();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        userDatasource.open();

        // Observable skips an observer that is already present, so adding in both onStart and
        // onResume does not double the callbacks.
        changeUserDetailsService.addObserver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        userDatasource.close();
        // Once the observer is removed, a response that arrives while the screen is paused is not
        // passed to update. The loader then stays shown and the database is not written.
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
        // Stopping follows pausing, so the observer is already gone here; deleting an absent
        // observer does nothing.
        changeUserDetailsService.deleteObserver(this);
    }

    public void onClick(View view) {
        if (view.getId() == R.id.btn_personal_details_back | view.getId() == R.id.ib_personal_details_back) {
            finish();
        } else if (view.getId() == R.id.btn_personal_details_next) {

            // The keyboard is hidden only when a view has focus, since the window token comes from
            // that view.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

            //check connection first. if no connection inform user and return.
            if (NetworkUtil.getConnectivityStatus(this) == 0) {
                Toast.makeText(this, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                return;
            }
            //check if valid
            if (firstName.getText().toString().compareTo("") == 0) {
                Toast.makeText(this, "Whoops! Please enter first name.", Toast.LENGTH_SHORT).show();
                return;
            } else if (lastName.getText().toString().compareTo("") == 0) {
                Toast.makeText(this, "Whoops! Please enter last name.", Toast.LENGTH_SHORT).show();
                return;
            } else if (email.getText().toString().compareTo("") == 0) {
                Toast.makeText(this, "Whoops! Please enter an email.", Toast.LENGTH_SHORT).show();
                return;
            } else if (phone.getText().toString().compareTo("") == 0) {
                Toast.makeText(this, "Whoops! Please enter a phone number.", Toast.LENGTH_SHORT).show();
                return;
            }

            // The local user object is changed before the request; the database only receives it
            // once the server accepts. With no stored user the details start from the user id.
            if (user == null) {
                user = new UserDetails();
                user.setCustomerId(UtilityClass.getUserId(this));
            }
            user.setFirstname(firstName.getText().toString());
            user.setLastname(lastName.getText().toString());
            user.setEmail(email.getText().toString());
            user.setTelephone(phone.getText().toString());
            // Builds one object with "param" and "value" keys per field, in the order firstname,
            // lastname, email, telephone, customer_id, giving an array like
            // [{"param":"firstname","value":"..."}, ...].
            JSONArray changes = new JSONArray();


            JSONObject firstnameValue = new JSONObject();
            JSONObject lastnameValue = new JSONObject();
            JSONObject emailValue = new JSONObject();
            JSONObject telephoneValue = new JSONObject();
            JSONObject customerIdValue = new JSONObject();

            try {
                firstnameValue.put("param", "firstname");
                firstnameValue.put("value", user.getFirstname());
                changes.put(firstnameValue);
                lastnameValue.put("param", "lastname");
                lastnameValue.put("value", user.getLastname());
                changes.put(lastnameValue);
                emailValue.put("param", "email");
                emailValue.put("value", user.getEmail());
                changes.put(emailValue);
                telephoneValue.put("param", "telephone");
                telephoneValue.put("value", user.getTelephone());
                changes.put(telephoneValue);
                customerIdValue.put("param", "customer_id");
                // The customer id is read again from UtilityClass rather than taken from the user
                // object.
                customerIdValue.put("value", UtilityClass.getUserId(this));
                changes.put(customerIdValue);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String entity = changes.toString();
            loader.setVisibility(View.VISIBLE);
            // The JSON string goes as the entity, with "update" and an empty string as the last
            // two arguments. The outcome arrives later in update.
            changeUserDetailsService.changeUserDetails(this, UtilityClass.getUserId(this), entity, "update", "");
        }
    }


    /**
     * Called only when a stored user exists. It copies four fields into the inputs and leaves the
     * password fields blank.
     */
    private void setData() {
        //set first name
        firstName.setText(user.getFirstname());
        //set last name
        lastName.setText(user.getLastname());
        //set email
        email.setText(user.getEmail());
        //set phone
        phone.setText(user.getTelephone());
    }

    public void update(Observable observable, Object data) {

        if (observable == changeUserDetailsService) {
            // Statuses "400", "406" and "0" are treated as failure: the loader is hidden, the
            // server's message is shown and the database is left unchanged.
            if (changeUserDetailsService.getResponse().getStatus().equals("400")) {
                hideProgressDialog();
                Toast.makeText(this, changeUserDetailsService.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
            } else if (changeUserDetailsService.getResponse().getStatus().equals("406")) {
                hideProgressDialog();
                Toast.makeText(this, changeUserDetailsService.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
            } else if (changeUserDetailsService.getResponse().getStatus().equals("0")) {
                hideProgressDialog();
                Toast.makeText(this, changeUserDetailsService.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
            } else {
                // Any other status counts as success. Only then is the already edited user written
                // to the database, before the screen closes.
                userDatasource.update(user);
                Toast.makeText(this, "Your persinal details has been updated successfully..!", Toast.LENGTH_SHORT).show();
                hideProgressDialog();
                finish();
            }

        }
    }

    /**
     * Hides the animated loader. The dialog is dismissed only if one exists and is showing, and
     * none is created in this class.
     */
    public void hideProgressDialog() {
        loader.setVisibility(View.GONE);
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

}

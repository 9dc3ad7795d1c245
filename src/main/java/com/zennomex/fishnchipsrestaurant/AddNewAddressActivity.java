/*
 * Lets the user enter a new delivery address or edit an existing one, checks it, sends it to the
 * server and then mirrors it in local address storage. onCreate reads the launch extras to choose
 * new or edit mode, opens the datasources, loads states from a raw JSON resource and countries
 * from a datasource, and wires the dropdowns and autocomplete fields. On Add or Update the fields
 * are checked, the postcode is matched against the restaurant's deliverable postcodes, and a JSON
 * array of param/value pairs goes to ChangeUserDetailsService. The activity observes that service,
 * and update() branches on the response status, storing the address locally and closing on
 * success. Separately, the current-location button gets the fused last location through
 * GoogleApiClient, and FetchAddressIntentService turns it into a comma-separated string that comes
 * back through AddressResultReceiver to fill the fields; mAddressRequested and mAddressOutput
 * carry that request across a reconnect or recreation.
 */
package com.zennomex.fishnchipsrestaurant;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.anky.dropdownspinner.DropdownSpinner;
import com.bumptech.glide.Glide;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennomex.fishnchipsrestaurant.app.ApplicationController;
import com.zennomex.fishnchipsrestaurant.background.services.FetchAddressIntentService;
import com.zennomex.fishnchipsrestaurant.constants.Constants;
import com.zennomex.fishnchipsrestaurant.db.AddressesDatasource;
import com.zennomex.fishnchipsrestaurant.db.CountriesDatasource;
import com.zennomex.fishnchipsrestaurant.db.StateDatasource;
import com.zennomex.fishnchipsrestaurant.db.UserDatasource;
import com.zennomex.fishnchipsrestaurant.model.Address;
import com.zennomex.fishnchipsrestaurant.model.Country;
import com.zennomex.fishnchipsrestaurant.model.Restaurant;
import com.zennomex.fishnchipsrestaurant.model.State;
import com.zennomex.fishnchipsrestaurant.model.UserDetails;
import com.zennomex.fishnchipsrestaurant.model.reponse.ChangeUserDetailsData;
import com.zennomex.fishnchipsrestaurant.services.ChangeUserDetailsService;
import com.zennomex.fishnchipsrestaurant.util.NetworkUtil;
import com.zennomex.fishnchipsrestaurant.util.UtilityClass;

import zennomex.fishnchipsrestaurant.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for all five buttons, the Observer of ChangeUserDetailsService, and
 * the connection callback target of the GoogleApiClient built in buildGoogleApiClient.
 */
public class AddNewAddressActivity extends Activity implements View.OnClickListener, Observer,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * On submit, address, city and zip are checked from these fields, while state and country are
     * checked from the two autocomplete fields; country only receives text in
     * displayAddressOutput.
     */
    private EditText address, city, state, zip, country;
    /**
     * Set by spinner item clicks and by setData in edit mode; the zone id actually sent is looked
     * up again from the typed state name.
     */
    private String stateId, countryId;
    private Button add, update, currentLocation, back;
    private ImageButton imageButtonBack;
    /**
     * The address being edited, read from the "location" extra; when non-null, onCreate ends by
     * calling setData, which switches the form to update mode.
     */
    private Address addressObj;
    private UserDatasource userDatasource;
    private AddressesDatasource addressesDatasource;
    private CountriesDatasource countriesDatasource;
    private StateDatasource stateDatasource;
    private UserDetails user;
    private ProgressDialog pd;
    private ChangeUserDetailsService changeUserDetailsService;
    /**
     * Parallel to countriesArray: countriesArray[i] is the name of countries.get(i), so a spinner
     * position indexes straight back into this list.
     */
    private ArrayList<Country> countries;
    private String[] countriesArray;
    private DropdownSpinner countrySpinner, stateSpinner;
    private AutoCompleteTextView autoCompleteState, autoCompleteCountry;
    /**
     * Parallel to statesArray in the same way, so a state spinner position or a name index found
     * by getStateIndexByName points into this list.
     */
    private ArrayList<State> states;
    private String[] statesArray;
    /**
     * Holds "new_location" or "edit_location", as chosen in onCreate; it stays null when the
     * activity starts with no extras, and onClick then takes the update branch.
     */
    private String context;
    /**
     * Animated GIF shown while a server request is pending; hideProgressDialog hides it again.
     */
    private ImageView loader;

    /**
     * Tracks whether the user has requested an address. Becomes true when the user requests an
     * address and false when the address (or an error message) is delivered.
     * The user requests an address by pressing the Fetch Address button. This may happen
     * before GoogleApiClient connects. This activity uses this boolean to keep track of the
     * user's intent. If the value is true, the activity tries to fetch the address as soon as
     * GoogleApiClient connects.
     */
    protected boolean mAddressRequested;

    /**
     * The formatted location address.
     */
    protected String mAddressOutput;

    /**
     * Receiver registered with this activity to get the response from FetchAddressIntentService.
     */
    private AddressResultReceiver mResultReceiver;

    /**
     * Provides the entry point to Google Play services.
     */
    protected GoogleApiClient mGoogleApiClient;

    /**
     * Represents a geographical location.
     */
    protected Location mLastLocation;

    /**
     * Tag used for logging.
     */
    protected final String fragmentTag = "SignupActivity2";

    /**
     * Bundle key for the pending address request flag.
     */
    protected static final String ADDRESS_REQUESTED_KEY = "address-request-pending";

    /**
     * Bundle key for the formatted location address.
     */
    protected static final String LOCATION_ADDRESS_KEY = "location-address";
    /**
     * Recomputed on each submit from whether the typed state name matches an entry in states; no
     * request is sent while it is false.
     */
    private boolean isValidState = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set the layout
        super.onCreate(savedInstanceState);
        // The layout must be set before any of the findViewById calls below.
        setContentView(R.layout.activity_add_new_address);
        if (getIntent().getExtras() != null) {
            // Any "context" value other than "new_location" is treated as edit mode and reads the
            // serialized Address from the "location" extra.
            if (getIntent().getExtras().getString("context").equals("new_location")) {
                context = "new_location";
            } else {
                context = "edit_location";
                addressObj = (Address) getIntent().getSerializableExtra("location");
            }
        }

        // Initialization
        addressesDatasource = new AddressesDatasource(this);
        // The user and address datasources opened here are closed in onPause and reopened in
        // onResume.
        addressesDatasource.open();
        userDatasource = new UserDatasource(this);
        userDatasource.open();
        countriesDatasource = new CountriesDatasource(this);
        countriesDatasource.open();
        stateDatasource = new StateDatasource(AddNewAddressActivity.this);
        stateDatasource.open();
        // Because the Handler is created on the main thread, the ResultReceiver posts
        // onReceiveResult to the UI thread, which lets it touch the views directly.
        mResultReceiver = new AddressResultReceiver(new Handler());
        changeUserDetailsService = new ChangeUserDetailsService();
        // The same registration is repeated in onStart and onResume; java.util.Observable ignores
        // an observer it already holds, so the activity is never notified twice.
        changeUserDetailsService.addObserver(this);
        loader = (ImageView) findViewById(R.id.iv_add_address_loader);
        Glide.with(this).load(R.drawable.loadingred).asGif().into(loader);


        // Widgets
        address = (EditText) findViewById(R.id.et_address_info_address);
        city = (EditText) findViewById(R.id.et_address_info_city);
        state = (EditText) findViewById(R.id.et_address_info_state);
        zip = (EditText) findViewById(R.id.et_address_info_zip);
        country = (EditText) findViewById(R.id.et_address_info_contry);
        stateSpinner = (DropdownSpinner) findViewById(R.id.sp_address_info_state);
        stateSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The position is valid for states because the spinner items come from
                // statesArray, which was built from states in the same order.
                stateId = states.get(position).getZoneId();
                autoCompleteState.setText(states.get(position).getName());
            }
        });

        // Get states from json
        try {
            Gson gson = new Gson();
            // Parses the raw states JSON into the list; if reading throws IOException, states
            // stays null and neither the state spinner nor the state autocomplete gets any items.
            states = gson.fromJson(playWithRawFiles(), new TypeToken<ArrayList<State>>() {
            }.getType());
            // Builds statesArray from the parsed JSON list; the spinner and autocomplete adapters
            // below read that array, so this call must come first.
            getStatesFromDB();
            setStatesAdapter();
        } catch (IOException e) {
            e.printStackTrace();
        }

        countrySpinner = (DropdownSpinner) findViewById(R.id.sp_address_info_country);
        countrySpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Records the country id for the chosen row and echoes its name into the country
                // autocomplete field.
                countryId = countries.get(position).getCountryId();
                autoCompleteCountry.setText(countries.get(position).getName());
            }
        });
        // countriesArray must be built before setCountriesAdapter and
        // setAutoCompleteCountriesAdapter read it.
        getCountriesFromDB();
        setCountriesAdapter();


        // Runs only after both spinners have been looked up, because it resizes both of them.
        setDropdownBounds();


        autoCompleteState = (AutoCompleteTextView) findViewById(R.id.at_address_info_state);
        // Depends on statesArray from the earlier try block; if that array was never built, the
        // field gets no suggestions.
        setAutoCompleteStatesAdapter();

        autoCompleteCountry = (AutoCompleteTextView) findViewById(R.id.at_address_info_country);
        setAutoCompleteCountriesAdapter();

        add = (Button) findViewById(R.id.btn_address_info_add);
        add.setOnClickListener(this);

        update = (Button) findViewById(R.id.btn_address_info_update);
        update.setOnClickListener(this);

        currentLocation = (Button) findViewById(R.id.btn_address_info_current_location);
        currentLocation.setOnClickListener(this);

        back = (Button) findViewById(R.id.btn_address_info_back);
        back.setOnClickListener(this);

        imageButtonBack = (ImageButton) findViewById(R.id.ib_address_info_back);
        imageButtonBack.setOnClickListener(this);


        // Location specific code starts here
        // Set defaults, then update using values stored in the Bundle.
        mAddressRequested = false;
        mAddressOutput = "";
        // Defaults are set first so that a fresh start, with a null bundle, still has defined
        // values; a restored bundle then overrides them.
        updateValuesFromBundle(savedInstanceState);
        // Must follow the restore so that a request left pending before recreation keeps the
        // current-location button disabled.
        updateUIWidgets();
        // Only builds the client; connect() is called in onStart, and the location lookup waits
        // for onConnected.
        buildGoogleApiClient();

        if (addressObj != null) {
            // Runs last because it needs the buttons, text fields and the parsed states list.
            setData();
        }
    }

    /**
     * Switches the form to edit mode by hiding Add and showing Update, then fills the fields from
     * addressObj. The state name is recovered by zone id, case-insensitively; if no entry matches,
     * the state field stays empty and a later submit stops at "Please enter a state." The country
     * text field is not filled here.
     */
    private void setData() {
        add.setVisibility(View.GONE);
        update.setVisibility(View.VISIBLE);
        address.setText(addressObj.getAddress1());
        city.setText(addressObj.getCity());
        zip.setText(addressObj.getPostcode());
        countryId = addressObj.getCountryId();
        stateId = addressObj.getZoneId();
        if (getStateIndexById(states, stateId) != -1) {
            autoCompleteState.setText(states.get(getStateIndexById(states, stateId)).getName());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume these open calls follow the ones in onCreate; on later resumes they
        // reopen what onPause closed.
        userDatasource.open();
        addressesDatasource.open();
        changeUserDetailsService.addObserver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        userDatasource.close();
        addressesDatasource.close();
        changeUserDetailsService.deleteObserver(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The connection opened here is closed in onStop, and onConnected follows once it
        // succeeds.
        mGoogleApiClient.connect();
        changeUserDetailsService.addObserver(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering while stopped means no server response is delivered to update() while the
        // activity is not visible.
        changeUserDetailsService.deleteObserver(this);
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onClick(View v) {
        // The single | evaluates both comparisons, but with booleans it gives the same result as
        // ||.
        if (v.getId() == R.id.btn_address_info_back | v.getId() == R.id.ib_address_info_back) {
            finish();
        } else if (v.getId() == R.id.btn_address_info_add | v.getId() == R.id.btn_address_info_update) {
            // Hides the soft keyboard before validating; getCurrentFocus can be null when no view
            // has focus, hence the check.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            // A connectivity status of 0 is treated as offline and goes to the connection-error
            // toast; any other value lets the submission go ahead.
            if (NetworkUtil.getConnectivityStatus(this) != 0) {

                // Fields are checked in order and only the first empty one gets a toast. Only an
                // exactly empty string counts as empty, so a field holding only spaces passes.
                if (address.getText().toString().compareTo("") == 0) {
                    Toast.makeText(this, "Whoops! Please enter an address.", Toast.LENGTH_SHORT)
                            .show();
                } else if (city.getText().toString().compareTo("") == 0) {
                    Toast.makeText(this, "Whoops! Please enter a city.", Toast.LENGTH_SHORT)
                            .show();
                } else if (autoCompleteState.getText().toString().compareTo("") == 0) {
                    Toast.makeText(this, "Whoops! Please enter a state.", Toast.LENGTH_SHORT)
                            .show();
                } else if (zip.getText().toString().compareTo("") == 0) {
                    Toast.makeText(this, "Whoops! Please enter a zip.", Toast.LENGTH_SHORT)
                            .show();
                } else if (autoCompleteCountry.getText().toString().compareTo("") == 0) {
                    Toast.makeText(this, "Whoops! Please enter a country.", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // The postcode delivery check runs before any JSON is built, so an address
                    // outside the delivery area is never sent.
                    if (isRestaurantExist()) {
                        // The payload is an array of {"param","value"} objects, for example
                        // [{"param":"address_1","value":"1 High
                        // St"},{"param":"city","value":"Leeds"},...], ending with zone_id,
                        // postcode, country_id and customer_id.
                        JSONArray userDetails = new JSONArray();
                        JSONObject addressJson = new JSONObject();
                        JSONObject cityJson = new JSONObject();
                        JSONObject stateJson = new JSONObject();
                        JSONObject zipJson = new JSONObject();
                        JSONObject countryJson = new JSONObject();
                        JSONObject customerIdJson = new JSONObject();

                        try {
                            addressJson.put("param", "address_1");
                            addressJson.put("value", address.getText().toString());
                            userDetails.put(addressJson);
                            cityJson.put("param", "city");
                            cityJson.put("value", city.getText().toString());
                            userDetails.put(cityJson);
                            stateJson.put("param", "zone_id");
                            // The typed state is trimmed and matched case-insensitively, so "ohio
                            // " matches an entry named "Ohio". With no match, the zone_id object
                            // holds only "param", and the false isValidState below stops the
                            // request.
                            if (getStateIndexByName(states, autoCompleteState.getText().toString().trim()) != -1) {
                                isValidState = true;
                                stateJson.put("value", states.get(getStateIndexByName(states, autoCompleteState.getText().toString().trim())).getZoneId());
                            } else {
                                isValidState = false;
                            }
                            userDetails.put(stateJson);
                            zipJson.put("param", "postcode");
                            zipJson.put("value", zip.getText().toString());
                            userDetails.put(zipJson);
                            countryJson.put("param", "country_id");
                            // country id is always sent as 222
                            countryJson.put("value", Constants.DEFAULT_COUNTRY_ID);
                            userDetails.put(countryJson);
                            customerIdJson.put("param", "customer_id");
                            customerIdJson.put(
                                    "value",
                                    UtilityClass.getUserId(AddNewAddressActivity.this));
                            userDetails.put(customerIdJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String userDetailsString = userDetails.toString();
                        if (isValidState) {
                            loader.setVisibility(View.VISIBLE);
                            // New mode sends "new" with an empty address id; otherwise the
                            // existing address id is sent with "update", and only when addressObj
                            // is present.
                            if (context != null && context.equals("new_location")) {
                                changeUserDetailsService.changeUserDetails(
                                        AddNewAddressActivity.this,
                                        UtilityClass.getUserId(AddNewAddressActivity.this),
                                        userDetailsString,
                                        "new", "");
                            } else {
                                if (addressObj != null) {
                                    changeUserDetailsService.changeUserDetails(
                                            AddNewAddressActivity.this,
                                            UtilityClass.getUserId(AddNewAddressActivity.this),
                                            userDetailsString,
                                            "update", addressObj.getAddressId());
                                }
                            }
                        } else {
                            Toast.makeText(this, "Please select valid state", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } else {
                        Toast.makeText(this, "Sorry, we do not deliver in your area, please select another address.", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.btn_address_info_current_location) {
            // If Play Services are unavailable, the location path is not attempted and the user is
            // told to update them instead.
            if (ApplicationController.isPlayServiceOk) {
                // With a connected client and a known location, the service starts now; otherwise
                // the flag set next lets onConnected start it later. Either way the button is
                // disabled until a result arrives.
                if (mGoogleApiClient.isConnected() && mLastLocation != null) {
                    startIntentService();
                }
                mAddressRequested = true;
                updateUIWidgets();
            } else {
                Toast.makeText(AddNewAddressActivity.this,
                        "Google Play Services are not available, please update your play settings..!",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Reacts only to notifications from the address service, which is the only Observable this
        // activity registers with.
        if (observable == changeUserDetailsService) {
            // Status "400" shows the no-service dialog; "406", "404" and "0" show the server's
            // message; any other status is treated as success and reads the response data.
            if (changeUserDetailsService.getResponse().getStatus().equals("400")) {
                hideProgressDialog();
                noServicePopup();
            } else if (changeUserDetailsService.getResponse().getStatus().equals("406")) {
                hideProgressDialog();
                Toast.makeText(this, changeUserDetailsService.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
            } else if (changeUserDetailsService.getResponse().getStatus().equals("404")) {
                hideProgressDialog();
                Toast.makeText(this, changeUserDetailsService.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
            } else if (changeUserDetailsService.getResponse().getStatus().equals("0")) {
                hideProgressDialog();
                Toast.makeText(this, changeUserDetailsService.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
            } else {
                // On success, the local Address is rebuilt from the current form values plus the
                // address id returned by the server; the zone id is looked up again from the state
                // text, which matched an entry when the request was sent.
                ChangeUserDetailsData changeUserDetailsData = changeUserDetailsService.getResponse().getData();
                if (changeUserDetailsData != null) {
                    Address add = new Address();
                    add.setAddressId(changeUserDetailsData.getAddressId());
                    add.setAddress1(address.getText().toString());
                    add.setCity(city.getText().toString());
                    add.setPostcode(zip.getText().toString());
                    add.setZoneId(states.get(getStateIndexByName(states, autoCompleteState.getText().toString().trim())).getZoneId());
                    add.setCountryId(Constants.DEFAULT_COUNTRY_ID);
                    // The same launch mode that chose "new" or "update" for the server now chooses
                    // between adding and updating the local row.
                    if (context.equals("new_location")) {
                        addressesDatasource.add(add);
                        Toast.makeText(this, "Location has been added successfully..!", Toast.LENGTH_SHORT).show();
                    } else {
                        addressesDatasource.update(add);
                        Toast.makeText(this, "Location has been updated successfully..!", Toast.LENGTH_SHORT).show();
                    }
                    hideProgressDialog();
                    // The activity closes only after the local store has been written, so the
                    // screen that receives focus next can already read the saved address.
                    finish();
                }
            }
        }
    }


    /**
     * Clears every busy indicator: the GIF loader is hidden and the ProgressDialog is dismissed if
     * one exists and is showing.
     */
    public void hideProgressDialog() {
        loader.setVisibility(View.GONE);
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    /**
     * Gives both spinners the pixel size of the field_transparent drawable. inJustDecodeBounds
     * makes decodeResource fill in only outWidth and outHeight without allocating a bitmap, and
     * the same LayoutParams object is then applied to both spinners.
     */
    private void setDropdownBounds() {
        BitmapFactory.Options dimensions = new BitmapFactory.Options();
        dimensions.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.field_transparent, dimensions);
        int w = dimensions.outWidth;
        int h = dimensions.outHeight;
        ViewGroup.LayoutParams params = countrySpinner.getLayoutParams();
        params.width = w;
        params.height = h;
        countrySpinner.setLayoutParams(params);
        stateSpinner.setLayoutParams(params);
    }

    private void getCountriesFromDB() {
        // A null or empty result leaves countriesArray unset, and both country adapters then skip
        // their setup.
        countries = (ArrayList<Country>) countriesDatasource.findAll();
        if (countries != null && countries.size() > 0) {
            countriesArray = new String[countries.size()];
            for (int i = 0; i < countries.size(); i++) {
                countriesArray[i] = countries.get(i).getName();
            }
        }
    }

    private void getStatesFromDB() {
        // Works on the list parsed from the raw JSON, not on a database query; a null or empty
        // list leaves statesArray unset.
        if (states != null && states.size() > 0) {
            statesArray = new String[states.size()];
            for (int i = 0; i < states.size(); i++) {
                statesArray[i] = states.get(i).getName();
            }
        }
    }

    private void setCountriesAdapter() {
        if (countriesArray != null && countriesArray.length > 0) {
            countrySpinner.setItems(countriesArray);
            countrySpinner.setTextSize(14f);
            countrySpinner.setItemTextSize(18);
            countrySpinner.setItemPadding(18, 15, 18, 15);
            countrySpinner.setItemTextColor(getResources().getColor(R.color.black));
            countrySpinner.setItemBackgroundColor(Color.parseColor("#FFFFFF"));
            // Caps the dropdown at eight visible rows: with 50 entries, 8 rows show and the rest
            // scroll; with 5 entries, all 5 show.
            if (countriesArray.length > 8) {
                countrySpinner.setVisibleItemNo(8);
            } else {
                countrySpinner.setVisibleItemNo(countriesArray.length);
            }
        }
    }

    private void setStatesAdapter() {
        if (statesArray != null && statesArray.length > 0) {
            stateSpinner.setItems(statesArray);
            stateSpinner.setTextSize(14f);
            stateSpinner.setItemTextSize(18);
            stateSpinner.setItemPadding(18, 15, 18, 15);
            stateSpinner.setItemTextColor(getResources().getColor(R.color.black));
            stateSpinner.setItemBackgroundColor(Color.parseColor("#FFFFFF"));
            // Same cap as the country spinner: at most eight visible rows, or fewer when the list
            // is shorter.
            if (statesArray.length > 8) {
                stateSpinner.setVisibleItemNo(8);
            } else {
                stateSpinner.setVisibleItemNo(statesArray.length);
            }
        }
    }

    private void setAutoCompleteStatesAdapter() {
        if (statesArray != null && statesArray.length > 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_1,
                    statesArray);
            autoCompleteState.setAdapter(adapter);
            // Suggestions appear once two characters have been typed, drawn from the same name
            // array as the state spinner.
            autoCompleteState.setThreshold(2);
            autoCompleteState.setDropDownBackgroundResource(R.drawable.special_instractions_text_area);
        }
    }

    private void setAutoCompleteCountriesAdapter() {
        if (countriesArray != null && countriesArray.length > 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_1,
                    countriesArray);
            autoCompleteCountry.setAdapter(adapter);
            // Same two-character threshold for country suggestions, taken from countriesArray.
            autoCompleteCountry.setThreshold(2);
            autoCompleteCountry.setDropDownBackgroundResource(R.drawable.special_instractions_text_area);
        }
    }

    /**
     * Updates fields based on data stored in the bundle.
     *
     * @param savedInstanceState The activity state saved in the Bundle.
     */
    private void updateValuesFromBundle(Bundle savedInstanceState) {
        // The bundle is null on a first launch. Each key is checked separately because a bundle
        // can exist without either key.
        if (savedInstanceState != null) {
            // Check savedInstanceState to see if the address was previously requested.
            if (savedInstanceState.keySet().contains(ADDRESS_REQUESTED_KEY)) {
                mAddressRequested = savedInstanceState.getBoolean(ADDRESS_REQUESTED_KEY);
            }
            // Check savedInstanceState to see if the location address string was previously found
            // and stored in the Bundle. If it was found, display the address string in the UI.
            if (savedInstanceState.keySet().contains(LOCATION_ADDRESS_KEY)) {
                mAddressOutput = savedInstanceState.getString(LOCATION_ADDRESS_KEY);
                // Refills the address fields from the restored string, using the same three-part
                // rule as a fresh result.
                displayAddressOutput();
            }
        }
    }

    /**
     * Builds a GoogleApiClient. Uses the {@code #addApi} method to request the LocationServices API.
     */
    protected synchronized void buildGoogleApiClient() {
        // Registers this activity for both connection callbacks and requests only the
        // LocationServices API; the client is connected later in onStart.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Runs when the Fetch Address button is pressed.
     */
    public void fetchAddressButtonHandler(View view) {
        // We only start the service to fetch the address if GoogleApiClient is connected.
        if (mGoogleApiClient.isConnected() && mLastLocation != null) {
            // Requires both a connected client and a non-null last location, because
            // startIntentService passes mLastLocation to the service.
            startIntentService();
        }
        // If GoogleApiClient isn't connected, we process the user's request by setting
        // mAddressRequested to true. Later, when GoogleApiClient connects, we launch the service to
        // fetch the address. As far as the user is concerned, pressing the Fetch Address button
        // immediately kicks off the process of getting the address.
        mAddressRequested = true;
        updateUIWidgets();
    }


    /**
     * Runs when GoogleApiClient connects. Starts the service to fetch the address if the user
     * has already requested it.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        // Gets the best and most recent location currently available,
        // which may be null in rare cases when a location is not available.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The last location is read only when fine or coarse location permission is granted;
            // without either, nothing happens here and a pending request stays pending.
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(
                    mGoogleApiClient);

            if (mLastLocation != null) {
                // Determine whether a Geocoder is available.
                if (!Geocoder.isPresent()) {
                    Toast.makeText(this, R.string.no_geocoder_available, Toast.LENGTH_LONG).show();
                    return;
                }
                // Completes a request the user made before the client connected.
                if (mAddressRequested) {
                    startIntentService();
                }
            }
        }
    }

    /**
     * Hands the service the result receiver and the location; callers make sure mLastLocation is
     * non-null first.
     */
    protected void startIntentService() {
        // Create an intent for passing to the intent service responsible for fetching the address.
        Intent intent = new Intent(this, FetchAddressIntentService.class);
        // Pass the result receiver as an extra to the service.
        intent.putExtra(Constants.RECEIVER, mResultReceiver);
        // Pass the location data as an extra to the service.
        intent.putExtra(Constants.LOCATION_DATA_EXTRA, mLastLocation);
        // Start the service.
        startService(intent);
    }


    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Refer to the javadoc for ConnectionResult to see what error codes might be returned in
        // onConnectionFailed.
        Log.i(fragmentTag, "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // The connection to Google Play services was lost. We call connect() to
        // attempt to re-establish the connection.
        Log.i(fragmentTag, "Connection suspended");

        // onConnected() will be called again automatically when the service reconnects
        mGoogleApiClient.connect();
    }

    /**
     * Shows a toast with the given text.
     */
    protected void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Receiver for data sent from FetchAddressIntentService.
     */
    @SuppressLint("ParcelCreator")
    class AddressResultReceiver extends ResultReceiver {
        public AddressResultReceiver(Handler handler) {
            // The handler decides which thread onReceiveResult runs on; here it is the main-thread
            // Handler created in onCreate.
            super(handler);
        }

        /**
         * Receives data sent from FetchAddressIntentService and updates the address fields.
         */
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            // Display the address string or an error message sent from the intent service.
            mAddressOutput = resultData.getString(Constants.RESULT_DATA_KEY);
            // The string may be an address or an error message; displayAddressOutput applies it
            // only when it splits into exactly three parts.
            displayAddressOutput();

            // On success, focus the address field and show the keyboard.
            if (resultCode == Constants.SUCCESS_RESULT) {
                // Posting defers focusing and showing the keyboard until the address view has
                // processed the text set just above.
                address.post(new Runnable() {
                    public void run() {
                        address.setSelection(address.getText().length());
                        address.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.showSoftInput(address, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }

            // Reset. Enable the Fetch Address button.
            mAddressRequested = false;
            updateUIWidgets();
        }
    }

    /**
     * Updates the address in the UI.
     */
    protected void displayAddressOutput() {
        if (mAddressOutput != null) {
            // Splits on commas and applies the result only when there are exactly three parts: "12
            // Main Street, Springfield, UK" gives address "12 Main Street", city " Springfield"
            // and country " UK", keeping the leading spaces. Two or four parts leave every field
            // unchanged.
            String[] address_arr = mAddressOutput.split(",");
            if (address_arr != null && address_arr.length == 3) {
                address.setText(address_arr[0]);
                city.setText(address_arr[1]);
                country.setText(address_arr[2]);
            }
        }
    }

    /**
     * Enables or disables the Fetch Address button.
     */
    private void updateUIWidgets() {
        if (mAddressRequested) {
            currentLocation.setEnabled(false);
        } else {
            currentLocation.setEnabled(true);
        }
    }

    /**
     * Stores activity data in the Bundle.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saved under the same keys that updateValuesFromBundle checks, so a pending request and
        // the last address survive recreation.
        savedInstanceState.putBoolean(ADDRESS_REQUESTED_KEY, mAddressRequested);
        savedInstanceState.putString(LOCATION_ADDRESS_KEY, mAddressOutput);
        super.onSaveInstanceState(savedInstanceState);
    }

    private void noServicePopup() {
        // The dialog cannot be cancelled with the back key, so it closes only through Retry; Retry
        // dismisses it without resending anything.
        final Dialog dialog = new Dialog(AddNewAddressActivity.this, R.style.TransparentDialogs);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_no_service_popup);
        dialog.setCancelable(false);
        Button retry = (Button) dialog.findViewById(R.id.btn_no_area_service_retry);
        retry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // Get the current state index by id..
    public static int getStateIndexById(ArrayList<State> stateList, String id) {
        // Linear scan with a case-insensitive comparison that returns the first matching index;
        // setting i to the size ends the loop like a break. A null or empty list, or no match,
        // gives -1.
        int indexVal = -1;
        if (stateList != null && stateList.size() > 0) {
            for (int i = 0; i < stateList.size(); i++) {
                if (stateList.get(i).getZoneId().equalsIgnoreCase(id)) {
                    indexVal = i;
                    i = stateList.size();
                }
            }
        }
        return indexVal;
    }

    // Get the current country index by id..
    public static int getCountryIndexById(ArrayList<Country> countryList, String id) {
        int indexVal = -1;
        for (int i = 0; i < countryList.size(); i++) {
            if (countryList.get(i).getCountryId().equalsIgnoreCase(id)) {
                indexVal = i;
                i = countryList.size();
            }
        }
        return indexVal;
    }

    // Get the current state index by name..
    public static int getStateIndexByName(ArrayList<State> stateList, String name) {
        // Same first-match, case-insensitive scan by name, but without the null check, so the list
        // must be non-null; onClick and update pass the parsed states list.
        int indexVal = -1;
        for (int i = 0; i < stateList.size(); i++) {
            if (stateList.get(i).getName().equalsIgnoreCase(name)) {
                indexVal = i;
                i = stateList.size();
            }
        }
        return indexVal;
    }

    // Get the current country index by name..
    public static int getCountryIndexByName(ArrayList<Country> countryList, String name) {
        int indexVal = -1;
        for (int i = 0; i < countryList.size(); i++) {
            if (countryList.get(i).getName().equalsIgnoreCase(name)) {
                indexVal = i;
                i = countryList.size();
            }
        }
        return indexVal;
    }

    /**
     * Reads the raw states resource line by line and rejoins the lines with "\n" after each one,
     * returning the whole JSON text for Gson to parse in onCreate.
     */
    public String playWithRawFiles() throws IOException {
        String str = "";
        StringBuffer buf = new StringBuffer();
        InputStream is = this.getResources().openRawResource(R.raw.states);
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        if (is != null) {
            while ((str = reader.readLine()) != null) {
                buf.append(str + "\n");
            }
        }
        is.close();
        return buf.toString();
    }

    /**
     * Parses the stored restaurant JSON and compares the first space-separated token of each
     * comma-separated deliverable postcode with the first token of the typed zip, ignoring case.
     * With "AB1 2CD,EF3 4GH" and zip "ef3 9zz", "EF3" matches "ef3" and the result is true. A
     * space after a comma makes that entry's first token empty, and a missing or empty postcode
     * list gives false.
     */
    public boolean isRestaurantExist() {
        boolean isRestaurantAvailable = false;
        Gson gson = new Gson();
        Restaurant restaurant = gson.fromJson(UtilityClass.getRestaurant(this), Restaurant.class);
        if (restaurant != null && restaurant.getDeliverablePostCode() != null && !restaurant.getDeliverablePostCode().isEmpty()) {
            String[] deliverablePostCodes = restaurant.getDeliverablePostCode().split(",");
            if (deliverablePostCodes != null && deliverablePostCodes.length > 0) {
                for (int j = 0; j < deliverablePostCodes.length; j++) {
                    String postCodeStr = deliverablePostCodes[j].split(" ")[0];
                    String zipStr = zip.getText().toString().split(" ")[0];
                    if (postCodeStr.toLowerCase().equals(zipStr.toLowerCase())) {
                        isRestaurantAvailable = true;
                    }
                }
            }
        }
        return isRestaurantAvailable;
    }
}

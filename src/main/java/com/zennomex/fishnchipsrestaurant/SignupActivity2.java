/*
 * Runs the address step of sign-up. The user fills in address, city, state, zip and country, or
 * pre-fills address and zip from the device location through FetchAddressIntentService. On
 * Register the activity validates the fields, checks the zip against the restaurant's deliverable
 * postcodes and sends the details carried in the starting intent to RegisterUserService. That
 * service's answer, and any FindProductsrService answer, come back through the Observer update
 * method, which stores the user and address locally and then returns SIGNIN to the caller or opens
 * CategoriesActivity. Datasources are opened in onCreate and onResume and closed in onPause, and
 * service observers are attached in onStart and onResume and removed in onPause and onStop.
 */
package com.zennomex.fishnchipsrestaurant;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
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
import com.zennomex.fishnchipsrestaurant.background.services.SyncData;
import com.zennomex.fishnchipsrestaurant.constants.Constants;
import com.zennomex.fishnchipsrestaurant.db.AddressesDatasource;
import com.zennomex.fishnchipsrestaurant.db.CategoriesDatasource;
import com.zennomex.fishnchipsrestaurant.db.CategoriesToProductsDatasource;
import com.zennomex.fishnchipsrestaurant.db.CountriesDatasource;
import com.zennomex.fishnchipsrestaurant.db.OptionsDatasource;
import com.zennomex.fishnchipsrestaurant.db.ProductsDatasource;
import com.zennomex.fishnchipsrestaurant.db.SizesDatasource;
import com.zennomex.fishnchipsrestaurant.db.StateDatasource;
import com.zennomex.fishnchipsrestaurant.db.UserDatasource;
import com.zennomex.fishnchipsrestaurant.model.CategoriesToProduct;
import com.zennomex.fishnchipsrestaurant.model.Category;
import com.zennomex.fishnchipsrestaurant.model.Country;
import com.zennomex.fishnchipsrestaurant.model.Option;
import com.zennomex.fishnchipsrestaurant.model.Product;
import com.zennomex.fishnchipsrestaurant.model.Restaurant;
import com.zennomex.fishnchipsrestaurant.model.Size;
import com.zennomex.fishnchipsrestaurant.model.State;
import com.zennomex.fishnchipsrestaurant.model.UserDetails;
import com.zennomex.fishnchipsrestaurant.model.reponse.FindProductsData;
import com.zennomex.fishnchipsrestaurant.model.reponse.RegisterUserData;
import com.zennomex.fishnchipsrestaurant.services.FindProductsrService;
import com.zennomex.fishnchipsrestaurant.services.RegisterUserService;
import com.zennomex.fishnchipsrestaurant.util.GPSTracker;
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

/**
 * One listener serves all four buttons, the Observer callback serves both network services, and
 * the GoogleApiClient callbacks drive the location lookup used to pre-fill the address.
 */
public class SignupActivity2 extends Activity implements View.OnClickListener, Observer,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Result codes passed to setResult. BACK_PRESS is set when either back control is used and
	 * SIGNIN after a successful registration. Because BACK_PRESS is 0, a caller sees the same
	 * value as Activity.RESULT_CANCELED.
	 */
	private static final int BACK_PRESS = 0;
    private static final int SIGNIN = 1;

    private EditText address;
	private EditText city;
	private EditText zip;
	private EditText state;
	private EditText country;

	private Button register;
    private Button currentLocation;
	private Button back;
    private ImageButton imageButtonBack;
    private ImageView loader;

    /**
     * Parsed in onCreate from the raw states JSON. Its order matches statesArray and the state
     * spinner items, and getStateIndexByName searches it to turn typed text into a zone id.
     */
    private ArrayList<State> states;
	/**
	 * Filled from the countries table by getCountriesFromDB, in the same order as countriesArray
	 * and the country spinner items.
	 */
	private ArrayList<Country> countries;

    /**
     * These catalog lists are filled from a FindProductsrService response and read by the
     * background task in update, which writes them to the datasources.
     */
    private ArrayList<Product> products;
    private ArrayList<Category> categories;

    private ArrayList<Option> options;

    private ArrayList<Size> sizes;
    private ArrayList<CategoriesToProduct> categoriesToProducts;

	private DropdownSpinner stateSpinner;
	private DropdownSpinner countrySpinner;

	/**
	 * Set by the spinner click listeners. The register request derives its state id from the typed
	 * state text and sends Constants.DEFAULT_COUNTRY_ID as the country, so neither field is read
	 * there.
	 */
	private String countryId;
	private String stateId;

	/**
	 * Display names for the spinners and autocomplete adapters. Each stays null when its list is
	 * null or empty, and the adapter setters then do nothing.
	 */
	private String[] countriesArray;
	private String[] statesArray;

    /**
     * Set only in the registration-success branch when no categories are stored. Each holds the
     * highest stored date-added for DEFAULT_CODE, or DEFAULT_TIMESTAMP when nothing is stored.
     */
    private String categoryTimestamp;
    private String productsTimestamp;
    private String optionsTimestamp;
    private String sizesTimestamp;

	private AutoCompleteTextView autoCompleteState;
	private AutoCompleteTextView autoCompleteCountry;

	/**
	 * Personal details from the previous sign-up step, read from the "user" extra. Register reads
	 * names, email, telephone and password from it, so the extra must be present once validation
	 * passes.
	 */
	private UserDetails user;
	private UserDatasource userDatasource;
	private CountriesDatasource countriesDatasource;
	private StateDatasource stateDatasource;
	private AddressesDatasource addressesDatasource;
    private CategoriesDatasource categoriesDatasource;
    private ProductsDatasource productsDatasource;
    private OptionsDatasource optionsDatasource;
    private SizesDatasource sizesDatasource;
    private CategoriesToProductsDatasource categoriesToProductsDatasource;

	/**
	 * Holds the "context" extra. The value "cart" makes a successful registration return SIGNIN to
	 * the caller instead of starting CategoriesActivity.
	 */
	private String context;

	/**
	 * Only checked and dismissed in hideProgressDialog; the visible busy indicator is the loader
	 * image.
	 */
	private ProgressDialog pd;
    private GPSTracker gpsTracker;

    private RegisterUserService registerUserService;
    private FindProductsrService findProductsrService;


    /**
     * Used as the log tag for connection messages.
     */
    protected final String fragmentTag = "SignupActivity2";

    /**
     * Tracks whether the user requested an address. Becomes true when the user requests an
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
     * The Address parcelable from the last geocoding result. displayAddressOutput copies its
     * locality and postal code into the form.
     */
    private Address googleAddressObj;

    /**
     * Bundle keys shared by onSaveInstanceState and updateValuesFromBundle.
     */
    protected static final String ADDRESS_REQUESTED_KEY = "address-request-pending";
    protected static final String LOCATION_ADDRESS_KEY = "location-address";


    /**
     * Reused to parse the states JSON into a typed list.
     */
    private Gson gson = new Gson();

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup2);

        // Reads a location directly for the current-location button. This is separate from the
        // fused location that onConnected reads.
        gpsTracker = new GPSTracker(this);
        //initializing intent variables
		if (getIntent().getExtras() != null) {
			// Both stay null when the intent has no extras.
			user = (UserDetails) getIntent().getSerializableExtra("user");
			context = getIntent().getStringExtra("context");
		}

        //initializing database variables
		userDatasource = new UserDatasource(this);
		// Each datasource is opened here and again in onResume, and closed in onPause. Any code
		// touching them, including the background task in update, expects them to be open.
		userDatasource.open();

		countriesDatasource = new CountriesDatasource(this);
		countriesDatasource.open();

		stateDatasource = new StateDatasource(this);
		stateDatasource.open();

		addressesDatasource = new AddressesDatasource(this);
		addressesDatasource.open();

        categoriesToProductsDatasource = new CategoriesToProductsDatasource(this);
        categoriesToProductsDatasource.open();

        categoriesDatasource = new CategoriesDatasource(this);
        categoriesDatasource.open();

        productsDatasource = new ProductsDatasource(this);
        productsDatasource.open();

        optionsDatasource = new OptionsDatasource(this);
        optionsDatasource.open();

        sizesDatasource = new SizesDatasource(this);
        sizesDatasource.open();

        // Handler() binds to the thread running onCreate, the main thread, so onReceiveResult runs
        // there and may touch views directly.
        mResultReceiver = new AddressResultReceiver(new Handler());

		registerUserService = new RegisterUserService();
		// Observers are also added in onStart and onResume. java.util.Observable ignores an
		// observer that is already registered, so the repeated calls cause no duplicate
		// notifications.
		registerUserService.addObserver(this);

        findProductsrService = new FindProductsrService();
        findProductsrService.addObserver(this);

        loader = (ImageView) findViewById(R.id.iv_signup_loader);
        // Animated GIF shown while registration is in flight; hideProgressDialog hides it.
        Glide.with(this)
                .load(R.drawable.loadingred)
                .asGif()
                .into(loader);

        address = (EditText) findViewById(R.id.et_address_info_address);
		city = (EditText) findViewById(R.id.et_address_info_city);
		zip = (EditText) findViewById(R.id.et_address_info_zip);
        state = (EditText) findViewById(R.id.et_address_info_state);
		country = (EditText) findViewById(R.id.et_address_info_contry);

		//initializing UI variables
        stateSpinner = (DropdownSpinner) findViewById(R.id.sp_address_info_state);
        // Looks items up by position, which holds because states and the spinner items come from
        // the same list. autoCompleteState is assigned later in onCreate, but a click can only
        // arrive after onCreate returns.
        stateSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                stateId = states.get(position).getZoneId();
                autoCompleteState.setText(states.get(position).getName());
            }
        });

        try {
            // Gson parses the raw file text into a list of State. getStatesFromDB then builds
            // statesArray from that parsed list, not from stateDatasource. On IOException the
            // trace is printed and the spinner is left empty.
            states=  gson.fromJson(playWithRawFiles(), new TypeToken<ArrayList<State>>(){}.getType());
            getStatesFromDB();
            setStatesAdapter();
        } catch (IOException e) {
            e.printStackTrace();
        }


		countrySpinner = (DropdownSpinner) findViewById(R.id.sp_address_info_country);
		countrySpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// countries is filled by getCountriesFromDB below, in the same order as the items.
				countryId = countries.get(position).getCountryId();
				autoCompleteCountry.setText(countries.get(position).getName());
			}
		});
		// Must run before setCountriesAdapter and setAutoCompleteCountriesAdapter, which read
		// countriesArray.
		getCountriesFromDB();
		setCountriesAdapter();

        // Needs both spinners already found, because it resizes them.
        setDropdownBounds();



		autoCompleteState = (AutoCompleteTextView) findViewById(R.id.at_address_info_state);
		// Relies on statesArray from the parse step above. If parsing failed, no suggestions are
		// attached.
		setAutoCompleteStatesAdapter();

		autoCompleteCountry = (AutoCompleteTextView) findViewById(R.id.at_address_info_country);
		setAutoCompleteCountriesAdapter();

		register = (Button) findViewById(R.id.btn_address_info_register);
		register.setOnClickListener(this);

        currentLocation = (Button) findViewById(R.id.btn_address_info_current_location);
        currentLocation.setOnClickListener(this);

		back = (Button) findViewById(R.id.btn_address_info_back);
		back.setOnClickListener(this);

        imageButtonBack = (ImageButton) findViewById(R.id.ib_address_info_back);
        imageButtonBack.setOnClickListener(this);


        // Defaults for a fresh start. updateValuesFromBundle may overwrite them when the activity
        // is recreated.
        mAddressRequested = false;
        mAddressOutput = "";

        // Order matters. The pending-request flag is restored first so updateUIWidgets sets the
        // button state from it, and the client is built here so that onStart can connect it.
        updateValuesFromBundle(savedInstanceState);
        updateUIWidgets();
        buildGoogleApiClient();
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Reopens what onPause closed, so the activity can be resumed after pausing.
		userDatasource.open();
		stateDatasource.open();
		countriesDatasource.open();
		addressesDatasource.open();
        categoriesDatasource.open();
        productsDatasource.open();
        optionsDatasource.open();
        sizesDatasource.open();
        categoriesToProductsDatasource.open();
        // Reattaches observers removed in onPause; already-present observers are ignored.
        findProductsrService.addObserver(this);
		registerUserService.addObserver(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// After this, and until onResume, a service notification is not delivered to update and
		// the datasources are unusable.
		userDatasource.close();
		stateDatasource.close();
		countriesDatasource.close();
		addressesDatasource.close();
        categoriesDatasource.close();
        productsDatasource.close();
        optionsDatasource.close();
        sizesDatasource.close();
        categoriesToProductsDatasource.close();
        findProductsrService.deleteObserver(this);
		registerUserService.deleteObserver(this);
	}

    /**
     * Registers the service observers and connects to Google Play services.
     *
     * @see android.app.Activity#onStart()
     */
    @Override
    public void onStart()
    {
        super.onStart();

        findProductsrService.addObserver(this);
		registerUserService.addObserver(this);

        // connect returns at once; the result arrives later in onConnected or onConnectionFailed.
        mGoogleApiClient.connect();
    }

    /**
     * Unregisters the service observers and disconnects from Google Play services.
     *
     * @see android.app.Activity#onStop()
     */
    @Override
    public void onStop()
    {
        super.onStop();

        findProductsrService.deleteObserver(this);
		registerUserService.deleteObserver(this);

        // Disconnects only a connected client; a client still connecting or already failed is left
        // alone.
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }


	@Override
	public void onClick(View v) {
		// Both ids are compared with a non-short-circuit or; the result is the same as with ||,
		// matching either the text back button or the image back button.
		if ((v.getId() == R.id.btn_address_info_back) | (v.getId() == R.id.ib_address_info_back)) {
			setResult(BACK_PRESS);
			finish();
		} else if (v.getId() == R.id.btn_address_info_register) {
            // getCurrentFocus may be null when no view has focus, so the keyboard is hidden only
            // when a focused window token exists.
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
			// A status of 0 from NetworkUtil is treated as offline, and the connection_error
			// string is shown instead of validating.
			if (NetworkUtil.getConnectivityStatus(this) != 0) {
				// Fields are checked in order: address, city, state text, zip, then country text.
				// The first empty one shows its toast and stops. Whitespace-only input is not
				// trimmed here, so it passes this check.
				if (address.getText().toString().compareTo("") == 0) {
					Toast.makeText(this, "Whoops! Please enter an address.",
							Toast.LENGTH_SHORT).show();
				} else if (city.getText().toString().compareTo("") == 0) {
					Toast.makeText(this, "Whoops! Please enter a city.",
							Toast.LENGTH_SHORT).show();
				} else if (autoCompleteState.getText().toString().compareTo("") == 0) {
					Toast.makeText(this, "Whoops! Please enter a state.",
							Toast.LENGTH_SHORT).show();
				} else if (zip.getText().toString().compareTo("") == 0) {
					Toast.makeText(this, "Whoops! Please enter a zip.",
							Toast.LENGTH_SHORT).show();
				} else if(autoCompleteCountry.getText().toString().compareTo("") == 0){
                    Toast.makeText(this, "Whoops! Please enter a country.",
							Toast.LENGTH_SHORT).show();
				} else {
                    // The zip must match a deliverable postcode before anything is sent; see
                    // isRestaurantExist.
                    if(isRestaurantExist()){
						String fName = user.getFirstname();
						String lName = user.getLastname();
						String email = user.getEmail();
						String telephone = user.getTelephone();
						String pass = user.getPassword();

						// The stored device token is sent with the registration.
						String token = UtilityClass.getUserToken(this);

						String add = address.getText().toString().trim();
						String ci = city.getText().toString().trim();
						String z = zip.getText().toString().trim();
						// The country sent is always Constants.DEFAULT_COUNTRY_ID, whatever was
						// typed or picked.
						String cou = Constants.DEFAULT_COUNTRY_ID;
						String st;

						// The typed state is trimmed and matched without case. For example, "
						// north " becomes "north" and matches a state named "North", whose zone id
						// is then sent. A result of -1 blocks the request.
						if (getStateIndexByName(states, autoCompleteState.getText().toString().trim()) != -1)
						{
							st= states.get(getStateIndexByName(states, autoCompleteState.getText().toString().trim()))
									.getZoneId();
                            // The loader stays visible until update receives a response and calls
                            // hideProgressDialog.
                            loader.setVisibility(View.VISIBLE);
							 registerUserService.register(this, fName, lName, email,
                                    telephone, pass, token, add, ci, z, cou, st);

						} else {
							Toast.makeText(this, "Please select valid state",
									Toast.LENGTH_SHORT).show();
						}
                    }else {
                        Toast.makeText(this,"Sorry, we do not deliver in your area, please select another address.", Toast.LENGTH_LONG).show();
                    }

				}
			} else {
				Toast.makeText(this,
                        getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
			}
        } else if (v.getId() == R.id.btn_address_info_current_location) {

           // ApplicationController.isPlayServiceOk gates the whole lookup. Without it, only a
           // toast is shown and the button stays enabled.
           if (ApplicationController.isPlayServiceOk) {
                // When the tracker cannot supply a location, the settings alert is shown and
                // mLastLocation keeps its previous value, which may be null.
                if (gpsTracker.canGetLocation()) {
                    mLastLocation = gpsTracker.getLocation();
                } else {
                    gpsTracker.showSettingsAlert();
                }

                // When the client is not connected or there is no location yet, only the request
                // flag is set, and onConnected starts the service later.
                if (mGoogleApiClient.isConnected() && mLastLocation != null) {
                    startIntentService();
                }
                // Disables the button until AddressResultReceiver clears the flag.
                mAddressRequested = true;
                updateUIWidgets();
            } else {
                Toast.makeText(this, "Google Play Services are not available, please update your play settings..!", Toast.LENGTH_SHORT).show();
            }


		}
	}

    /**
     * Shown when registration returns status 406. The dialog cannot be cancelled, so Retry is the
     * way out, and it only dismisses the dialog without sending the request again.
     */
    private void noServicePopup() {

        final Dialog dialog = new Dialog(this, R.style.TransparentDialogs);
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


	@Override
	public void update(Observable observable, Object data)
    {
		// The sender is identified by reference comparison. Statuses "400", "406" and "0" are
		// errors that show the server message, and any other status is handled as success.
		if (observable == registerUserService) {
			if (registerUserService.getResponse().getStatus().equals("400")) {
                hideProgressDialog();
				Toast.makeText(this, registerUserService.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
			} else if (registerUserService.getResponse().getStatus().equals("406")) {
                hideProgressDialog();
                noServicePopup();
				Toast.makeText(this, registerUserService.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
			} else if (registerUserService.getResponse().getStatus().equals("0")) {
                hideProgressDialog();
				Toast.makeText(this, registerUserService.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
			} else {
                // Success needs response data. The customer id and logged-in flag are persisted
                // first, so later screens see a signed-in user.
                final RegisterUserData registerUserData = registerUserService.getResponse().getData();
				if (registerUserData != null) {
					UtilityClass.setUserId(this, registerUserData.getCustomerId());
					UtilityClass.setIsLoggedIn(this, true);

                    UserDetails user = new UserDetails();
                    user.setCustomerId(registerUserData.getCustomerId());
                    user.setStoreId(registerUserData.getStoreId());
                    user.setFirstname(registerUserData.getFirstname());
                    user.setLastname(registerUserData.getLastname());
                    user.setEmail(registerUserData.getEmail());
                    user.setTelephone(registerUserData.getTelephone());
                    user.setFax(registerUserData.getFax());
                    user.setPassword(registerUserData.getPassword());

                    // Removing all rows before adding keeps exactly one stored user; the same
                    // pattern is used for the address below.
                    userDatasource.removeAllUsers();
                    userDatasource.add(user);

					com.zennomex.fishnchipsrestaurant.model.Address add = new com.zennomex.fishnchipsrestaurant.model.Address();
					add.setAddressId(registerUserData.getAddressId());
					add.setAddress1(address.getText().toString());
					add.setCity(city.getText().toString());
					add.setPostcode(zip.getText().toString());
					// Recomputes the zone id from the current state text with the same lookup that
					// onClick used before sending.
					add.setZoneId(states.get(getStateIndexByName(states,
							autoCompleteState.getText().toString().trim())).getZoneId());
					add.setCountryId(Constants.DEFAULT_COUNTRY_ID);

					addressesDatasource.removeAllAddresss();
					addressesDatasource.add(add);

                    // A non-null categories list means a catalog is already stored. With context
                    // "cart" the activity returns SIGNIN to the caller; otherwise it clears the
                    // back stack into a new CategoriesActivity task.
                    if(categoriesDatasource.findAll() != null) {
                        hideProgressDialog();
                        if (context != null && context.equals("cart")) {
                            setResult(SIGNIN);
                            finish();
                        } else {
                            Intent intent = new Intent(this, CategoriesActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            setResult(SIGNIN);
                            finish();
                        }
                    }  else {

                        // With no stored categories, each timestamp becomes the newest stored
                        // date-added for DEFAULT_CODE or DEFAULT_TIMESTAMP.
                        if(categoriesDatasource.findMaxTimestamp(Constants.DEFAULT_CODE)!=null){
                            Log.i("max", "max" + categoriesDatasource.findMaxTimestamp(Constants.DEFAULT_CODE).getDateAdded());
                            categoryTimestamp = categoriesDatasource.findMaxTimestamp(Constants.DEFAULT_CODE).getDateAdded();

                        } else {
                            categoryTimestamp = Constants.DEFAULT_TIMESTAMP;
                        }

                        if(productsDatasource.findMaxTimestamp(Constants.DEFAULT_CODE)!=null){
                            Log.i("max", "max" + productsDatasource.findMaxTimestamp(Constants.DEFAULT_CODE).getDateAdded());
                            productsTimestamp= productsDatasource.findMaxTimestamp(Constants.DEFAULT_CODE).getDateAdded();

                        } else {
                            productsTimestamp = Constants.DEFAULT_TIMESTAMP;
                        }

                        if(optionsDatasource.findMaxTimestamp(Constants.DEFAULT_CODE)==null){
                            optionsTimestamp = Constants.DEFAULT_TIMESTAMP;
                        }

                        if(sizesDatasource.findMaxTimestamp(Constants.DEFAULT_CODE)==null){
                            sizesTimestamp = Constants.DEFAULT_TIMESTAMP;
                        }


                        // When products exist for DEFAULT_CODE, the SyncData service is started
                        // before opening CategoriesActivity; otherwise CategoriesActivity is
                        // opened directly. Both paths finish with SIGNIN.
                        if(productsDatasource.findProductByPostalCode(Constants.DEFAULT_CODE) != null){

                            Intent serviceIntent = new Intent(this, SyncData.class);
                            startService(serviceIntent);

                            Intent intent = new Intent(this, CategoriesActivity.class);
                            startActivity(intent);
                            setResult(SIGNIN);
                            finish();

                        }else{
                            hideProgressDialog();


                            Intent intent = new Intent(this, CategoriesActivity.class);
                            startActivity(intent);
                            setResult(SIGNIN);
                            finish();

                        }

                    }


				}
			}

		} else if(observable == findProductsrService) {
            // Statuses "404", "406" and "0" only hide the loader and show the message; any other
            // status stores the catalog.
            if (findProductsrService.getResponse().getStatus().equals("404")) {
                hideProgressDialog();
                Toast.makeText(this, findProductsrService.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
            } else if (findProductsrService.getResponse().getStatus().equals("406")) {
                hideProgressDialog();
                Toast.makeText(this, findProductsrService.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
            } else if (findProductsrService.getResponse().getStatus().equals("0")) {
                hideProgressDialog();
                Toast.makeText(this, findProductsrService.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
            } else {
                // Records DEFAULT_CODE as the saved postal code before the catalog data is used.
                UtilityClass.setPostalCode(this, Constants.DEFAULT_CODE);
                final FindProductsData findProductsData = findProductsrService.getResponse().getData();
                if (findProductsData != null) {
                    // The casts expect the response lists to be ArrayList instances. The lists are
                    // kept in fields so the anonymous task below can read them.
                    categories =  (ArrayList<Category>) findProductsData.getCategories();
                    products = (ArrayList<Product>) findProductsData.getProducts();
                    options= (ArrayList<Option>) findProductsData.getOptions();
                    sizes= (ArrayList<Size>) findProductsData.getSizes();
                    categoriesToProducts = (ArrayList<CategoriesToProduct>) findProductsData.getCategoriesToProducts();


                    // Database writes run in doInBackground off the UI thread. onPostExecute runs
                    // on the UI thread, so it can hide the loader and navigate.
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {

                            // Each item is upserted: looked up by id, then updated if found or
                            // added if not. Re-applying the same response updates rows instead of
                            // adding duplicates.
                            if(categories!= null && categories.size() > 0){
                                for(int i=0; i<categories.size();i++){
                                    if(categoriesDatasource.findCategory("" + categories.get(i).getCategoryId())!= null){
                                        categoriesDatasource.update(categories.get(i));
                                    } else{
                                        categoriesDatasource.add(categories.get(i));
                                    }
                                }
                            }

                            if(products!= null && products.size() > 0){
                                for(int i=0; i<products.size();i++){
                                    if (productsDatasource.findProduct("" + products.get(i).getProductId())!= null){
                                        productsDatasource.update(products.get(i));
                                    } else{
                                        productsDatasource.add(products.get(i));
                                    }
                                }
                            }


                            if(sizes!= null && sizes.size() > 0){
                                for (int i = 0; i < sizes.size(); i++) {
                                    // Sizes are looked up by their product id, and category links
                                    // below are looked up the same way.
                                    if (sizesDatasource.findSize(""+sizes.get(i).getProductId())!= null){
                                        sizesDatasource.update(sizes.get(i));
                                    }else {
                                        sizesDatasource.add(sizes.get(i));
                                    }
                                }
                            }

                            if(categoriesToProducts!= null && categoriesToProducts.size() > 0){
                                for(int i=0; i<categoriesToProducts.size();i++){
                                    if (categoriesToProductsDatasource.findCategoriesToProduct(""+categoriesToProducts.get(i).getProductId())!= null){
                                        categoriesToProductsDatasource.update(categoriesToProducts.get(i));
                                    }else{
                                        categoriesToProductsDatasource.add(categoriesToProducts.get(i));
                                    }
                                }
                            }

                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            hideProgressDialog();
                            Intent intent = new Intent(SignupActivity2.this, CategoriesActivity.class);
                            startActivity(intent);
                            setResult(SIGNIN);
                            finish();

                        }
                    }.execute();
                }
            }
        }
	}

    /**
     * Hides the loader and dismisses pd only when it exists and is showing, so repeated calls have
     * no further effect.
     */
    public void hideProgressDialog() {
        loader.setVisibility(View.GONE);
        if (pd != null) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
        }
    }

    private void setDropdownBounds() {

        // With inJustDecodeBounds set, decoding fills only the size fields of o and allocates no
        // bitmap, so this reads the divider image's pixel width cheaply.
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.field_divider_length,o);
        int w = o.outWidth;
        ViewGroup.LayoutParams layoutParams = countrySpinner.getLayoutParams();
        // Both spinners receive the same LayoutParams object: the divider image's width and 100
        // pixels high. A later change to it would affect both spinners.
        layoutParams.width = w;
        layoutParams.height= 100;
        countrySpinner.setLayoutParams(layoutParams);

        stateSpinner.setLayoutParams(layoutParams);


    }

    private void getCountriesFromDB() {
        // The cast expects findAll to return an ArrayList. A null or empty result leaves
        // countriesArray null.
        countries = (ArrayList<Country>) countriesDatasource.findAll();
        if (countries != null && countries.size() > 0) {
            countriesArray = new String[countries.size()];
            for (int i = 0; i < countries.size(); i++) {
                countriesArray[i] = countries.get(i).getName();
            }
        }
    }

        private void getStatesFromDB() {

        // Reads names from the states list parsed in onCreate; a null or empty list leaves
        // statesArray null.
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
            countrySpinner.setItemPadding(18,15,18,15);
            countrySpinner.setItemTextColor(getResources().getColor(R.color.black));
            countrySpinner.setItemBackgroundColor(Color.parseColor("#FFFFFF"));
            // Caps visible rows at 8: 12 countries show 8 rows with scrolling, and 5 countries
            // show 5 rows.
            if(countriesArray.length > 8){
                countrySpinner.setVisibleItemNo(8);
            }else {
            countrySpinner.setVisibleItemNo(countriesArray.length);
            }

        }
    }

    private void setStatesAdapter() {
        if (statesArray != null && statesArray.length > 0) {
            stateSpinner.setItems(statesArray);
            stateSpinner.setTextSize(14f);
            stateSpinner.setItemTextSize(18);
            stateSpinner.setItemPadding(18,15,18,15);
            stateSpinner.setItemTextColor(getResources().getColor(R.color.black));
            stateSpinner.setItemBackgroundColor(Color.parseColor("#FFFFFF"));
            if(statesArray.length >8){
                stateSpinner.setVisibleItemNo(8);
            }else {
                stateSpinner.setVisibleItemNo(statesArray.length);
            }
        }
    }

    private void setAutoCompleteStatesAdapter() {
        if (statesArray != null && statesArray.length > 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, statesArray);
            autoCompleteState.setAdapter(adapter);
            // Suggestions appear after two typed characters and filter the state names in
            // statesArray.
            autoCompleteState.setThreshold(2);
            autoCompleteState.setDropDownBackgroundResource(R.drawable.special_instractions_text_area);
        }
    }

    private void setAutoCompleteCountriesAdapter() {
        if (countriesArray != null && countriesArray.length > 0) {

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, countriesArray);
            autoCompleteCountry.setAdapter(adapter);
            // Same two-character threshold as the states field, over countriesArray.
            autoCompleteCountry.setThreshold(2);
            autoCompleteCountry.setDropDownBackgroundResource(R.drawable.special_instractions_text_area);

        }
    }

    /**
     * Linear search without case. On a match, j is set to the size to leave the loop, so the first
     * match wins: in [North, South, south], "SOUTH" gives 1. A null or empty list shows a toast
     * and returns -1.
     */
    public int getStateIndexByName(ArrayList<State> states, String name) {
        int i = -1;
        if (states != null && states.size() > 0) {
            for (int j = 0; j < states.size(); j++) {
                if (states.get(j).getName().equalsIgnoreCase(name)) {
                    i = j;
                    j = states.size();
                }
            }
        } else
            Toast.makeText(this, "State array is null", Toast.LENGTH_SHORT).show();
        return i;
    }

    /**
     * Same search over countries. It returns the first matching index, or -1 with a toast when the
     * list is null or empty.
     */
    public int getCountryIndexByName(ArrayList<Country> countries, String name) {
        int i = -1;
        if (countries != null && countries.size() > 0) {
            for (int j = 0; j < countries.size(); j++) {
                if (countries.get(j).getName().equalsIgnoreCase(name)) {
                    i = j;
                    j = countries.size();
                }
            }
        } else
            Toast.makeText(this, "Country array is null", Toast.LENGTH_SHORT).show();

        return i;
    }

    /**
     * Updates fields based on data stored in the bundle.
     *
     * @param savedInstanceState The activity state saved in the Bundle.
     */
    private void updateValuesFromBundle(Bundle savedInstanceState)
    {
        if (savedInstanceState != null) {
            // Update the value of mAddressRequested from the Bundle.

            if (savedInstanceState.keySet().contains(ADDRESS_REQUESTED_KEY)) {
                // Checking the key first keeps the defaults set in onCreate when the bundle lacks
                // it.
                mAddressRequested = savedInstanceState.getBoolean(ADDRESS_REQUESTED_KEY);
            }

            // Check savedInstanceState to see if the address was previously requested.
            if (savedInstanceState.keySet().contains(LOCATION_ADDRESS_KEY)) {
                mAddressOutput = savedInstanceState.getString(LOCATION_ADDRESS_KEY);
                // googleAddressObj is not saved in the bundle. After recreation it is null, so
                // this call leaves the fields unchanged.
                displayAddressOutput();
            }
        }
    }


    /**
     * Builds a GoogleApiClient. Uses the addApi() method to request the LocationServices API.
     */
    protected synchronized void buildGoogleApiClient() {
        // Registers this activity for both connection callbacks. Must run before onStart, which
        // calls connect on the field.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }



    /**
     * Runs when user clicks the Fetch Address button. Starts the service to fetch the address if
     * GoogleApiClient is connected.
     */
    public void fetchAddressButtonHandler(View view) {
        // We only start the service to fetch the address if GoogleApiClient is connected.
        if (mGoogleApiClient.isConnected() && mLastLocation != null) {
            startIntentService();
        }
        // If GoogleApiClient isn't connected, we process the user's request by setting
        // mAddressRequested to true. Later, when GoogleApiClient connects, we launch the service to
        // fetch the address. As far as the user is concerned, pressing the Fetch Address button
        // immediately kicks off the process of getting the address.
        mAddressRequested = true;
        // Disables the current-location button while the request is pending.
        updateUIWidgets();
    }

    /**
     * Runs when a GoogleApiClient object successfully connects.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        // Gets the best and most recent location currently available, which may be null
        // in rare cases when a location is not available.

        if(ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Replaces any location obtained earlier through gpsTracker in onClick. If neither
            // location permission is granted, nothing here runs.
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(
                    mGoogleApiClient);
            if (mLastLocation != null) {
                // Determine whether a Geocoder is available.
                if (!Geocoder.isPresent()) {
                    // Returning here leaves mAddressRequested unchanged.
                    Toast.makeText(this, R.string.no_geocoder_available,
                            Toast.LENGTH_LONG).show();
                    return;
                }

                // It is possible that the user presses the button to get the address before the
                // GoogleApiClient object successfully connects. In such a case, mAddressRequested
                // is set to true, but no attempt is made to fetch the address (see
                // fetchAddressButtonHandler()) . Instead, we start the intent service here if the
                // user has requested an address, since we now have a connection to GoogleApiClient.
                if (mAddressRequested) {
                    startIntentService();
                }
            }
        }
    }

    /**
     * Creates an intent, adds location data to it as an extra, and starts the intent service for
     * fetching an address.
     */
    protected void startIntentService() {
        // Create an intent for passing to the intent service to fetch the address.
        Intent intent = new Intent(this, FetchAddressIntentService.class);

        // Pass the result receiver as an extra to the service.
        intent.putExtra(Constants.RECEIVER, mResultReceiver);

        // Pass the location data as an extra to the service.
        intent.putExtra(Constants.LOCATION_DATA_EXTRA, mLastLocation);

        // Start the service. If the service isn't already running, it is instantiated and started
        // (creating a process for it if needed); if it is running then it remains running. The
        // service kills itself automatically once all intents are processed.
        startService(intent);

    }

    /**
     * Runs when GoogleApiClient fails to connect.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Refer to the javadoc for ConnectionResult to see what error codes might be returned in
        // onConnectionFailed.
        Log.i(fragmentTag, "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
    }

    /**
     * Runs when GoogleApiClient is disconnected.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        // The connection to Google Play services was lost for some reason. We call connect() to
        // attempt to re-establish the connection.
        Log.i(fragmentTag, "Connection suspended");
        mGoogleApiClient.connect();
    }

    /**
     * Updates the address in the UI.
     */
    protected void displayAddressOutput() {
        // The geocoded locality goes into the address field and the postal code into zip; city and
        // state are not touched.
        if(googleAddressObj != null) {
            address.setText(googleAddressObj.getLocality());
            zip.setText(googleAddressObj.getPostalCode());
        }
    }

    /**
     * Enables or disables the Fetch Address button.
     */
    private void updateUIWidgets() {
        // The button is enabled only while no address request is pending.
        if (mAddressRequested) {
            currentLocation.setEnabled(false);
        } else {
            currentLocation.setEnabled(true);
        }
    }
    /**
     * Shows a toast with the given text.
     */
    protected void showToast(String text) {
        // Short-duration toast with the given text.
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
    /**
     * Stores activity data in the Bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Both values are written before super so updateValuesFromBundle finds them on recreation.
        savedInstanceState.putBoolean(ADDRESS_REQUESTED_KEY, mAddressRequested);
        savedInstanceState.putString(LOCATION_ADDRESS_KEY, mAddressOutput);
        super.onSaveInstanceState(savedInstanceState);
    }
    /**
     * Receiver for data sent from FetchAddressIntentService.
     */
    @SuppressLint("ParcelCreator")
    class AddressResultReceiver extends ResultReceiver {
        /**
         * The handler passed in decides the thread for onReceiveResult; onCreate supplies a
         * main-thread one.
         */
        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        /**
         *  Receives data sent from FetchAddressIntentService and updates the address fields.
         */
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            // Store the address string or an error message sent from the intent service.
            mAddressOutput = resultData.getString(Constants.RESULT_DATA_KEY);
            // The Address is read under the key "android.location.Location", which must match the
            // key FetchAddressIntentService uses when it builds the result bundle.
            googleAddressObj = (Address) resultData.getParcelable("android.location.Location");
            displayAddressOutput();

            // Focus the address field and show the keyboard if an address was found.
            if (resultCode == Constants.SUCCESS_RESULT) {

                // Posting defers the work until after the text set by displayAddressOutput is
                // applied, so the cursor lands at the end of the new address before the keyboard
                // is shown.
                address.post(new Runnable() {
                    @Override
                    public void run() {
                        address.setSelection(address.getText().length());
                        address.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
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
     * Reads the raw states resource line by line, appending "\n" after each line. The returned
     * text is what Gson parses in onCreate, and readLine failures propagate as IOException.
     */
    public String playWithRawFiles() throws IOException {

		// StringBuffer collects the lines; the stream is closed after the loop.
		StringBuffer buf = new StringBuffer();
		InputStream is = this.getResources().openRawResource(R.raw.states);
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String str;

		if (is != null) {
			while ((str = reader.readLine()) != null) {
				buf.append(str + "\n" );
			}
		}
		is.close();

        return buf.toString();
    }

    /**
     * Parses the stored restaurant JSON and splits its deliverable postcodes on commas. Each
     * entry's first space-separated token is compared without case to the first token of the zip
     * field. With "AB1 2CD,EF3 4GH" and zip "ef3 9zz", "ef3" equals "ef3" and the method returns
     * true.
     */
    public boolean isRestaurantExist(){

        boolean isZipExist = false;
        // Gson returns null for a null JSON string, so with no stored restaurant r is null and the
        // result is false.
        Restaurant r=new Gson().fromJson(UtilityClass.getRestaurant(this),Restaurant.class);

        if(r != null && r.getDeliverablePostCode() != null && !r.getDeliverablePostCode().isEmpty()){

            String[] split = r.getDeliverablePostCode().split(",");

            if(split != null && split.length>0){

                for(int j=0;j<split.length;j++){

                    // An entry with a leading space, such as " EF3", has an empty first token and
                    // matches no zip whose first token is non-empty. The loop checks every entry;
                    // a later mismatch does not reset a match found earlier.
                    if(split[j].split(" ")[0].toLowerCase().equals(zip.getText().toString().split(" ")[0].toLowerCase()))
                        isZipExist = true;
                }

            }
        }

        return isZipExist;
    }




}

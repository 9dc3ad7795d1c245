/*
 * Shows the restaurant's category list for the postal code the user entered, and drives a chain of
 * three network requests whose replies all arrive in update, since the activity observes each
 * service. onCreate asks for categories for the stored postal code. The categories reply is saved
 * to the local datasources on a background task, and only then is the opening status requested.
 * The opening status reply triggers the coupon request, and the coupon reply fills the screen from
 * the saved data: the list, the cart badge, the restaurant header, the prices from the settings
 * rows, and the closed and discount banners. Observers are attached in onCreate, onStart and
 * onResume and removed in onPause and onStop, so replies reach only a visible screen.
 */
package com.zennomex.fishnchipsrestaurant;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennomex.fishnchipsrestaurant.adapters.CategoriesAdapter;
import com.zennomex.fishnchipsrestaurant.app.ApplicationController;
import com.zennomex.fishnchipsrestaurant.db.CategoriesDatasource;
import com.zennomex.fishnchipsrestaurant.db.SettingsDatasource;
import com.zennomex.fishnchipsrestaurant.model.Category;
import com.zennomex.fishnchipsrestaurant.model.Currency;
import com.zennomex.fishnchipsrestaurant.model.Item;
import com.zennomex.fishnchipsrestaurant.model.Promotion;
import com.zennomex.fishnchipsrestaurant.model.Restaurant;
import com.zennomex.fishnchipsrestaurant.model.SettingsFlat;
import com.zennomex.fishnchipsrestaurant.model.SettingsFree;
import com.zennomex.fishnchipsrestaurant.model.SettingsZipDistance;
import com.zennomex.fishnchipsrestaurant.model.reponse.GetCategoriesData;
import com.zennomex.fishnchipsrestaurant.model.reponse.SettingsData;
import com.zennomex.fishnchipsrestaurant.services.GetCategoriesService;
import com.zennomex.fishnchipsrestaurant.services.GetCouponService;
import com.zennomex.fishnchipsrestaurant.services.GetRestaurantOpeningStatusService;
import com.zennomex.fishnchipsrestaurant.util.DateTimeUtils;
import com.zennomex.fishnchipsrestaurant.util.UtilityClass;
import com.squareup.picasso.Picasso;

import zennomex.fishnchipsrestaurant.R;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * @description This activity displays the categories list
 */
public class CategoriesActivity extends Activity implements View.OnClickListener, TextWatcher, Observer {

    private EditText search;
    private Button settings, cart;
    private ImageButton imageButtonSettings;
    private LinearLayout cartImageButton;
    private TextView itemCount;

    /**
     * Tapping a row opens products for the category at the same position in the categories field,
     * so the adapter's list and that field must stay in step.
     */
    private ListView gv;
    private CategoriesAdapter categoriesAdapter;
    private GetCategoriesService getCategoriesService;
    private GetCouponService getCouponService;
    private GetRestaurantOpeningStatusService getRestaurantOpeningStatusService;
    private CategoriesDatasource categoriesDatasource;
    /**
     * Filled first from the network reply so the background task can save it, then replaced by
     * refreshDisplay's database read.
     */
    private ArrayList<Category> categories;
    private ProgressDialog pd;
    private ImageView loader;
    private TextView delivery, address, phone;
    private TextView minimum, minimumLable, editProfile;
    private TextView closed, coupon;

    private ImageView icon;

    private SettingsDatasource settingsDatasource;
    /**
     * Cart contents as decoded by the last setCart call; onClick reads it to decide whether the
     * cart screen may open.
     */
    private ArrayList<Item> items;
    /**
     * Holds the reply's settings only between the categories reply and the background save.
     */
    private ArrayList<SettingsData> settingsList;
    private SettingsFlat settingsFlat;
    private SettingsFree settingsFree;
    /**
     * Assigned by setData before its background task starts; convertDistance and applyIncludedZip
     * read it afterwards, including from the background thread.
     */
    private SettingsZipDistance settingsZipDistance;
    /**
     * String form of the float distance computed in the background, for example 1.5f becomes
     * "1.5"; it is parsed back to a double wherever a price is derived.
     */
    private String userDistance;
    private ArrayList<Currency> currency;

    /**
     * Shared instance used to serialise the coupon; other methods create their own Gson.
     */
    Gson gson =new Gson();
    /**
     * Pattern with at least two integer digits and exactly two decimals: 3.5 formats as "03.50"
     * and 125 as "125.00".
     */
    DecimalFormat df = new DecimalFormat("00.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);

        // The EXIT extra starts PostalCodeActivity with NEW_TASK and CLEAR_TOP, but setup below
        // still runs because nothing returns or finishes here.
        if (getIntent().getBooleanExtra("EXIT", false)){
            Intent intent = new Intent(getApplicationContext(), PostalCodeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        // Services are created and observed before any request is sent, so the first reply already
        // reaches update.
        getCategoriesService = new GetCategoriesService();
        getCategoriesService.addObserver(CategoriesActivity.this);

        getRestaurantOpeningStatusService = new GetRestaurantOpeningStatusService();
        getRestaurantOpeningStatusService.addObserver(CategoriesActivity.this);

        getCouponService = new GetCouponService();
        getCouponService.addObserver(CategoriesActivity.this);


        // Opened before the categories request because the background save and refreshDisplay both
        // write to or read from these datasources.
        categoriesDatasource = new CategoriesDatasource(this);
        categoriesDatasource.open();

        settingsDatasource = new SettingsDatasource(this);
        settingsDatasource.open();

        icon = (ImageView) findViewById(R.id.iv_categories_icon);
        loader = (ImageView) findViewById(R.id.iv_cateogries_loader);
        // The animated loader is shown only while the categories request is pending and is hidden
        // by hideProgressDialog.
        Glide.with(this).load(R.drawable.loadingred).asGif().into(loader);
        delivery = (TextView) findViewById(R.id.tv_categories_delivery);
        minimum = (TextView) findViewById(R.id.tv_categories_minimum);
        minimumLable = (TextView) findViewById(R.id.tv_categories_minimum_lable);
        editProfile = (TextView)findViewById(R.id.tv_categories_edit_profile);
        closed = (TextView) findViewById(R.id.tv_categories_closed);
        coupon = (TextView) findViewById(R.id.tv_categories_coupon);
        itemCount = (TextView) findViewById(R.id.tv_cart_number);
        address = (TextView) findViewById(R.id.tv_categories_address);
        phone = (TextView) findViewById(R.id.tv_categories_phone);

        search = (EditText) findViewById(R.id.et_categories_search);
        search.addTextChangedListener(this);
        settings = (Button) findViewById(R.id.btn_categories_settings);
        settings.setOnClickListener(this);
        imageButtonSettings = (ImageButton) findViewById(R.id.ib_categories_settings);
        imageButtonSettings.setOnClickListener(this);
        cart = (Button) findViewById(R.id.btn_categories_cart);
        cart.setOnClickListener(this);

        cartImageButton = (LinearLayout) findViewById(R.id.ib_categories_cart);
        cartImageButton.setOnClickListener(this);

        gv = (ListView) findViewById(R.id.gv_categories);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The Intent API accepts an object extra only when it is Serializable or
                // Parcelable, which Category must therefore be.
                Intent intent = new Intent(CategoriesActivity.this, ProductsActivity.class);
                intent.putExtra("category", categories.get(position));
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });
        // Without a stored postal code no request is sent, so the loader stays hidden and the list
        // stays empty, because refreshDisplay runs only from the coupon reply. The code is trimmed
        // and upper-cased first: " ab1 2cd " is sent as "AB1 2CD".
        if(UtilityClass.getPostalCode(this) != null) {
            loader.setVisibility(View.VISIBLE);
            getCategoriesService.getAllCategories(this, UtilityClass.getPostalCode(this).trim().toUpperCase());
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Datasources are reopened here, which is harmless while they are open. Observers are added again
        // because both onPause and onStop remove them, so replies that arrive while the screen is
        // paused are not delivered to it.
        categoriesDatasource.open();
        settingsDatasource.open();
        getCategoriesService.addObserver(CategoriesActivity.this);
        getCouponService.addObserver(CategoriesActivity.this);
        getRestaurantOpeningStatusService.addObserver(CategoriesActivity.this);

        // Re-reading the stored cart each time the screen shows keeps the badge matching whatever
        // cart was saved while another screen was on top.
        setCart();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Observable.deleteObserver ignores an observer that is not registered, so removing in
        // both onPause and onStop is harmless.
        getCategoriesService.deleteObserver(CategoriesActivity.this);
        getCouponService.deleteObserver(CategoriesActivity.this);
        getRestaurantOpeningStatusService.deleteObserver(CategoriesActivity.this);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Observable.addObserver skips an observer that is already registered, so adding in
        // onCreate, onStart and onResume still leaves one registration.
        getCategoriesService.addObserver(CategoriesActivity.this);
        getCouponService.addObserver(CategoriesActivity.this);
        getRestaurantOpeningStatusService.addObserver(CategoriesActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed only now, so a save task still running after the screen is left can finish.
        categoriesDatasource.close();
        settingsDatasource.close();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
        getCategoriesService.deleteObserver(CategoriesActivity.this);
        getCouponService.deleteObserver(CategoriesActivity.this);
        getRestaurantOpeningStatusService.deleteObserver(CategoriesActivity.this);
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Any of the settings controls opens SettingsActivity for a logged-in user and
        // LoginActivity otherwise.
        if (v.getId() == R.id.btn_categories_settings || v.getId() == R.id.ib_categories_settings || v.getId() == R.id.tv_categories_edit_profile) {
            if (UtilityClass.isLoggedIn(this)){
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
            }
            else {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }

        }
        else if (v.getId() == R.id.btn_categories_cart || v.getId() == R.id.ib_categories_cart) {
            // Uses the items from the last setCart call; a missing or empty cart shows a toast
            // instead of opening the cart.
            if(items != null && items.size() > 0) {
                Intent intent = new Intent(this, CartActivity.class);
                startActivity(intent);
            }
            else {
                Toast.makeText(this, "Cart is empty!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void refreshDisplay() {
        DateTimeUtils.getCurrentTimeStamp();
        // Always replaces the categories field, but a null or empty result leaves the current
        // adapter and its rows on screen.
        categories = (ArrayList<Category>) categoriesDatasource.findAll();
        if (categories != null && categories.size() > 0) {
            categoriesAdapter = new CategoriesAdapter(this, categories);
            gv.setAdapter(categoriesAdapter);
        }
    }

    /* (non-Javadoc)
     * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /* (non-Javadoc)
     * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the whole field instead of s, lower-cased with the default locale, and filters on
        // every keystroke; before the first adapter exists, typing does nothing.
        String text = search.getText().toString().toLowerCase(Locale.getDefault());
        if (categoriesAdapter != null)
            categoriesAdapter.filter(text);
    }

    /* (non-Javadoc)
     * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
     */
    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * The cart is stored as a JSON list, decoded with a TypeToken so Gson builds Item objects
     * rather than maps. A null string or empty list gives a blank count and the plain icon; three
     * items give formatInteger(3) and the highlighted background.
     */
    private void setCart() {
        if(UtilityClass.getItems(this) != null) {
            Type listType = new TypeToken<ArrayList<Item>>(){}.getType();
            items = new Gson().fromJson(UtilityClass.getItems(this), listType);
            if(items != null && items.size() > 0)  {
                itemCount.setText(UtilityClass.formatInteger(items.size()));
                cartImageButton.setBackgroundResource(R.drawable.cart_icon_item_bg);
            }
            else {
                itemCount.setText("");
                cartImageButton.setBackgroundResource(R.drawable.cart_icon);
            }
        }
        else {
            itemCount.setText("");
            cartImageButton.setBackgroundResource(R.drawable.cart_icon);
        }
    }

    /**
     * The dialog is not cancelable, so only its two buttons close it; sign-in opens LoginActivity
     * and then dismisses.
     */
    private void signinDialog() {
        final Dialog dialog = new Dialog(this, R.style.TransparentDialogs);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_signin);
        dialog.setCancelable(false);

        Button cancel = (Button) dialog.findViewById(R.id.btn_signin_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button signin = (Button) dialog.findViewById(R.id.btn_signin_signin);
        signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoriesActivity.this, LoginActivity.class);
                startActivity(intent);

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void setData()   {
        // Each settings row is looked up by its fixed key; a row that is missing comes back as the
        // null that the pricing branches below test.
        settingsFlat  = settingsDatasource.findFlat("flat");
        settingsFree = settingsDatasource.findFree("free");
        settingsZipDistance = settingsDatasource.findZipDistance("zip_distance");
        Restaurant r = new Gson().fromJson(UtilityClass.getRestaurant(this), Restaurant.class);
        if(r != null) {
            // The promotion shows only while the static launch flag is false, and the flag is set
            // before showing, so later calls skip the promotion until something resets the flag.
            if(r.getPromotion() != null && r.getPromotion().trim().length() > 0 && !ApplicationController.isAppLaunched) {
                ApplicationController.isAppLaunched = true;
                Promotion p = new Promotion();
                p.setValue(r.getPromotion());
                p.setUrl(r.getUrl());
                showPromotions(p);
            }
            address.setText(r.getAddress());
            // Spaces are removed from the phone number, so "01234 567 890" shows as "01234567890".
            phone.setText(r.getNumber().replace(" ",""));
            minimumLable.setVisibility(View.VISIBLE);
            // Only the text after the first colon is rendered as HTML: "Minimum: <b>10</b>" shows
            // " <b>10</b>"; a value with no colon throws ArrayIndexOutOfBoundsException.
            minimum.setText(Html.fromHtml(r.getMinimumOrder().split(":")[1]));

            if (r.getImage() != null && r.getImage().trim().length() > 0) {
                // Only spaces are escaped when the image name is appended to the base URL from
                // resources: "my logo.png" becomes "my%20logo.png".
                String url = getResources().getString(R.string.images_url) + r.getImage().replace(" ", "%20");
                Picasso.with(this).load(url).into(icon);
            }
        }

        // Choosing the pricing: when a free row exists, flat prices are shown only if the flat row
        // exists with status "1", and the free row's own values are not read. Zip-distance pricing
        // runs only when there is no free row and its status is "1". In every other case, delivery
        // keeps its earlier text and minimum keeps the restaurant value set above.
        if (settingsFree!=null) {
            if (settingsFlat!=null && settingsFlat.getFlatStatus().equals("1")) {
                    // Overrides the restaurant minimum set above; a flat total of "5" shows the
                    // currency symbol followed by "05.00".
                    double flatTotal = Double.parseDouble(settingsFlat.getFlatTotal());
                    minimum.setText(UtilityClass.getCurrency(this)+df.format(flatTotal));

                delivery.setText(UtilityClass.getCurrency(this)+df.format(Double.parseDouble(settingsFlat.getFlatCost())));
            }

        }
        else if(settingsZipDistance!=null && settingsZipDistance.getStatus().equals("1")){


            // Geocoder lookups block, so the distance is computed in doInBackground, and the views
            // are updated only in onPostExecute on the main thread.
            new AsyncTask<Void, Void, Void>() {
                protected void onPreExecute() {
                    super.onPreExecute();

                }

                @Override
                protected Void doInBackground(Void... voids) {
                    userDistance = String.valueOf(getDistance(settingsZipDistance.getOrigin()));
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    /**Min order*/
                    double zipTotal = Double.parseDouble(settingsZipDistance.getTotal());
                    minimum.setText(UtilityClass.getCurrency(CategoriesActivity.this)+df.format(zipTotal));

                    /*If Max distance is 0 then user must be within the provided zip postalcodes */
                    if (settingsZipDistance.getMaxDistance().equals("0")) {
                        // The no-extra-charge list is split on commas without trimming, so "AB1,
                        // CD2" yields " CD2", which matches no postal code exactly.
                        if (settingsZipDistance.getZipNoExtraCharge() != null) {
                            String[] excludedZips = settingsZipDistance.getZipNoExtraCharge().split(",");
                            if (excludedZips != null) {
                                // A postal code on the list pays only the start rate; any other
                                // code is priced by distance in applyIncludedZip.
                                if (isZipExist(excludedZips)) {
                                    /* if user zip is in excluded zip then there is no extra charges within the postal codes */
                                    delivery.setText(UtilityClass.getCurrency(CategoriesActivity.this) + df.format(Double.parseDouble(settingsZipDistance.getStartRate())));
                                } else {
                                    /* if user zip is Not in excluded zip then there are extra charges. */
                                    applyIncludedZip();
                                }
                            } else {
                                /*there is no excluded zips */
                                applyIncludedZip();
                            }

                        } else {
                            applyIncludedZip();
                        }
                    } else {
                        // Delivery is priced only within the max distance; beyond it the delivery
                        // field keeps whatever it showed before.
                        // userDistance is a double but max distance is parsed as an integer, so a
                        // setting such as "5.5" throws NumberFormatException.
                        if (Double.parseDouble(userDistance) <= Integer.parseInt(settingsZipDistance.getMaxDistance())) {
                            if (settingsZipDistance.getZipNoExtraCharge() != null) {
                                String[] excludedZips = settingsZipDistance.getZipNoExtraCharge().split(",");
                                if (excludedZips != null) {
                                    if (isZipExist(excludedZips)) {
                                        /*if user zip is in excluded zip then there is no extra charges */
                                        delivery.setText(UtilityClass.getCurrency(CategoriesActivity.this) + df.format(Double.parseDouble(settingsZipDistance.getStartRate())));
                                    } else {
                                        /*if user zip is Not in excluded zip then there are extra charges. */
                                        applyIncludedZip();
                                    }
                                } else {
                                    /*there is no excluded zips */
                                    applyIncludedZip();
                                }
                            } else {
                                applyIncludedZip();
                            }
                        }
                    }

                }
            }.execute();


        }

    }
/*Apply only those distance charges which are included */
    private void applyIncludedZip() {

        // With zones "2:3,5:4" and a distance of 3.2, the first bound above 3.2 is 5, so delivery
        // is 3.2 × 4 = "12.80" with no start rate. At a distance of 6 no zone matches, and rate
        // 1.5 with start rate 2 gives 6 × 1.5 + 2 = "11.00". The same formula applies when there
        // is no zone table.
        if(settingsZipDistance.getZonesPrice() != null) {
            if(isAnyDistanceValid(settingsZipDistance.getZonesPrice(),String.valueOf(userDistance)) != -1){
                double value =  isAnyDistanceValid(settingsZipDistance.getZonesPrice(),String.valueOf(userDistance));
                delivery.setText(UtilityClass.getCurrency(CategoriesActivity.this) + df.format((Double.parseDouble(String.valueOf(userDistance)) * value)));
            }
            else {
                delivery.setText(UtilityClass.getCurrency(CategoriesActivity.this) + df.format(Double.parseDouble(String.valueOf(userDistance))  * Double.parseDouble(settingsZipDistance.getRate()) + Double.parseDouble(settingsZipDistance.getStartRate())));
            }
        }
        else{
            delivery.setText(UtilityClass.getCurrency(CategoriesActivity.this) + df.format((Double.parseDouble(String.valueOf(userDistance)) * Double.parseDouble(settingsZipDistance.getRate())) + Double.parseDouble(settingsZipDistance.getStartRate())));
        }

    }

    /**
     * Exact, case-sensitive comparison of the stored postal code, which is not trimmed or
     * upper-cased here, unlike the request in onCreate; the loop stops at the first match.
     */
    private boolean isZipExist(String[] excludedZips) {
        boolean flag = false;
        for (int i = 0; i < excludedZips.length; i++) {
            if (UtilityClass.getPostalCode(this).equals(excludedZips[i])) {
                flag = true;
                break;
            }
        }
        return flag;
    }


    /**
     * The zone string has the form "distance:price,distance:price", for example "2:3,5:4". This
     * returns the price of the first zone whose bound is greater than ud, or -1 when no bound is
     * greater. An entry without ":" throws ArrayIndexOutOfBoundsException.
     */
    private double isAnyDistanceValid(String distanceAndPrice, String ud) {
        double value = -1;
        if (distanceAndPrice != null) {
            String[] split = distanceAndPrice.split(",");
            if (split != null) {
                // Parallel arrays: entry i of each comes from the i-th comma part, so the index
                // found among the distances picks the matching price.
                String[] distanceArray = new String[split.length];
                String[] priceArray = new String[split.length];
                for (int i = 0; i < split.length; i++) {

                    String[] dp = split[i].split(":");
                    if (dp != null) {
                        distanceArray[i] = dp[0];
                        priceArray[i] = dp[1];
                    }
                }

                int index = isDistanceExist(distanceArray, ud);
                if (index != -1)
                    value = Double.parseDouble(priceArray[index]);
            }
        }

        return value;
    }

    /**
     * Scans in listed order with a strict less-than against integer bounds. With "2:3,5:4", a
     * distance of exactly 2 gets index 1. With "5:4,2:3", a distance of 1 gets index 0 even though
     * 2 is the tighter bound. A bound such as "2.5" throws NumberFormatException.
     */
    private int isDistanceExist(String[] distance, String ud) {
        int index = -1;
        if (distance != null) {
            for (int i = 0; i < distance.length; i++) {
                if (Double.parseDouble(ud) < Integer.parseInt(distance[i])) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Calculates distance between two postal codes
     *
     * @param startingZip
     * @return distance float
     */
    private float getDistance(String startingZip) {
        float distance = 0;

        String country = "United Kingdom";
        String locationName = UtilityClass.getPostalCode(this) + ", " + country;
        String locationName1 = startingZip + ", " + country;
        Location source = null, destination = null;
        List<Address> address = null;
        List<Address> address1 = null;

        Geocoder geoCoder = new Geocoder(this, Locale.getDefault());
        try {
            address = geoCoder.getFromLocationName(locationName, 1);
            if (address != null && !address.isEmpty()) {
                double latitude = address.get(0).getLatitude();
                double longitude = address.get(0).getLongitude();
                source = new Location("source");
                source.setLatitude(latitude);
                source.setLongitude(longitude);
            }
            address1 = geoCoder.getFromLocationName(locationName1, 1);
            if (address1 != null && !address1.isEmpty()) {
                double latitude1 = address1.get(0).getLatitude();
                double longitude1 = address1.get(0).getLongitude();
                destination = new Location("destination");
                destination.setLatitude(latitude1);
                destination.setLongitude(longitude1);
            }
            if(source != null && destination !=null) {
                distance = source.distanceTo(destination);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        return convertDistance(distance);
    }

    /**
     * Converts a distance in metres according to the units of the zip distance setting
     *
     * @param d
     */
    private float convertDistance(float d) {
        // Location.distanceTo returns metres. The "metric" setting turns them into kilometres;
        // any other value multiplies by 0.00062137, turning metres into miles: 1000 m gives about
        // 0.62. With no setting, the value stays in metres.
        if (settingsZipDistance != null) {
            if (!settingsZipDistance.getUnits().equals("metric"))
                d =  (float) (d *0.00062137);
            else
                d = d/1000;
        }

        return d;
    }

    private void setRestaurantClosedBanner() {
        // Open status "0" shows the closed banner and any other value hides it.
        if(UtilityClass.getOpenStatus(this).equals("0")) {
            closed.setVisibility(View.VISIBLE);
        }
        else {
            closed.setVisibility(View.GONE);
        }

        // The Handler is created on the main thread, so after 300 ms the runnable runs there and
        // hides the soft keyboard for whichever view has focus, if any.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }, 300);
    }

    private void setBurgerImageBounds() {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.new_logo_small, o);
        int ih = o.outHeight;
        ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
        // Both sides are set to the logo's decoded height, giving a square view.
        // inJustDecodeBounds reads the size without allocating the bitmap.
        layoutParams.width = ih;
        layoutParams.height = ih;
        icon.setLayoutParams(layoutParams);
    }

    /* (non-Javadoc)
     * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
     */
    @Override
    public void update(Observable observable, Object data) {
        // The reply's source is chosen by identity, and each branch reads that service's stored
        // response instead of the data argument.
        if(observable == getCategoriesService) {
            // "404" shows a fixed message; "406" and "0" show the server message; every other
            // status counts as success. On an error the chain stops here: neither opening status
            // nor coupon is requested, so the list and header are not filled.
            if(getCategoriesService.getResponse().getStatus().equals("404")) {
                hideProgressDialog();
                Toast.makeText(this, "Sorry we do not deliver in your Area.", Toast.LENGTH_SHORT).show();
            }
            else if(getCategoriesService.getResponse().getStatus().equals("406")) {
                hideProgressDialog();
                Toast.makeText(this, getCategoriesService.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
            }
            else if(getCategoriesService.getResponse().getStatus().equals("0")) {
                hideProgressDialog();
                Toast.makeText(this, getCategoriesService.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
            }
            else {
                GetCategoriesData getCategoriesData = getCategoriesService.getResponse().getData();
                if(getCategoriesData != null) {
                    categories = (ArrayList<Category>) getCategoriesData.getCategories();
                    settingsList = (ArrayList<SettingsData>) getCategoriesData.getSettings();
                    currency = (ArrayList<Currency>) getCategoriesData.getCurrency();
                    // Categories are all removed before the loop, so findCategory finds a row only
                    // when the same id appears earlier in this reply, and that row is updated in
                    // place. Settings are cleared only when the reply carries some, so an empty
                    // settings list keeps the old rows. Only the first currency symbol is stored.
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            categoriesDatasource.removeAllCategories();
                            if (categories != null && categories.size() > 0) {
                                for (int i = 0; i < categories.size(); i++) {
                                    if (categoriesDatasource.findCategory("" + categories.get(i).getCategoryId()) != null)
                                        categoriesDatasource.update(categories.get(i));
                                    else
                                        categoriesDatasource.add(categories.get(i));
                                }
                            }

                            if (settingsList != null && settingsList.size() > 0) {
                                settingsDatasource.removeAllSettings();
                                for (int i = 0; i < settingsList.size(); i++) {
                                    if (settingsDatasource.findSetting("" + settingsList.get(i).getSettingId()) != null)
                                        settingsDatasource.update(settingsList.get(i));
                                    else
                                        settingsDatasource.add(settingsList.get(i));
                                }
                            }

                            if(currency != null && currency.size() > 0) {
                                UtilityClass.setCurrency(CategoriesActivity.this, currency.get(0).getSymbol());
                            }

                            return null;
                        }

                        // Requesting the opening status only after the save finishes makes the
                        // display steps at the end of the chain read the new rows.
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            getRestaurantOpeningStatusService.getStatus(CategoriesActivity.this);
                        }
                    }.execute();
                }
            }
        }
        else if(observable == getRestaurantOpeningStatusService) {
            // "400", "406" and "0" show the server message; otherwise a non-null status is stored
            // for the banner methods to read.
            if(getRestaurantOpeningStatusService.getResponse().getStatus().equals("400")) {
                Toast.makeText(this, getRestaurantOpeningStatusService.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
            }
            else if(getRestaurantOpeningStatusService.getResponse().getStatus().equals("406")) {
                Toast.makeText(this, getRestaurantOpeningStatusService.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
            }
            else if(getRestaurantOpeningStatusService.getResponse().getStatus().equals("0")) {
                Toast.makeText(this, getRestaurantOpeningStatusService.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
            }
            else {
                if(getRestaurantOpeningStatusService.getResponse().getData() != null) {
                    UtilityClass.setOpenStatus(this, getRestaurantOpeningStatusService.getResponse().getData());
                }
            }
            // The chain goes on after an error too, keeping the stored open status.
            getCouponService.getCoupon(this);
        }
        else if(observable == getCouponService) {
            if(getCouponService.getResponse().getStatus().equals("400")) {
                Toast.makeText(this, getCouponService.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
            }
            else if(getCouponService.getResponse().getStatus().equals("406")) {
                Toast.makeText(this, getCouponService.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
            }
            else if(getCouponService.getResponse().getStatus().equals("0")) {
                Toast.makeText(this, getCouponService.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
            }
            else {
                // A successful reply stores the coupon as JSON through the shared Gson instance.
                if(getCouponService.getResponse().getCoupon() != null) {
                    UtilityClass.setCoupon(this, gson.toJson(getCouponService.getResponse().getCoupon()));
                }
            }
            // Display steps run in this order, after an error too. refreshDisplay reloads the
            // list from the database written above, and setData reads the settings written above.
            // setRestaurantClosedBanner and showDiscountBanner read the open status saved by the
            // previous step of the chain.
            hideProgressDialog();
            refreshDisplay();
            setCart();
            setData();
            setRestaurantClosedBanner();
            showDiscountBanner();
        }
    }

    /**
     * @description Hides the loader and dismisses the progress dialog if it is showing
     */
    public void hideProgressDialog() {
        loader.setVisibility(View.GONE);
        if(pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    /**
     * The image URL is the promotion's url followed directly by its value, loaded only when both
     * are non-null; the cross button is the only control wired to dismiss.
     */
    protected void showPromotions(Promotion promotion) {

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater.inflate(R.layout.dialog_promotions, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptView);

        final AlertDialog alert = alertDialogBuilder.create();
        alert.show();

        ImageView promo = (ImageView) promptView.findViewById(R.id.iv_promotion);
        if (promotion.getValue() != null && promotion.getUrl() != null)
            Picasso.with(this).load(promotion.getUrl() + promotion.getValue()).into(promo);


        ImageButton cross = (ImageButton) promptView.findViewById(R.id.ib_cross);
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
    }

    private void showDiscountBanner(){
        // The message comes from the settings row under "config". The banner is hidden when the
        // message is missing or empty, or when the open status is "0", so it never shows alongside
        // the closed banner.
        String message= settingsDatasource.findPromoMessage("config");
        if (message==null || message.isEmpty() || UtilityClass.getOpenStatus(this).equals("0")){
            coupon.setVisibility(View.GONE);
        }
        else{

            coupon.setVisibility(View.VISIBLE);
            coupon.setText(message);
        }
    }
}

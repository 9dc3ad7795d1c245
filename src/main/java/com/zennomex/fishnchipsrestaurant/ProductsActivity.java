/*
 * Shows the products of one category and the restaurant's delivery terms. onCreate asks
 * GetProductsService for the category's products using the saved postal code, and the activity
 * listens for the answer as an Observer. A successful answer is written to the products and sizes
 * datasources on a background task. That task then rebuilds the list, cart badge, restaurant
 * header, delivery charge, closed banner and promo banner. The delivery charge comes either from
 * flat settings or from zip-distance settings, and the latter needs a background geocoding step to
 * get the user's distance. Search text filters the list adapter, a tap on a product opens its
 * details, and the cart opens only when saved items exist.
 */
package com.zennomex.fishnchipsrestaurant;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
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
import com.zennomex.fishnchipsrestaurant.adapters.ProductsAdapter;
import com.zennomex.fishnchipsrestaurant.db.ProductsDatasource;
import com.zennomex.fishnchipsrestaurant.db.SettingsDatasource;
import com.zennomex.fishnchipsrestaurant.db.SizesDatasource;
import com.zennomex.fishnchipsrestaurant.model.Category;
import com.zennomex.fishnchipsrestaurant.model.Item;
import com.zennomex.fishnchipsrestaurant.model.Product;
import com.zennomex.fishnchipsrestaurant.model.Restaurant;
import com.zennomex.fishnchipsrestaurant.model.SettingsFlat;
import com.zennomex.fishnchipsrestaurant.model.SettingsFree;
import com.zennomex.fishnchipsrestaurant.model.SettingsZipDistance;
import com.zennomex.fishnchipsrestaurant.model.Size;
import com.zennomex.fishnchipsrestaurant.model.reponse.GetProductsData;
import com.zennomex.fishnchipsrestaurant.services.GetProductsService;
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
 * Serves as its own click handler, search-box watcher and observer of the products service, so
 * each callback below is reached through the matching listener registered in onCreate.
 */
public class ProductsActivity extends ListActivity implements View.OnClickListener, TextWatcher, Observer
{
    /**
     * Filled from the service response, then replaced in refreshDisplay by the stored rows for the
     * category; onListItemClick indexes it by list position.
     */
    private ArrayList<Product> products;
    /**
     * Sizes from the latest service response, written to sizesDatasource by the save task in
     * update.
     */
    private ArrayList<Size> sizes;
    /**
     * Read from the "category" intent extra; onCreate and refreshDisplay both call getCategoryId
     * on it, so it must be set before the request is made.
     */
    private Category category;

    private GetProductsService getProductsService;
    private ProductsDatasource productsDatasource;
    private SizesDatasource sizesDatasource;
    private SettingsDatasource settingsDatasource;
    private ProductsAdapter productsAdapter;

    private ProgressDialog pd;

    Gson gson = new Gson();

    private ImageView icon;
    private TextView minimum, delivery, minimumLable, closed, coupon;
    private TextView itemCount;
    private TextView title;
    private TextView address;
    private TextView phone;
    private EditText search;
    private Button cart;
    private Button back;
    private ImageButton backImageButton;
    private LinearLayout cartImageButton;

    /**
     * The three settings objects are loaded together in setData and then read by the distance
     * task, applyIncludedZip and convertDistance.
     */
    private SettingsFlat settingsFlat;
    private SettingsFree settingsFree;
    private SettingsZipDistance settingsZipDistance;

    /**
     * Cart contents decoded from saved JSON by setCart; onClick checks it to decide whether the
     * cart screen may open.
     */
    ArrayList<Item> items;

    /**
     * Text form of the float distance, set by the geocoding task in setData; it stays null until
     * that task's doInBackground has run, and applyIncludedZip parses it back to a double.
     */
    private String userDistance;
    /**
     * Pads to at least two whole digits and two decimals, so 5.5 shows as 05.50 and 123.456 as
     * 123.46.
     */
    DecimalFormat df = new DecimalFormat("00.00");
    private ImageView loader;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product);

        getProductsService = new GetProductsService();
        // Registered before the request below, so the response can reach update.
        getProductsService.addObserver(this);

        productsDatasource = new ProductsDatasource(ProductsActivity.this);
        // The datasources are opened here because the save task started from update writes to
        // them.
        productsDatasource.open();

        sizesDatasource = new SizesDatasource(ProductsActivity.this);
        sizesDatasource.open();

        settingsDatasource = new SettingsDatasource(ProductsActivity.this);
        settingsDatasource.open();

        icon = (ImageView) findViewById(R.id.iv_products_icon);
        loader = (ImageView) findViewById(R.id.iv_products_loader);
        // The animated loader stays visible until hideProgressDialog hides it once a response
        // arrives.
        Glide.with(this).load(R.drawable.loadingred).asGif().into(loader);
        delivery = (TextView) findViewById(R.id.tv_categories_delivery);
        minimum = (TextView) findViewById(R.id.tv_categories_minimum);
        minimumLable = (TextView) findViewById(R.id.tv_products_minimum_lable);
        closed = (TextView) findViewById(R.id.tv_products_closed);
        coupon = (TextView) findViewById(R.id.tv_products_coupon);
        itemCount = (TextView) findViewById(R.id.tv_products_number);
        title = (TextView) findViewById(R.id.tv_products_title);
        address = (TextView) findViewById(R.id.tv_products_address);
        phone = (TextView) findViewById(R.id.tv_products_phone);
        search = (EditText) findViewById(R.id.et_products_search);
        search.addTextChangedListener(this);

        back = (Button) findViewById(R.id.btn_products_back);
        back.setOnClickListener(this);

        cart = (Button) findViewById(R.id.btn_products_cart);
        cart.setOnClickListener(this);

        backImageButton = (ImageButton) findViewById(R.id.ib_products_back);
        backImageButton.setOnClickListener(this);

        cartImageButton = (LinearLayout) findViewById(R.id.ib_products_cart);
        cartImageButton.setOnClickListener(this);

        if (getIntent().getExtras() != null)
        {
            category = (Category) getIntent().getSerializableExtra("category");
            title.setText(UtilityClass.normalText(category.getName()));
        }

        loader.setVisibility(View.VISIBLE);
        // The postal code is trimmed and upper-cased for the request only; the zip comparisons in
        // isZipExist use the raw saved value. The result arrives later through update.
        getProductsService.getAllProducts(ProductsActivity.this, UtilityClass.getPostalCode(ProductsActivity.this).trim().toUpperCase(), category.getCategoryId());
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The datasources are reopened here, which is harmless while they are open; they are
        // closed in onDestroy, so a save task still running after the screen is left can finish.
        productsDatasource.open();
        sizesDatasource.open();
        settingsDatasource.open();
        // java.util.Observable ignores an observer that is already registered, so adding again
        // here and in onStart does not cause duplicate callbacks.
        getProductsService.addObserver(this);

        // Re-reads the saved cart so the badge is current after returning from the cart or details
        // screens.
        setCart();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // While paused the activity is not registered, so a response that comes back in that time
        // is not delivered to update.
        getProductsService.deleteObserver(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        productsDatasource.close();
        sizesDatasource.close();
        settingsDatasource.close();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        getProductsService.addObserver(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        getProductsService.deleteObserver(this);
    }

    @Override
    public void onClick(View view)
    {
        // The text button and the image button share each action, so either id leads to the same
        // branch.
        if (view.getId() == R.id.btn_products_back || view.getId() == R.id.ib_products_back)
        {
            finish();
        }
        else if (view.getId() == R.id.btn_products_cart || view.getId() == R.id.ib_products_cart)
        {
            // Uses the item list from the last setCart call rather than re-reading storage.
            if(items != null && items.size() > 0)
            {
                Intent cartActivity = new Intent(ProductsActivity.this, CartActivity.class);
                startActivity(cartActivity);
            }
            else
            {
                Toast.makeText(ProductsActivity.this, "Cart is empty..!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        super.onListItemClick(l, v, position, id);

        Intent productDetailsActivity = new Intent(ProductsActivity.this, ProductDetailsActivity.class);
        // The position indexes products directly, so it relies on products holding the same order
        // the list shows.
        productDetailsActivity.putExtra("product", products.get(position));
        startActivity(productDetailsActivity);
    }

    public void refreshDisplay()
    {
        // Reads the stored products for this category. When that returns null (not merely empty),
        // the sizes stored for the category are used instead. An adapter is built only for a
        // non-empty list; otherwise the current adapter, if any, stays in place.
        products = (ArrayList<Product>) productsDatasource.findAll(category.getCategoryId());

        if(products == null)
        {
            products = (ArrayList) sizesDatasource.findAllByCategoryId(category.getCategoryId());
        }

        if(products != null && products.size() > 0)
        {
            productsAdapter = new ProductsAdapter(this, R.layout.list_item_products,
                    R.id.tv_products_product_name, products);
            setListAdapter(productsAdapter);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
    {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
    {
        // Takes the full field text rather than the changed span and lower-cases it with the
        // default locale before filtering. Typing before the first response arrives does nothing
        // because there is no adapter yet.
        String text = search.getText().toString().toLowerCase(Locale.getDefault());

        if(productsAdapter != null)
        {
            productsAdapter.filter(text);
        }
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
    }

    private void setCart()
    {
        if(UtilityClass.getItems(ProductsActivity.this) != null)
        {
            Type listType = new TypeToken<ArrayList<Item>>() {}.getType();
            // A TypeToken is needed because a plain class literal cannot carry the ArrayList
            // element type through erasure for Gson.
            items = new Gson().fromJson(UtilityClass.getItems(ProductsActivity.this), listType);

            if(items != null && items.size() > 0)
            {
                // A non-empty cart shows its count and the highlighted background. A null or empty
                // cart clears the count and uses the plain icon.
                itemCount.setText(UtilityClass.formatInteger(items.size()));
                cartImageButton.setBackgroundResource(R.drawable.cart_icon_item_bg);
            }
            else
            {
                itemCount.setText("");
                cartImageButton.setBackgroundResource(R.drawable.cart_icon);
            }
        }
        else
        {
            itemCount.setText("");
            cartImageButton.setBackgroundResource(R.drawable.cart_icon);
        }
    }

    private void setData()
    {
        // Each settings row is looked up by its own key; any of them may be null, and the branches
        // below depend on which ones are present.
        settingsFlat = settingsDatasource.findFlat("flat");
        settingsFree = settingsDatasource.findFree("free");
        settingsZipDistance = settingsDatasource.findZipDistance("zip_distance");

        // Restaurant details are stored as JSON; a null result leaves the header fields unchanged.
        Restaurant r = gson.fromJson(UtilityClass.getRestaurant(ProductsActivity.this), Restaurant.class);

        if(r != null)
        {
            address.setText(r.getAddress());
            // Spaces are removed from the phone number, so "01234 567890" is shown as 01234567890.
            phone.setText(r.getNumber().replace(" ", ""));
            minimumLable.setVisibility(View.VISIBLE);
            // Keeps only the text between the first and second colon and renders it as HTML. For
            // example, "Minimum: 10.00" gives " 10.00". The stored text must contain a colon for
            // index 1 to exist.
            minimum.setText(Html.fromHtml(r.getMinimumOrder().split(":")[1]));

            if(r.getImage() != null && r.getImage().trim().length() > 0)
            {
                // Spaces in the image name are encoded, so "main logo.png" becomes main%20logo.png
                // after the base URL.
                String url = getResources().getString(R.string.images_url) + r.getImage().replace(" ", "%20");
                Picasso.with(this).load(url).into(icon);
            }
        }

        // Flat pricing is applied only when free settings exist and the flat status is "1"; it
        // then replaces the minimum text set from the restaurant. Zip-distance pricing is
        // considered only when free settings are null.
        if(settingsFree != null)
        {
            if (settingsFlat != null)
            {
                if ((settingsFlat.getFlatStatus().equals("1")))
                {
                    double flatTotal = Double.parseDouble(settingsFlat.getFlatTotal());
                    minimum.setText(UtilityClass.getCurrency(ProductsActivity.this) + df.format(flatTotal));
                    delivery.setText(UtilityClass.getCurrency(ProductsActivity.this) + df.format(Double.parseDouble(settingsFlat.getFlatCost())));
                }
            }
        }
        else if(settingsZipDistance != null)
        {
            if ((settingsZipDistance.getStatus().equals("1")))
            {
                // Geocoding blocks, so the distance is looked up off the UI thread
                new AsyncTask<Void, Void, Void>()
                {
                    @Override
                    protected void onPreExecute()
                    {
                        super.onPreExecute();
                    }

                    @Override
                    protected Void doInBackground(Void... voids)
                    {
                        // Runs the blocking geocoder lookups off the UI thread. The float result
                        // in miles or kilometres, such as 4.2, is kept as text for onPostExecute.
                        userDistance = String.valueOf(getDistance(settingsZipDistance.getOrigin()));
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid)
                    {
                        super.onPostExecute(aVoid);

                        // With zip-distance pricing, the minimum order shown is this setting's
                        // total, which overrides the restaurant value.
                        double zipTotal = Double.parseDouble(settingsZipDistance.getTotal());
                        minimum.setText(UtilityClass.getCurrency(ProductsActivity.this) + df.format(zipTotal));

                        // A maximum of "0" means no distance limit, so the same zip and zone rules
                        // apply as inside a set maximum.
                        if (settingsZipDistance.getMaxDistance().equals("0"))
                        {
                            if (settingsZipDistance.getZipNoExtraCharge() != null)
                            {
                                // Entries are split on commas without trimming. With "AB1 2CD, EF3
                                // 4GH" the second entry keeps its leading space and can only match
                                // a postal code with that space.
                                String[] excludedZips = settingsZipDistance.getZipNoExtraCharge().split(",");
                                if (excludedZips != null)
                                {
                                    if (isZipExist(excludedZips))
                                    {
                                        // A postal code on the list pays only the start rate, with
                                        // no per-distance charge.
                                        delivery.setText(UtilityClass.getCurrency(ProductsActivity.this) + df.format(Double.parseDouble(settingsZipDistance.getStartRate())));
                                    }
                                    else
                                    {
                                        applyIncludedZip();
                                    }
                                }
                                else
                                {
                                    applyIncludedZip();
                                }
                            }
                            else
                            {
                                applyIncludedZip();
                            }
                        }
                        else
                        {
                            // When a maximum distance is set, delivery text is only written if the
                            // user is within that maximum. Beyond it, the delivery field keeps
                            // whatever it already showed. The maximum must be a whole number for
                            // Integer.parseInt.
                            if (Double.parseDouble(userDistance) <= Integer.parseInt(settingsZipDistance.getMaxDistance()))
                            {
                                if (settingsZipDistance.getZipNoExtraCharge() != null)
                                {
                                    String[] excludedZips = settingsZipDistance.getZipNoExtraCharge().split(",");
                                    if (excludedZips != null)
                                    {
                                        if (isZipExist(excludedZips))
                                        {
                                            delivery.setText(UtilityClass.getCurrency(ProductsActivity.this) + df.format(Double.parseDouble(settingsZipDistance.getStartRate())));
                                        }
                                        else
                                        {
                                            applyIncludedZip();
                                        }
                                    }
                                    else
                                    {
                                        applyIncludedZip();
                                    }
                                }
                                else
                                {
                                    applyIncludedZip();
                                }
                            }
                        }
                    }
                }.execute();
            }
        }
    }

    /**
     * Prices delivery for a distance-charged postal code. If the zone table has a limit above the
     * distance, the charge is distance times that zone's price: 4.5 with "3:2,6:4" gives 4.5 × 4 =
     * 18.00. Otherwise it is distance times rate plus start rate: 4 × 1.5 + 2 = 8.00. Both paths
     * need userDistance to be set.
     */
    private void applyIncludedZip()
    {
        if (settingsZipDistance.getZonesPrice() != null)
        {

            // The table is parsed twice, once to test and once to read the price; both calls
            // return the same value for the same inputs.
            if (isAnyDistanceValid(settingsZipDistance.getZonesPrice(), String.valueOf(userDistance)) != -1)
            {
                double value = isAnyDistanceValid(settingsZipDistance.getZonesPrice(), String.valueOf(userDistance));
                delivery.setText(UtilityClass.getCurrency(ProductsActivity.this) + df.format(Double.parseDouble(String.valueOf(userDistance)) * value));
            }
            else
            {
                delivery.setText(UtilityClass.getCurrency(ProductsActivity.this) + df.format((Double.parseDouble(String.valueOf(userDistance)) * Double.parseDouble(settingsZipDistance.getRate())) + Double.parseDouble(settingsZipDistance.getStartRate())));
            }
        }
        else
        {
            delivery.setText(UtilityClass.getCurrency(ProductsActivity.this) + df.format((Double.parseDouble(String.valueOf(userDistance)) * Double.parseDouble(settingsZipDistance.getRate())) + Double.parseDouble(settingsZipDistance.getStartRate())));
        }
    }

    /**
     * Compares the saved postal code exactly as stored against each entry, so differences in case
     * or spacing prevent a match. It returns true at the first equal entry.
     */
    private boolean isZipExist(String[] excludedZips)
    {
        boolean flag = false;

        for (int i = 0; i < excludedZips.length; i++)
        {
            if (UtilityClass.getPostalCode(ProductsActivity.this).equals(excludedZips[i]))
            {
                flag = true;
                break;
            }
        }

        return flag;
    }

    /**
     * Parses a zone table written as "limit:price" pairs joined by commas, for example "3:2,6:4".
     * For a distance of 4.5 the first limit above it is 6, so this returns 4. Returns -1 when the
     * text is null or no limit is larger than the distance. A fractional price such as "2.75" is
     * kept as it is.
     */
    private double isAnyDistanceValid(String distanceAndPrice, String ud)
    {
        double value = -1;
        String[] distanceArray;
        String[] priceArray;

        if (distanceAndPrice != null)
        {
            String[] split = distanceAndPrice.split(",");

            if (split != null)
            {
                distanceArray = new String[split.length];
                priceArray = new String[split.length];

                for (int i = 0; i < split.length; i++)
                {
                    // Each pair must contain a colon, since dp[1] is read for every entry.
                    String[] dp = split[i].split(":");

                    if (dp != null)
                    {
                        distanceArray[i] = dp[0];
                        priceArray[i] = dp[1];
                    }
                }

                int index = isDistanceExist(distanceArray, ud);

                if (index != -1)
                {
                    value = Double.parseDouble(priceArray[index]);
                }
            }
        }

        return value;
    }

    /**
     * Returns the index of the first limit, in table order, that is strictly greater than the
     * distance. The table is not sorted, so "6:4,3:2" with distance 2.0 picks index 0. A distance
     * of exactly 3.0 does not match a limit of 3. Limits go through Integer.parseInt, so "3.5"
     * throws NumberFormatException.
     */
    private int isDistanceExist(String[] distance, String ud)
    {
        int index = -1;

        if (distance != null)
        {
            for (int i = 0; i < distance.length; i++)
            {
                if (Double.parseDouble(ud) < Integer.parseInt(distance[i]))
                {
                    index = i;
                    break;
                }
            }
        }

        return index;
    }

    /**
     * Geocodes the user's saved postal code and the given origin code, taking the first match for
     * each, and measures the straight-line distance between them. If either lookup finds nothing
     * or an IOException occurs, the distance stays 0. The result is passed through
     * convertDistance. Because Geocoder blocks, this is called only from doInBackground.
     */
    private float getDistance(String startingZip)
    {
        float distance = 0;
        // The same country name is appended to both postal codes to narrow the geocoder search.
        String country = "United Kingdom";

        String locationName = UtilityClass.getPostalCode(ProductsActivity.this) + ", " + country;
        String locationName1 = startingZip + ", " + country;

        Geocoder geoCoder = new Geocoder(ProductsActivity.this, Locale.getDefault());

        try
        {
            List<Address> address = geoCoder.getFromLocationName(locationName, 1);

            double latitude, longitude;

            Location source = null;

            if (address != null && !address.isEmpty())
            {
                latitude = address.get(0).getLatitude();
                longitude = address.get(0).getLongitude();

                source = new Location("source");
                source.setLatitude(latitude);
                source.setLongitude(longitude);
            }

            List<Address> address1 = geoCoder.getFromLocationName(locationName1, 1);
            double latitude1, longitude1;

            Location destination = null;
            if (address1 != null && !address1.isEmpty())
            {
                latitude1 = address1.get(0).getLatitude();
                longitude1 = address1.get(0).getLongitude();

                destination = new Location("destination");
                destination.setLatitude(latitude1);
                destination.setLongitude(longitude1);
            }

            if (source != null && destination != null)
            {
                distance = source.distanceTo(destination);
            }

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return convertDistance(distance);
    }

    /**
     * Converts the geocoded distance from Location.distanceTo, which is in metres. Under "metric"
     * the value becomes kilometres; any other unit scales it by 0.00062137, so 8046.7 metres
     * becomes about 5.0 miles. With no zip-distance settings the metres are returned unchanged.
     */
    private float convertDistance(float d)
    {
        if(settingsZipDistance != null)
        {
            if (!settingsZipDistance.getUnits().equals("metric"))
            {
                //distance in miles
                d = (float) (d * 0.00062137);
            }
            else
            {
                d = d / 1000;
            }
        }

        return d;
    }

    private void setBurgerImageBounds()
    {
        // inJustDecodeBounds reads only the image size without loading pixels. The icon is then
        // made a square whose side is the resource's decoded height.
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;

        BitmapFactory.decodeResource(getResources(), R.drawable.new_logo_small, o);
        int h = o.outHeight;

        ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
        layoutParams.width = h;
        layoutParams.height = h;

        icon.setLayoutParams(layoutParams);
    }

    private void setRestaurantClosedBanner()
    {
        // An open status of "0" means closed, and any other value hides the banner.
        if(UtilityClass.getOpenStatus(this).equals("0"))
        {
            closed.setVisibility(View.VISIBLE);
        }
        else
        {
            closed.setVisibility(View.GONE);
        }
    }

    @Override
    public void update(Observable observable, Object o)
    {
        // Only notifications from this activity's own service are handled. "404" means no delivery
        // to the area, "406" and "0" show the server's message, and any other status is treated as
        // success.
        if(observable == getProductsService)
        {
            if(getProductsService.getResponse().getStatus().equals("404"))
            {
                hideProgressDialog();
                Toast.makeText(ProductsActivity.this, "Sorry we do not deliver in your Area.", Toast.LENGTH_SHORT).show();
            }
            else if(getProductsService.getResponse().getStatus().equals("406"))
            {
                hideProgressDialog();
                Toast.makeText(ProductsActivity.this, getProductsService.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
            }
            else if(getProductsService.getResponse().getStatus().equals("0"))
            {
                hideProgressDialog();
                Toast.makeText(ProductsActivity.this, getProductsService.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
            }
            else
            {
                // A success without data hides nothing and starts no save, so the loader keeps
                // showing.
                GetProductsData getProductsData = getProductsService.getResponse().getData();

                if(getProductsData != null)
                {
                    products = (ArrayList<Product>) getProductsData.getProducts();
                    sizes = (ArrayList<Size>) getProductsData.getSizes();

                    new AsyncTask<Void, Void, Void>()
                    {
                        @Override
                        protected Void doInBackground(Void... params)
                        {
                            // Stored products are cleared and then rewritten from the response.
                            // For each product, a row found by product id is updated; otherwise a
                            // new row is added.
                            productsDatasource.removeAllProducts();
                            if(products != null && products.size() > 0)
                            {
                                for(int i = 0; i < products.size(); i++)
                                {
                                    if(productsDatasource.findProduct("" + products.get(i).getProductId()) != null)
                                    {
                                        productsDatasource.update(products.get(i));
                                    }
                                    else
                                    {
                                        productsDatasource.add(products.get(i));
                                    }
                                }
                            }

                            sizesDatasource.removeAllSizes();
                            if(sizes != null && sizes.size() > 0)
                            {
                                for(int i = 0; i < sizes.size(); i++)
                                {
                                    // Sizes are looked up by their product id when choosing
                                    // between update and add.
                                    if(sizesDatasource.findSize("" + sizes.get(i).getProductId()) != null)
                                    {
                                        sizesDatasource.update(sizes.get(i));
                                    }
                                    else
                                    {
                                        sizesDatasource.add(sizes.get(i));
                                    }
                                }
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid)
                        {
                            super.onPostExecute(aVoid);

                            // Runs after the rows are saved because refreshDisplay reads them back
                            // from the datasources; the cart, header, pricing and banners are then
                            // refreshed from storage.
                            hideProgressDialog();
                            refreshDisplay();
                            setCart();

                            setData();
                            setRestaurantClosedBanner();

                            showDiscountBanner();
                        }
                    }.execute();
                }
            }
        }
    }

    /**
     * Hides the animated loader and dismisses pd only if it exists and is showing.
     */
    public void hideProgressDialog()
    {
        loader.setVisibility(View.GONE);
        if (pd != null && pd.isShowing())
        {
            pd.dismiss();
        }
    }

    private void showDiscountBanner()
    {
        // The promo message is stored under "config". It is shown only when it is non-empty and
        // the restaurant's open status is not "0", so a closed restaurant shows the closed banner
        // without a coupon.
        String message = settingsDatasource.findPromoMessage("config");
        if (message != null && !message.isEmpty() && !UtilityClass.getOpenStatus(ProductsActivity.this).equals("0"))
        {
            coupon.setVisibility(View.VISIBLE);
            coupon.setText(message);
        }
        else
        {
            coupon.setVisibility(View.GONE);
        }
    }
}

/*
 * Postcode entry screen that decides where the user goes next: a delivery tap checks the typed
 * postcode against the deliverable list in a bundled restaurant JSON resource, then either opens
 * the categories screen or shows a no-service dialog. The sign-in buttons store that same JSON and
 * open login for a result. Eight local datasources are opened on create and resume and closed on
 * pause, and the activity observes two services whose responses arrive through update. Those
 * responses are written into the datasources on an AsyncTask background thread, and navigation
 * happens only in onPostExecute, after the writes finish. On create it may also show a promotion
 * dialog built from stored promotion JSON.
 */
package com.zennomex.fishnchipsrestaurant;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennomex.fishnchipsrestaurant.app.ApplicationController;
import com.zennomex.fishnchipsrestaurant.db.CategoriesDatasource;
import com.zennomex.fishnchipsrestaurant.db.CategoriesToProductsDatasource;
import com.zennomex.fishnchipsrestaurant.db.CountriesDatasource;
import com.zennomex.fishnchipsrestaurant.db.OptionsDatasource;
import com.zennomex.fishnchipsrestaurant.db.ProductsDatasource;
import com.zennomex.fishnchipsrestaurant.db.SettingsDatasource;
import com.zennomex.fishnchipsrestaurant.db.SizesDatasource;
import com.zennomex.fishnchipsrestaurant.db.StateDatasource;
import com.zennomex.fishnchipsrestaurant.model.CategoriesToProduct;
import com.zennomex.fishnchipsrestaurant.model.Category;
import com.zennomex.fishnchipsrestaurant.model.Option;
import com.zennomex.fishnchipsrestaurant.model.Product;
import com.zennomex.fishnchipsrestaurant.model.Promotion;
import com.zennomex.fishnchipsrestaurant.model.Restaurant;
import com.zennomex.fishnchipsrestaurant.model.Size;
import com.zennomex.fishnchipsrestaurant.model.reponse.FindProductsData;
import com.zennomex.fishnchipsrestaurant.model.reponse.GetAllCountriesData;
import com.zennomex.fishnchipsrestaurant.model.reponse.SettingsData;
import com.zennomex.fishnchipsrestaurant.services.FindProductsrService;
import com.zennomex.fishnchipsrestaurant.services.GetAllCountriesService;
import com.zennomex.fishnchipsrestaurant.util.NetworkUtil;
import com.zennomex.fishnchipsrestaurant.util.UtilityClass;
import com.squareup.picasso.Picasso;

import zennomex.fishnchipsrestaurant.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class PostalCodeActivity extends Activity implements View.OnClickListener, Observer {

    private String categoryTimestamp;
    private String productsTimestamp;
    private String optionsTimestamp;
    private String sizesTimestamp;
    /**
     * The catalogue lists below are assigned on the UI thread in update just before execute(), and
     * the background task reads them; AsyncTask's execute makes those writes visible to
     * doInBackground.
     */
    private ArrayList<Category> categories;
    private ArrayList<Product> products;
    private ArrayList<Option> options;
    private ProgressDialog pd;
    private ArrayList<Size> sizes;
    private boolean isSelectedCountryDeleted = false;
    private ArrayList<CategoriesToProduct> categoriesToProducts;
    private ArrayList<SettingsData> settings;
    private Button clickMeButton;
    private ImageButton clickMe;
    private Button delivery;
    private EditText code;
    private Gson gson = new Gson();
    private CategoriesToProductsDatasource categoriesToProductsDatasource;
    private CategoriesDatasource categoriesDatasource;
    private ProductsDatasource productsDatasource;
    private OptionsDatasource optionsDatasource;
    private SizesDatasource sizesDatasource;
    private SettingsDatasource settingsDatasource;
    private CountriesDatasource countriesDatasource;
    private StateDatasource stateDatasource;
    private FindProductsrService findProductsrService;
    private GetAllCountriesService getAllCountriesService;
    private Restaurant restaurant;
    /**
     * Used as the request code for LoginActivity, and also compared against the result code in
     * onActivityResult.
     */
    private static final int LOGIN = 1;
    private ArrayList<Promotion> promotions;
    private ArrayList<com.zennomex.fishnchipsrestaurant.model.Currency> currency;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postal_code);
        // Each datasource is opened here and again in onResume, which always follows onCreate, so
        // on first launch open is called twice per datasource.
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
        settingsDatasource = new SettingsDatasource(this);
        settingsDatasource.open();
        countriesDatasource = new CountriesDatasource(this);
        countriesDatasource.open();
        stateDatasource = new StateDatasource(this);
        stateDatasource.open();
        findProductsrService = new FindProductsrService();
        findProductsrService.addObserver(this);
        getAllCountriesService = new GetAllCountriesService();
        getAllCountriesService.addObserver(this);
        code = (EditText) findViewById(R.id.et_postal_code_code);
        clickMe = (ImageButton) findViewById(R.id.ib_postal_code_click_me);
        clickMe.setOnClickListener(this);
        clickMeButton = (Button) findViewById(R.id.btn_postal_code_click_me);
        clickMeButton.setOnClickListener(this);
        delivery = (Button) findViewById(R.id.btn_postal_code_delivery);
        delivery.setOnClickListener(this);
        // The TypeToken carries the generic List<Promotion> type so Gson builds Promotion objects
        // instead of untyped maps; the null check below covers a null parse result.
        promotions = (ArrayList<Promotion>) new Gson().fromJson(UtilityClass.getPromotions(this), new TypeToken<List<Promotion>>() {
        }.getType());

        // A list whose first entry has no name is ignored entirely, even if later entries have
        // names.
        if (promotions != null && promotions.size() > 0 && promotions.get(0).getName() != null) {

            for (int i = 0; i < promotions.size(); i++) {
                if (promotions.get(i).getValue() == null || promotions.get(i).getValue().isEmpty()) {
                    // Entries with a null or empty value are dropped, and i is stepped back so the
                    // element that shifts into slot i is checked too. Example: [A "x", B "", C
                    // "y"] removes B at i=1, i returns to 0 and then 1, so C is checked; the
                    // result is [A, C].
                    promotions.remove(i);
                    i--;
                }

            }

            if (promotions != null && promotions.size() > 0) {
                // Only the first remaining promotion is shown.
                showPromotions(promotions.get(0));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Observers are added here and in onStart because onPause removes them, so a paused
        // activity receives no service updates until it resumes.
        findProductsrService.addObserver(this);
        getAllCountriesService.addObserver(this);
        // Reopens the datasources that onPause closed, so the background tasks started from update
        // find them open.
        categoriesDatasource.open();
        productsDatasource.open();
        optionsDatasource.open();
        sizesDatasource.open();
        categoriesToProductsDatasource.open();
        settingsDatasource.open();
        countriesDatasource.open();
        stateDatasource.open();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removed here and again in onStop, so no path from pause to stop leaves the activity
        // registered.
        findProductsrService.deleteObserver(this);
        getAllCountriesService.deleteObserver(this);
        categoriesDatasource.close();
        productsDatasource.close();
        optionsDatasource.close();
        sizesDatasource.close();
        categoriesToProductsDatasource.close();
        settingsDatasource.close();
        countriesDatasource.close();
        stateDatasource.close();
    }

    @Override
    protected void onStart() {
        super.onStart();
        findProductsrService.addObserver(this);
        getAllCountriesService.addObserver(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        findProductsrService.deleteObserver(this);
        getAllCountriesService.deleteObserver(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_postal_code_delivery) {
            // The keyboard is hidden only when some view has focus, since getCurrentFocus() can be
            // null.
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            // A connectivity status of 0 leads to the connection-error toast; any other value lets
            // the check continue.
            if (NetworkUtil.getConnectivityStatus(PostalCodeActivity.this) != 0) {
                // Trimming first means a postcode of only spaces counts as empty.
                if (code.getText().toString().trim().length() == 0) {
                    Toast.makeText(PostalCodeActivity.this, "Sorry, either we don't deliver in your area or the postcode format is not correct. Please make sure you leave space between two parts of postcode i.e. WN1 1LP. Thanks", Toast.LENGTH_SHORT).show();
                } else {
                    String response = null;
                    try {
                        // The delivery check runs against the bundled raw resource, not a service
                        // call. If reading throws, response stays null and the restaurant field
                        // keeps its earlier value, null on a first tap, which leads to the
                        // no-service popup.
                        response = playWithRawFiles();
                        restaurant = new Gson().fromJson(response, Restaurant.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (isRestaurantExist(restaurant)) {
                        // Stored trimmed and uppercased, e.g. " wn1 1lp " becomes "WN1 1LP"; the
                        // raw restaurant JSON is stored alongside it.
                        UtilityClass.setPostalCode(this, code.getText().toString().trim().toUpperCase());
                        UtilityClass.setRestaurant(this, response);
                        Intent intent = new Intent(this, CategoriesActivity.class);
                        startActivity(intent);
                        // Finishing removes this screen from the back stack, so Back from the
                        // categories screen does not return here.
                        finish();
                    } else {
                        noServicePopup();
                    }
                }
            } else {
                Toast.makeText(PostalCodeActivity.this, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.ib_postal_code_click_me || view.getId() == R.id.btn_postal_code_click_me) {
            // Signing in before a postcode is chosen uses the app's one restaurant; the postcode
            // falls back to Constants.DEFAULT_CODE.
            try {
                // A read failure is only printed; the login screen still opens.
                UtilityClass.setRestaurant(this, playWithRawFiles());
            } catch (IOException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(this, LoginActivity.class);
            // The outcome is handled in onActivityResult, which may finish this screen.
            startActivityForResult(intent, LOGIN);
        }
    }

    // Compares the first part of the entered postcode with each deliverable postcode, ignoring case
    public boolean isRestaurantExist(Restaurant r) {
        boolean isZipExist = false;
        if (r != null && r.getDeliverablePostCode() != null && !r.getDeliverablePostCode().isEmpty()) {
            // Deliverable postcodes are one comma-separated string. The pieces and the entered code
            // are trimmed, so a space after a comma or before the code does not stop a match.
            String[] split = r.getDeliverablePostCode().split(",");
            if (split != null && split.length > 0) {

                for (int j = 0; j < split.length; j++) {

                    // Only the part before the first space is compared. Example: deliverable "WN1
                    // 1AA, wn2" and entered " wn2 3xy" give pieces "wn1" and "wn2" against "wn2",
                    // so the result is true. A code typed without a space, such as "WN11LP", is
                    // compared whole and matches neither. The loop does not stop at a match, which
                    // leaves the result unchanged.
                    if (split[j].trim().split(" ")[0].toLowerCase().equals((code.getText().toString().trim().split(" ")[0].toLowerCase()))) {
                        isZipExist = true;
                    }
                }
            }
        }
        return isZipExist;
    }

    @Override
    public void update(Observable observable, final Object o) {
        if (observable == getAllCountriesService) {
            // Statuses "400", "406" and "0" are ignored outright: nothing is stored, no message is
            // shown and the progress dialog is not hidden.
            if (!getAllCountriesService.getResponse().getStatus().equals("400") && !getAllCountriesService.getResponse().getStatus().equals("406") && !getAllCountriesService.getResponse().getStatus().equals("0")) {

                final GetAllCountriesData getAllCountriesData = getAllCountriesService.getResponse().getData();

                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        if (getAllCountriesData != null) {
                            // Countries and states are replaced wholesale, cleared first and then
                            // re-added, but only when the response carries data.
                            countriesDatasource.removeAllCountries();
                            stateDatasource.removeAllStates();

                            for (int i = 0; i < getAllCountriesData.getContries().size(); i++) {
                                countriesDatasource.add(getAllCountriesData.getContries().get(i));
                            }
                            for (int i = 0; i < getAllCountriesData.getStates().size(); i++) {
                                stateDatasource.add(getAllCountriesData.getStates().get(i));
                            }
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        hideProgressDialog();
                        // This runs even when the data was null, so navigation still happens. The
                        // activity is not finished, so it stays on the back stack under the
                        // restaurants screen.
                        UtilityClass.setPostalCode(PostalCodeActivity.this, code.getText().toString().trim().toUpperCase());

                        Intent intent = new Intent(PostalCodeActivity.this, RestaurantsActivity.class);
                        startActivity(intent);
                    }
                }.execute();
            }
        } else if (observable == findProductsrService) {

            // A "404" shows the fixed postcode message, while "406" and "0" show the server's own
            // message.
            if (findProductsrService.getResponse().getStatus().equals("404")) {
                hideProgressDialog();
                Toast.makeText(PostalCodeActivity.this, "Sorry, either we don't deliver in your area or the postcode format is not correct. Please make sure you leave space between two parts of postcode i.e. WN1 1LP. Thanks", Toast.LENGTH_SHORT).show();
            } else if (findProductsrService.getResponse().getStatus().equals("406")) {
                hideProgressDialog();
                Toast.makeText(PostalCodeActivity.this, findProductsrService.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
            } else if (findProductsrService.getResponse().getStatus().equals("0")) {
                hideProgressDialog();
                Toast.makeText(PostalCodeActivity.this, findProductsrService.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
            } else {
                // The postcode is saved before the data is checked, so it is stored even when no
                // data follows.
                UtilityClass.setPostalCode(this, code.getText().toString().trim().toUpperCase());
                FindProductsData findProductsData = findProductsrService.getResponse().getData();

                // With null data nothing is written, no navigation happens and the progress dialog
                // stays as it was.
                if (findProductsData != null) {
                    categories = (ArrayList<Category>) findProductsData.getCategories();
                    products = (ArrayList<Product>) findProductsData.getProducts();
                    options = (ArrayList<Option>) findProductsData.getOptions();
                    sizes = (ArrayList<Size>) findProductsData.getSizes();
                    categoriesToProducts = (ArrayList<CategoriesToProduct>) findProductsData.getCategoriesToProducts();
                    settings = (ArrayList<SettingsData>) findProductsData.getSettings();
                    currency = (ArrayList<com.zennomex.fishnchipsrestaurant.model.Currency>) findProductsData.getCurrency();

                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {

                            if (categories != null && categories.size() > 0) {

                                for (int i = 0; i < categories.size(); i++) {

                                    // Categories are upserted: looked up by id as a string, then
                                    // updated if found and added otherwise. Rows missing from the
                                    // response are kept.
                                    if (categoriesDatasource.findCategory(categories.get(i).getCategoryId() + "") != null) {
                                        categoriesDatasource.update(categories.get(i));

                                    } else {
                                        categoriesDatasource.add(categories.get(i));
                                    }
                                }
                            }

                            if (products != null && products.size() > 0) {

                                for (int i = 0; i < products.size(); i++) {

                                    if (productsDatasource.findProduct(products.get(i).getProductId() + "") != null) {
                                        productsDatasource.update(products.get(i));

                                    } else {
                                        productsDatasource.add(products.get(i));
                                    }
                                }
                            }

                            // Options are always cleared, even when the response has none, which
                            // leaves the options table empty.
                            optionsDatasource.removeAllOptions();
                            if (options != null && options.size() > 0) {

                                for (int i = 0; i < options.size(); i++) {
                                    optionsDatasource.add(options.get(i));
                                }
                            }

                            if (sizes != null && sizes.size() > 0) {

                                for (int i = 0; i < sizes.size(); i++) {

                                    // The existence test for sizes uses the product id, not a size
                                    // id, so it checks whether any size row exists for that
                                    // product.
                                    if (sizesDatasource.findSize(sizes.get(i).getProductId() + "") != null) {
                                        sizesDatasource.update(sizes.get(i));
                                    } else {
                                        sizesDatasource.add(sizes.get(i));
                                    }
                                }
                            }

                            if (categoriesToProducts != null && categoriesToProducts.size() > 0) {

                                for (int i = 0; i < categoriesToProducts.size(); i++) {

                                    // Category-to-product links are also looked up by product id
                                    // before choosing update or add.
                                    if (categoriesToProductsDatasource.findCategoriesToProduct(categoriesToProducts.get(i).getProductId() + "") != null) {
                                        categoriesToProductsDatasource.update(categoriesToProducts.get(i));

                                    } else {
                                        categoriesToProductsDatasource.add(categoriesToProducts.get(i));
                                    }
                                }
                            }

                            if (settings != null && settings.size() > 0) {
                                // Settings are cleared only when new settings arrive, so an empty
                                // or missing list keeps the stored ones.
                                settingsDatasource.removeAllSettings();
                                for (int i = 0; i < settings.size(); i++) {

                                    if (settingsDatasource.findSetting(settings.get(i).getSettingId() + "") != null) {
                                        settingsDatasource.update(settings.get(i));

                                    } else {
                                        settingsDatasource.add(settings.get(i));
                                    }
                                }
                            }

                            if (currency != null && currency.size() > 0) {
                                // Only the first currency's symbol is saved.
                                UtilityClass.setCurrency(PostalCodeActivity.this, currency.get(0).getSymbol());
                            }

                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            hideProgressDialog();

                            Intent intent = new Intent(PostalCodeActivity.this, CategoriesActivity.class);
                            startActivity(intent);
                            // Finishing after the writes means Back from the categories screen
                            // leaves the app flow instead of returning here.
                            finish();
                        }
                    }.execute();
                }
            }
        }
    }

    public void hideProgressDialog() {
        // Does nothing when no dialog was created or it is already dismissed.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch reads resultCode, not requestCode, so this screen finishes only when
        // LoginActivity sets result code 1. The standard RESULT_OK (-1) and RESULT_CANCELED (0)
        // leave it open.
        switch (resultCode) {
            case LOGIN:
                finish();
                break;
        }
    }

    protected void showPromotions(final Promotion promotion) {
        View promptView = LayoutInflater.from(this).inflate(R.layout.dialog_promotions, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setView(promptView);
        final android.app.AlertDialog alert = alertDialogBuilder.create();
        // The dialog is shown before the image is assigned; Picasso fills the ImageView
        // asynchronously, and if the condition below fails the dialog shows with an empty image.
        alert.show();

        ImageView promo = (ImageView) promptView.findViewById(R.id.iv_promotion);
        // The image is loaded only when both name and URL are non-blank and
        // ApplicationController.isAppLaunched is false.
        if (promotion.getName() != null && promotion.getUrl() != null && promotion.getName().trim().length() > 0 && promotion.getUrl().trim().length() > 0 && !ApplicationController.isAppLaunched) {

            // An "http://" URL is loaded over "https://"; one already secure is kept. The promotion
            // value is appended to the result to form the full image address.
            Picasso.with(this).load(promotion.getUrl().replace("http://", "https://") + promotion.getValue()).into(promo);

        }

        ImageButton cross = (ImageButton) promptView.findViewById(R.id.ib_cross);
        // The cross button is the only explicit close control; the dialog stays cancelable by the
        // platform's default behaviour.
        cross.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                alert.dismiss();
            }
        });
    }

    public String playWithRawFiles() throws IOException {
        String str = "";
        StringBuffer buf = new StringBuffer();
        // Reads the bundled restaurant JSON that both the delivery check and the sign-in path
        // store.
        InputStream is = this.getResources().openRawResource(R.raw.restaurant);
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        if (is != null) {
            while ((str = reader.readLine()) != null) {
                // A newline is appended after every line, so lines "a" and "b" give "a\nb\n"; an
                // empty resource gives an empty string.
                buf.append(str + "\n");
            }
        }
        is.close();
        return buf.toString();
    }

    private void noServicePopup() {
        final Dialog dialog = new Dialog(this, R.style.TransparentDialogs);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_no_service_popup);
        // Not cancelable, so Back and outside taps do nothing; only the retry button closes it.
        dialog.setCancelable(false);

        Button retry = (Button) dialog.findViewById(R.id.btn_no_area_service_retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry only dismisses the dialog, leaving the user on this screen to edit the
                // postcode and tap delivery again.
                dialog.dismiss();
            }
        });

        dialog.show();

    }


}

/*
 * Pulls category, product, option, size, category-to-product, settings and currency data for the
 * current postal code and merges it into the local database. onCreate opens six data sources and
 * works out one timestamp per table from the newest stored row. It then registers as an observer
 * of FindProductsrService and sends a single request when a network connection is reported. update
 * takes the reply and, for each list, updates a stored row when its key is found and adds it
 * otherwise. Unlike the countries sync, these writes run directly inside update rather than on a
 * background task.
 */
package com.zennomex.fishnchipsrestaurant.background.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.zennomex.fishnchipsrestaurant.db.CategoriesDatasource;
import com.zennomex.fishnchipsrestaurant.db.CategoriesToProductsDatasource;
import com.zennomex.fishnchipsrestaurant.db.OptionsDatasource;
import com.zennomex.fishnchipsrestaurant.db.ProductsDatasource;
import com.zennomex.fishnchipsrestaurant.db.SettingsDatasource;
import com.zennomex.fishnchipsrestaurant.db.SizesDatasource;
import com.zennomex.fishnchipsrestaurant.model.CategoriesToProduct;
import com.zennomex.fishnchipsrestaurant.model.Category;
import com.zennomex.fishnchipsrestaurant.model.Currency;
import com.zennomex.fishnchipsrestaurant.model.Option;
import com.zennomex.fishnchipsrestaurant.model.Product;
import com.zennomex.fishnchipsrestaurant.model.Size;
import com.zennomex.fishnchipsrestaurant.model.reponse.FindProductsData;
import com.zennomex.fishnchipsrestaurant.model.reponse.SettingsData;
import com.zennomex.fishnchipsrestaurant.services.FindProductsrService;
import com.zennomex.fishnchipsrestaurant.util.NetworkUtil;
import com.zennomex.fishnchipsrestaurant.util.UtilityClass;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import static com.zennomex.fishnchipsrestaurant.constants.Constants.DEFAULT_TIMESTAMP;

public class SyncData extends Service implements Observer {


    private CategoriesDatasource categoriesDatasource;
    private CategoriesToProductsDatasource categoriesToProductsDatasource;
    private ProductsDatasource productsDatasource;
    private OptionsDatasource optionsDatasource;
    private SizesDatasource sizesDatasource;
    private SettingsDatasource settingsDatasource;

    private FindProductsrService findProductsrService;

    /**
     * Timestamps sent with the findProducts request, one per table.
     */
    private String categoryTimestamp;
    private String productsTimestamp;
    private String optionsTimestamp;
    private String sizesTimestamp;

    /**
     * Hold the lists from the last response handled by update; each is replaced on every accepted
     * response and is read only inside update.
     */
    private ArrayList<Category> categories;
    private ArrayList<Product> products;
    private ArrayList<Option> options;
    private ArrayList<Size> sizes;
    private ArrayList<CategoriesToProduct> categoriesToProducts;
    private ArrayList<SettingsData> settings;
    private ArrayList<Currency> currency;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.i("service is runnig","service is runnig");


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

        findProductsrService = new FindProductsrService();
        findProductsrService.addObserver(this);

        // Looks up the newest stored category for the current postal code and sends its dateAdded;
        // with none stored, DEFAULT_TIMESTAMP is sent instead. The lookup runs up to three times
        // here: once for the check, once for the log and once for the value.
        if (categoriesDatasource.findMaxTimestamp(UtilityClass.getPostalCode(this)) != null) {
            Log.i("max","max"+categoriesDatasource.findMaxTimestamp(UtilityClass.getPostalCode(this)).getDateAdded());
            categoryTimestamp = categoriesDatasource.findMaxTimestamp(UtilityClass.getPostalCode(this)).getDateAdded();
        } else {
            categoryTimestamp = DEFAULT_TIMESTAMP;
        }

        // Products follow the same rule as categories, keyed on the same postal code.
        if (productsDatasource.findMaxTimestamp(UtilityClass.getPostalCode(this)) != null) {
            Log.i("max","max"+productsDatasource.findMaxTimestamp(UtilityClass.getPostalCode(this)).getDateAdded());
            productsTimestamp = productsDatasource.findMaxTimestamp(UtilityClass.getPostalCode(this)).getDateAdded();
        } else {
            productsTimestamp = DEFAULT_TIMESTAMP;
        }
        // Options and sizes get DEFAULT_TIMESTAMP only when no row is stored; when a row exists
        // the field is left unassigned, so null is passed to findProducts for it.
        if (optionsDatasource.findMaxTimestamp(UtilityClass.getPostalCode(this)) == null) {
            optionsTimestamp = DEFAULT_TIMESTAMP;
        }
        if (sizesDatasource.findMaxTimestamp(UtilityClass.getPostalCode(this)) == null) {
            sizesTimestamp = DEFAULT_TIMESTAMP;
        }

        // Without a connection no request is sent and update never runs, so the tables keep their
        // current contents.
        if(NetworkUtil.getConnectivityStatus(this) != 0) {
            findProductsrService.findProducts(this, UtilityClass.getPostalCode(
                    this), productsTimestamp, categoryTimestamp, optionsTimestamp, sizesTimestamp);
        }


    }

    @Override
    public void update(Observable observable, Object o) {


        // Statuses "404", "406" and "0" are skipped, whereas the countries sync skips "400"; any
        // other status continues to the merge.
        if (observable == findProductsrService && !findProductsrService.getResponse ().getStatus ().equals ("404") && !findProductsrService.getResponse ().getStatus ().equals ("406") && !findProductsrService.getResponse ().getStatus ().equals ("0")) {

            FindProductsData findProductsData = findProductsrService.getResponse ().getData ();

            if (findProductsData != null) {

                // These casts need the response lists to be ArrayList at runtime; any other List
                // type would throw ClassCastException here.
                categories = (ArrayList<Category>) findProductsData.getCategories();
                products = (ArrayList<Product>) findProductsData.getProducts();
                options = (ArrayList<Option>) findProductsData.getOptions();
                sizes = (ArrayList<Size>) findProductsData.getSizes();
                categoriesToProducts = (ArrayList<CategoriesToProduct>) findProductsData.getCategoriesToProducts();
                settings = (ArrayList<SettingsData>) findProductsData.getSettings();
                currency = (ArrayList<Currency>) findProductsData.getCurrency();

                // This is the upsert pattern used for every list below: the key is turned into a
                // String with +"", looked up, then updated if a row is found and added if not. A
                // null or empty list leaves that table unchanged.
                if (categories != null && categories.size() > 0) {
                    for (int i = 0; i < categories.size(); i++) {
                        if (categoriesDatasource.findCategory(categories.get(i).getCategoryId()+"") != null) {
                            categoriesDatasource.update(categories.get(i));

                        } else {

                            categoriesDatasource.add(categories.get(i));

                        }
                    }
                }
                if (products != null && products.size() > 0) {
                    for (int i = 0; i < products.size(); i++) {

                        if (productsDatasource.findProduct(products.get(i).getProductId()+"") != null) {

                            productsDatasource.update(products.get(i));


                        } else {

                            productsDatasource.add(products.get(i));
                        }
                    }
                }

                if (options != null && options.size() > 0) {
                    for (int i = 0; i < options.size(); i++) {
                        if (optionsDatasource.findOption(options.get(i).getOptionId()+"") != null) {
                            optionsDatasource.update(options.get(i));
                        } else {
                            optionsDatasource.add(options.get(i));
                        }
                    }
                }

                // The key passed to findSize is each size's getProductId value. The for loop has
                // no braces, so its body is only the if/else below it.
                if (sizes != null && sizes.size() > 0) {
                    // Sizes are looked up by their own id.
                    for (int i = 0; i < sizes.size(); i++)

                        if (sizesDatasource.findSize(sizes.get(i).getProductId()+"") != null) {
                            sizesDatasource.update(sizes.get(i));


                        } else {
                            sizesDatasource.add(sizes.get(i));

                        }
                }

                 if (categoriesToProducts != null && categoriesToProducts.size() > 0) {
                    for (int i = 0; i < categoriesToProducts.size(); i++) {
                        // Category-to-product links are likewise looked up by their product id.
                        if (categoriesToProductsDatasource.findCategoriesToProduct(categoriesToProducts.get(i).getProductId()+"") != null) {
                            categoriesToProductsDatasource.update(categoriesToProducts.get(i));


                        } else {
                            categoriesToProductsDatasource.add(categoriesToProducts.get(i));


                        }
                    }
                }


                if (settings != null && settings.size() > 0) {

                    // Settings are replaced as a whole: the table is cleared first, then each
                    // entry goes through the same find, update or add step. A null or empty
                    // settings list keeps the stored settings.
                    settingsDatasource.removeAllSettings();

                    for (int i = 0; i < settings.size(); i++) {
                        if (settingsDatasource.findSetting(settings.get(i).getSettingId()+"") != null) {

                            settingsDatasource.update(settings.get(i));

                        } else {

                            settingsDatasource.add(settings.get(i));

                        }
                    }
                }

                 // Only the first currency's symbol is saved through UtilityClass.setCurrency; any
                 // further entries are ignored.
                 if (currency != null && currency.size() > 0) {

                     UtilityClass.setCurrency(this, currency.get(0).getSymbol());

                 }

            }
        }
    }

    /**
     * Lets callers end the service; nothing in this class calls it after the sync.
     */
    public void stopService() {
        stopSelf();
    }
}

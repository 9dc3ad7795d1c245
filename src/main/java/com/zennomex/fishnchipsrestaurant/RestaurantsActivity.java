/*
 * Shows the restaurants that deliver to the saved postal code, filters them as the user types, and
 * opens CategoriesActivity for the one tapped after saving it and its post code. The restaurant
 * list comes from stored JSON, and refreshDisplay matches each restaurant's deliverable post codes
 * against the first word of the saved postal code. The activity also observes three services that
 * run as a chain through update: a find-products reply is written into the local category,
 * product, option, size, link and settings tables on a background task, which then asks for the
 * opening status, which then asks for the coupon, and a successful coupon reply moves on to
 * CategoriesActivity. The datasources are opened in onCreate and onResume and closed in onDestroy.
 */
package com.zennomex.fishnchipsrestaurant;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennomex.fishnchipsrestaurant.adapters.RestaurantsAdapter;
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
import com.zennomex.fishnchipsrestaurant.model.Restaurant;
import com.zennomex.fishnchipsrestaurant.model.Size;
import com.zennomex.fishnchipsrestaurant.model.reponse.FindProductsData;
import com.zennomex.fishnchipsrestaurant.model.reponse.SettingsData;
import com.zennomex.fishnchipsrestaurant.services.FindProductsrService;
import com.zennomex.fishnchipsrestaurant.services.GetCouponService;
import com.zennomex.fishnchipsrestaurant.services.GetRestaurantOpeningStatusService;
import com.zennomex.fishnchipsrestaurant.util.UtilityClass;

import zennomex.fishnchipsrestaurant.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

public class RestaurantsActivity extends Activity implements TextWatcher, View.OnClickListener, Observer {
	private TextView title;
	private EditText search;
	private Button back;
	private ImageButton imageButtonBack;
	private ListView gv;
	private ArrayList<Restaurant> restaurants;
	private RestaurantsAdapter restaurantsAdapter;
	private ProductsDatasource productsDatasource;
	private CategoriesDatasource categoriesDatasource;
	private OptionsDatasource optionsDatasource;
	private CategoriesToProductsDatasource categoriesToProductsDatasource;
	private SizesDatasource sizesDatasource;
	private SettingsDatasource settingsDatasource;
	private FindProductsrService findProductsrService;
	private GetRestaurantOpeningStatusService getRestaurantOpeningStatusService;
	private ArrayList<Category> categories;
	private ArrayList<Product> products;
	private ArrayList<Option> options;
	private ArrayList<CategoriesToProduct> categoriesToProducts;
	private ArrayList<Size> sizes;
	private ArrayList<SettingsData> settings;
	private ArrayList<Currency> currency;
	private String productsTimestamp;
	private String categoryTimestamp;
	private String optionsTimestamp;
	private String sizesTimestamp;
	private ArrayList<Restaurant> filteredRestaurants;
	/**
	 * Used only to serialise the coupon; the other JSON conversions build their own Gson.
	 */
	Gson gson = new Gson();
	private ProgressDialog pd;
	private GetCouponService getCouponService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_restaurants);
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
		// The find-products observer is also added and removed in the lifecycle methods below,
		// while the opening-status and coupon observers stay registered for the whole life of the
		// activity.
		findProductsrService.addObserver(this);
		getRestaurantOpeningStatusService = new GetRestaurantOpeningStatusService();
		getRestaurantOpeningStatusService.addObserver(this);
		getCouponService = new GetCouponService();
		getCouponService.addObserver(this);
		title = (TextView) findViewById(R.id.tv_restaurants_postal_code);
		title.setText(UtilityClass.getPostalCode(this));
		search = (EditText) findViewById(R.id.et_restaurants_search);
		search.addTextChangedListener(this);
		back = (Button) findViewById(R.id.btn_restaurants_back);
		back.setOnClickListener(this);
		imageButtonBack = (ImageButton) findViewById(R.id.ib_restaurants_back);
		imageButtonBack.setOnClickListener(this);
		gv = (ListView) findViewById(R.id.gv_restaurants);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes filteredRestaurants, the list handed to the adapter in
				// refreshDisplay.
				UtilityClass.setRestaurant(RestaurantsActivity.this, new Gson().toJson(filteredRestaurants.get(position)));
				// The tapped restaurant's own post code, trimmed and upper-cased, replaces the
				// saved postal code.
				UtilityClass.setPostalCode(RestaurantsActivity.this, filteredRestaurants.get(position).getPostCode().trim().toUpperCase());
				Intent intent = new Intent(RestaurantsActivity.this, CategoriesActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
			}
		});
		// Runs after the text listener is attached, so onTextChanged must allow for an adapter
		// that does not exist yet.
		refreshDisplay();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// java.util.Observable does not add an observer it already holds, so the repeated calls in
		// onCreate, onStart and onResume leave one registration.
		findProductsrService.addObserver(this);
		categoriesDatasource.open();
		productsDatasource.open();
		optionsDatasource.open();
		sizesDatasource.open();
		categoriesToProductsDatasource.open();
		// Each datasource is reopened here, which is harmless while they are open.
		settingsDatasource.open();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Between onPause and onResume no find-products reply reaches update, so a reply that
		// arrives then does not start the sync.
		findProductsrService.deleteObserver(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closed only now, so the menu sync still writing after the screen is left can finish.
		categoriesDatasource.close();
		productsDatasource.close();
		optionsDatasource.close();
		sizesDatasource.close();
		categoriesToProductsDatasource.close();
		settingsDatasource.close();
	}

	@Override
	protected void onStart() {
		super.onStart();
		findProductsrService.addObserver(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		findProductsrService.deleteObserver(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_restaurants_back | view.getId() == R.id.ib_restaurants_back) {
			finish();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The filter text is lower-cased with the default locale before it is passed on.
		String text = search.getText().toString().toLowerCase(Locale.getDefault());
		// Null until refreshDisplay has run, so early text changes are ignored.
		if (restaurantsAdapter != null) {
			restaurantsAdapter.filter(text);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * Re-reads the stored restaurants and rebuilds filteredRestaurants and a new adapter from
	 * them. If no list can be parsed, restaurants is null, the loop is skipped, and the screen
	 * shows an empty list.
	 */
	public void refreshDisplay() {
		restaurants = (ArrayList<Restaurant>) new Gson().fromJson(UtilityClass.getRestaurants(this), new TypeToken<List<Restaurant>>() {
		}.getType());
		filteredRestaurants = new ArrayList<Restaurant>();
		if (restaurants != null && restaurants.size() > 0) {
			for (int i = 0; i < restaurants.size(); i++) {
				if (restaurants.get(i).getDeliverablePostCode() != null && !restaurants.get(i).getDeliverablePostCode().isEmpty()) {
					// For example, a saved postal code "SW1A 1AA" gives "sw1a", and deliverable
					// codes "SW1A 2BB, E1 6AN" split into "SW1A 2BB" and " E1 6AN". The first
					// entry's first word, "sw1a", matches.
					String[] split = restaurants.get(i).getDeliverablePostCode().split(",");
					if (split != null && split.length > 0) {
						for (int j = 0; j < split.length; j++) {
							// A restaurant is added once, at its first matching entry. Entries are
							// trimmed, so a space after a comma does not stop a match.
							if (split[j].trim().split(" ")[0].toLowerCase().equals(UtilityClass.getPostalCode(this).split(" ")[0].toLowerCase())) {
								filteredRestaurants.add(restaurants.get(i));
								break;
							}
						}
					}
				}
			}
		}
		restaurantsAdapter = new RestaurantsAdapter(this, filteredRestaurants);
		gv.setAdapter(restaurantsAdapter);
	}

	@Override
	public void update(Observable observable, Object obj) {
		if (observable == findProductsrService) {
			if (findProductsrService.getResponse().getStatus().equals("404")) {
				hideProgressDialog();
				Toast.makeText(this, "Sorry we do not deliver in your Area.", Toast.LENGTH_SHORT).show();
			} else if (findProductsrService.getResponse().getStatus().equals("406")) {
				hideProgressDialog();
				Toast.makeText(this, findProductsrService.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
			} else if (findProductsrService.getResponse().getStatus().equals("0")) {
				hideProgressDialog();
				Toast.makeText(this, findProductsrService.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
			} else {
				// With no data the sync and the later requests do not start.
				FindProductsData data = findProductsrService.getResponse().getData();
				if (data != null) {
					categories = (ArrayList<Category>) data.getCategories();
					products = (ArrayList<Product>) data.getProducts();
					options = (ArrayList<Option>) data.getOptions();
					sizes = (ArrayList<Size>) data.getSizes();
					categoriesToProducts = (ArrayList<CategoriesToProduct>) data.getCategoriesToProducts();
					settings = (ArrayList<SettingsData>) data.getSettings();
					currency = (ArrayList<Currency>) data.getCurrency();
					// The lists are handed to the task through the activity's fields. The database
					// work runs off the main thread, and onPostExecute runs back on it.
					AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							// Each table is emptied before it is refilled. Because of that, a
							// lookup by id only finds a row when the same id appeared earlier in
							// this batch, and that later entry then goes through update instead of
							// add.
							categoriesDatasource.removeAllCategories();
							if (categories != null && categories.size() > 0) {
								for (int i = 0; i < categories.size(); i++) {
									Category category = categoriesDatasource.findCategory("" + categories.get(i).getCategoryId());
									if (category != null) {
										categoriesDatasource.update(categories.get(i));
									} else {
										categoriesDatasource.add(categories.get(i));
									}
								}
							}
							productsDatasource.removeAllProducts();
							if (products != null && products.size() > 0) {
								for (int i = 0; i < products.size(); i++) {
									Product product = productsDatasource.findProduct("" + products.get(i).getProductId());
									if (product != null) {
										productsDatasource.update(products.get(i));
									} else {
										productsDatasource.add(products.get(i));
									}
								}
							}
							optionsDatasource.removeAllOptions();
							optionsDatasource.removeAllOptions();
							// Options are added without a lookup, so every entry in the reply
							// becomes a separate add.
							if (options != null && options.size() > 0) {
								for (int i = 0; i < options.size(); i++) {
									optionsDatasource.add(options.get(i));
								}
							}
							sizesDatasource.removeAllSizes();
							if (sizes != null && sizes.size() > 0) {
								for (int i = 0; i < sizes.size(); i++) {
									// Sizes are looked up by their own id, so each size of a
									// product keeps its own row.
									Size size = sizesDatasource.findSize("" + sizes.get(i).getProductId());
									if (size != null) {
										sizesDatasource.update(sizes.get(i));
									} else {
										sizesDatasource.add(sizes.get(i));
									}
								}
							}
							// Cleared like the other tables, so no link of an earlier sync stays.
							categoriesToProductsDatasource.removeAllCategoriesToProducts();
							if (categoriesToProducts != null && categoriesToProducts.size() > 0) {
								for (int i = 0; i < categoriesToProducts.size(); i++) {
									// Links are looked up by product id, so a second link for the
									// same product in one batch goes through update rather than
									// add.
									CategoriesToProduct categoriesToProduct = categoriesToProductsDatasource.findCategoriesToProduct("" + categoriesToProducts.get(i).getProductId());
									if (categoriesToProduct != null) {
										categoriesToProductsDatasource.update(categoriesToProducts.get(i));
									} else {
										categoriesToProductsDatasource.add(categoriesToProducts.get(i));
									}
								}
							}
							// Settings are cleared only when the reply carries at least one. A
							// missing or empty list leaves the stored settings as they were.
							if (settings != null && settings.size() > 0) {
								settingsDatasource.removeAllSettings();
								for (int i = 0; i < settings.size(); i++) {
									SettingsData settingsData = settingsDatasource.findSetting("" + settings.get(i).getSettingId());
									if (settingsData != null) {
										settingsDatasource.update(settings.get(i));
									} else {
										settingsDatasource.add(settings.get(i));
									}
								}
							}
							// Only the first currency's symbol is kept.
							if (currency != null && currency.size() > 0) {
								UtilityClass.setCurrency(RestaurantsActivity.this, currency.get(0).getSymbol());
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							super.onPostExecute(result);
							// The next step of the chain. Its reply comes back through update
							// under getRestaurantOpeningStatusService.
							getRestaurantOpeningStatusService.getStatus(RestaurantsActivity.this);
						}

					};
					asyncTask.execute();
				}
			}
		} else if (observable == getRestaurantOpeningStatusService) {
			// Failure codes here are "400", "406" and "0", and each shows the server's message and
			// stops before the coupon request.
			if (getRestaurantOpeningStatusService.getResponse().getStatus().equals("400")) {
				Toast.makeText(RestaurantsActivity.this, getRestaurantOpeningStatusService.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
			} else if (getRestaurantOpeningStatusService.getResponse().getStatus().equals("406")) {
				Toast.makeText(RestaurantsActivity.this, getRestaurantOpeningStatusService.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
			} else if (getRestaurantOpeningStatusService.getResponse().getStatus().equals("0")) {
				Toast.makeText(RestaurantsActivity.this, getRestaurantOpeningStatusService.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
			} else {
				// The open status is saved only when data is present, but the coupon request goes
				// out either way.
				if (getRestaurantOpeningStatusService.getResponse().getData() != null) {
					UtilityClass.setOpenStatus(RestaurantsActivity.this, getRestaurantOpeningStatusService.getResponse().getData());
				}
				getCouponService.getCoupon(RestaurantsActivity.this);
			}
		} else if (observable == getCouponService) {
			if (getCouponService.getResponse().getStatus().equals("400")) {
				Toast.makeText(RestaurantsActivity.this, getCouponService.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
			} else if (getCouponService.getResponse().getStatus().equals("406")) {
				Toast.makeText(RestaurantsActivity.this, getCouponService.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
			} else if (getCouponService.getResponse().getStatus().equals("0")) {
				Toast.makeText(RestaurantsActivity.this, getCouponService.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
			} else {
				// A successful reply with no coupon leaves the saved coupon untouched and still
				// moves on.
				if (getCouponService.getResponse().getCoupon() != null) {
					UtilityClass.setCoupon(RestaurantsActivity.this, gson.toJson(getCouponService.getResponse().getCoupon()));
				}
				hideProgressDialog();
				// Only reached when every step of the chain succeeded.
				Intent intent = new Intent(this, CategoriesActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
			}
		}
	}

	/**
	 * Safe to call when the dialog was never created or is already dismissed.
	 */
	public void hideProgressDialog() {
		if (pd != null) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
		}
	}
}

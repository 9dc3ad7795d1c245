/*
 * Signs a customer in and then prepares local data before moving on. A tap on login checks
 * connectivity and the fields, shows the GIF loader and calls the login service. Its reply comes
 * back through update, which saves the user and asks for the customer's addresses. The addresses
 * reply replaces the stored addresses and then either leaves at once or fetches the catalogue for
 * the default code, whose reply is written to the local tables on a background thread before
 * CategoriesActivity opens. An error status at any step hides the loader, toasts the server
 * message and ends the chain there.
 */
package com.zennomex.fishnchipsrestaurant;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zennomex.fishnchipsrestaurant.constants.Constants;
import com.zennomex.fishnchipsrestaurant.db.AddressesDatasource;
import com.zennomex.fishnchipsrestaurant.db.CategoriesDatasource;
import com.zennomex.fishnchipsrestaurant.db.CategoriesToProductsDatasource;
import com.zennomex.fishnchipsrestaurant.db.OptionsDatasource;
import com.zennomex.fishnchipsrestaurant.db.ProductsDatasource;
import com.zennomex.fishnchipsrestaurant.db.SizesDatasource;
import com.zennomex.fishnchipsrestaurant.db.UserDatasource;
import com.zennomex.fishnchipsrestaurant.model.CategoriesToProduct;
import com.zennomex.fishnchipsrestaurant.model.Category;
import com.zennomex.fishnchipsrestaurant.model.Option;
import com.zennomex.fishnchipsrestaurant.model.Product;
import com.zennomex.fishnchipsrestaurant.model.Size;
import com.zennomex.fishnchipsrestaurant.model.UserDetails;
import com.zennomex.fishnchipsrestaurant.model.reponse.FindProductsData;
import com.zennomex.fishnchipsrestaurant.model.reponse.GetAllAddressesData;
import com.zennomex.fishnchipsrestaurant.model.reponse.LoginData;
import com.zennomex.fishnchipsrestaurant.services.FindProductsrService;
import com.zennomex.fishnchipsrestaurant.services.GetAllAddressesService;
import com.zennomex.fishnchipsrestaurant.services.LoginService;
import com.zennomex.fishnchipsrestaurant.util.EmailPasswordValidationUtil;
import com.zennomex.fishnchipsrestaurant.util.NetworkUtil;
import com.zennomex.fishnchipsrestaurant.util.UtilityClass;

import zennomex.fishnchipsrestaurant.R;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Serves both as the click listener for its buttons and as the Observer of three network services;
 * update tells the services apart by comparing the Observable reference.
 */
public class LoginActivity extends Activity implements View.OnClickListener, Observer {

	/**
	 * These services report back through update. Each is registered in onCreate, onStart and
	 * onResume, and java.util.Observable ignores an observer it already holds, so the repeated
	 * calls do not cause duplicate callbacks.
	 */
	private LoginService loginService;
	private FindProductsrService findProductsrService;
	private GetAllAddressesService getAllAddressesService;

	/**
	 * These are the local tables written during the chain; they are opened in onCreate and
	 * onResume and closed in onPause.
	 */
	private UserDatasource userDatasource;
	private ProductsDatasource productsDatasource;
	private CategoriesDatasource categoriesDatasource;
	private OptionsDatasource optionsDatasource;
	private SizesDatasource sizesDatasource;
	private AddressesDatasource addressesDatasource;
	private CategoriesToProductsDatasource categoriesToProductsDatasource;

	private EditText email;
	private EditText password;
	private Button login;
	private Button register;
	private Button forgotPasswordButton;
	private ImageButton forgotPassword;

	/**
	 * The loader image is the wait indicator shown during requests; hideProgressDialog hides it,
	 * and also dismisses pd when pd exists and is showing.
	 */
	private ProgressDialog pd;
	private ImageView loader;

	/**
	 * Holds the "context" extra. The value "cart" makes a successful login finish back to the
	 * caller instead of opening CategoriesActivity, and null counts as not "cart".
	 */
	private String context;

	/**
	 * BACK_PRESS is the result code returned when the user leaves with back; FORGOT_PASSWORD is
	 * the request code used for both child screens.
	 */
	private static final int BACK_PRESS = 0;
	private static final int FORGOT_PASSWORD = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// Leaves context null when the starting intent carries no extras.
		if (this.getIntent().getExtras() != null) {
			context = this.getIntent().getStringExtra("context");
		}

		userDatasource = new UserDatasource(this);
		userDatasource.open();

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

		findProductsrService = new FindProductsrService();
		// Observers are attached before any request can start, since requests are only made from
		// onClick or from update.
		findProductsrService.addObserver(this);

		loginService = new LoginService();
		loginService.addObserver(this);

		getAllAddressesService = new GetAllAddressesService();
		getAllAddressesService.addObserver(this);

		loader = (ImageView) findViewById(R.id.iv_login_loader);
		// Glide plays the loading GIF into the loader view, so only the view's visibility needs to
		// change after this.
		Glide.with(this).load(R.drawable.loadingred).asGif().into(loader); // loader

		email = (EditText) findViewById(R.id.et_login_email);
		password = (EditText) findViewById(R.id.et_login_password);

		login = (Button) findViewById(R.id.btn_login_login);
		login.setOnClickListener(this);

		forgotPasswordButton = (Button) findViewById(R.id.btn_login_forgot_password);
		forgotPasswordButton.setOnClickListener(this);

		forgotPassword = (ImageButton) findViewById(R.id.ib_login_forgot_password);
		forgotPassword.setOnClickListener(this);

		register = (Button) findViewById(R.id.btn_login_register);
		register.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reopened here because onPause closes them; on first start this follows the open calls in
		// onCreate.
		userDatasource.open();
		addressesDatasource.open();
		categoriesDatasource.open();
		productsDatasource.open();
		optionsDatasource.open();
		sizesDatasource.open();
		categoriesToProductsDatasource.open();

		loginService.addObserver(this);
		findProductsrService.addObserver(this);
		getAllAddressesService.addObserver(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closing here pairs with the reopen in onResume. Removing the observers at the same time
		// means a reply that arrives while paused is not delivered to this activity.
		userDatasource.close();
		addressesDatasource.close();
		categoriesDatasource.close();
		productsDatasource.close();
		optionsDatasource.close();
		sizesDatasource.close();
		categoriesToProductsDatasource.close();

		loginService.deleteObserver(this);
		findProductsrService.deleteObserver(this);
		getAllAddressesService.deleteObserver(this);
	}

	@Override
	protected void onStart() {
		super.onStart();

		loginService.addObserver(this);
		findProductsrService.addObserver(this);
		getAllAddressesService.addObserver(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		loginService.deleteObserver(this);
		findProductsrService.deleteObserver(this);
		getAllAddressesService.deleteObserver(this);
	}

	/**
	 * Routes clicks by view id; the forgot-password button and image button share one branch.
	 */
	public void onClick(View view) {

		if (view.getId() == R.id.btn_login_login) {

			// Hides the soft keyboard first, when a view has focus, so it does not cover the toast
			// or the loader.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (getCurrentFocus() != null)
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

			// NetworkUtil status 0 is treated as no connection, so the method stops with a toast
			// and sends no request.
			if (NetworkUtil.getConnectivityStatus(this) == 0) {

				Toast.makeText(this, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();

			} else {

				// The checks run in the order empty email, empty password, then email format, and
				// only the first failure is toasted. For example, with both fields empty only the
				// email message appears.
				if (email.getText().toString().compareTo("") == 0) {

					Toast.makeText(this, "Whoops! Please enter an Email.", Toast.LENGTH_SHORT).show();

				} else if (password.getText().toString().compareTo("") == 0) {

					Toast.makeText(this, "Whoops! Please enter a password.", Toast.LENGTH_SHORT).show();

				} else if (!EmailPasswordValidationUtil.isValidEmail(email.getText().toString())) {

					Toast.makeText(this, "Please enter valid Email address", Toast.LENGTH_SHORT).show();

				} else {

					// The loader stays visible until update hides it on an error or at the end of
					// the chain. Both fields are trimmed before they are sent, along with the
					// stored user token.
					loader.setVisibility(View.VISIBLE);
					loginService.login(this, email.getText().toString().trim(), password.getText().toString().trim(), UtilityClass.getUserToken(this));

				}

			}

		} else if (view.getId() == R.id.ib_login_forgot_password || view.getId() == R.id.btn_login_forgot_password) {

			Intent intent = new Intent(this, ForgotPasswordActivity.class);
			startActivityForResult(intent, FORGOT_PASSWORD);

		} else if (view.getId() == R.id.btn_login_register) {

			// Registration opens with context "cart", and its result code is handled in
			// onActivityResult the same way as the forgot-password screen's.
			Intent intent = new Intent(this, SignupActivity1.class);
			intent.putExtra("context", "cart");
			startActivityForResult(intent, FORGOT_PASSWORD);
		}

	}

	@Override
	public void onBackPressed() {
		// Result 0 tells the caller that the user left with back.
		setResult(BACK_PRESS);
		finish();
	}

	@Override
	public void update(Observable observable, Object data) {
		// Any status other than the three error strings counts as success. For example, "200"
		// reaches the else branch, while "400" toasts the server message and ends the chain.
		if (observable == loginService) {

			if (loginService.getResponse().getStatus().equals("400")) {

				hideProgressDialog();

				Toast.makeText(this, loginService.getResponse().getMessage(), Toast.LENGTH_SHORT).show();

			} else if (loginService.getResponse().getStatus().equals("406")) {

				hideProgressDialog();

				Toast.makeText(this, loginService.getResponse().getMessage(), Toast.LENGTH_SHORT).show();

			} else if (loginService.getResponse().getStatus().equals("0")) {

				hideProgressDialog();

				Toast.makeText(this, loginService.getResponse().getMessage(), Toast.LENGTH_SHORT).show();

			} else {

				// A success that carries no data stops the chain here.
				LoginData loginData = loginService.getResponse().getData();

				if (loginData != null) {

					// The customer id is stored through UtilityClass first, because the address
					// request below reads it back from there.
					UtilityClass.setUserId(this, loginData.getCustomerId());
					UtilityClass.setIsLoggedIn(this, true);
					UserDetails user = new UserDetails();
					user.setCustomerId(loginData.getCustomerId());
					user.setStoreId(loginData.getStoreId());
					user.setFirstname(loginData.getFirstname());
					user.setLastname(loginData.getLastname());
					user.setEmail(loginData.getEmail());
					user.setTelephone(loginData.getTelephone());
					user.setFax(loginData.getFax());
					user.setPassword(loginData.getPassword());

					// Existing users are removed before the new one is added, so an earlier
					// account's row is not kept alongside it.
					userDatasource.removeAllUsers();
					userDatasource.add(user);

					getAllAddressesService.getAllAddresses(this, UtilityClass.getUserId(this));

				}

			}

		} else if (observable == getAllAddressesService) {

			if (getAllAddressesService.getResponse().getStatus().equals("400")) {

				hideProgressDialog();

				Toast.makeText(this, getAllAddressesService.getResponse().getMessage(), Toast.LENGTH_SHORT).show();

			} else if (getAllAddressesService.getResponse().getStatus().equals("406")) {

				hideProgressDialog();

				Toast.makeText(this, getAllAddressesService.getResponse().getMessage(), Toast.LENGTH_SHORT).show();

			} else if (getAllAddressesService.getResponse().getStatus().equals("0")) {

				hideProgressDialog();

				Toast.makeText(this, getAllAddressesService.getResponse().getMessage(), Toast.LENGTH_SHORT).show();

			} else {

				GetAllAddressesData getAllAddressesData = getAllAddressesService.getResponse().getData();

				// A null payload or address list leaves the stored addresses untouched. An empty
				// list clears them.
				if (getAllAddressesData != null && getAllAddressesData.getAddresss() != null) {

					addressesDatasource.removeAllAddresss();

					for (int i = 0; i < getAllAddressesData.getAddresss().size(); i++) {
						addressesDatasource.add(getAllAddressesData.getAddresss().get(i));
					}

				}

				// A non-null result from findAll is taken to mean the catalogue is already stored.
				// No product request is made and the loader is hidden here.
				if (categoriesDatasource.findAll() != null) {

					hideProgressDialog();

					if (context != null && context.equals("cart")) {

						finish();

					} else {

						Intent intent = new Intent(this, CategoriesActivity.class);
						// SINGLE_TOP with CLEAR_TOP reuses a CategoriesActivity already in the
						// task and removes the screens above it, instead of stacking a second
						// copy.
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();

					}

				} else {

					// Each timestamp is the date added of the newest stored record for the default
					// code, or DEFAULT_TIMESTAMP when there is none, and it is sent with the
					// catalogue request.
					if (categoriesDatasource.findMaxTimestamp(Constants.DEFAULT_CODE) != null) {

						Log.i("max", "max" + categoriesDatasource.findMaxTimestamp(Constants.DEFAULT_CODE).getDateAdded());
						categoryTimestamp = categoriesDatasource.findMaxTimestamp(Constants.DEFAULT_CODE).getDateAdded();

					} else {

						categoryTimestamp = Constants.DEFAULT_TIMESTAMP;

					}

					if (productsDatasource.findMaxTimestamp(Constants.DEFAULT_CODE) != null) {

						Log.i("max", "max" + productsDatasource.findMaxTimestamp(Constants.DEFAULT_CODE).getDateAdded());
						productsTimestamp = productsDatasource.findMaxTimestamp(Constants.DEFAULT_CODE).getDateAdded();

					} else {

						productsTimestamp = Constants.DEFAULT_TIMESTAMP;

					}

					// Options and sizes take the default only when no record is found; a found
					// record leaves the field with its earlier value.
					if (optionsDatasource.findMaxTimestamp(Constants.DEFAULT_CODE) == null) {

						optionsTimestamp = Constants.DEFAULT_TIMESTAMP;

					}

					if (sizesDatasource.findMaxTimestamp(Constants.DEFAULT_CODE) == null) {

						sizesTimestamp = Constants.DEFAULT_TIMESTAMP;

					}

					// With products stored CategoriesActivity opens at once; otherwise the
					// catalogue is fetched first, and its reply opens CategoriesActivity.
					if (productsDatasource.findProductByPostalCode(Constants.DEFAULT_CODE) != null) {

						Intent intent = new Intent(this, CategoriesActivity.class);
						startActivity(intent);
						finish();

					} else {

						// The loader stays visible here and is hidden in the findProductsrService
						// branch once the reply is handled.
						findProductsrService.findProducts(this, Constants.DEFAULT_CODE, productsTimestamp,
								categoryTimestamp, optionsTimestamp, sizesTimestamp);
					}

				}

			}

		} else if (observable == findProductsrService) {

			// This branch checks "404" where the other two services check "400"; any other status
			// is treated as success.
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

				// The default code is saved as the postal code before the data is read, so it is
				// set even when the data is null.
				UtilityClass.setPostalCode(this, Constants.DEFAULT_CODE);

				FindProductsData findProductsData = findProductsrService.getResponse().getData();

				if (findProductsData != null) {

					// The lists are kept in fields so the anonymous AsyncTask can read them. The
					// casts require the response to hold ArrayList instances, or a
					// ClassCastException is thrown.
					categories = (ArrayList<Category>) findProductsData.getCategories();
					products = (ArrayList<Product>) findProductsData.getProducts();
					options = (ArrayList<Option>) findProductsData.getOptions();
					sizes = (ArrayList<Size>) findProductsData.getSizes();
					categoriesToProducts = (ArrayList<CategoriesToProduct>) findProductsData.getCategoriesToProducts();

					// The database writes run off the main thread in doInBackground, and
					// onPostExecute runs back on the main thread, where the UI can be changed.
					new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {

							if (categories != null && categories.size() > 0) {

								// Each category is updated if its id is found and added otherwise;
								// for example, id 5 is looked up as "5". A null or empty list
								// skips the table.
								for (int i = 0; i < categories.size(); i++) {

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

							if (sizes != null && sizes.size() > 0) {

								for (int i = 0; i < sizes.size(); i++) {

									// Sizes and category links are looked up by product id rather
									// than by an id of their own.
									if (sizesDatasource.findSize(sizes.get(i).getProductId() + "") != null) {

										sizesDatasource.update(sizes.get(i));

									} else {

										sizesDatasource.add(sizes.get(i));
									}

								}
							}

							if (categoriesToProducts != null && categoriesToProducts.size() > 0) {

								for (int i = 0; i < categoriesToProducts.size(); i++) {

									if (categoriesToProductsDatasource.findCategoriesToProduct(categoriesToProducts.get(i).getProductId() + "") != null) {

										categoriesToProductsDatasource.update(categoriesToProducts.get(i));

									} else {

										categoriesToProductsDatasource.add(categoriesToProducts.get(i));
									}

								}
							}

							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							super.onPostExecute(result);

							// Navigation happens only after every table write in doInBackground
							// has finished.
							hideProgressDialog();

							Intent intent = new Intent(LoginActivity.this, CategoriesActivity.class);
							startActivity(intent);
							finish();

						}

					}.execute();

				}

			}

		}
	}

	/**
	 * Hides the loader and dismisses pd only when pd exists and is showing, so calling it again
	 * just sets GONE again.
	 */
	public void hideProgressDialog() {

		loader.setVisibility(View.GONE);

		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Result code 1 from either child screen is passed on to this activity's caller and closes
		// this screen; any other result leaves it open.
		switch (resultCode) {

		case 1:

			Intent intent = new Intent();
			setResult(1, intent);
			finish();

			break;

		default:
			break;

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * These lists are filled from the catalogue reply in update and read by the background task.
	 */
	private ArrayList<Category> categories;
	private ArrayList<Product> products;
	private ArrayList<Option> options;
	private ArrayList<Size> sizes;
	private ArrayList<CategoriesToProduct> categoriesToProducts;

	/**
	 * These timestamps are set in the addresses branch of update and sent with the catalogue
	 * request.
	 */
	private String categoryTimestamp;
	private String optionsTimestamp;
	private String sizesTimestamp;
	private String productsTimestamp;
}

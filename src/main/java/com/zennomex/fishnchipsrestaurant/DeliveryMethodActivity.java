/*
 * Lets the customer choose between collection and delivery for the current order, and prices
 * delivery from the stored settings before going on to payment. In onCreate, setData reads the
 * free, flat and zip/distance rules from SettingsDatasource and sets the price labels. It also
 * sets deliveryTotal, the order total that delivery needs, and dp, the delivery price. The
 * zip/distance rule runs an AsyncTask that geocodes the billing postcode and the configured origin
 * through getDistance. Its onPostExecute then prices by fixed rate, start rate, zones or postcode
 * list. onClick tracks the chosen method in isCollection and writes the method and price to the
 * shared order when Next is pressed.
 */
package com.zennomex.fishnchipsrestaurant;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zennomex.fishnchipsrestaurant.app.ApplicationController;
import com.zennomex.fishnchipsrestaurant.db.AddressesDatasource;
import com.zennomex.fishnchipsrestaurant.db.SettingsDatasource;
import com.zennomex.fishnchipsrestaurant.model.SettingsFlat;
import com.zennomex.fishnchipsrestaurant.model.SettingsFree;
import com.zennomex.fishnchipsrestaurant.model.SettingsZipDistance;
import com.zennomex.fishnchipsrestaurant.util.UtilityClass;

import zennomex.fishnchipsrestaurant.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

public class DeliveryMethodActivity extends Activity implements View.OnClickListener {

	private ImageButton imageButtonBack;
	private Button back;

	private Button next;
	private Button collection;
	private ImageButton collectionImageButton;
	private Button delivery;
	private ImageButton deliveryImageButton;

	/**
	 * The selected method starts as collection. Clicking delivery only clears this flag when the
	 * order total is high enough, and Next reads it.
	 */
	private boolean isCollection = true;
	private TextView deliveryPrice;
	private TextView lableDeliveryPrice;
	private TextView collectionPrice;
	/**
	 * The pattern pads to two integer digits and two decimals, so 3.5 is shown as "03.50" and 12
	 * as "12.00".
	 */
	DecimalFormat df = new DecimalFormat("00.00");
	private SettingsDatasource settingsDatasource;
	private SettingsFlat settingsFlat;
	private SettingsZipDistance settingsZipDistance;
	private SettingsFree settingsFree;
	/**
	 * The distance is written as text by the background task and read back in onPostExecute and in
	 * the zone and rate pricing. Values below zero mean the lookup failed.
	 */
	private String userDistance;
	private ProgressBar pb;
	private AddressesDatasource addressesDatasource;
	/**
	 * This is the minimum order total for delivery, taken from whichever rule ran last. It stays 0
	 * when no rule sets it, so then any positive order total allows delivery.
	 */
	private double deliveryTotal = 0;
	private LinearLayout collectionContainer;
	private LinearLayout deliveryContainer;
	/**
	 * This is the delivery price copied into the order when Next is pressed with delivery
	 * selected. It stays 0 unless a rule prices it.
	 */
	private double dp = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delivery_method);

		settingsDatasource = new SettingsDatasource(this);
		// Both datasources are opened here because setData queries settings straight away, and the
		// background task reads the billing address.
		settingsDatasource.open();
		addressesDatasource = new AddressesDatasource(this);
		addressesDatasource.open();

		pb = (ProgressBar) findViewById(com.google.android.gms.R.id.progressBar);
		deliveryPrice = (TextView) findViewById(R.id.tv_delivery_details_delivery_price);
		lableDeliveryPrice = (TextView) findViewById(R.id.tv_lable_delivery_details_delivery_price);
		collectionPrice = (TextView) findViewById(R.id.tv_delivery_method_collection_price);
		collectionContainer = (LinearLayout) findViewById(R.id.ll_collection_container);
		collectionContainer.setOnClickListener(this);
		deliveryContainer = (LinearLayout) findViewById(R.id.ll_delivery_container);
		deliveryContainer.setOnClickListener(this);

		next = (Button) findViewById(R.id.btn_delivery_method_next);
		next.setOnClickListener(this);

		back = (Button) findViewById(R.id.btn_delivery_method_back);
		back.setOnClickListener(this);
		imageButtonBack = (ImageButton) findViewById(R.id.ib_delivery_method_back);
		imageButtonBack.setOnClickListener(this);

		collection = (Button) findViewById(R.id.btn_delivery_method_collection);
		collection.setOnClickListener(this);

		delivery = (Button) findViewById(R.id.btn_delivery_method_delivery);
		delivery.setOnClickListener(this);

		collectionImageButton = (ImageButton) findViewById(R.id.ib_delivery_method_collection);
		collectionImageButton.setOnClickListener(this);

		deliveryImageButton = (ImageButton) findViewById(R.id.ib_delivery_method_delivery);
		deliveryImageButton.setOnClickListener(this);

		// setData runs last because it writes to the views found above and may start the distance
		// task that uses pb and next.
		setData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This reopens the datasources that onPause closes. It pairs with onPause across each
		// pause and resume.
		settingsDatasource.open();
		addressesDatasource.open();
	}

	@Override
	protected void onPause() {
		super.onPause();
		settingsDatasource.close();
		addressesDatasource.close();
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btn_delivery_method_back
				| v.getId() == R.id.ib_delivery_method_back) {
			finish();

		} else if (v.getId() == R.id.btn_delivery_method_next) {

			// Collection is always stored with price 0, and delivery stores whatever setData or
			// applyIncludedZip left in dp.
			if (isCollection) {
				ApplicationController.getOrder().setDeliveryMethod("collection");
				ApplicationController.getOrder().setDeliveryPrice(0);
			} else {
				ApplicationController.getOrder().setDeliveryMethod("delivery");
				ApplicationController.getOrder().setDeliveryPrice(dp);
			}

			Intent payment = new Intent(this, PaymentMethodActivity.class);
			startActivity(payment);

		} else if (v.getId() == R.id.ib_delivery_method_collection || v.getId() == R.id.btn_delivery_method_collection
				|| v.getId() == R.id.ll_collection_container) {
			isCollection = true;
			collectionImageButton.setBackgroundResource(R.drawable.check_icon);
			deliveryImageButton.setBackgroundResource(R.drawable.uncheck_icon);
		} else if (v.getId() == R.id.ib_delivery_method_delivery || v.getId() == R.id.btn_delivery_method_delivery
				|| v.getId() == R.id.ll_delivery_container) {

			// Delivery can be chosen only when the order total is strictly above the rule's
			// minimum. For example, a minimum of 15 and a total of 20 allows it, but a total of 15
			// does not.
			if (deliveryTotal < ApplicationController.getOrder().getTotal()) {
				isCollection = false;
				collectionImageButton
						.setBackgroundResource(R.drawable.uncheck_icon);
				deliveryImageButton.setBackgroundResource(R.drawable.check_icon);
			} else {
				// The "*" in the delivery_text string is replaced with the currency and the
				// unformatted minimum, for example the currency followed by "15.0".
				Toast.makeText(
						DeliveryMethodActivity.this,
						getResources().getString(R.string.delivery_text).replace("*", UtilityClass.getCurrency(DeliveryMethodActivity.this) + deliveryTotal),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	private void setData() {
		// Collection is always shown as free, with the same padded format as df.
		collectionPrice.setText(UtilityClass.getCurrency(this) + "00.00");
		settingsFlat = settingsDatasource.findFlat("flat");
		settingsFree = settingsDatasource.findFree("free");
		// Each rule is looked up by a fixed key. A missing rule comes back as null and counts as
		// inactive in the checks below.
		settingsZipDistance = settingsDatasource.findZipDistance("zip_distance");
		// The free and flat rules come first, each when it is active; the inner check repeats this
		// condition, so its else branch never runs.
		boolean isFreeOrFlat = (settingsFree != null && settingsFree.getFree_status().equals("1"))
				|| (settingsFlat != null && settingsFlat.getFlatStatus().equals("1"));
		if (isFreeOrFlat) {
			if (isFreeOrFlat) {

				if (settingsFree != null && settingsFree.getFree_status().equals("1")) {
					double freeTotal = Double.parseDouble(settingsFree
							.getFree_total());
					deliveryTotal = Double.parseDouble(settingsFree
							.getFree_total());
					double total = ApplicationController.getOrder()
							.getTotal();

					// Free delivery applies when the order total is above the free threshold. For
					// example, a threshold of 20 and a total of 25 shows a zero price; otherwise
					// the labels are recoloured.
					if (freeTotal < total) {
						deliveryPrice.setText(UtilityClass.getCurrency(this) + "00.00");

						if (isCollection) {
							dp = 0;
						}
					} else {
						lableDeliveryPrice
								.setTextColor(Color.parseColor("#999999"));
						deliveryPrice
								.setTextColor(Color.parseColor("#999999"));
					}
				}

				// The flat rule runs after the free rule, so when both are active it overwrites
				// deliveryTotal and the shown price.
				if (settingsFlat != null
						&& settingsFlat.getFlatStatus().equals("1")) {
					if (settingsFlat.getFlatStatus().equals("1")) {
						double flatTotal = Double.parseDouble(settingsFlat
								.getFlatTotal());
						deliveryTotal = Double.parseDouble(settingsFlat
								.getFlatTotal());
						double total = ApplicationController.getOrder()
								.getTotal();
						// If the order is under the flat minimum the labels are recoloured;
						// otherwise the flat cost is shown, for example 2.5 as "02.50".
						if (flatTotal > total) {
							lableDeliveryPrice
									.setTextColor(Color.parseColor("#999999"));
							deliveryPrice
									.setTextColor(Color.parseColor("#999999"));

						} else {
							deliveryContainer.setVisibility(View.VISIBLE);
							deliveryPrice.setText(UtilityClass.getCurrency(this)
									+ df.format(Double.parseDouble(settingsFlat
									.getFlatCost())));
							// isCollection is still true here from its initialiser, because
							// setData runs from onCreate, so dp is set.
							if (isCollection) {
								dp = (Double.parseDouble(settingsFlat
										.getFlatCost()));
							}
						}

					} else {
						deliveryContainer.setVisibility(View.GONE);
					}
				}
			} else {
				deliveryContainer.setVisibility(View.GONE);
			}
		} else {
			// The zip/distance rule is used only when neither free nor flat is active.
			if (settingsZipDistance != null
					&& settingsZipDistance.getStatus().equals("1")) {
				if (settingsZipDistance.getStatus().equals("1")) {

					AsyncTask<Void, Void, Void> getDistance = new AsyncTask<Void, Void, Void>() {

						@Override
						protected void onPreExecute() {
							super.onPreExecute();
							// Next stays disabled while the distance is fetched, so the order
							// cannot move on before a price is known.
							pb.setVisibility(View.VISIBLE);
							next.setEnabled(false);
						}

						@Override
						protected Void doInBackground(Void... params) {
							// Geocoding blocks on network I/O, so it runs here off the UI thread.
							// The float result is stored as text, for example "3.107".
							userDistance = String.valueOf(getDistance(settingsZipDistance
									.getOrigin()));
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							super.onPostExecute(result);
							// Next is enabled again before any of the early returns below, so the
							// screen never stays locked after the task ends.
							next.setEnabled(true);
							if (pb != null) {
								pb.setVisibility(View.GONE);
							} else {
								return;
							}
							// A distance that could not be found can't be priced: no delivery.
						if (Double.parseDouble(userDistance) < 0) {
							deliveryContainer.setVisibility(View.GONE);
							return;
						}
						// As with flat, an order under this minimum only recolours the labels and
						// leaves the delivery container as laid out.
						double zipTotal = Double
									.parseDouble(settingsZipDistance.getTotal());
							deliveryTotal = Double
									.parseDouble(settingsZipDistance.getTotal());
							double total = ApplicationController.getOrder()
									.getTotal();

							if (zipTotal > total) {
								lableDeliveryPrice
										.setTextColor(Color.parseColor("#999999"));
								deliveryPrice
										.setTextColor(Color.parseColor("#999999"));

							} else {
								// A max distance of "0" means no distance limit. The price then
								// comes from the first setting present, in this order: fixed rate,
								// start rate times distance, then zones.
								if (settingsZipDistance.getMaxDistance()
										.equals("0")) {
									deliveryContainer.setVisibility(View.VISIBLE);
									if (settingsZipDistance.getRate() != null
											&& !settingsZipDistance.getRate().isEmpty()) {

										dp = Double.parseDouble(settingsZipDistance.getRate());
										deliveryPrice.setText(UtilityClass.getCurrency(DeliveryMethodActivity.this)
												+ df.format(Double.parseDouble(settingsZipDistance.getRate())));
									} else if (settingsZipDistance.getStartRate() != null
											&& !settingsZipDistance
											.getStartRate().isEmpty()) {

										// The start rate is charged per distance unit here, for
										// example 1.20 × 3.5 = 4.20.
										dp = (Double.parseDouble(settingsZipDistance.getStartRate())*
														Double.parseDouble(String.valueOf(userDistance)));
										deliveryPrice
												.setText(UtilityClass
														.getCurrency(DeliveryMethodActivity.this)
														+ df.format(Double.parseDouble(settingsZipDistance
														.getStartRate())
														* Double.parseDouble(String.valueOf(userDistance))));

									} else if (settingsZipDistance.getZonesPrice() != null
											&& !settingsZipDistance
											.getZonesPrice().isEmpty()) {

										// The first zone whose limit is above the distance sets
										// the price. A result of -1 returns without changing the
										// price text.
										if (isAnyDistanceValid(settingsZipDistance.getZonesPrice(),
												String.valueOf(userDistance)) != -1) {

											double value = isAnyDistanceValid(
													settingsZipDistance.getZonesPrice(),
													String.valueOf(userDistance));
											dp = value;
											deliveryPrice
													.setText(UtilityClass
															.getCurrency(DeliveryMethodActivity.this)
															+ df.format(value));

										} else {
											return;
										}

									} else {
										// With no rate, start rate or zones set, the labels are
										// only recoloured.
										lableDeliveryPrice
												.setTextColor(Color
														.parseColor("#999999"));
										deliveryPrice
												.setTextColor(Color
														.parseColor("#999999"));
									}

								} else {
									// A blank max distance becomes "0" so that Integer.parseInt
									// below gets a number. The max must be a whole number.
									if (settingsZipDistance.getMaxDistance() == null
											|| settingsZipDistance.getMaxDistance()
											.trim().length() == 0) {
										settingsZipDistance.setMaxDistance("0");
									}
									// The delivery option is shown only when the distance is
									// within the max distance. Otherwise the container is hidden.
									if (Double.parseDouble(userDistance) <= Integer
											.parseInt(settingsZipDistance
													.getMaxDistance())) {
										deliveryContainer.setVisibility(View.VISIBLE);
										// Postcodes in the no-extra-charge list pay only the start
										// rate. Any other postcode is priced by zone or by
										// distance in applyIncludedZip.
										if (settingsZipDistance
												.getZipNoExtraCharge() != null) {
											String[] zips = settingsZipDistance
													.getZipNoExtraCharge()
													.split(",");
											if (zips != null) {
												// The customer's postcode must match a list entry
												// exactly.
												if (isZipExist(zips)) {
													dp = Double.parseDouble(settingsZipDistance.getStartRate());
													deliveryPrice.setText(UtilityClass.getCurrency(DeliveryMethodActivity.this)
													+ df.format(Double.parseDouble(settingsZipDistance
															.getStartRate())));
												} else {
													applyIncludedZip();
												}
											} else {
												applyIncludedZip();
											}

										} else {
											applyIncludedZip();
										}

									} else {
										deliveryContainer.setVisibility(View.GONE);
									}
								}

							}
						}

					};
					// The task is started once per setData call, and its result lands in
					// onPostExecute on the UI thread.
					getDistance.execute();

				} else {
					deliveryContainer.setVisibility(View.GONE);
				}
			} else {
				deliveryContainer.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Prices delivery by zone when a zone matches. Otherwise the price is distance × rate + start
	 * rate.
	 */
	private void applyIncludedZip() {
		if (settingsZipDistance
				.getZonesPrice() != null) {

			// The zone lookup is done twice, once to test for -1 and once to read the value. Each
			// call parses the zones string again.
			if (isAnyDistanceValid(
					settingsZipDistance.getZonesPrice(),
					String.valueOf(userDistance)) != -1) {

				double value = isAnyDistanceValid(
						settingsZipDistance
								.getZonesPrice(),
						String.valueOf(userDistance));
				dp = value;
				deliveryPrice
						.setText(UtilityClass
								.getCurrency(DeliveryMethodActivity.this)
								+ df.format(value));

			} else {
				// A distance of 3.5 with rate 1.00 and start rate 2.00 gives 3.5 × 1.00 + 2.00 =
				// 5.50, shown as "05.50".
				dp = ((Double.parseDouble(String.valueOf(userDistance)))
						* (Double.parseDouble(settingsZipDistance.getRate()))
						+ (Double.parseDouble(settingsZipDistance
						.getStartRate())));
				deliveryPrice
						.setText(UtilityClass
								.getCurrency(DeliveryMethodActivity.this)
								+ df.format((Double.parseDouble(String.valueOf(userDistance)))
								* (Double.parseDouble(settingsZipDistance
								.getRate()))
								+ (Double.parseDouble(settingsZipDistance
								.getStartRate()))));
			}
		} else {
			// With no zones set, the same distance formula is used as when no zone matches.
			dp = ((Double.parseDouble(String.valueOf(userDistance)))
					* (Double.parseDouble(settingsZipDistance.getRate()))
					+ (Double.parseDouble(settingsZipDistance
					.getStartRate())));
			deliveryPrice
					.setText(UtilityClass
							.getCurrency(DeliveryMethodActivity.this)
							+ df.format((Double.parseDouble(String.valueOf(userDistance)))
							* (Double.parseDouble(settingsZipDistance
							.getRate()))
							+ (Double.parseDouble(settingsZipDistance
							.getStartRate()))));
		}

	}

	/**
	 * The customer's postcode is compared with each list entry by exact string equality, and the
	 * loop stops at the first match. Entries keep any spaces that follow the commas in the list.
	 */
	private boolean isZipExist(String[] excludedZips) {
		boolean isFound = false;

		for (int i = 0; i < excludedZips.length; i++) {
			if (UtilityClass.getPostalCode(DeliveryMethodActivity.this).equals(excludedZips[i])) {
				isFound = true;
				break;
			}
		}
		return isFound;
	}

	/**
	 * Reads zones written as "limit:price,limit:price". It returns the price of the first zone
	 * whose limit is above the distance, or of the last zone if none is. An entry without ":"
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private double isAnyDistanceValid(String distances, String userDistance) {
		if (distances != null) {
			String[] array = distances.split(",");

			if (array != null) {
				String[] distanceArray = new String[array.length];
				String[] priceArray = new String[array.length];

				for (int i = 0; i < array.length; i++) {
					String[] arr = array[i].split(":");
					if (arr != null) {
						// The part before ":" is the zone limit and the part after is its price.
						// Any extra ":" parts are ignored.
						distanceArray[i] = arr[0];
						priceArray[i] = arr[1];
					}
				}
				// For "5:2.50,10:4.00", a distance of 3 gives 2.50, a distance of 7.3 gives 4.00,
				// and a distance of 12 falls back to the last zone, 4.00.
				int index = isDistanceExist(distanceArray, userDistance);
				if (index != -1) {
					return Double.parseDouble(priceArray[index]);
				} else {
					return -1;
				}

			}
		}
		return -1;
	}

	private int isDistanceExist(String[] distances, String userDistance) {
		int index = -1;
		if (distances != null) {
			for (int i = 0; i < distances.length; i++) {
				// The comparison is strict, so a distance equal to a limit moves on to the next
				// zone. With "5:2.50,10:4.00", a distance of 5.0 costs 4.00. Limits are parsed as
				// whole numbers.
				if (Double.parseDouble(userDistance) < Integer
						.parseInt(distances[i])) {
					index = i;
					break;
				}

			}
		}
		// When no limit is above the distance, the last zone is used. -1 is left only when there
		// are no entries.
		if (index == -1 && distances != null && distances.length > 0) {
			index = distances.length - 1;
		}
		return index;
	}

	/**
	 * Geocodes the billing postcode and the given origin postcode, both inside the United Kingdom,
	 * and returns the straight-line distance between them. If either lookup fails or throws
	 * IOException, the distance is -1.
	 */
	private float getDistance(String zip) {

		// The value stays -1 unless both places are found. After convertDistance it is still
		// negative, so onPostExecute hides delivery.
		float distance = -1;

		// The customer's side of the distance is the postcode of the order's billing address.
		String postCode = addressesDatasource.findAddress(ApplicationController.getOrder().getBillingAddressId()).getPostcode();
		String country = "United Kingdom";
		String location1 = postCode + ", " + country;
		String location2 = zip + ", " + country;

		Geocoder coder = new Geocoder(this, Locale.getDefault());

		try {
			Location loc1 = null;

			Location l2 = null;
			// Only the first geocoder match for each place is used.
			List<Address> address = coder.getFromLocationName(location1, 1);
			if (address != null && !address.isEmpty()) {
				double lati1 = address.get(0).getLatitude();
				double longi1 = address.get(0).getLongitude();
				loc1 = new Location("source");
				loc1.setLatitude(lati1);
				loc1.setLongitude(longi1);
			}

			List<Address> address1 = coder.getFromLocationName(
					location2, 1);

			if (address1 != null && !address1.isEmpty()) {
				double lati2 = address1.get(0).getLatitude();
				double longi2 = address1.get(0).getLongitude();
				l2 = new Location("destination");
				l2.setLatitude(lati2);
				l2.setLongitude(longi2);
			}

			// distanceTo returns the straight-line distance in metres.
			if (loc1 != null && l2 != null) {
				distance = loc1.distanceTo(l2);
			}

		} catch (IOException e) {
			e.printStackTrace();

		}

		// The metres are converted to the configured unit. For example, -1 becomes -0.001 in
		// metric and stays negative.
		return convertDistance(distance);
	}

	private float convertDistance(float distanceInMeters) {

		// With no zip/distance settings the value is returned unchanged, still in metres.
		if (settingsZipDistance != null) {
			if (!settingsZipDistance.getUnits().equals("metric")) {
				// Any units value other than "metric" converts metres to miles, so 5000 m gives
				// about 3.107.
				distanceInMeters = (float) (distanceInMeters * 0.00062137);
			} else {
				// Metric units turn metres into kilometres, so 5000 m gives 5.0.
				distanceInMeters = distanceInMeters / 1000;
			}
		}
		return distanceInMeters;

	}
}

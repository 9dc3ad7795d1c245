/*
 * Handles each intent on IntentService's worker thread, one at a time. It reverse-geocodes the
 * sent Location, asking for a single match, and reports success with the formatted text and the
 * Address, or failure with a message.
 */
package com.zennomex.fishnchipsrestaurant.background.services;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.zennomex.fishnchipsrestaurant.constants.Constants;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Turns the location it is sent into an address with the Geocoder and answers through the
 * caller's ResultReceiver: "street, city, country" under RESULT_DATA_KEY and the Address itself,
 * or an error text with FAILURE_RESULT.
 */
public class FetchAddressIntentService extends IntentService {

    public FetchAddressIntentService() {
        super("FetchAddressIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ResultReceiver receiver = intent.getParcelableExtra(Constants.RECEIVER);
        Location location = intent.getParcelableExtra(Constants.LOCATION_DATA_EXTRA);
        Bundle bundle = new Bundle();
        List<Address> addresses;
        try {
            // An IOException from the Geocoder is treated the same as an empty result.
            addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException e) {
            addresses = null;
        }
        if (addresses == null || addresses.isEmpty()) {
            bundle.putString(Constants.RESULT_DATA_KEY, "No address found for this location");
            receiver.send(Constants.FAILURE_RESULT, bundle);
            return;
        }
        Address address = addresses.get(0);
        // Keeps the first address line up to its first comma, e.g. "10 Market St, Leeds" gives "10
        // Market St"; with no address lines, the thoroughfare is used.
        String street = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0).split(",")[0] : address.getThoroughfare();
        bundle.putString(Constants.RESULT_DATA_KEY, street + "," + address.getLocality() + "," + address.getCountryName());
        // The Address is put under the key "android.location.Location" as it stands.
        bundle.putParcelable("android.location.Location", address);
        receiver.send(Constants.SUCCESS_RESULT, bundle);
    }
}

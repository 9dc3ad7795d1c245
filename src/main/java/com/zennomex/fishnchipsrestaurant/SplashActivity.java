package com.zennomex.fishnchipsrestaurant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.zennomex.fishnchipsrestaurant.background.services.SyncAllCountries;
import com.zennomex.fishnchipsrestaurant.model.reponse.GetAllRestaurantsData;
import com.zennomex.fishnchipsrestaurant.services.GetAllRestaurantsService;
import com.zennomex.fishnchipsrestaurant.util.UtilityClass;

import java.util.Observable;
import java.util.Observer;

/**
 * The app's start: fetches the restaurants and promotions, then opens the categories when a
 * restaurant has been chosen before, else the postcode screen.
 */
public class SplashActivity extends Activity implements Observer {

    private GetAllRestaurantsService getAllRestaurantsService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The observer is registered before the request starts, so an early reply is not missed.
        getAllRestaurantsService = new GetAllRestaurantsService();
        getAllRestaurantsService.addObserver(this);
        getAllRestaurantsService.getAllRestaurants(this);
        // the country and state lists of the address forms
        startService(new Intent(this, SyncAllCountries.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Observation lasts until destroy, so a reply arriving while the screen is stopped still
        // moves on to the next screen.
        getAllRestaurantsService.deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable == getAllRestaurantsService) {
            String status = getAllRestaurantsService.getResponse().getStatus();
            GetAllRestaurantsData restaurants = getAllRestaurantsService.getResponse().getData();
            // Without an answer the start goes on with what was stored before.
            if (!status.equals("400") && !status.equals("406") && !status.equals("0") && restaurants != null) {
                Gson gson = new Gson();
                UtilityClass.setRestaurants(this, gson.toJson(restaurants.getResturents()));
                UtilityClass.setPromotions(this, gson.toJson(restaurants.getPromotions()));
            }
            // This reads the stored choice whether or not this fetch succeeded.
            if (UtilityClass.getRestaurant(this) != null) {
                startActivity(new Intent(this, CategoriesActivity.class));
            } else {
                startActivity(new Intent(this, PostalCodeActivity.class));
            }
            finish();
        }
    }
}

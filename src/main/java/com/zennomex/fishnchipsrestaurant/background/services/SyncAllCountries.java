/*
 * Refreshes the locally stored countries and states from the web service. onCreate opens both data
 * sources, registers this object as an observer of GetAllCountriesService, and sends one request
 * only if NetworkUtil reports a nonzero connectivity status. The reply comes back through update,
 * which skips statuses "400", "406" and "0" and otherwise replaces both tables on a background
 * task. The service does not stop itself; stopService must be called to end it.
 */
package com.zennomex.fishnchipsrestaurant.background.services;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.zennomex.fishnchipsrestaurant.db.CountriesDatasource;
import com.zennomex.fishnchipsrestaurant.db.StateDatasource;
import com.zennomex.fishnchipsrestaurant.model.reponse.GetAllCountriesData;
import com.zennomex.fishnchipsrestaurant.services.GetAllCountriesService;
import com.zennomex.fishnchipsrestaurant.util.NetworkUtil;

import java.util.Observable;
import java.util.Observer;

public class SyncAllCountries extends Service implements Observer{

    private CountriesDatasource countriesDatasource;
    private StateDatasource stateDatasource;
    private GetAllCountriesService getAllCountriesService;
    private boolean isSelectedCountryDeleted = false;
    private Gson gson = new Gson();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.i("service is runnig countries","service is runnig countries");
        countriesDatasource = new CountriesDatasource(this);
        countriesDatasource.open();
        stateDatasource = new StateDatasource(this);
        stateDatasource.open();

        getAllCountriesService = new GetAllCountriesService();
        getAllCountriesService.addObserver(this);

         // A status of 0 counts as offline: no request goes out, update is never called, and the
         // stored countries and states stay as they are.
         if(NetworkUtil.getConnectivityStatus(this) != 0) {
             getAllCountriesService.getAllCountries(this);
         }

    }

    @Override
    public void update(Observable observable, Object o) {
        // The identity check keeps out notifications from any other Observable; any status other
        // than the three listed goes on to the refresh.
        if (observable == getAllCountriesService && !getAllCountriesService.getResponse().getStatus().equals("400") && !getAllCountriesService.getResponse().getStatus().equals("406") && !getAllCountriesService.getResponse().getStatus().equals("0")) {
            final GetAllCountriesData getAllCountriesData = getAllCountriesService.getResponse().getData();

            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {

                    if (getAllCountriesData != null) {

                        // Both tables are emptied before the inserts, so rows missing from the new
                        // response are dropped; a null data object skips this and keeps the old
                        // rows.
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
            }.execute();


        }
    }

    public void stopService() {
        stopSelf();
    }
}

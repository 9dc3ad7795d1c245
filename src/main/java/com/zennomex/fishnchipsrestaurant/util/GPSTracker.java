/*
 * Reports whether location can be read and returns the newest last known location from the GPS and
 * network providers. It uses the LocationManager looked up once in the constructor. getLocation
 * asks each enabled provider in turn and keeps the location with the larger timestamp, so a newer
 * network reading beats an older GPS one. showSettingsAlert builds a two-button dialog on the
 * stored context, so that context must be able to show dialogs and start activities. Nothing is
 * listened for or updated, so each call reads the providers afresh.
 */
package com.zennomex.fishnchipsrestaurant.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * The device's last known location from the GPS or network provider.
 */
public class GPSTracker {

    /**
     * Kept for the settings dialog and the intent it starts; the constructor also uses it to look
     * up the location service.
     */
    private final Context context;
    private final LocationManager locationManager;

    public GPSTracker(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * True when either provider is on. It checks neither the permission nor whether a location is
     * known, so getLocation may still return null.
     */
    public boolean canGetLocation() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** The newest fix of an enabled provider, or null without a fix or without permission. */
    public Location getLocation() {
        Location best = null;
        try {
            // GPS is asked first, but the order only matters on ties: a network location replaces
            // the GPS one only when its time is strictly larger, so equal times keep GPS.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (!locationManager.isProviderEnabled(provider))
                    continue;
                Location l = locationManager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime()))
                    best = l;
            }
        } catch (SecurityException e) {
            // Without location permission these calls throw SecurityException, and null is
            // returned even if the other provider already gave a location.
            return null;
        }
        return best;
    }

    /** Offers to open the location settings. */
    public void showSettingsAlert() {
        new AlertDialog.Builder(context)
                .setTitle("GPS settings")
                .setMessage("Location is off. Do you want to turn it on in the settings?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }
}

/*
 * Sets up process-wide state when the app starts. This covers static references to the Application
 * and its Context, the shared preferences, a lifecycle handler, the request and image-cache
 * managers, the foreground tracker and the UI locale. It also obtains a Google Cloud Messaging
 * registration id. A stored "token" is reused only while the stored app version code matches the
 * current one; otherwise a background AsyncTask registers and writes the id and version back to
 * preferences. The current Order is kept in a static field reached through getOrder and setOrder.
 */
package com.zennomex.fishnchipsrestaurant.app;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.zennomex.fishnchipsrestaurant.constants.Constants;
import com.zennomex.fishnchipsrestaurant.model.Order;
import com.zennomex.fishnchipsrestaurant.util.UtilityClass;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class ApplicationController extends Application {

    public static final String TAG = "VolleyPatterns";
    public static boolean isAppLaunched = false;
    private static ApplicationController sInstance;
    /**
     * 1024 * 1024 * 10 = 10,485,760 bytes of disk cache for images.
     */
    private static int DISK_IMAGECACHE_SIZE = 1024 * 1024 * 10;
    private static Bitmap.CompressFormat DISK_IMAGECACHE_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
    private static int DISK_IMAGECACHE_QUALITY = 100;  //PNG is lossless so quality is ignored but must be provided
    private static Order order;
    private ImageLoader mImageLoader;
    private GoogleCloudMessaging gcm;
    private String SENDER_ID = "YOUR_GCM_SENDER_ID";
    private SharedPreferences prefs;
    public static String regid;
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private AtomicInteger msgId = new AtomicInteger();
    public static SharedPreferences settings;
    public static Context context;
    public static boolean isPlayServiceOk = false, isServiceRunning = false;
    public static String timeStamp = null;
    public static boolean isWaitingForSyncResponse = false;

    @SuppressLint("NewApi")
    @Override
    public void onCreate() {
        super.onCreate();

        // Set first so that getInstance and getContext already work for the code run later in
        // onCreate, including GetTask, which uses context.
        sInstance = this;
        context = this;

        // registerActivityLifecycleCallbacks only exists from API 14, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            registerActivityLifecycleCallbacks(new MyLifecycleHandler());

        // Must be assigned before getRegistrationId, which reads the stored token from settings.
        settings = getSharedPreferences(Constants.APPLICATION_PREFERENCE_NAME, MODE_PRIVATE);

        if (servicesOK()) {
            isPlayServiceOk = true;
            gcm = GoogleCloudMessaging.getInstance(this);
            regid = getRegistrationId(sInstance);

            // An empty id means no token is stored or the app version changed, so a new
            // registration starts off the main thread.
            if (regid.isEmpty())
                registerInBackground();
        } else
            Log.i(TAG, "No valid Google Play Services APK found.");

        // Runs regardless of Play Services: networking and image cache first, then foreground
        // tracking, then the locale applied to the app's resources.
        init();
        Foreground.init(this);
        changeLanguage();
    }

    private void init() {

        RequestManager.init(this);
        createImageCache();
    }

    private void createImageCache() {
        ImageCacheManager.getInstance().init(this, this.getPackageCodePath(), DISK_IMAGECACHE_SIZE, DISK_IMAGECACHE_COMPRESS_FORMAT, DISK_IMAGECACHE_QUALITY);
    }

    private String getRegistrationId(Context context) {

        final SharedPreferences prefs = getGCMPreferences(context);
        // The token comes from settings and the version from prefs; both open
        // Constants.APPLICATION_PREFERENCE_NAME in private mode, so they read the same preference
        // file.
        String registrationId = settings.getString("token", "");
        if (registrationId.isEmpty()) {

            registrationId = "";
            return registrationId;
        }
        // Integer.MIN_VALUE as the default makes a token stored without a version count as
        // outdated, since it cannot equal a real versionCode.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            registrationId = "";
            return registrationId;
        }
        return registrationId;
    }

    private SharedPreferences getGCMPreferences(Context context) {

        return getSharedPreferences(Constants.APPLICATION_PREFERENCE_NAME, MODE_PRIVATE);
    }

    private static int getAppVersion(Context context) {

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {

            // The checked lookup failure is rethrown unchecked, so callers such as onPostExecute
            // need no handling.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private void registerInBackground() {

        // The three nulls fill the Void varargs; the work runs in doInBackground and the result is
        // saved in onPostExecute.
        new GetTask().execute(null, null, null);
    }

    private class GetTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {

            String msg = "";
            try {

                if (gcm == null)
                    gcm = GoogleCloudMessaging.getInstance(context);

                // register blocks on the network, which is why it runs in doInBackground; on
                // IOException regid keeps its previous value and only the message changes.
                regid = gcm.register(SENDER_ID);

                Intent registrationComplete = new Intent("com.google.android.c2dm.intent.REGISTRATION");
                if (regid.compareTo("") == 0)
                    regid = registrationComplete.getStringExtra("registration_id");

                msg = "Device registered, registration ID=" + regid;


            } catch (IOException ex) {

                msg = "Error :" + ex.getMessage();
            }
            Log.i("Message: ", "*************Message*************");
            Log.i("Message: ", "" + msg);
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {

            // Runs on the main thread after doInBackground. The version is stored even when the
            // token is not, and an empty token still triggers registration on the next start.
            int appVersion = getAppVersion(context);
            SharedPreferences.Editor editor = settings.edit();

            // An empty id (registration failed) is not stored; the next start registers again. A
            // null regid here throws NullPointerException.
            if (regid.compareTo("") != 0)
                editor.putString("token", regid);

            editor.putInt(PROPERTY_APP_VERSION, appVersion);
            // Commit the edits!
            editor.commit();
        }
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. A toast appears only when the error is not
     * user-recoverable; recoverable errors just return false.
     */
    public boolean servicesOK() {
        boolean isAvailable = false;
        int isAvailableInt = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (isAvailableInt == ConnectionResult.SUCCESS)
            isAvailable = true;
        else if (!GooglePlayServicesUtil.isUserRecoverableError(isAvailableInt))
            Toast.makeText(this, "Can't connect to Google Play Services", Toast.LENGTH_SHORT)
                    .show();
        return isAvailable;
    }

    public static Context getContext() {

        return context;
    }

    public static synchronized ApplicationController getInstance() {

        return sInstance;
    }

    public void changeLanguage() {

        Resources standardResources = getResources();
        DisplayMetrics metrics = standardResources.getDisplayMetrics();
        // A copy of the current configuration is changed so that only the locale differs from the
        // live settings.
        Configuration config = new Configuration(standardResources.getConfiguration());
        config.locale = UtilityClass.getLocale(ApplicationController.this);
        // The app's own resources take the chosen locale.
        standardResources.updateConfiguration(config, metrics);
    }

    /**
     * A static field, so one order is shared by all screens for as long as the process lives.
     */
    public static Order getOrder() {

        return order;
    }

    public static void setOrder(Order o) {

        order = o;
    }
}

/*
 * Reads and writes the app's persisted values in one private SharedPreferences file, mostly as
 * strings through the get and set helpers, with the login flag stored as a boolean. Structured
 * data such as the selected restaurant, the restaurant list, promotions, cart and coupon is kept
 * as JSON text that callers parse themselves. A key that was never stored reads as the default
 * given in its getter. Two text helpers format integers and undo HTML escaping in server text.
 */
package com.zennomex.fishnchipsrestaurant.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zennomex.fishnchipsrestaurant.constants.Constants;

import java.util.Locale;

/**
 * The app's stored state in the preference file, and small text helpers for the screens.
 */
public class UtilityClass {

    /**
     * Looked up on every call rather than cached, so any Context works and no static reference to
     * one is kept.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(Constants.APPLICATION_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    private static String get(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    private static void set(Context context, String key, String value) {
        // commit() writes synchronously and blocks until the file is written, so a value set here
        // is on disk before the next line runs.
        prefs(context).edit().putString(key, value).commit();
    }

    public static String getCurrency(Context context) {
        // Reads as Constants.DEFAULT_CURRENCY_SYMBOL until setCurrency has stored a symbol.
        return get(context, Constants.PREF_CURRENCY, Constants.DEFAULT_CURRENCY_SYMBOL);
    }

    public static void setCurrency(Context context, String symbol) {
        set(context, Constants.PREF_CURRENCY, symbol);
    }

    public static String getPostalCode(Context context) {
        return get(context, Constants.PREF_POSTAL_CODE, Constants.DEFAULT_CODE);
    }

    public static void setPostalCode(Context context, String code) {
        set(context, Constants.PREF_POSTAL_CODE, code);
    }

    /** The selected restaurant as JSON of model.Restaurant, or null. */
    public static String getRestaurant(Context context) {
        return get(context, Constants.PREF_RESTAURANT, null);
    }

    public static void setRestaurant(Context context, String json) {
        set(context, Constants.PREF_RESTAURANT, json);
    }

    /** All restaurants as a JSON list, or null. */
    public static String getRestaurants(Context context) {
        return get(context, Constants.PREF_RESTAURANTS, null);
    }

    public static void setRestaurants(Context context, String json) {
        set(context, Constants.PREF_RESTAURANTS, json);
    }

    /** The promotions as a JSON list, or null. */
    public static String getPromotions(Context context) {
        return get(context, Constants.PREF_PROMOTIONS, null);
    }

    public static void setPromotions(Context context, String json) {
        set(context, Constants.PREF_PROMOTIONS, json);
    }

    /** The cart as a JSON list of items, or null. */
    public static String getItems(Context context) {
        return get(context, Constants.PREF_CART_ITEMS, null);
    }

    public static void setItems(Context context, String json) {
        set(context, Constants.PREF_CART_ITEMS, json);
    }

    public static String getCoupon(Context context) {
        return get(context, Constants.PREF_COUPONS, null);
    }

    public static void setCoupon(Context context, String json) {
        set(context, Constants.PREF_COUPONS, json);
    }

    /** "0" when the restaurant is closed. */
    public static String getOpenStatus(Context context) {
        // Defaults to "1", so the restaurant reads as open until a status has been stored.
        return get(context, Constants.PREF_OPEN_STATUS, "1");
    }

    public static void setOpenStatus(Context context, String status) {
        set(context, Constants.PREF_OPEN_STATUS, status);
    }

    public static String getUserId(Context context) {
        return get(context, Constants.PREF_USER_ID, null);
    }

    public static void setUserId(Context context, String userId) {
        set(context, Constants.PREF_USER_ID, userId);
    }

    public static boolean isLoggedIn(Context context) {
        // Unlike the other values this is a boolean, and it reads false when the key is absent, as
        // it is after logout.
        return prefs(context).getBoolean(Constants.PREF_IS_LOGGED_IN, false);
    }

    public static void setIsLoggedIn(Context context, boolean loggedIn) {
        prefs(context).edit().putBoolean(Constants.PREF_IS_LOGGED_IN, loggedIn).commit();
    }

    /** The push token that ApplicationController stores under "token". */
    public static String getUserToken(Context context) {
        // Empty rather than null when no token is stored.
        return get(context, "token", "");
    }

    public static Locale getLocale(Context context) {
        String language = get(context, Constants.LOCALE_LANGUAGE, null);
        if (language == null)
            return Locale.getDefault();
        // With a stored language and country, for example "en" and "GB", this gives en_GB. A
        // stored language without a country gives a language-only Locale, and with no language the
        // device default is used.
        return new Locale(language, get(context, Constants.LOCALE_COUNTRY, ""));
    }

    /** Signs the user out; the postcode, restaurant and cart stay. */
    public static void logout(Context context) {
        // Removing the two keys makes isLoggedIn read false and getUserId read null through their
        // defaults.
        prefs(context).edit().remove(Constants.PREF_IS_LOGGED_IN).remove(Constants.PREF_USER_ID).commit();
    }

    public static String formatInteger(int value) {
        // Formats with the device's default Locale, so the digits follow that locale, for example
        // Arabic-Indic digits under an Arabic locale.
        return String.format(Locale.getDefault(), "%d", value);
    }

    /** Undoes the HTML escaping the server applies to its texts; null gives "". */
    public static String normalText(String text) {
        if (text == null)
            return "";
        // &amp; is replaced last so that "&amp;lt;" becomes the literal "&lt;" instead of being
        // unescaped twice into "<".
        return text.replace("&quot;", "\"").replace("&#039;", "'").replace("&lt;", "<")
                .replace("&gt;", ">").replace("&amp;", "&");
    }
}

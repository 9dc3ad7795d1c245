/*
 * Collects string keys and fixed values shared across the app: payment, shipping and discount
 * setting names, preference keys, default values, and extra and result keys under one package-name
 * prefix. Most setting keys are built by joining a group prefix with a suffix, so a group's keys
 * start with the group name, but several keys are plain literals with no prefix. Every field is a
 * public static final constant.
 */
package com.zennomex.fishnchipsrestaurant.constants;

/**
 * Declare all constants used through the app
 */
public class Constants {

        public static final String TAG = "T4JTwitterLogin";

        public static final String APPLICATION_PREFERENCE_NAME = "onecall_preference";

        public static final String GROUP_DISCOUNT = "tb_discount";
        public static final String GROUP_PAYPAL_EXPRESS = "pp_express";
        public static final String GROUP_STRIPE = "wk_stripe";
        /**
         * Joins group and suffix: GROUP_PAYPAL_EXPRESS + "_status" gives "pp_express_status".
         * Changing a group string renames every key built from it.
         */
        public static final String PP_STATUS = GROUP_PAYPAL_EXPRESS + "_status";
        public static final String ST_STATUS = GROUP_STRIPE + "_status";
        /**
         * Gives "wk_stripe_live_publish_key"; live and test variants exist for both the publish
         * key and the plain key.
         */
        public static final String ST_LIVE_PUBLISH_KEY = GROUP_STRIPE + "_live_publish_key";
        public static final String ST_TEST_PUBLISH_KEY = GROUP_STRIPE + "_test_publish_key";
        public static final String ST_LIVE_KEY = GROUP_STRIPE + "_live_key";
        public static final String ST_TEST_KEY = GROUP_STRIPE + "_test_key";

        //Shipping - Flat Rate
        public static final String GROUP_FLAT = "flat";
        /**
         * Each flat-rate key is "flat" plus a suffix, e.g. "flat_cost" and "flat_geo_zone_id".
         */
        public static final String FLAT_COST = GROUP_FLAT + "_cost";
        public static final String FLAT_GEO_ZONE_ID = GROUP_FLAT + "_geo_zone_id";
        public static final String FLAT_SORT_ORDER = GROUP_FLAT + "_sort_order";
        public static final String FLAT_STATUS = GROUP_FLAT + "_status";
        public static final String FLAT_TAX_CLASS_ID = GROUP_FLAT + "_tax_class_id";
        public static final String FLAT_TOTAL = GROUP_FLAT + "_total";

        //Shipping - Free
        public static final String GROUP_FREE = "free";
        /**
         * Free-shipping keys follow the same form, e.g. "free_geo_zone_id".
         */
        public static final String FREE_GEO_ZONE_ID = GROUP_FREE + "_geo_zone_id";
        public static final String FREE_SORT_ORDER = GROUP_FREE + "_sort_order";
        public static final String FREE_STATUS = GROUP_FREE + "_status";
        public static final String FREE_TOTAL = GROUP_FREE + "_total";

        //Shipping - Zip/Distance
        public static final String GROUP_ZIP_DISTANCE = "zip_distance";
        /**
         * Gives "zip_distance_max_distance", since the group string already ends in "distance".
         */
        public static final String ZIP_MAX_DISTANCE = GROUP_ZIP_DISTANCE + "_max_distance";
        /**
         * A literal, not built from GROUP_ZIP_DISTANCE, so it does not start with "zip_distance_".
         */
        public static final String ZIP_NO_EXTRA_CHARGE = "zip_no_extra_charge";
        public static final String ZIP_ORIGIN = GROUP_ZIP_DISTANCE + "_origin";
        public static final String ZIP_RATE = GROUP_ZIP_DISTANCE + "_rate";
        public static final String ZIP_GEO_ZONE_ID = GROUP_ZIP_DISTANCE + "_geo_zone_id";
        public static final String ZIP_SORT_ORDER = GROUP_ZIP_DISTANCE + "_sort_order";
        public static final String ZIP_STATUS = GROUP_ZIP_DISTANCE + "_status";
        public static final String ZIP_TAX_CLASS_ID = GROUP_ZIP_DISTANCE + "_tax_class_id";
        public static final String ZIP_TOTAL = GROUP_ZIP_DISTANCE + "_total";
        public static final String ZIP_UNITS = GROUP_ZIP_DISTANCE + "_units";
        /**
         * This key and the two price keys after ZIP_START_RATE carry no group prefix at all.
         */
        public static final String ZIP_USE_ADDRESS_CALCULATION = "use_address_calculation";
        public static final String ZIP_START_RATE = GROUP_ZIP_DISTANCE + "_start_rate";
        public static final String ZIP_WEIGHT_RATE_PRICE = "weight_rate_price";
        public static final String ZIP_ZONE_PRICE = "zones_price";
        /**
         * Gives the same string as ZIP_RATE, "zip_distance_rate", so both names read the
         * same key.
         */
        public static final String ZIP_DISTANCE_RATE_PRICE = GROUP_ZIP_DISTANCE + "_rate";

        /**
         * A bare group name; no key in this class is built from it.
         */
        public static final String GROUP_CONFIG = "config";

        //Discount Group
        public static final String DISCOUNT_STATUS = GROUP_DISCOUNT + "_status";
        public static final String DISCOUNT_TYPE = GROUP_DISCOUNT + "_type";
        public static final String DISCOUNT_RATE = GROUP_DISCOUNT + "_rate";
        public static final String DISCOUNT_SORT_ORDER = GROUP_DISCOUNT + "_sort_order";
        public static final String DISCOUNT_HEADING = GROUP_DISCOUNT + "_heading";

        public static final String GROUP_DISCOUNT_BY_PAYMENT = "discount_by_payment";
        /**
         * Gives "discount_by_payment_status" and, below it, "discount_by_payment_amount"; the
         * three keys after them are plain literals.
         */
        public static final String DISCOUNT_BY_PAYMENT_STATUS = GROUP_DISCOUNT_BY_PAYMENT + "_status";
        public static final String DISCOUNT_BY_PAYMENT_AMOUNT = GROUP_DISCOUNT_BY_PAYMENT + "_amount";
        public static final String DISCOUNT_DISCOUNT_CHARGE = "discount_charge";
        public static final String DISCOUNT_DISCOUNT_FROM = "discount_from";
        public static final String DISCOUNT_DISCOUNT_TO = "discount_to";

        public static final String PROMO_MESSAGE = "promotion_message";

        //Extras Group
        public static final String PREF_USER_AUTHORIZATION = "user_authorization";
        public static final String LOCALE_LANGUAGE = "locale_language";
        public static final String LOCALE_COUNTRY = "locale_country";

        public static final String PREF_PROMOTIONS = "promotions";
        public static final String PREF_PUSH_NOTIFICATIONS = "push_notifications";

        public static final String PREF_IS_FIRST_TIME = "is_first_time";
        public static final String PREF_IS_LOGGED_IN = "isLogin";
        public static final String PREF_IS_REMEMBER = "isRemember";
        public static final String PREF_IS_RATING = "is_rating";
        public static final String PREF_EMAIL = "email";
        public static final String PREF_PASSWORD = "password";
        public static final String PREF_ONBOARDING = "onboarding";
        public static final String PREF_SOCIAL_MEDIA_NAME = "social_media_name";
        public static final String PREF_SOCIAL_MEDIA_EMAIL = "social_media_email";
        public static final String PREF_SOCIAL_MEDIA_ID = "social_media_id";
        public static final String PREF_USER_ID = "userId";

        public static final String PREF_LOCATION_SERVICES = "location_services";
        public static final String PREF_GALLERY_NAME = "OneCall";

        public static final String PREF_ADD_NEW_LOCATION = "new_location";
        public static final String PREF_EDIT_LOCATION = "edit_location";

        public static final String PREF_COUPONS = "coupons";
        public static final String PREF_RESTAURANTS = "restaurants";
        public static final String PREF_RESTAURANT = "restaurant";
        public static final String PREF_COUNTRY_ID = "country_id";
        public static final String PREF_CURRENCY = "currency";
        public static final String PREF_OPEN_STATUS = "open_status";
        public static final String PREF_FILTERS = "filters";
        public static final String PREF_CART_ITEMS = "cart_items";
        public static final String PREF_POSTAL_CODE = "postal_code";
        public static final String DEFAULT_CODE = "WS3";
        public static final String DEFAULT_COUNTRY_ID = "222";
        public static final String DEFAULT_CURRENCY_SYMBOL = "$";
        /**
         * Fallback timestamp that SyncData sends for a table with no stored rows; it is written as
         * date and time text with a space between them.
         */
        public static final String DEFAULT_TIMESTAMP = "2000-11-27 05:03:36";

        /**
         * Spelled out as a literal, but equal to PACKAGE_NAME followed by ".LOCATION_DATA_EXTRA".
         */
        public static final String LOCATION_DATA_EXTRA = "com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA";

        public static final String PACKAGE_NAME = "com.google.android.gms.location.sample.locationaddress";

        /**
         * This and RESULT_DATA_KEY are PACKAGE_NAME plus a dotted suffix, e.g. ending in
         * ".RECEIVER".
         */
        public static final String RECEIVER = PACKAGE_NAME + ".RECEIVER";

        public static final String RESULT_DATA_KEY = PACKAGE_NAME + ".RESULT_DATA_KEY";

        /**
         * Two distinct result codes: 0 for success and 1 for failure.
         */
        public static final int SUCCESS_RESULT = 0;

        public static final int FAILURE_RESULT = 1;

}

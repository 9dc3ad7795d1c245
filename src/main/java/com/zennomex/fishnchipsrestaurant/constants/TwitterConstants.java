/*
 * Holds preference key names, a callback address and OAuth URL parameter names for a social login,
 * along with consumer credentials.
 */
package com.zennomex.fishnchipsrestaurant.constants;

/**
 * Constants used for the Twitter login
 */
public class TwitterConstants {

    public static final String PREF_KEY_TWITTER_LOGIN = "isTwitterLogedIn";
    public static final String PREF_KEY_USER_NAME = "user_name";
    public static final String TWITTER_CALLBACK_URL = "oauth://t4jsample";
    /**
     * Unlike the keys around them, the consumer key and secret, and PREFERENCE_NAME below, are not
     * final, so code can assign them at runtime.
     */
    public static  String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY"; // place your cosumer key here
    public static  String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET"; // place your consumer secret here

    public static String PREFERENCE_NAME = "twitter_oauth";
    public static final String PREF_KEY_ACCESS_TOKEN = "access_token";
    public static final String PREF_KEY_ACCESS_SECRET = "access_token_secret";

    public static final String URL_TWITTER_AUTH = "auth_url";
    public static final String URL_TWITTER_OAUTH_VERIFIER = "oauth_verifier";
    public static final String URL_TWITTER_OAUTH_TOKEN = "oauth_token";

}

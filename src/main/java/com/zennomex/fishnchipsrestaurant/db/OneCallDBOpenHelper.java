/*
 * Defines the local SQLite schema: each table name and column name is a public constant, so data
 * sources such as OptionsDatasource build their queries from the same strings that the CREATE
 * TABLE statements here use. The helper owns the file onecall.db at schema version 23. Android
 * calls onCreate the first time a connection is opened on a device without the file, and onUpgrade
 * when the stored version is lower than DATABASE_VERSION. Every column is TEXT apart from the
 * timestamp columns, and no table declares a primary key, unique or foreign-key constraint.
 * Duplicate ids can therefore be stored, and a lookup by id may match several rows.
 */
package com.zennomex.fishnchipsrestaurant.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * SQLiteOpenHelper to create database
 */
public class OneCallDBOpenHelper extends SQLiteOpenHelper {

    /******************************
     *
     * Category
     *
     ***************************/

    /**
     * Database table name for Category
     */
    public static final String TABLE_CATEGORIES = "categories";

    /**
     * Column names of the categories table. product_count and sort_order are stored as TEXT like
     * the ids, so ordering on them without a cast compares strings: "10" sorts before "9".
     */
    public static final String COLUMN_CATEGORIES_ID = "category_id";
    public static final String COLUMN_CATEGORIES_NAME = "category_name";
    public static final String COLUMN_CATEGORIES_DESC = "category_desc";
    public static final String COLUMN_CATEGORIES_IMAGE = "category_image";
    public static final String COLUMN_CATEGORIES_POSTAL_CODE = "postal_code";
    public static final String COLUMN_CATEGORIES_PRODUCT_COUNT = "product_count";
    public static final String COLUMN_CATEGORIES_SORT_ORDER = "sort_order";
    /**
     * An insert that leaves this column out gets SQLite's CURRENT_TIMESTAMP text in the form
     * YYYY-MM-DD HH:MM:SS, which sorts lexically in time order; OptionsDatasource.add relies on
     * this default for options.
     */
    public static final String COLUMN_CATEGORIES_TIMESTAMP = "timestamp";

    /******************************
     *
     * Product
     *
     ***************************/

    /**
     * Table name for product table
     */
    public static final String TABLE_PRODUCTS = "products";

    /**
     * Column names of the products table. A product stores its own category id here, while
     * categories_to_products holds separate product and category pairings under the plain names
     * product_id and category_id.
     */
    public static final String COLUMN_PRODUCTS_ID = "product_id";
    public static final String COLUMN_PRODUCTS_CATEGORY_ID = "product_category_id";
    public static final String COLUMN_PRODUCTS_MANUFACTURER_ID = "product_manufacturer_id";
    public static final String COLUMN_PRODUCTS_PRICE = "product_price";
    public static final String COLUMN_PRODUCTS_DESC = "product_desc";
    public static final String COLUMN_PRODUCTS_NAME = "product_name";
    public static final String COLUMN_PRODUCTS_LOCATION = "product_location";
    /**
     * postal_code, sort_order and timestamp reuse the same names as in the categories table; that
     * is harmless in separate tables, but a join between the two must qualify these columns with
     * their table name.
     */
    public static final String COLUMN_PRODUCTS_POSTAL_CODE = "postal_code";
    public static final String COLUMN_PRODUCTS_SORT_ORDER = "sort_order";
    public static final String COLUMN_PRODUCTS_TIMESTAMP = "timestamp";

    /******************************
     *
     * Product Sizes
     *
     ***************************/

    /**
     * Table name for product sizes table
     */
    public static final String TABLE_SIZES = "sizes";

    /**
     * Column names of the sizes table. The parent id is stored under the name product_id, the same
     * column name used by options and categories_to_products, so a size row points at its product
     * through that value.
     */
    public static final String COLUMN_SIZES_ID = "sizes_id";
    public static final String COLUMN_SIZES_PARENT_ID = "product_id";
    public static final String COLUMN_SIZES_CATEGORY_ID = "category_id";
    public static final String COLUMN_SIZES_PRICE = "price";
    public static final String COLUMN_SIZES_NAME = "size_name";
    public static final String COLUMN_SIZES_DESC = "size_desc";
    public static final String COLUMN_SIZES_POSTAL_CODE = "postal_code";
    public static final String COLUMN_SIZES_STATUS = "status";
    public static final String COLUMN_SIZES_TIMESTAMP = "timestamp";

    /******************************
     *
     * Options
     *
     ***************************/

    /**
     * SQLlite table name for options
     */
    public static final String TABLE_OPTIONS = "options";

    /**
     * Column names of the options table, read and written one-to-one by OptionsDatasource through
     * Option getters and setters. option_id, option_value_id and product_option_id sit side by
     * side with no constraint tying them together.
     */
    public static final String COLUMN_OPTIONS_ID = "option_id";
    public static final String COLUMN_OPTIONS_PRODUCT_ID = "product_id";
    public static final String COLUMN_OPTIONS_TYPE = "type";
    public static final String COLUMN_OPTIONS_NAME = "option_name";
    public static final String COLUMN_OPTIONS_VALUE = "option_value";
    public static final String COLUMN_OPTIONS_POSTAL_CODE = "postal_code";
    public static final String COLUMN_OPTIONS_PRICE = "price";
    public static final String COLUMN_OPTIONS_REQUIRED = "required";
    public static final String COLUMN_OPTIONS_OPTION_VALUE_ID = "option_value_id";
    public static final String COLUMN_OPTIONS_PRODUCT_OPTION_ID = "product_option_id";
    public static final String COLUMN_OPTIONS_PRODUCT_OPTION_MAX = "oc_product_option_max";
    public static final String COLUMN_OPTIONS_OPTION_MAX = "oc_option_max";
    public static final String COLUMN_OPTIONS_TIMESTAMP = "timestamp";

    /******************************
     *
     * USERS
     *
     ***************************/

    public static final String TABLE_USERS = "users";

    /**
     * Column names of the users table. user_id and store_id are strings, not integers, so
     * comparisons against them must bind text values.
     */
    public static final String COLUMN_USERS_ID = "user_id";
    public static final String COLUMN_USERS_STORE_ID = "store_id";
    public static final String COLUMN_USERS_FIRST_NAME = "first_name";
    public static final String COLUMN_USERS_LAST_NAME = "last_name";
    public static final String COLUMN_USERS_EMAIL = "email";
    public static final String COLUMN_USERS_TELEPHONE = "telephone";
    public static final String COLUMN_USERS_FAX = "fax";
    public static final String COLUMN_USERS_PASSWORD = "password";

    /******************************
     *
     * COUNTRIES
     *
     ***************************/

    public static final String TABLE_COUNTRIES = "countries";

    /**
     * Column names of the countries table; state rows refer to a country only by holding the same
     * country_id text.
     */
    public static final String COLUMN_COUNTRY_ID = "country_id";
    public static final String COLUMN_COUNTRY_NAME = "country_name";

    /******************************
     *
     * STATES
     *
     ***************************/

    public static final String TABLE_STATE = "state";

    /**
     * Column names of the state table. A state reaches its country only through a matching
     * country_id value, since no foreign key is declared.
     */
    public static final String COLUMN_STATE_ID = "state_id";
    public static final String COLUMN_STATE_COUNTRY_ID = "country_id";
    public static final String COLUMN_STATE_CODE = "code";
    public static final String COLUMN_STATE_NAME = "state_name";

    /******************************
     *
     * ADDRESS
     *
     ***************************/

    public static final String TABLE_ADDRESSES = "addresses";

    /**
     * Unlike the snake_case names elsewhere, the address table uses camelCase column names
     * (postCode, zoneId, countryId), so raw SQL against it must use these exact spellings.
     */
    public static final String COLUMN_ADDRESS_ID = "address_id";
    public static final String COLUMN_ADDRESS_ADDRESS = "address";
    public static final String COLUMN_ADDRESS_CITY = "city";
    public static final String COLUMN_ADDRESS_POST_CODE = "postCode";
    public static final String COLUMN_ADDRESS_ZONE_ID = "zoneId";
    public static final String COLUMN_ADDRESS_COUNTRY_ID = "countryId";

    /******************************
     *
     * SETTINGS
     *
     ***************************/

    public static final String TABLE_SETTINGS = "settings";

    /**
     * Column names of the settings table. Rows hold a group, key and value; nothing makes a key
     * unique, so a lookup by key alone can return rows from several groups or repeated rows.
     */
    public static final String COLUMN_SETTINGS_ID = "settings_id";
    public static final String COLUMN_SETTINGS_GROUP = "settings_group";
    public static final String COLUMN_SETTINGS_KEY = "settings_key";
    public static final String COLUMN_SETTINGS_VALUE = "settings_value";

    /******************************
     *
     * CATEGORIES TO PRODUCTS
     *
     ***************************/

    public static final String TABLE_CTP = "categories_to_products";

    /**
     * Column names of the categories_to_products table. Each row pairs one product with one
     * category, so a product may appear under many categories, and the same pair may be stored
     * twice.
     */
    public static final String COLUMN_CTP_PRODUCT_ID = "product_id";
    public static final String COLUMN_CTP_CATEGORY_ID = "category_id";


	private static final String LOGTAG = "BurgerKing";

	// Database details
	private static final String DATABASE_NAME = "onecall.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open of an existing
	 * file, which drops every table. For example, a device at 22 would lose all cached rows and
	 * get empty tables at 23. Lowering it below the stored version makes opening fail, because
	 * onDowngrade is not overridden.
	 */
	private static final int DATABASE_VERSION = 23;

	 /******************************
     *
     * USERS
     *
     ***************************/

    // Database creation sql statement
    private static final String TABLE_CREATE_USERS = "CREATE TABLE " 
    + TABLE_USERS + " (" + COLUMN_USERS_ID + " TEXT, " 
    + COLUMN_USERS_STORE_ID + " TEXT, "
    + COLUMN_USERS_FIRST_NAME + " TEXT, "
    + COLUMN_USERS_LAST_NAME + " TEXT, "
    + COLUMN_USERS_EMAIL + " TEXT, "
    + COLUMN_USERS_TELEPHONE + " TEXT, "
    + COLUMN_USERS_FAX + " TEXT, "
    + COLUMN_USERS_PASSWORD + " TEXT)";

    /******************************
     *
     * CATEGORIES
     *
     ***************************/

    private static final String 
    TABLE_CREATE_CATEGORIES = "CREATE TABLE " 
    + TABLE_CATEGORIES + " ("
            + COLUMN_CATEGORIES_ID + " TEXT, "
            + COLUMN_CATEGORIES_NAME + " TEXT, "
            + COLUMN_CATEGORIES_DESC + " TEXT, "
            + COLUMN_CATEGORIES_IMAGE + " TEXT, "
            + COLUMN_CATEGORIES_POSTAL_CODE + " TEXT, "
            + COLUMN_CATEGORIES_PRODUCT_COUNT + " TEXT, "
            + COLUMN_CATEGORIES_SORT_ORDER + " TEXT, "
            + COLUMN_CATEGORIES_TIMESTAMP + " DATETIME DEFAULT CURRENT_TIMESTAMP)";

    /******************************
     *
     * PRODUCTS
     *
     ****************************/

    private static final String
    TABLE_CREATE_PRODUCTS = "CREATE TABLE "
    + TABLE_PRODUCTS + " ("
            + COLUMN_PRODUCTS_ID + " TEXT, "
            + COLUMN_PRODUCTS_CATEGORY_ID + " TEXT, "
            + COLUMN_PRODUCTS_MANUFACTURER_ID + " TEXT, "
            + COLUMN_PRODUCTS_PRICE + " TEXT, "
            + COLUMN_PRODUCTS_DESC + " TEXT, "
            + COLUMN_PRODUCTS_NAME + " TEXT, "
            + COLUMN_PRODUCTS_LOCATION + " TEXT, "
            + COLUMN_PRODUCTS_POSTAL_CODE + " TEXT, "
            + COLUMN_PRODUCTS_SORT_ORDER + " TEXT, "
            + COLUMN_PRODUCTS_TIMESTAMP + " DATETIME DEFAULT CURRENT_TIMESTAMP)";

    /******************************
     *
     * SIZES
     *
     ****************************/

    private static final String
    TABLE_CREATE_SIZES = "CREATE TABLE "
    + TABLE_SIZES + " ("
    + COLUMN_SIZES_ID + " TEXT, "
    + COLUMN_SIZES_PARENT_ID + " TEXT, "
    + COLUMN_SIZES_CATEGORY_ID + " TEXT, "
    + COLUMN_SIZES_PRICE + " TEXT, "
    + COLUMN_SIZES_NAME + " TEXT, "
    + COLUMN_SIZES_DESC + " TEXT, "
    + COLUMN_SIZES_POSTAL_CODE + " TEXT, "
    + COLUMN_SIZES_STATUS + " TEXT, "
    + COLUMN_SIZES_TIMESTAMP + " DATETIME DEFAULT CURRENT_TIMESTAMP)";

    /******************************
     *
     * OPTIONS
     *
     ***************************/

    // Database creation sql statement for option table
    private static final String TABLE_CREATE_OPTIONS = "CREATE TABLE " 
    + TABLE_OPTIONS + " ("
    + COLUMN_OPTIONS_ID + " TEXT, "
    + COLUMN_OPTIONS_PRODUCT_ID + " TEXT, "
    + COLUMN_OPTIONS_TYPE + " TEXT, "
    + COLUMN_OPTIONS_NAME + " TEXT, "
    + COLUMN_OPTIONS_VALUE + " TEXT, "
    + COLUMN_OPTIONS_POSTAL_CODE + " TEXT, "
    + COLUMN_OPTIONS_PRICE + " TEXT, "
    + COLUMN_OPTIONS_REQUIRED + " TEXT, "
    + COLUMN_OPTIONS_OPTION_VALUE_ID + " TEXT, "
    + COLUMN_OPTIONS_PRODUCT_OPTION_ID + " TEXT, "
    + COLUMN_OPTIONS_PRODUCT_OPTION_MAX + " TEXT, "
    + COLUMN_OPTIONS_OPTION_MAX + " TEXT, "
    + COLUMN_OPTIONS_TIMESTAMP + " DATETIME DEFAULT CURRENT_TIMESTAMP)";

    /******************************
     *
     * COUNTRIES & STATES
     *
     ***************************/

    private static final String TABLE_CREATE_COUNTRIES = "CREATE TABLE " + TABLE_COUNTRIES + " ("
    + COLUMN_COUNTRY_ID + " TEXT, " + COLUMN_COUNTRY_NAME + " TEXT)";

    /**
     * onCreate runs this after the countries statement. SQLite would accept either order here,
     * because no foreign key links the two tables.
     */
    private static final String TABLE_CREATE_STATES = "CREATE TABLE " + TABLE_STATE + " ("
            + COLUMN_STATE_ID + " TEXT, "
            + COLUMN_STATE_COUNTRY_ID + " TEXT, "
            + COLUMN_STATE_CODE + " TEXT, "
            + COLUMN_STATE_NAME + " TEXT)";

    /******************************
     *
     * ADDRESSES
     *
     ***************************/

    private static final String TABLE_CREATE_ADDRESSES = "CREATE TABLE " + TABLE_ADDRESSES + " ("
            + COLUMN_ADDRESS_ID + " TEXT, "
            + COLUMN_ADDRESS_ADDRESS + " TEXT, "
            + COLUMN_ADDRESS_CITY + " TEXT, "
            + COLUMN_ADDRESS_POST_CODE + " TEXT, "
            + COLUMN_ADDRESS_ZONE_ID + " TEXT, "
            + COLUMN_ADDRESS_COUNTRY_ID + " TEXT)";

    /******************************
     *
     * SETTINGS
     *
     ***************************/

    private static final String TABLE_CREATE_SETTINGS = "CREATE TABLE " + TABLE_SETTINGS + " ("
            + COLUMN_SETTINGS_ID + " TEXT, "
            + COLUMN_SETTINGS_GROUP + " TEXT, "
            + COLUMN_SETTINGS_KEY + " TEXT, "
            + COLUMN_SETTINGS_VALUE + " TEXT)";

    /******************************
     *
     * CATEGORIES TO PRODUCTS
     *
     ***************************/

    private static final String TABLE_CREATE_CTP = "CREATE TABLE " + TABLE_CTP + " ("
            + COLUMN_CTP_PRODUCT_ID + " TEXT, "
            + COLUMN_CTP_CATEGORY_ID + " TEXT)";

    /**
     * Passing null as the cursor factory gives default cursors. The constructor neither opens nor
     * creates the file; that waits for the first getWritableDatabase or getReadableDatabase call.
     */
    public OneCallDBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs when onecall.db does not yet exist, and again from onUpgrade after the drops. The
	 * statements use no IF NOT EXISTS, so running this while any of the ten tables remains throws
	 * SQLException and the open fails.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

        db.execSQL(TABLE_CREATE_USERS);
		db.execSQL(TABLE_CREATE_CATEGORIES);
		db.execSQL(TABLE_CREATE_PRODUCTS);
        db.execSQL(TABLE_CREATE_COUNTRIES);
        db.execSQL(TABLE_CREATE_STATES);
        db.execSQL(TABLE_CREATE_ADDRESSES);
        db.execSQL(TABLE_CREATE_OPTIONS);
        db.execSQL(TABLE_CREATE_SIZES);
        db.execSQL(TABLE_CREATE_CTP);
        db.execSQL(TABLE_CREATE_SETTINGS);

		Log.d(LOGTAG,"Table created successfully..!");

	}

	/**
	 * Ignores oldVersion and newVersion: any upgrade drops all ten tables and rebuilds them empty,
	 * so everything cached locally must be fetched again. A table added to onCreate must also be
	 * dropped here, or the following onCreate call fails on the leftover table.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USERS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORIES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRODUCTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_COUNTRIES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_STATE);

        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADDRESSES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_OPTIONS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SIZES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CTP);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SETTINGS);
		// SQLiteOpenHelper runs onUpgrade inside a transaction, so the drops, the new empty tables
		// and the new version number are committed together or not at all.
		onCreate(db);

	}
}

/*
 * Reads and writes rows of the options table defined in OneCallDBOpenHelper, copying each row to
 * and from an Option object field by field. A caller constructs it with a Context, calls open to
 * obtain the writable database, uses add, the finders, update and the remove methods, and then
 * calls close. Each data method works through the database field set by open, so calling one
 * before open throws NullPointerException. The finders return null, not an empty list or empty
 * Option, when nothing matches. The two single-result finders copy every matching row into the
 * same Option, so the last row read supplies the fields.
 */
package com.zennomex.fishnchipsrestaurant.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zennomex.fishnchipsrestaurant.model.Option;

import java.util.ArrayList;
import java.util.List;

/**
 * Data source for Options database operations such as addition, removal and
 * retrieval of a options
 */
public class OptionsDatasource {

	/**
	 * Owned by this data source. close() closes the helper, and that also closes the connection
	 * held in database.
	 */
	SQLiteOpenHelper helper;
	/**
	 * Set only by open(). After close() it still refers to the closed connection, so open() must
	 * be called again before any further query.
	 */
	SQLiteDatabase database;
	private static final String LOGTAG = "JEEENI";

	// Table column names
	private static final String[] allColumns = {
        OneCallDBOpenHelper.COLUMN_OPTIONS_ID,
        OneCallDBOpenHelper.COLUMN_OPTIONS_PRODUCT_ID,
        OneCallDBOpenHelper.COLUMN_OPTIONS_TYPE,
        OneCallDBOpenHelper.COLUMN_OPTIONS_NAME,
        OneCallDBOpenHelper.COLUMN_OPTIONS_VALUE,
        OneCallDBOpenHelper.COLUMN_OPTIONS_POSTAL_CODE,
        OneCallDBOpenHelper.COLUMN_OPTIONS_PRICE,
        OneCallDBOpenHelper.COLUMN_OPTIONS_REQUIRED,
        OneCallDBOpenHelper.COLUMN_OPTIONS_OPTION_VALUE_ID,
        OneCallDBOpenHelper.COLUMN_OPTIONS_PRODUCT_OPTION_ID,
        OneCallDBOpenHelper.COLUMN_OPTIONS_PRODUCT_OPTION_MAX,
        OneCallDBOpenHelper.COLUMN_OPTIONS_OPTION_MAX,
        OneCallDBOpenHelper.COLUMN_OPTIONS_TIMESTAMP};

	Context context;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Application context
	 */
	public OptionsDatasource(Context context) {
		// Each data source builds its own helper, so several data sources in use at once each hold
		// a separate connection to onecall.db once opened.
		helper = new OneCallDBOpenHelper(context);
		this.context = context;
	}

	/**
	 * Open the database
	 */
	public void open() {
		// On a device without the file, the first call runs OneCallDBOpenHelper.onCreate, and
		// after a version change it runs onUpgrade, which wipes all tables. The call does disk
		// work and throws SQLiteException if the file cannot be opened.
		database = helper.getWritableDatabase();
		Log.d(LOGTAG, "Database open...!");
	}

	/**
	 * Close the database
	 */
	public void close() {
		// Any cursor still open on the connection cannot be used after this.
		helper.close();
		Log.d(LOGTAG, "Database close...!");
	}

	/**
	 * Add new Option into local database
	 * 
	 * @param option
	 * @return Row ID of the inserted option, or -1 on error
	 */
	public long add(Option option) {
		// Every Option field is copied into its column, with a null field stored as SQL NULL. The
		// timestamp is left out, so SQLite fills it with CURRENT_TIMESTAMP, which findMaxTimestamp
		// later compares. Since option_id is not unique, adding the same option twice stores two
		// rows rather than failing.
		ContentValues values = new ContentValues();

		values.put(OneCallDBOpenHelper.COLUMN_OPTIONS_ID, option.getOptionId());
        values.put(OneCallDBOpenHelper.COLUMN_OPTIONS_PRODUCT_ID, option.getProductId());
        values.put(OneCallDBOpenHelper.COLUMN_OPTIONS_TYPE, option.getType());
        values.put(OneCallDBOpenHelper.COLUMN_OPTIONS_NAME, option.getName());
        values.put(OneCallDBOpenHelper.COLUMN_OPTIONS_VALUE, option.getValue());
        values.put(OneCallDBOpenHelper.COLUMN_OPTIONS_POSTAL_CODE, option.getPostcode());
        values.put(OneCallDBOpenHelper.COLUMN_OPTIONS_PRICE, option.getPrice());
        values.put(OneCallDBOpenHelper.COLUMN_OPTIONS_REQUIRED, option.getRequired());
        values.put(OneCallDBOpenHelper.COLUMN_OPTIONS_OPTION_VALUE_ID, option.getOptionValueId());
        values.put(OneCallDBOpenHelper.COLUMN_OPTIONS_PRODUCT_OPTION_ID, option.getProductOptionId());
        values.put(OneCallDBOpenHelper.COLUMN_OPTIONS_PRODUCT_OPTION_MAX, option.getOcProductOptionMax());
        values.put(OneCallDBOpenHelper.COLUMN_OPTIONS_OPTION_MAX, option.getOcOptionMax());

        // The value returned is SQLite's internal rowid, not option_id. For example, three inserts
        // into an empty table return 1, 2 and 3 whatever option ids they carry.
        long id = database.insert(OneCallDBOpenHelper.TABLE_OPTIONS, null, values);

		return id;
	}

	/**
	 * List all Options
	 * 
	 * @return List of options, or null if there are none
	 */
	public List<Option> findAll() {

        // Stays null when the table is empty, so callers must check for null rather than for an
        // empty list.
        List<Option> options = null;

		// With no selection, grouping or ordering, all rows come back in SQLite's storage order,
		// which SQL does not promise to be insertion order.
		Cursor c = database.query(
                OneCallDBOpenHelper.TABLE_OPTIONS,
				allColumns, null, null, null,
                null, null);

		if (c.getCount() > 0) {
            options = new ArrayList<>();
			// A fresh cursor sits before the first row, so moveToNext visits each row once without
			// an initial moveToFirst.
			while (c.moveToNext()) {
                Option option = new Option();
                // Each column index is looked up by name on every row. The timestamp column is
                // part of allColumns but is not copied into the Option.
                option.setOptionId(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_ID)));
                option.setProductId(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_PRODUCT_ID)));
                option.setType(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_TYPE)));
                option.setName(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_NAME)));
                option.setValue(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_VALUE)));
                option.setPostcode(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_POSTAL_CODE)));
                option.setPrice(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_PRICE)));
                option.setRequired(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_REQUIRED)));
                option.setOptionValueId(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_OPTION_VALUE_ID)));
                option.setProductOptionId(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_PRODUCT_OPTION_ID)));
                option.setOcProductOptionMax(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_PRODUCT_OPTION_MAX)));
                option.setOcOptionMax(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_OPTION_MAX)));
                options.add(option);
			}
		}
		// Safe to close here, because the Option objects already hold their own String values.
		c.close();

		return options;
	}

    /**
     * Get Options using its product ID
     *
     * @param productId
     *
     * @return Return - list of options, or null if there are none
     */
    public List<Option> findOptionsByProductId(String productId) {

        // Stays null when no option has this product id.
        List<Option> options = null;

        // The id is bound as a ? argument rather than joined into the SQL, so SQLite treats it
        // purely as a value.
        String where = OneCallDBOpenHelper.COLUMN_OPTIONS_PRODUCT_ID + "=?";

		// String.valueOf turns a null productId into the text "null", so a null argument matches
		// only rows whose product_id holds those four letters, never rows where it is SQL NULL.
		Cursor c = database.query(
                OneCallDBOpenHelper.TABLE_OPTIONS,
				allColumns, where, new String[]{String.valueOf(productId)}, null, null,
				null);

		// The list gets one Option per matching row, in the same unordered storage order as
		// findAll.
		if (c.getCount() > 0) {

            options = new ArrayList<>();

			while (c.moveToNext()) {
                Option option = new Option();
                option.setOptionId(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_ID)));
                option.setProductId(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_PRODUCT_ID)));
                option.setType(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_TYPE)));
                option.setName(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_NAME)));
                option.setValue(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_VALUE)));
                option.setPostcode(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_POSTAL_CODE)));
                option.setPrice(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_PRICE)));
                option.setRequired(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_REQUIRED)));
                option.setOptionValueId(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_OPTION_VALUE_ID)));
                option.setProductOptionId(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_PRODUCT_OPTION_ID)));
                option.setOcProductOptionMax(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_PRODUCT_OPTION_MAX)));
                option.setOcOptionMax(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_OPTION_MAX)));
                options.add(option);
			}
		}
		c.close();

		return options;
	}

	/**
	 * Get an option using its option ID
	 * 
	 * @return Return - single option, or null if not found
	 */
	public Option findOption(String optionId) {

        Option option = null;

        String where = OneCallDBOpenHelper.COLUMN_OPTIONS_ID + "=?";

        Cursor c = null;
        try {
            // If query throws, c is still null, so the finally block skips the close and the
            // exception reaches the caller.
            c = database.query(OneCallDBOpenHelper.TABLE_OPTIONS, allColumns,
                    where, new String[]{String.valueOf(optionId)}, null, null, null);

            if (c.getCount() > 0) {

                option = new Option();

                // Every row with this option_id is written into the same object, so when ids are
                // duplicated the returned Option holds the fields of the last row the cursor
                // visits.
                while (c.moveToNext()) {
                    option.setOptionId(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_ID)));
                    option.setProductId(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_PRODUCT_ID)));
                    option.setType(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_TYPE)));
                    option.setName(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_NAME)));
                    option.setValue(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_VALUE)));
                    option.setPostcode(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_POSTAL_CODE)));
                    option.setPrice(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_PRICE)));
                    option.setRequired(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_REQUIRED)));
                    option.setOptionValueId(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_OPTION_VALUE_ID)));
                    option.setProductOptionId(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_PRODUCT_OPTION_ID)));
                    option.setOcProductOptionMax(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_PRODUCT_OPTION_MAX)));
                    option.setOcOptionMax(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_OPTION_MAX)));
                }
            }
        } finally {
            // Runs even when reading a row throws, so the cursor is closed on both the normal and
            // the failing path.
            if (c != null) {
                Log.i("cursor close", "cursor close");
                c.close();
            }
        }

        if (option == null) {
            option = null;
        }

		return option;
	}

    /**
	 * Get Options using max timestamp
	 *
	 *
	 * @return Return - return single option
	 */
	public Option findMaxTimestamp(String postcode) {
		
		// Returns one Option from the newest rows stored for the postcode, or null when that
		// postcode has none. The postcode is bound twice because both the subquery and the outer
		// filter have a ? placeholder. Without the outer postal_code test, rows of another
		// postcode stamped at the same second would also match.
		Option option = null;
		
		// MAX(timestamp) is taken over this postcode's rows only.
		Cursor c = database.query(OneCallDBOpenHelper.TABLE_OPTIONS,
				allColumns, "timestamp=(SELECT MAX(timestamp)from options WHERE postal_code=?) AND postal_code=?",
				new String[]{String.valueOf(postcode), String.valueOf(postcode)}, null,
                null, null);

		// When the postcode has no rows, the subquery yields NULL, the comparison timestamp=NULL
		// matches nothing, and the method returns null.
		if (c.getCount() > 0) {
			
			option = new Option();

			// Rows inserted within the same second share the maximum timestamp, and each of them
			// overwrites the same Option, so the result carries the last such row's fields.
			while (c.moveToNext()) {
                option.setOptionId(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_ID)));
                option.setProductId(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_PRODUCT_ID)));
                option.setType(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_TYPE)));
                option.setName(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_NAME)));
                option.setValue(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_VALUE)));
                option.setPostcode(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_POSTAL_CODE)));
                option.setPrice(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_PRICE)));
                option.setRequired(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_REQUIRED)));
                option.setOptionValueId(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_OPTION_VALUE_ID)));
                option.setProductOptionId(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_PRODUCT_OPTION_ID)));
                option.setOcProductOptionMax(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_PRODUCT_OPTION_MAX)));
                option.setOcOptionMax(c.getString(c.getColumnIndex(OneCallDBOpenHelper.COLUMN_OPTIONS_OPTION_MAX)));
			}
		}
		// Unlike findOption, this close is not in a finally block, so an exception while reading
		// rows leaves the cursor open.
		c.close();
		
		if (option == null) {
			option = null;
		}

		return option;
	}

	/**
	 * Update an option
	 * 
	 * @param option
	 * @return Return - TRUE if the update is success, FALSE other wise
	 */
	public boolean update(Option option) {

		boolean updated = false;

		ContentValues values = new ContentValues();

        // option_id is written back with its own value, so the row keeps its id. Every other
        // mapped column is replaced, and a null field becomes SQL NULL. The timestamp is not
        // touched, so an updated row keeps its insert time for findMaxTimestamp.
        values.put(OneCallDBOpenHelper.COLUMN_OPTIONS_ID, option.getOptionId());
        values.put(OneCallDBOpenHelper.COLUMN_OPTIONS_PRODUCT_ID, option.getProductId());
        values.put(OneCallDBOpenHelper.COLUMN_OPTIONS_TYPE, option.getType());
        values.put(OneCallDBOpenHelper.COLUMN_OPTIONS_NAME, option.getName());
        values.put(OneCallDBOpenHelper.COLUMN_OPTIONS_VALUE, option.getValue());
        values.put(OneCallDBOpenHelper.COLUMN_OPTIONS_POSTAL_CODE, option.getPostcode());
        values.put(OneCallDBOpenHelper.COLUMN_OPTIONS_PRICE, option.getPrice());
        values.put(OneCallDBOpenHelper.COLUMN_OPTIONS_REQUIRED, option.getRequired());
        values.put(OneCallDBOpenHelper.COLUMN_OPTIONS_OPTION_VALUE_ID, option.getOptionValueId());
        values.put(OneCallDBOpenHelper.COLUMN_OPTIONS_PRODUCT_OPTION_ID, option.getProductOptionId());
        values.put(OneCallDBOpenHelper.COLUMN_OPTIONS_PRODUCT_OPTION_MAX, option.getOcProductOptionMax());
        values.put(OneCallDBOpenHelper.COLUMN_OPTIONS_OPTION_MAX, option.getOcOptionMax());

        String where = OneCallDBOpenHelper.COLUMN_OPTIONS_ID + "=?";

        // database.update returns the number of rows changed.
        int result = database.update(OneCallDBOpenHelper.TABLE_OPTIONS, values,
                where, new String[]{String.valueOf(option.getOptionId())});

		// Only exactly one changed row counts as success. Zero rows (the id is not stored) gives
		// false, and so do two or more rows with the same option_id, even though all of them were
		// updated.
		if (result == 1) {
			updated = true;
		}

		return updated;
	}

    /**
     * Remove an option from local database
     *
     * @param optionId
     * @return TRUE if exactly one row was deleted
     */
    public boolean remove(String optionId) {

        String where = OneCallDBOpenHelper.COLUMN_OPTIONS_ID + "=?";

        int result = database.delete(OneCallDBOpenHelper.TABLE_OPTIONS, where, new String[]{String.valueOf(optionId)});

        // As with update, duplicate rows with this option_id are all deleted, yet the method then
        // returns false. Deleting an id that is not stored also returns false.
        return result == 1;
    }

	/**
	 * Remove all options from local database
	 *
	 * @return Always TRUE
	 */
	public boolean removeAllOptions() {

		// Removes every row in one statement with no WHERE clause. A failure throws SQLException
		// rather than returning false, so the result carries no information.
		database.execSQL("delete from " + OneCallDBOpenHelper.TABLE_OPTIONS);

		return true;
	}
}

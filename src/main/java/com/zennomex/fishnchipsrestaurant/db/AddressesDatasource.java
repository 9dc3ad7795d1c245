package com.zennomex.fishnchipsrestaurant.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zennomex.fishnchipsrestaurant.model.Address;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance holds its own helper; open() must be called before any query or write, or database
 * is null.
 */
public class AddressesDatasource {

	/* Database fields */
	SQLiteDatabase database;

	/* database helper */
	SQLiteOpenHelper helper;

	/* LOGTAG */
	private static final String LOGTAG = "JEEENI"; // used by LOG to tag logging
													// messages

	/* context */
	Context context;

	private static final String[] allColumns = { "address_id",
			"address", "city",
			"postCode", "zoneId",
			"countryId" };

	/**
	 * Constructor
	 */
	public AddressesDatasource(Context context) {
		// All datasources share the same open helper class and therefore the same database file.
		helper = new OneCallDBOpenHelper(context);
		this.context = context;
	}

	/**
	 * Opening the database connection
	 */
	public void open() {
		database = helper.getWritableDatabase();
		Log.d(LOGTAG, "Database open...!");
	}

	/**
	 * Closing the database connection
	 */
	public void close() {
		// Closing the helper closes the database object that open() returned, so later calls need
		// open() again.
		helper.close();
		Log.d(LOGTAG, "Database close...!");
	}

	/**
	 * Add Address information to the database
	 * 
	 * @param address
	 * @return the row id of the inserted row
	 */
	public long add(Address address) {

		/* content values serve as name-value for database insertion */
		ContentValues values = new ContentValues();

		/* put values into content values */
		values.put("address_id", address.getAddressId());
		values.put("address", address.getAddress1());
		values.put("city", address.getCity());
		values.put("postCode", address.getPostcode());
		values.put("zoneId", address.getZoneId());
		values.put("countryId", address.getCountryId());

		/* insert values in database */
		long insertId = database.insert("addresses", null,
				values);

		// SQLite insert returns -1 when the row could not be inserted, for example on a constraint
		// conflict.
		return insertId;
	}

	public List<Address> findAll() {

		// Stays null when the table is empty, so callers must check for null rather than an empty
		// list.
		List<Address> addresses = null;

		/* build the query */
		String whereClause = null;
		String[] whereArgs = null;
		String groupBy = null;
		String having = null;
		String orderBy = null;

		/* execute the query */
		Cursor cursor = database.query("addresses",
				allColumns, whereClause, whereArgs, groupBy, having, orderBy);

		if (cursor.getCount() > 0) {
			addresses = new ArrayList<Address>();
			while (cursor.moveToNext()) {
				Address address = new Address();
				// getColumnIndex returns -1 for a column missing from allColumns, and getString
				// would then fail.
				address.setAddressId(cursor.getString(cursor
						.getColumnIndex("address_id")));
				address.setAddress1(cursor.getString(cursor
						.getColumnIndex("address")));
				address.setCity(cursor.getString(cursor
						.getColumnIndex("city")));
				address.setPostcode(cursor.getString(cursor
						.getColumnIndex("postCode")));
				address.setZoneId(cursor.getString(cursor
						.getColumnIndex("zoneId")));	
				address.setCountryId(cursor.getString(cursor
						.getColumnIndex("countryId")));
				
				addresses.add(address);
			}
		}
		cursor.close();

		return addresses;

	}

	/**
	 * Returns null when no row matches; if several rows share the id, the last one read wins.
	 */
	public Address findAddress(String addressId) {
		
		Address address = null;
		
		/* build the query */
		String whereClause = "address_id=?";
		// Bound as an argument, so the id text is never parsed as SQL; a null id becomes the text
		// "null".
		String[] whereArgs = { String.valueOf(addressId) };
		String groupBy = null;
		String having = null;
		String orderBy = null;

		/* execute the query */
		Cursor cursor = database.query("addresses",
				allColumns, whereClause, whereArgs, groupBy, having, orderBy);

		if (cursor.getCount() > 0) {
			address = new Address();
			// Every matching row overwrites the same object, so only the final row's values
			// remain.
			while (cursor.moveToNext()) {
				address.setAddressId(cursor.getString(cursor
						.getColumnIndex("address_id")));
				address.setAddress1(cursor.getString(cursor
						.getColumnIndex("address")));
				address.setCity(cursor.getString(cursor
						.getColumnIndex("city")));
				address.setPostcode(cursor.getString(cursor
						.getColumnIndex("postCode")));
				address.setZoneId(cursor.getString(cursor
						.getColumnIndex("zoneId")));	
				address.setCountryId(cursor.getString(cursor
						.getColumnIndex("countryId")));
			}
		}
		cursor.close();

		// This assignment changes nothing; a null result is returned as is.
		if (address == null) {
			address = null;
		}

		return address;
	}

	/**
	 * Updates the stored address that has the same id as the given address
	 * @param address
	 * @return true if exactly one row was updated
	 */
	public boolean update(Address address) {

		/* create content values for name-value pairs */
		ContentValues values = new ContentValues();

		/* put values into content values */
		values.put("address_id", address.getAddressId());
		values.put("address", address.getAddress1());
		values.put("city", address.getCity());
		values.put("postCode", address.getPostcode());
		values.put("zoneId", address.getZoneId());	
		values.put("countryId", address.getCountryId());

		String whereClause = "address_id=?";
		String[] whereArgs = { String.valueOf(address.getAddressId()) };

		int result = database.update("addresses",
				values, whereClause, whereArgs);

		// Zero rows means no stored address has that id; more than one means the id was
		// duplicated.
		return (result == 1);
	}

	/**
	 * Removing an address from database
	 * 
	 * @param addressId
	 * @return true if exactly one row was deleted
	 */
	public boolean remove(String addressId) { 
		String whereClause = "address_id=?";
		String[] whereArgs = { String.valueOf(addressId) };

		int result = database.delete("addresses",
				whereClause, whereArgs);

		// Returns false both when the id is absent and when several rows carried it, though all
		// were deleted.
		return (result == 1);
	}


	/**
	 * Deleting all the addresss from the database table
	 * 
	 * @return always true
	 */
	public boolean removeAllAddresss() {
		
		// Delete all rows
		database.execSQL("delete from addresses");

		// execSQL throws on failure, so reaching this line means the delete ran.
		return true;
	}
	
	
}

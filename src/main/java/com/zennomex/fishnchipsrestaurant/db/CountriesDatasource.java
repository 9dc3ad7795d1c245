package com.zennomex.fishnchipsrestaurant.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zennomex.fishnchipsrestaurant.model.Country;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores countries by id and name; open() must be called first.
 */
public class CountriesDatasource {

	/*
	 * Database fields
	 */
	SQLiteDatabase database;

	/* database helper */
	SQLiteOpenHelper helper;

	/* LOGTAG */
	private static final String LOGTAG = "JEEENI"; // used by LOG to tag logging
													// messages

	/* context */
	Context context;

	private static final String[] allColumns = {
			"country_id",
			"country_name", 
			};

	/**
	 * Constructor
	 */
	public CountriesDatasource(Context context) {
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
		helper.close();
		Log.d(LOGTAG, "Database close...!");
	}

	/**
	 * Add Country information to the database
	 * 
	 * @param country
	 * @return the row id of the inserted row
	 */
	public long add(Country country) {

		/* content values serve as name-value for database insertion */
		ContentValues values = new ContentValues();

		/* put values into content values */
		values.put("country_id", country.getCountryId());
		values.put("country_name", country.getName());
		

		/* insert values in database */
		long insertId=database
				.insert("countries", null, values);
		
		return insertId;
	}

	public List<Country> findAll() {
		
		// Stays null when no countries are stored.
		List<Country> countries = null;

		/* build the query */
		String whereClause = null;
		String[] whereArgs = null;
		String groupBy = null;
		String having = null;
		String orderBy = null;

		/* execute the query */
		Cursor cursor = database.query("countries", allColumns,
				whereClause, whereArgs, groupBy, having, orderBy);

		if (cursor.getCount() > 0) {
			countries = new ArrayList<Country>();
			while (cursor.moveToNext()) {
				Country country = new Country();
				country.setCountryId(cursor.getString(cursor
						.getColumnIndex("country_id")));
				country.setName(cursor.getString(cursor
						.getColumnIndex("country_name")));
				
				countries.add(country);
			}
		}
		cursor.close();

		return countries;

	}

	/**
	 * Returns null when the id is unknown; duplicates leave the last row's values.
	 */
	public Country findCountry(String countryId) {
		
		Country country = null;
		
		/* build the query */
		String whereClause = "country_id=?";
		String[] whereArgs = { String.valueOf(countryId) };
		String groupBy = null;
		String having = null;
		String orderBy = null;

		/* execute the query */
		Cursor cursor = database.query("countries", allColumns,
				whereClause, whereArgs, groupBy, having, orderBy);		

		if (cursor.getCount() > 0) {
			country = new Country();
			while (cursor.moveToNext()) {
				country
						.setCountryId(cursor
								.getString(cursor
										.getColumnIndex("country_id")));
				country
						.setName(cursor
								.getString(cursor
										.getColumnIndex("country_name")));
				
				
				
			}
		}
		cursor.close();

		// This assignment changes nothing; null is returned unchanged.
		if (country == null) {
			country = null;
		}

		return country;
	}

	/**
	 * Updates the stored country that has the same id as the given country
	 * @param country
	 * @return true if exactly one row was updated
	 */
	public boolean update(Country country) {

		/* create content values for name-value pairs */
		ContentValues values = new ContentValues();

		/* put values into content values */
		values.put("country_id", country.getCountryId());
		values.put("country_name", country.getName());
		

		String whereClause = "country_id=?";
		// Writing the same id it matches on keeps the key unchanged.
		String[] whereArgs = { String.valueOf(country.getCountryId()) };

		/*
		 * database.update returns the number of rows updated
		 */
		int result = database.update("countries",
				values, whereClause, whereArgs);

		// If the returned value is 1 the update is successful. Otherwise
		// it is not

		return (result == 1);
	}
	
	/**
	 * Removing a country from database
	 * 
	 * @param countryId
	 * @return true if exactly one row was deleted
	 */
	public boolean remove(String countryId) {

		// A missing id or duplicated ids both give a false result.
		String whereClause = "country_id=?";
		String[] whereArgs = { String.valueOf(countryId) };

		/*
		 * database.delete returns the number of rows deleted
		 */
		int result = database.delete("countries", whereClause, whereArgs);

		// If the returned value is 1 the deletion is successful. Otherwise
		// it is not

		return (result == 1);
	}


	/**
	 * Deleting all the countries from the database table
	 * 
	 * @return always true
	 */
	public boolean removeAllCountries() {
		// Delete all rows
		database.execSQL("delete from countries");

		// execSQL throws on failure, so reaching here means all rows were removed.
		return true;
	}


}

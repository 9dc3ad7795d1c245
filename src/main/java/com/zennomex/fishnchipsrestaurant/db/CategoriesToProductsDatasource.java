package com.zennomex.fishnchipsrestaurant.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zennomex.fishnchipsrestaurant.model.CategoriesToProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps products to categories; open() must run before any other call.
 */
public class CategoriesToProductsDatasource {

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

	/**
	 * No column of its own identifies a row, so product_id serves as the lookup key throughout.
	 */
	private static final String[] allColumns = {
			"product_id", 
			"category_id",
			};

	/**
	 * Constructor
	 */
	public CategoriesToProductsDatasource(Context context) {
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
	 * Add CategoriesToProduct information to the database
	 * 
	 * @param categoriesToProduct
	 * @return the row id of the inserted row
	 */
	public long add(CategoriesToProduct categoriesToProduct) {

		/* content values serve as name-value for database insertion */
		ContentValues values = new ContentValues();

		/* put values into content values */
		values.put("product_id",
				categoriesToProduct.getProductId());
		// Nothing prevents a second row for the same product, which would make update and remove
		// report false.
		values.put("category_id",
				categoriesToProduct.getCategoryId());
		
		
		

		/* insert values in database */
		long insertId=database
				.insert("categories_to_products", null, values);
		
		// Returns -1 if SQLite rejected the insert.
		return insertId;
	}

	public List<CategoriesToProduct> findAll() {

		// Stays null when the table is empty.
		List<CategoriesToProduct> categoriesToProducts = null;

		/* build the query */
		String whereClause = null;
		String[] whereArgs = null;
		String groupBy = null;
		String having = null;
		String orderBy = null;

		/* execute the query */
		Cursor cursor = database.query(
				"categories_to_products", allColumns, whereClause,
				whereArgs, groupBy, having, orderBy);

		if (cursor.getCount() > 0) {
			categoriesToProducts = new ArrayList<CategoriesToProduct>();
			while (cursor.moveToNext()) {
				CategoriesToProduct categoriesToProduct = new CategoriesToProduct();
				categoriesToProduct.setProductId(cursor.getString(cursor
						.getColumnIndex("product_id")));
				categoriesToProduct.setCategoryId(cursor.getString(cursor
						.getColumnIndex("category_id")));
							
				categoriesToProducts.add(categoriesToProduct);
			}
		}
		cursor.close();

		return categoriesToProducts;

	}

	/**
	 * Despite the parameter name, the value is matched against product_id.
	 */
	public CategoriesToProduct findCategoriesToProduct(String categoriesToProductId) {
		
		CategoriesToProduct categoriesToProduct = null;
		
		/* build the query */
		String whereClause = "product_id=?";
		String[] whereArgs = { String.valueOf(categoriesToProductId) };
		String groupBy = null;
		String having = null;
		String orderBy = null;

		/* execute the query */
		Cursor cursor = database.query(
				"categories_to_products", allColumns, whereClause,
				whereArgs, groupBy, having, orderBy);

		// With several categories for one product, only the last row read is kept.
		if (cursor.getCount() > 0) {
			categoriesToProduct = new CategoriesToProduct();
			while (cursor.moveToNext()) {
				categoriesToProduct
						.setProductId(cursor
								.getString(cursor
										.getColumnIndex("product_id")));
				categoriesToProduct
						.setCategoryId(cursor
								.getString(cursor
										.getColumnIndex("category_id")));
				
			}
		}
		cursor.close();

		// This assignment changes nothing; null is returned unchanged.
		if (categoriesToProduct == null) {
			categoriesToProduct = null;
		}

		return categoriesToProduct;
	}

	/**
	 * Updates the stored mapping that has the same product and category ids as the given one, and
	 * adds it when there is none, so each category of a product keeps its own row
	 * @param categoriesToProduct
	 * @return true if exactly one row was updated
	 */
	public boolean update(CategoriesToProduct categoriesToProduct) {

		/* create content values for name-value pairs */
		ContentValues values = new ContentValues();

		/* put values into content values */
		values.put("product_id", categoriesToProduct.getProductId());
		values.put("category_id", categoriesToProduct.getCategoryId());
		
		String whereClause = "product_id=? AND category_id=?";
		String[] whereArgs = { String.valueOf(categoriesToProduct.getProductId()),
				String.valueOf(categoriesToProduct.getCategoryId()) };

		/*
		 * database.update returns the number of rows updated
		 */
		int result = database.update("categories_to_products",
				values, whereClause, whereArgs);
		if (result == 0) {
			database.insert("categories_to_products", null, values);
		}

		// If the returned value is 1 the update is successful. Otherwise
		// it is not

		return (result == 1);
	}
	
	/**
	 * Removing an categoriesToProduct from database
	 * 
	 * @param categoriesToProductId
	 * @return true if exactly one row was deleted
	 */
	public boolean remove(String categoriesToProductId) {

		// Deletes every row for this product, yet returns true only when exactly one existed.
		String whereClause = "product_id=?";
		String[] whereArgs = { String.valueOf(categoriesToProductId) };

		/*
		 * database.delete returns the number of rows deleted
		 */
		int result = database.delete("categories_to_products", whereClause, whereArgs);

		// If the returned value is 1 the deletion is successful. Otherwise
		// it is not

		return (result == 1);
	}


	/**
	 * Deleting all the categoriesToProducts from the database table
	 * 
	 * @return always true
	 */
	public boolean removeAllCategoriesToProducts() {
		// Delete all rows
		database.execSQL("delete from categories_to_products");

		// execSQL throws on failure, so reaching here means the table was emptied.
		return true;
	}


}

package com.zennomex.fishnchipsrestaurant.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zennomex.fishnchipsrestaurant.model.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the categories table; the open and close rules match the other datasources.
 */
public class CategoriesDatasource {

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
			"category_id",
			"category_name",
			"category_desc", 
			"category_image",			
			"postal_code",			
			"product_count",			
			"sort_order",
			"timestamp",
			
			};

	/**
	 * Constructor
	 */
	public CategoriesDatasource(Context context) {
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
	 * Add Category information to the database
	 * 
	 * @param category
	 * @return the row id of the inserted row
	 */
	public long add(Category category) {

		/* content values serve as name-value for database insertion */
		ContentValues values = new ContentValues();

		/* put values into content values */
		values.put("category_id", category.getCategoryId());
		values.put("category_name", category.getName());
		values.put("category_desc", category.getDescription());
		values.put("category_image", category.getImage());
		// The model's date added is stored in the timestamp column, which findMaxTimestamp
		// compares.
		values.put("timestamp", category.getDateAdded());
		values.put("postal_code", category.getPostcode());
		values.put("product_count", category.getProductsCount());
		values.put("sort_order", category.getSortOrder());

		/* insert values in database */
		long insertId=database.insert("categories", null, values);
		
		return insertId;
	}

	public List<Category> findAll() {

		// Stays null when the table holds no rows.
		List<Category> categories = null;

		/* build the query */
		String whereClause = null;
		String[] whereArgs = null;
		String groupBy = null;
		String having = null;
		
		
		// Sorted in SQL, so order follows the column's stored type; text values sort "10" before
		// "9".
		String orderBy = "sort_order ASC";

		/* execute the query */
		Cursor cursor = database.query("categories", allColumns,
				whereClause, whereArgs, groupBy, having, orderBy);

		if (cursor.getCount() > 0) {
			categories = new ArrayList<Category>();
			while (cursor.moveToNext()) {
				Category category = new Category();
				category.setCategoryId(cursor.getString(cursor
						.getColumnIndex("category_id")));
				category.setName(cursor.getString(cursor
						.getColumnIndex("category_name")));
				category.setDescription(cursor.getString(cursor
						.getColumnIndex("category_desc")));
				category.setImage(cursor.getString(cursor
						.getColumnIndex("category_image")));
				category.setDateAdded(cursor.getString(cursor
						.getColumnIndex("timestamp")));
				category.setPostcode(cursor.getString(cursor
						.getColumnIndex("postal_code")));
				category.setProductsCount(cursor.getString(cursor
						.getColumnIndex("product_count")));
				category.setSortOrder(cursor.getString(cursor
						.getColumnIndex("sort_order")));

				categories.add(category);
			}
		}
		cursor.close();

		return categories;

	}

	/**
	 * Returns null if nothing matches; with several matches the last row's values are kept.
	 */
	public Category findCategory(String categoryId) {
		
		Category category = null;
		
		/* build the query */
		String whereClause = "category_id=?";
		String[] whereArgs = { String.valueOf(categoryId) };
		String groupBy = null;
		String having = null;
		String orderBy = null;

		/* execute the query */
		Cursor cursor = null;
		// The finally block closes the cursor even if reading a column throws.
		try {
			cursor = database.query(
					"categories", allColumns, whereClause,
					whereArgs, groupBy, having, orderBy);

			if (cursor.getCount() > 0) {
				category = new Category();
				while (cursor.moveToNext()) {
					category.setCategoryId(cursor.getString(cursor
							.getColumnIndex("category_id")));
					category.setName(cursor.getString(cursor
							.getColumnIndex("category_name")));
					category.setDescription(cursor.getString(cursor
							.getColumnIndex("category_desc")));
					category.setImage(cursor.getString(cursor
							.getColumnIndex("category_image")));
					category.setDateAdded(cursor.getString(cursor
							.getColumnIndex("timestamp")));
					category.setPostcode(cursor.getString(cursor
							.getColumnIndex("postal_code")));
					category.setProductsCount(cursor.getString(cursor
							.getColumnIndex("product_count")));
					category.setSortOrder(cursor.getString(cursor
							.getColumnIndex("sort_order")));
				}
			}
		} finally {
			if (cursor != null) {
				Log.i("cursor close", "cursor close");
				cursor.close();
			}
		}

		// This assignment changes nothing; null is returned unchanged.
		if (category == null) {
			category = null;
		}

		return category;
	}
	
	
	

	
	
	
	/**
	 * The newest row among this postcode's rows, or null if the postcode has none.
	 */
	public Category findMaxTimestamp(String postcode) {
		
		Category category = null;
		
		/* build the query */
		String whereClause = "timestamp=(SELECT MAX(timestamp) from categories WHERE postal_code=?) AND postal_code=?";
		String[] whereArgs = { String.valueOf(postcode), String.valueOf(postcode) };
		String groupBy = null;
		String having = null;
		String orderBy = null;

		
		Cursor cursor = database.query(
				"categories", allColumns, whereClause,
				whereArgs, groupBy, having, orderBy);

		if (cursor.getCount() > 0) {
			category = new Category();
			// Rows sharing the maximum timestamp overwrite each other, so the last row read is
			// returned.
			while (cursor.moveToNext()) {
				category.setCategoryId(cursor.getString(cursor
						.getColumnIndex("category_id")));
				category.setName(cursor.getString(cursor
						.getColumnIndex("category_name")));
				category.setDescription(cursor.getString(cursor
						.getColumnIndex("category_desc")));
				category.setImage(cursor.getString(cursor
						.getColumnIndex("category_image")));
				category.setDateAdded(cursor.getString(cursor
						.getColumnIndex("timestamp")));
				category.setPostcode(cursor.getString(cursor
						.getColumnIndex("postal_code")));
				category.setProductsCount(cursor.getString(cursor
						.getColumnIndex("product_count")));
				category.setSortOrder(cursor.getString(cursor
						.getColumnIndex("sort_order")));
			}
		}
		cursor.close();

		// This assignment changes nothing; null is returned unchanged.
		if (category == null) {
			category = null;
		}

		return category;
	}
	

	/**
	 * Updates the stored category that has the same id as the given category
	 * @param category
	 * @return true if exactly one row was updated
	 */
	public boolean update(Category category) {

		/* create content values for name-value pairs */
		ContentValues values = new ContentValues();

		/* put values into content values */
		values.put("category_id", category.getCategoryId());
		values.put("category_name", category.getName());
		values.put("category_desc", category.getDescription());
		values.put("category_image", category.getImage());
		values.put("timestamp", category.getDateAdded());
		values.put("postal_code", category.getPostcode());
		values.put("product_count", category.getProductsCount());
		values.put("sort_order", category.getSortOrder());

		String whereClause = "category_id=?";
		// The id is both written and used to find the row, so the row's id itself never changes
		// here.
		String[] whereArgs = { String.valueOf(category.getCategoryId()) };

		/*
		 * database.update returns the number of rows updated
		 */
		int result = database.update("categories",
				values, whereClause, whereArgs);

		// If the returned value is 1 the update is successful. Otherwise
		// it is not

		return (result == 1);
	}
	
	/**
	 * Removing an category from database
	 * 
	 * @param categoryId
	 * @return true if exactly one row was deleted
	 */
	public boolean remove(String categoryId) {

		// Returns false if the id is absent or was shared by more than one row.
		String whereClause = "category_id=?";
		String[] whereArgs = { String.valueOf(categoryId) };

		/*
		 * database.delete returns the number of rows deleted
		 */
		int result = database.delete("categories", whereClause, whereArgs);

		// If the returned value is 1 the deletion is successful. Otherwise
		// it is not

		return (result == 1);
	}


	/**
	 * Deleting all the categorys from the database table
	 * 
	 * @return always true
	 */
	public boolean removeAllCategories() {
		// Delete all rows
		database.execSQL("delete from categories");

		// execSQL throws on failure, so reaching here means all rows were removed.
		return true;
	}


}

/*
 * Reads and writes rows of the "sizes" table through an SQLiteOpenHelper, mapping each row to a
 * Size, or to a Product for the queries filtered on product_id '0'. A caller constructs it, calls
 * open() to set the database field, runs any of the add, find, update or remove methods, then
 * calls close(). Every query method builds its result from a Cursor by column name and closes that
 * cursor before returning. The list finders return null rather than an empty list when no row
 * matches.
 */
package com.zennomex.fishnchipsrestaurant.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zennomex.fishnchipsrestaurant.model.Product;
import com.zennomex.fishnchipsrestaurant.model.Size;

import java.util.ArrayList;
import java.util.List;

public class SizesDatasource {
	/**
	 * Projection passed to every query. The timestamp column is read only by the Product-returning
	 * finders and is never written by add or update.
	 */
	private static final String[] allColumns = { "sizes_id",
			"product_id", "category_id",
			"price", "size_name",
			"size_desc", "postal_code",
			"status", "timestamp" };
	 private static final String LOGTAG = "JEEENI";
	Context context;
	SQLiteOpenHelper helper;
	SQLiteDatabase database;

	/**
	 * Only builds the helper; no database is opened until open() runs.
	 */
	public SizesDatasource(Context ctx) {
		helper = new OneCallDBOpenHelper(ctx);
		this.context = ctx;
	}

	// This methods needs to be called every time before any data operation
	public void open() {
		// The database field stays null until this runs, so any data method called before open()
		// fails on that reference.
		database = helper.getWritableDatabase();
		Log.d(LOGTAG, "Database open...!");
	}

	public void close() {
		helper.close();
		Log.d(LOGTAG, "Database close...!");

	}

	/**
	 * Inserts one row and returns SQLiteDatabase.insert's result, the new row id or -1 if the
	 * insert fails. sizes_id is taken from getProductId and product_id from getParentId, the same
	 * mapping that update writes and the finders reverse. timestamp is not put, so the row gets
	 * that column's default.
	 */
	public long add(Size size) {
		long id = 0;
		
		ContentValues contentValues = new ContentValues();
		contentValues.put("sizes_id", size.getProductId());
		contentValues.put("product_id", size.getParentId());
		contentValues
				.put("category_id", size.getCategoryId());
		contentValues.put("size_name", size.getName());
		contentValues.put("size_desc", size.getDescription());
		contentValues.put("price", size.getPrice());
		contentValues.put("postal_code", size.getPostcode());
		contentValues.put("status", size.getStatus());
		id = database.insert("sizes", null, contentValues);

		return id;
	}

	/**
	 * Returns every row as a Size, or null (not an empty list) when the table has no rows, so
	 * callers must check for null before iterating.
	 */
	public List<Size> findAll() {
		List<Size> results = null;
		Cursor cursor = null;
		cursor = database.query("sizes", allColumns, null, null,
				null, null, null);
		if (cursor.getCount() > 0) {
			results = new ArrayList<Size>();
			while (cursor.moveToNext()) {
				Size s = new Size();

				s.setProductId(cursor.getString(cursor
						.getColumnIndex("sizes_id")));
				s.setParentId(cursor.getString(cursor
						.getColumnIndex("product_id")));
				s.setCategoryId(cursor.getString(cursor
						.getColumnIndex("category_id")));
				s.setName(cursor.getString(cursor
						.getColumnIndex("size_name")));
				s.setDescription(cursor.getString(cursor
						.getColumnIndex("size_desc")));
				s.setPrice(cursor.getString(cursor
						.getColumnIndex("price")));
				s.setPostcode(cursor.getString(cursor
						.getColumnIndex("postal_code")));
				s.setStatus(cursor.getString(cursor
						.getColumnIndex("status")));

				results.add(s);

			}
		}
		cursor.close();
		return results;
	}
	
	/**
	 * Returns, as Products, the rows of the given category whose product_id is '0' and whose
	 * status is '1', or null if none match. Each Product takes sizes_id as its product id and
	 * timestamp as its date added; status and product_id are not copied.
	 */
	public List<Product> findAllByCategoryId(String id) {
		List<Product> results = null;
		Cursor cursor = null;
		final String whereClause = "category_id=? AND "
				+ "product_id='0' AND "
				+ "status='1'";
		cursor = database.query("sizes", allColumns,
				whereClause, new String[] { String.valueOf(id) }, null, null, null);
		if (cursor.getCount() > 0) {
			results = new ArrayList<Product>();
			while (cursor.moveToNext()) {
				Product s = new Product();

				s.setProductId(cursor.getString(cursor
						.getColumnIndex("sizes_id")));
				s.setCategoryId(cursor.getString(cursor
						.getColumnIndex("category_id")));
				s.setPrice(cursor.getString(cursor
						.getColumnIndex("price")));
				s.setName(cursor.getString(cursor
						.getColumnIndex("size_name")));
				s.setDescription(cursor.getString(cursor
						.getColumnIndex("size_desc")));
				s.setPostcode(cursor.getString(cursor
						.getColumnIndex("postal_code")));
				s.setDateAdded(cursor.getString(cursor
						.getColumnIndex("timestamp")));

				results.add(s);

			}
		}
		cursor.close();
		return results;
	}
	/**
	 * Looks up a row by sizes_id that also has product_id '0' and returns it as a Product, or null
	 * when no such row exists.
	 */
	public Product findSizeByProductId(String id) {
		Product s = null;
		final String whereClause = "sizes_id=? AND "
				+ "product_id='0'";
		Cursor cursor = null;
	
		cursor = database.query("sizes", allColumns,
				whereClause, new String[] { String.valueOf(id) }, null, null, null);
		if (cursor.getCount() > 0) {
			// only the first matching row is used
			cursor.moveToNext();
			s = new Product();

			s.setProductId(cursor.getString(cursor
					.getColumnIndex("sizes_id")));
			s.setCategoryId(cursor.getString(cursor
					.getColumnIndex("category_id")));
			s.setPrice(cursor.getString(cursor
					.getColumnIndex("price")));
			s.setName(cursor.getString(cursor
					.getColumnIndex("size_name")));
			s.setDescription(cursor.getString(cursor
					.getColumnIndex("size_desc")));
			s.setPostcode(cursor.getString(cursor
					.getColumnIndex("postal_code")));
			s.setDateAdded(cursor.getString(cursor
					.getColumnIndex("timestamp")));
		}
		cursor.close();
		return s;
	}

	/**
	 * Returns the row with the given sizes_id as a Size, or null if none matches. If several rows
	 * share the id, the loop overwrites the same object, so the last row read wins.
	 */
	public Size findSize(String id) {
		Size size = null;
		final String whereClause = "sizes_id=?";
		Cursor cursor = null;
		try {
			cursor = database.query("sizes", allColumns,
					whereClause, new String[] { String.valueOf(id) }, null, null, null);
			if (cursor.getCount() > 0) {
				size = new Size();
				while (cursor.moveToNext()) {

					size.setProductId(cursor.getString(cursor
							.getColumnIndex("sizes_id")));
					size.setParentId(cursor.getString(cursor
							.getColumnIndex("product_id")));
					size.setCategoryId(cursor.getString(cursor
							.getColumnIndex("category_id")));
					size.setName(cursor.getString(cursor
							.getColumnIndex("size_name")));
					size.setDescription(cursor.getString(cursor
							.getColumnIndex("size_desc")));
					size.setPrice(cursor.getString(cursor
							.getColumnIndex("price")));
					size.setPostcode(cursor.getString(cursor
							.getColumnIndex("postal_code")));
					size.setStatus(cursor.getString(cursor
							.getColumnIndex("status")));

				}
			}
		} finally {
			// Runs even if a column read throws, so the cursor is closed on every path; cursor is
			// null only if the query itself threw.
			if (cursor != null) {
				Log.i("cursor close", "cursor close");
				cursor.close();
			}
		}
		return size != null ? size : null;
	}

	/**
	 * Like findAll but limited to one category_id, with no product_id or status filter. Returns
	 * null when nothing matches.
	 */
	public List<Size> findSizeByCategoryId(String id) {
		List<Size> results = null;
		Cursor cursor = null;
		final String whereClause = "category_id=?";
		cursor = database.query("sizes", allColumns,
				whereClause, new String[] { String.valueOf(id) }, null, null, null);
		if (cursor.getCount() > 0) {
			results = new ArrayList<Size>();
			while (cursor.moveToNext()) {

				Size s = new Size();

				s.setProductId(cursor.getString(cursor
						.getColumnIndex("sizes_id")));
				s.setParentId(cursor.getString(cursor
						.getColumnIndex("product_id")));
				s.setCategoryId(cursor.getString(cursor
						.getColumnIndex("category_id")));
				s.setName(cursor.getString(cursor
						.getColumnIndex("size_name")));
				s.setDescription(cursor.getString(cursor
						.getColumnIndex("size_desc")));
				s.setPrice(cursor.getString(cursor
						.getColumnIndex("price")));
				s.setPostcode(cursor.getString(cursor
						.getColumnIndex("postal_code")));
				s.setStatus(cursor.getString(cursor
						.getColumnIndex("status")));

				results.add(s);
			}
		}
		cursor.close();
		return results;
		
	}
	
	public Size findMaxTimestamp(String postcode){
		Size size = null;
		// The subquery finds the largest timestamp among rows for the postcode, and the outer
		// filter keeps rows at that timestamp with the same postcode, which is why the postcode is
		// bound twice. Example: rows for postcode P with timestamps 5 and 9 yield only the rows
		// stamped 9.
		String maxTimeStampWhere="timestamp=(SELECT MAX(timestamp)from sizes WHERE postal_code=?) AND postal_code=?";
		Cursor cursor = null;
		cursor = database.query("sizes", allColumns,
				maxTimeStampWhere, new String[] { String.valueOf(postcode), String.valueOf(postcode) }, null, null, null);
		// When several rows tie on the latest timestamp, the loop overwrites one Size, so the last
		// row read is returned. The result is null if the postcode has no rows.
		if (cursor.getCount() > 0) {
			size = new Size();
			while (cursor.moveToNext()) {

				size.setProductId(cursor.getString(cursor
						.getColumnIndex("sizes_id")));
				size.setParentId(cursor.getString(cursor
						.getColumnIndex("product_id")));
				size.setCategoryId(cursor.getString(cursor
						.getColumnIndex("category_id")));
				size.setName(cursor.getString(cursor
						.getColumnIndex("size_name")));
				size.setDescription(cursor.getString(cursor
						.getColumnIndex("size_desc")));
				size.setPrice(cursor.getString(cursor
						.getColumnIndex("price")));
				size.setPostcode(cursor.getString(cursor
						.getColumnIndex("postal_code")));
				size.setStatus(cursor.getString(cursor
						.getColumnIndex("status")));

				
			}
			
		}
		cursor.close();
		return size != null ? size : null;
		
	}

	/**
	 * Writes all mapped fields to the row whose sizes_id equals getProductId. Returns true only if
	 * exactly one row changed; zero matches give false, and so do several, even though those rows
	 * are still updated.
	 */
	public boolean update(Size size) {
		boolean updated = false;

		ContentValues contentValues = new ContentValues();
		contentValues.put("sizes_id", size.getProductId());
		contentValues.put("product_id", size.getParentId());
		contentValues
				.put("category_id", size.getCategoryId());
		contentValues.put("size_name", size.getName());
		contentValues.put("size_desc", size.getDescription());
		contentValues.put("price", size.getPrice());
		contentValues.put("postal_code", size.getPostcode());
		contentValues.put("status", size.getStatus());
		final String whereClause = "sizes_id=?";

		int response = database.update("sizes", contentValues,
				whereClause, new String[] { String.valueOf(size.getProductId()) });
		if (response == 1)
			updated = true;
		return updated;
	}

	/**
	 * Deletes rows by sizes_id and returns true only when exactly one row was removed.
	 */
	public boolean remove(String id) {
		boolean removed = false;
		final String whereClause = "sizes_id=?";
		int response = database
				.delete("sizes", whereClause, new String[] { String.valueOf(id) });
		if (response == 1)
			removed = true;
		return removed;
	}
	
	/**
	 * Clears the whole table with no WHERE clause. The result is always true because execSQL
	 * reports no row count and throws on failure.
	 */
	public boolean removeAllSizes() {

		database.execSQL("delete from sizes");
		
		return true;
	}

}

package com.zennomex.fishnchipsrestaurant.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zennomex.fishnchipsrestaurant.model.Product;

import java.util.ArrayList;
import java.util.List;

/*
 * This is data access layer for products.<b>
 * 
 * Here you can use all the data operations..
 */
public class ProductsDatasource {

	SQLiteDatabase database;
	SQLiteOpenHelper helper;
	Context context ;
	private static final String LOGTAG = "JEEENI";

	/**
	 * Both queries and the column lookups by name rely on this list; a column read by
	 * getColumnIndex must be listed here or the lookup returns -1.
	 */
	private static final String[] allColumns = { 
		"product_id", 
		"product_category_id", 
		"product_manufacturer_id", 
		"product_price", 
		"product_desc", 
		"product_name", 
		"product_location", 
		"postal_code",
		"sort_order", 
		"timestamp" 
		};

	public ProductsDatasource(Context context) {
		super();
		// Each data source builds its own helper, so open and close on one instance do not affect
		// another.
		this.helper = new OneCallDBOpenHelper(context);
		this.context=context;
	}

	/**
	 * First need to open, in order to carry out operations.
	 */
	public void open() {
		// getWritableDatabase creates or upgrades the schema on first use, so it can be slow and
		// must run before any query; every other method uses the field this sets.
		database = helper.getWritableDatabase();
		Log.d(LOGTAG, "Database open...!");
	}

	/**
	 * Need to call every-time after you finish.
	 */
	public void close() {
		// Closing the helper closes the shared database object; open() has to be called again
		// before further queries.
		helper.close();
		Log.d(LOGTAG, "Database close...!");
	}

	/**
	 * @param products product to insert
	 * @return inserted row id
	 */
	public long add(Product products) {
		// To create the values to be added.
		ContentValues values = new ContentValues();
		values.put("product_id", products.getProductId());
		values.put("product_category_id", products.getParentId());
		values.put("product_price", products.getPrice());
		values.put("product_name", products.getName());
		values.put("product_desc", products.getDescription());
		values.put("timestamp", products.getDateAdded());
		values.put("postal_code", products.getPostcode());
		values.put("sort_order", products.getSortOrder());
		
		// To insert into the table.
		long id = database.insert("products", null, values);
		return id;
	}

	/**
	 * @return products of the given category, or null if there are none
	 */
	public List<Product> findAll(String categoryId)
	{
		List<Product> products = null;
		String selectAllQuery="product_category_id=?";
		Cursor c = database.query("products", allColumns, selectAllQuery, new String[] { String.valueOf(categoryId) },
				null, null, null);
		
		// An empty result leaves the list null rather than empty, so callers have to test for null
		// before iterating.
		if (c.getCount() > 0){
			products = new ArrayList<Product>();
			Product product = null;

			while (c.moveToNext()) {
				product = new Product();
				product.setProductId(c.getString(c.getColumnIndex("product_id")));
				product.setCategoryId(c.getString(c.getColumnIndex("product_category_id")));
				product.setPrice(c.getString(c.getColumnIndex("product_price")));
				product.setName(c.getString(c.getColumnIndex("product_name")));
				product.setDescription(c.getString(c.getColumnIndex("product_desc")));
				product.setDateAdded(c.getString(c.getColumnIndex("timestamp")));
				product.setPostcode(c.getString(c.getColumnIndex("postal_code")));
				product.setSortOrder(c.getString(c.getColumnIndex("sort_order")));
				
				products.add(product);
			}
		}
		c.close();
		return products;
	}

	/**
	 * @return the product with the given id, or null if not found
	 */
	public Product findProduct(String productid)

	{
		Product product = null;
		String selectAllQuery="product_id=?";
		Cursor c=null;
		try
		{
		  c = database.query("products", allColumns, selectAllQuery, new String[] { String.valueOf(productid) },
				null, null, null);
		if (c.getCount() > 0){
			product = new Product();

			// Every matching row is written into the same Product, so each column ends with the
			// value of the last row the cursor returns.
			while (c.moveToNext()) {
				
				product.setProductId(c.getString(c.getColumnIndex("product_id")));
				product.setCategoryId(c.getString(c.getColumnIndex("product_category_id")));
				product.setPrice(c.getString(c.getColumnIndex("product_price")));
				product.setName(c.getString(c.getColumnIndex("product_name")));
				product.setDescription(c.getString(c.getColumnIndex("product_desc")));
				product.setDateAdded(c.getString(c.getColumnIndex("timestamp")));
				product.setPostcode(c.getString(c.getColumnIndex("postal_code")));
				product.setSortOrder(c.getString(c.getColumnIndex("sort_order")));
				
				
			}
		}
		
		}
		finally{
			if(c!=null)
			{
				Log.i("cursor close", "cursor close");
			  c.close();
			}
		}
		// Returns null when no row matched; when several rows share the id, the fields hold the
		// values of the last row read.
		return (product != null) ? product : null;
	}
	
	public Product findProductByPostalCode(String postcode)

	{
		Product product = null;
		String selectAllQueryPostal="postal_code=?";
		Cursor c = database.query("products", allColumns, selectAllQueryPostal, new String[] { String.valueOf(postcode) },
				null, null, null);
		
		if (c.getCount() > 0){
			product = new Product();

			// All rows with this postcode overwrite one Product in turn, so the caller sees only
			// the last row in cursor order, which no ORDER BY fixes here.
			while (c.moveToNext()) {
				
				product.setProductId(c.getString(c.getColumnIndex("product_id")));
				product.setCategoryId(c.getString(c.getColumnIndex("product_category_id")));
				product.setPrice(c.getString(c.getColumnIndex("product_price")));
				product.setName(c.getString(c.getColumnIndex("product_name")));
				product.setDescription(c.getString(c.getColumnIndex("product_desc")));
				product.setDateAdded(c.getString(c.getColumnIndex("timestamp")));
				product.setPostcode(c.getString(c.getColumnIndex("postal_code")));
				product.setSortOrder(c.getString(c.getColumnIndex("sort_order")));
				
			}
		}
		c.close();
		
		return (product != null) ? product : null;
	}
	
	public Product findMaxTimestamp(String postcode)
	{
		Product product = null;
		// The subquery takes the newest timestamp among the given postal code's rows.
		String selectTimestamp="timestamp=(SELECT MAX(timestamp)from products WHERE postal_code=?)"+ " AND postal_code=?";
		Cursor c = database.query("products", allColumns, selectTimestamp, new String[] { String.valueOf(postcode), String.valueOf(postcode) },
				null, null, null);
		
		if (c.getCount() > 0){
			product = new Product();

			// Rows tied on the newest timestamp overwrite the same Product, leaving the last one
			// read.
			while (c.moveToNext()) {
				
				product.setProductId(c.getString(c.getColumnIndex("product_id")));
				product.setCategoryId(c.getString(c.getColumnIndex("product_category_id")));
				product.setPrice(c.getString(c.getColumnIndex("product_price")));
				product.setName(c.getString(c.getColumnIndex("product_name")));
				product.setDescription(c.getString(c.getColumnIndex("product_desc")));
				product.setDateAdded(c.getString(c.getColumnIndex("timestamp")));
				product.setPostcode(c.getString(c.getColumnIndex("postal_code")));
				product.setSortOrder(c.getString(c.getColumnIndex("sort_order")));
				
			}
		}
		c.close();
		
		return (product != null) ? product : null;
	}
	/**
	 * To update the specific row in products table.<b>
	 * 
	 * Need to specify the row id which you need to update.
	 * 
	 * @return true if exactly one row was updated
	 */
	public boolean update(Product products)
	{
		// To create the values to be added.
		ContentValues values = new ContentValues();
		values.put("product_id", products.getProductId());
		values.put("product_category_id", products.getParentId());
		values.put("product_price", products.getPrice());
		values.put("product_name", products.getName());
		values.put("product_desc", products.getDescription());
		values.put("timestamp", products.getDateAdded());
		values.put("postal_code", products.getPostcode());
		values.put("sort_order", products.getSortOrder());

		String whereClause = "product_id=?";

		// Update products table
		int result = database.update("products", values, whereClause, new String[] { String.valueOf(products.getProductId()) });
		// A product id matching no row gives 0 and several matching rows give more than 1; both
		// are reported as false even though rows may have changed.
		if (result == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * To remove the specific row in products table.<b>
	 * 
	 * Need to specify the row id which you need to remove.
	 */
	public boolean remove(String productId) {

		String whereClause = "product_id=?";

		// Remove from products table.
		int result = database.delete("products", whereClause, new String[] { String.valueOf(productId) });
		// False covers both no matching row and several rows deleted at once, so false does not
		// mean the table is unchanged.
		if (result == 1) {
			return true;
		} else {
			return false;
		}
	}

	public boolean removeAllProducts() {
		// Remove all data from products
		database.execSQL("delete from products");
		return true;
	}
}

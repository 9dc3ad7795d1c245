/*
 * Stores and reads rows of the "users" table as UserDetails, with user_id mapped to the customer
 * id. A caller must call open() first, which fills the database field from the helper, and close()
 * afterwards, which closes the helper. Each finder closes its cursor before returning and returns
 * null when nothing matches. update and remove report success only when exactly one row is
 * affected.
 */
package com.zennomex.fishnchipsrestaurant.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zennomex.fishnchipsrestaurant.model.UserDetails;

import java.util.ArrayList;
import java.util.List;

public class UserDatasource {
	     private static final String LOGTAG = "JEEENI";
		Context context;
		SQLiteOpenHelper helper;
		SQLiteDatabase database;
		
		/**
		 * Only builds the helper; no database is opened until open() runs.
		 */
		public UserDatasource(Context ctx){
			helper = new OneCallDBOpenHelper(ctx);
			this.context =ctx;
		}
		
		/**
		 * Projection for both finders; add and update write these same eight columns.
		 */
		private static final String[] allColumns = {
			"user_id", "store_id", "first_name",
			"last_name","email",
			"telephone","fax","password"};
	
		//This methods needs to be called every time before any data operation
		public void open(){
				database = helper.getWritableDatabase();
				Log.d(LOGTAG, "Database open...!");
		}
		
		public void close(){
			helper.close();
			Log.d(LOGTAG, "Database close...!");
		}
		
		/**
		 * Inserts one row and returns its row id, or -1 if SQLiteDatabase.insert fails, for
		 * example on a constraint violation.
		 */
		public long add(UserDetails user) {
			long id = 0;
			ContentValues contentValues = new ContentValues();
			contentValues.put("user_id", user.getCustomerId());
			contentValues.put("store_id",user.getStoreId());
			contentValues.put("first_name",user.getFirstname());
			contentValues.put("last_name", user.getLastname());
			contentValues.put("email", user.getEmail());
			contentValues.put("telephone",user.getTelephone());
			contentValues.put("fax", user.getFax());
			contentValues.put("password", user.getPassword());

			id = database.insert("users", null, contentValues);

			return id;
		}

		/**
		 * Returns all users, or null rather than an empty list when the table is empty.
		 */
		public List<UserDetails> findAll() {
			List<UserDetails> results = null;
			Cursor cursor = null;
			cursor = database.query("users", allColumns, null, null,
					null, null, null);
			if (cursor.getCount() > 0) {
				results = new ArrayList<UserDetails>();
				while (cursor.moveToNext()) {
					UserDetails u = new UserDetails();

					u.setCustomerId(cursor.getString(cursor
							.getColumnIndex("user_id")));
					u.setStoreId(cursor.getString(cursor
							.getColumnIndex("store_id")));
					u.setFirstname(cursor.getString(cursor
							.getColumnIndex("first_name")));
					
					u.setLastname(cursor.getString(cursor
							.getColumnIndex("last_name")));
					u.setEmail(cursor.getString(cursor
							.getColumnIndex("email")));
					u.setTelephone(cursor.getString(cursor
							.getColumnIndex("telephone")));
					
					u.setFax(cursor.getString(cursor
							.getColumnIndex("fax")));
					u.setPassword(cursor.getString(cursor
							.getColumnIndex("password")));
					

					results.add(u);

				}
			}
			cursor.close();
			return results;
		}

		/**
		 * Returns the user with this user_id, or null if none exists. If several rows share the
		 * id, the loop keeps overwriting one object, so the last row read is returned.
		 */
		public UserDetails findUser(String id) {
			UserDetails user = null;
			final String whereClause = "user_id=?";
			Cursor cursor = null;
			cursor = database.query("users", allColumns,
					whereClause, new String[] { String.valueOf(id) }, null, null, null);
			if (cursor.getCount() > 0) {
				user = new UserDetails();
				while (cursor.moveToNext()) {
					

					user.setCustomerId(cursor.getString(cursor
							.getColumnIndex("user_id")));
					user.setStoreId(cursor.getString(cursor
							.getColumnIndex("store_id")));
					user.setFirstname(cursor.getString(cursor
							.getColumnIndex("first_name")));
					
					user.setLastname(cursor.getString(cursor
							.getColumnIndex("last_name")));
					user.setEmail(cursor.getString(cursor
							.getColumnIndex("email")));
					user.setTelephone(cursor.getString(cursor
							.getColumnIndex("telephone")));
					
					user.setFax(cursor.getString(cursor
							.getColumnIndex("fax")));
					user.setPassword(cursor.getString(cursor
							.getColumnIndex("password")));
					

				}
			}
			cursor.close();
			return user != null ? user : null;
		}

		/**
		 * Updates the row whose user_id equals getCustomerId and also rewrites user_id to that
		 * same value. Returns true only when exactly one row changed.
		 */
		public boolean update(UserDetails user) {
			boolean updated = false;

			ContentValues contentValues = new ContentValues();
			contentValues.put("user_id", user.getCustomerId());
			contentValues.put("store_id",user.getStoreId());
			contentValues.put("first_name", user.getFirstname());
			contentValues.put("last_name", user.getLastname());
			contentValues.put("email",user.getEmail());
			contentValues.put("telephone", user.getTelephone());
			contentValues.put("fax", user.getFax());
			contentValues.put("password", user.getPassword());
			
			final String whereClause = "user_id=?";

			int response = database.update("users", contentValues,
					whereClause, new String[] { String.valueOf(user.getCustomerId()) });
			if (response == 1)
				updated = true;
			return updated;
		}

		/**
		 * Deletes by user_id and returns false when no row, or more than one row, was removed.
		 */
		public boolean remove(String id) {
			boolean removed = false;

			final String whereClause = "user_id=?";
			int response = database.delete("users", whereClause,
					new String[] { String.valueOf(id) });
			if (response == 1)
				removed = true;
			return removed;
		}
		
		/**
		 * Empties the table. The true result carries no information, because execSQL throws rather
		 * than returning on failure.
		 */
		public boolean removeAllUsers() {

			database.execSQL("delete from users");
			
			return true;
		}
}

/*
 * Maps rows of the "state" table to State objects, with state_id carried as the State's zone id.
 * Callers use open(), then the data calls, then close(); the database field is set only by open().
 * findAll returns null when the table is empty, while findState never returns null.
 */
package com.zennomex.fishnchipsrestaurant.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zennomex.fishnchipsrestaurant.model.State;

import java.util.ArrayList;
import java.util.List;

public class StateDatasource {
	
	/**
	 * Column names read by both finders; add and update write the same four.
	 */
	private static final String[] allColumns = { "state_id","country_id", "code",
			"state_name"};

	private static final String LOGTAG = "JEEENI";
	Context context;
	SQLiteOpenHelper helper;
	SQLiteDatabase database;

	public StateDatasource(Context ctx) {
		helper = new OneCallDBOpenHelper(ctx);
		this.context = ctx;
	}

	// This methods needs to be called every time before any data operation
	public void open() {
		database = helper.getWritableDatabase();
		Log.d(LOGTAG, "Database open...!");
	}

	public void close() {
		helper.close();
		Log.d(LOGTAG, "Database close...!");

	}

	/**
	 * Inserts one row and returns the new row id, or -1 if the insert fails.
	 */
	public long add(State state) {
		long id = 0;
		ContentValues contentValues = new ContentValues();
		contentValues.put("state_id",state.getZoneId());
		contentValues.put("country_id",state.getCountryId());
		contentValues.put("state_name",state.getName());
		contentValues.put("code", state.getCode());

		id = database.insert("state", null, contentValues);

		return id;
	}

	/**
	 * Returns every row as a State, or null when the table is empty.
	 */
	public List<State> findAll() {
		List<State> results = null;
		Cursor cursor = null;
		cursor = database.query("state", allColumns, null, null,
				null, null, null);
		if (cursor.getCount() > 0) {
			results = new ArrayList<State>();
			while (cursor.moveToNext()) {
				State s = new State();

				s.setZoneId(cursor.getString(cursor
						.getColumnIndex("state_id")));
				s.setCountryId(cursor.getString(cursor
						.getColumnIndex("country_id")));
				s.setName(cursor.getString(cursor
						.getColumnIndex("state_name")));
				
				s.setCode(cursor.getString(cursor
						.getColumnIndex("code")));
				
				

				results.add(s);

			}
		}
		cursor.close();
		return results;
	}

	/**
	 * Always returns a State object. When no row has this state_id, its fields stay at State's
	 * defaults, so callers cannot test for null to detect a miss. With several matches, the last
	 * row read fills the object.
	 */
	public State findState(String id) {
		State state = new State();
		final String whereClause = "state_id=?";
		Cursor cursor = null;
		cursor = database.query("state", allColumns,
				whereClause, new String[] { String.valueOf(id) }, null, null, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {

				state.setZoneId(cursor.getString(cursor
						.getColumnIndex("state_id")));
				state.setCountryId(cursor.getString(cursor
						.getColumnIndex("country_id")));
				state.setName(cursor.getString(cursor
						.getColumnIndex("state_name")));
				state.setCode(cursor.getString(cursor
						.getColumnIndex("code")));

				

			}
		}
		cursor.close();
		// state is never null here, so this returns it as is.
		return state != null ? state : null;
	}

	/**
	 * Matches on getZoneId and returns true only when exactly one row changed.
	 */
	public boolean update(State state) {
		boolean updated = false;

		ContentValues contentValues = new ContentValues();
		contentValues.put("state_id",state.getZoneId());
		contentValues.put("country_id",state.getCountryId());
		contentValues.put("state_name",state.getName());
		contentValues.put("code", state.getCode());
		final String whereClause = "state_id=?";

		int response = database.update("state", contentValues,
				whereClause, new String[] { String.valueOf(state.getZoneId()) });
		if (response == 1)
			updated = true;
		return updated;
	}

	/**
	 * Returns true only if exactly one row with this state_id was deleted.
	 */
	public boolean remove(String id) {
		boolean removed = false;

		final String whereClause = "state_id=?";
		int response = database.delete("state", whereClause, new String[] { String.valueOf(id) });
		if (response == 1)
			removed = true;
		return removed;
	}
	
	/**
	 * Deletes every row and returns true however many rows existed.
	 */
	public boolean removeAllStates() {

		database.execSQL("delete from state");
		
		return true;
	}

}

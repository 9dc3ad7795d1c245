/*
 * Stores and reads key/value settings rows in the "settings" table of the SQLite database that
 * OneCallDBOpenHelper opens, where each row carries an id, a key, a value and a group name. A
 * caller builds the datasource, calls open() to load the writable database into the shared field,
 * runs add, find, update or remove calls, and then calls close(). Each group finder selects every
 * row whose settings_group equals its argument, copies the row into a SettingsData, and routes the
 * value by its key into one typed settings object, so one object is assembled from many rows. A
 * finder returns null when the group has no rows at all.
 */
package com.zennomex.fishnchipsrestaurant.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zennomex.fishnchipsrestaurant.model.SettingsDiscount;
import com.zennomex.fishnchipsrestaurant.model.SettingsDiscountByPayment;
import com.zennomex.fishnchipsrestaurant.model.SettingsFlat;
import com.zennomex.fishnchipsrestaurant.model.SettingsFree;
import com.zennomex.fishnchipsrestaurant.model.SettingsPaypal;
import com.zennomex.fishnchipsrestaurant.model.SettingsStripe;
import com.zennomex.fishnchipsrestaurant.model.SettingsZipDistance;
import com.zennomex.fishnchipsrestaurant.model.reponse.SettingsData;

import java.util.ArrayList;
import java.util.List;

public class SettingsDatasource {

	/**
	 * Null until open() runs; every query and write method dereferences it, so calling one before
	 * open() throws a NullPointerException.
	 */
	SQLiteDatabase database;
	/**
	 * Created once in the constructor and shared by open() and close(), so one instance can be
	 * opened again after being closed.
	 */
	SQLiteOpenHelper helper;
	Context context;
	private static final String LOGTAG = "JEEENI";

	/**
	 * Projection passed to every query, so each cursor holds exactly these four columns and the
	 * getColumnIndex lookups by name always find them.
	 */
	private static final String[] allColumns = { "settings_id", "settings_key",
			"settings_value", "settings_group" };

	public SettingsDatasource(Context context) {
		super();
		// Building the helper does not touch the database file; the file is opened or created only
		// when open() asks for a writable database.
		this.helper = new OneCallDBOpenHelper(context);
		this.context=context;
	}

	/**
	 * First need to open, in order to carry out operations.
	 */
	public void open() {
		// Opens the database, creating or upgrading it through the helper if needed; the result is
		// kept in the field that all other methods use.
		database = helper.getWritableDatabase();
		Log.d(LOGTAG, "Database open...!");
	}

	/**
	 * Need to call every-time after you finish.
	 */
	public void close() {
		// Closes the database held by the helper; the database field still points at it
		// afterwards, so any further query needs another open() first.
		helper.close();
		Log.d(LOGTAG, "Database close...!");
	}

	/**
	 * @param settings setting to insert
	 * @return inserted row id
	 */
	public long add(SettingsData settings) {
		// To create the values to be added.
		ContentValues values = new ContentValues();
		// Each SettingsData getter maps to the column of the same meaning; insert returns the new
		// row id, or -1 if SQLite rejects the row, for example on a constraint clash.
		values.put("settings_id", settings.getSettingId());
		values.put("settings_key", settings.getKey());
		values.put("settings_value", settings.getValue());
		values.put("settings_group", settings.getGroup());

		// To insert into the table.
		long id = database.insert("settings", null, values);
		return id;
	}

	public SettingsFlat findFlat(String group) {
		SettingsFlat settingsFlat = null;
		// The group is bound as a ? argument rather than joined into the SQL text. String.valueOf
		// on a null group gives the text "null", so a null argument looks for a group literally
		// named "null" instead of failing.
		String selectAllQuery ="settings_group=?";
		Cursor c = database.query("settings", allColumns, selectAllQuery, new String[] { String.valueOf(group) },
				null, null, null);
		
		// With no matching rows the method returns null rather than an empty SettingsFlat, so
		// callers must check for null before reading fields.
		if (c.getCount() > 0){//found
			settingsFlat = new SettingsFlat();
			List<SettingsData> settingss = new ArrayList<SettingsData>();
			SettingsData settings = null;

			// Every row sets at most one field, picked by its key; keys not listed here are
			// ignored. If two rows share a key, the one read later wins. Example: rows flat_cost=5
			// and flat_status=1 give an object whose cost is "5" and status is "1", with the other
			// four fields left unset.
			while (c.moveToNext()) {
				settings = new SettingsData();
				settings.setSettingId(c.getString(c.getColumnIndex("settings_id")));
				settings.setKey(c.getString(c.getColumnIndex("settings_key")));
				settings.setValue(c.getString(c
						.getColumnIndex("settings_value")));
				settings.setGroup(c.getString(c
						.getColumnIndex("settings_group")));
				
				// Keys are compared with equals, so the match is exact and case-sensitive;
				// "Flat_Cost" would set nothing.
				if(settings.getKey().equals("flat_cost"))
				{
					settingsFlat.setFlatCost(settings.getValue());
				}
				else if(settings.getKey().equals("flat_geo_zone_id"))
				{
					settingsFlat.setFlatGeoZoneId(settings.getValue());
				}
				else if(settings.getKey().equals("flat_sort_order"))
				{
					settingsFlat.setFlatSortOrder(settings.getValue());
				}
				else if(settings.getKey().equals("flat_status"))
				{
					settingsFlat.setFlatStatus(settings.getValue());
				}
				else if(settings.getKey().equals("flat_tax_class_id"))
				{
					settingsFlat.setFlatTaxClassId(settings.getValue());
				}
				else if(settings.getKey().equals("flat_total"))
				{
					settingsFlat.setFlatTotal(settings.getValue());
				}
				settingss.add(settings);
			}
		}
		c.close();
		return settingsFlat;
	}
	
	public SettingsPaypal findPaypal(String group) {
		SettingsPaypal settingsPaypal = null;
		String selectAllQuery ="settings_group=?";
		Cursor c = database.query("settings", allColumns, selectAllQuery, new String[] { String.valueOf(group) },
				null, null, null);
		
		if (c.getCount() > 0){//found
			settingsPaypal = new SettingsPaypal();
			List<SettingsPaypal> settingss = new ArrayList<SettingsPaypal>();
			SettingsData settings = null;

			while (c.moveToNext()) {
				settings = new SettingsData();
				settings.setSettingId(c.getString(c.getColumnIndex("settings_id")));
				settings.setKey(c.getString(c.getColumnIndex("settings_key")));
				settings.setValue(c.getString(c
						.getColumnIndex("settings_value")));
				settings.setGroup(c.getString(c
						.getColumnIndex("settings_group")));
				
				
				// Only pp_express_status is read; a group that has rows but lacks this key still
				// yields a non-null object whose status was never set.
				if(settings.getKey().equals("pp_express_status"))
				{
					settingsPaypal.setPp_express_status(settings.getValue());
				}
				settingss.add(settingsPaypal);
			}
		}
		c.close();
		return settingsPaypal;
	}
	
	
	public SettingsStripe findStripe(String group) {
		SettingsStripe settingsStripe = null;
		String selectAllQuery ="settings_group=?";
		Cursor c = database.query("settings", allColumns, selectAllQuery, new String[] { String.valueOf(group) },
				null, null, null);
		
		if (c.getCount() > 0){//found
			settingsStripe = new SettingsStripe();
			List<SettingsStripe> settingss = new ArrayList<SettingsStripe>();
			SettingsData settings = null;

			while (c.moveToNext()) {
				settings = new SettingsData();
				settings.setSettingId(c.getString(c.getColumnIndex("settings_id")));
				settings.setKey(c.getString(c.getColumnIndex("settings_key")));
				settings.setValue(c.getString(c.getColumnIndex("settings_value")));
				settings.setGroup(c.getString(c.getColumnIndex("settings_group")));
					// Live and test publishable and secret keys are stored in separate fields;
					// choosing between live and test values is left to whoever reads the returned
					// object.
					if(settings.getKey().equals("wk_stripe_status"))
					{
						settingsStripe.setWk_stripe_status(settings.getValue());
					}
					else if(settings.getKey().equals("wk_stripe_live_publish_key"))
					{
						settingsStripe.setWk_stripe_live_publish_key(settings.getValue());
					}
					else if(settings.getKey().equals("wk_stripe_live_key"))
					{
						settingsStripe.setWk_stripe_live_key(settings.getValue());
					}
					else if(settings.getKey().equals("wk_stripe_test_publish_key"))
					{
						settingsStripe.setWk_stripe_test_publish_key(settings.getValue());
					}
					else if(settings.getKey().equals("wk_stripe_test_key"))
					{
						settingsStripe.setWk_stripe_test_key(settings.getValue());
					}
				
				
				settingss.add(settingsStripe);
			}
		}
		c.close();
		return settingsStripe;
	}
	
	public SettingsFree findFree(String group) {
		SettingsFree settingsFree = null;
		String selectAllQuery ="settings_group=?";
		Cursor c = database.query("settings", allColumns, selectAllQuery, new String[] { String.valueOf(group) },
				null, null, null);
		
		if (c.getCount() > 0){//found
			settingsFree = new SettingsFree();
			List<SettingsData> settingss = new ArrayList<SettingsData>();
			SettingsData settings = null;

			while (c.moveToNext()) {
				settings = new SettingsData();
				settings.setSettingId(c.getString(c.getColumnIndex("settings_id")));
				settings.setKey(c.getString(c.getColumnIndex("settings_key")));
				settings.setValue(c.getString(c.getColumnIndex("settings_value")));
				settings.setGroup(c.getString(c.getColumnIndex("settings_group")));
					
				// Four free keys are recognised; any other key in the group leaves the object
				// unchanged.
				if(settings.getKey().equals("free_total"))
				{
					settingsFree.setFree_total(settings.getValue());
				}
				else if(settings.getKey().equals("free_status"))
				{
					settingsFree.setFree_status(settings.getValue());
				}
				else if(settings.getKey().equals("free_sort_order"))
				{
					settingsFree.setFree_sort_order(settings.getValue());
				}
				else if(settings.getKey().equals("free_geo_zone_id"))
				{
					settingsFree.setFree_geo_zone_id(settings.getValue());
				}
				
				settingss.add(settings);
			}
		}
		c.close();
		return settingsFree;
	}
	
	public SettingsDiscount findDiscount(String group) {
		SettingsDiscount settingsDiscount = null;
		String selectAllQuery ="settings_group=?";
		Cursor c = database.query("settings", allColumns, selectAllQuery, new String[] { String.valueOf(group) },
				null, null, null);
		
		if (c.getCount() > 0){//found
			settingsDiscount = new SettingsDiscount();
			List<SettingsData> settingss = new ArrayList<SettingsData>();
			SettingsData settings = null;

			while (c.moveToNext()) {
				settings = new SettingsData();
				settings.setSettingId(c.getString(c.getColumnIndex("settings_id")));
				settings.setKey(c.getString(c.getColumnIndex("settings_key")));
				settings.setValue(c.getString(c.getColumnIndex("settings_value")));
				settings.setGroup(c.getString(c.getColumnIndex("settings_group")));
					
				// The first five keys carry a tb_ prefix while discount_to, discount_from and
				// discount_charge do not, yet all eight are read from the same group passed in.
				if(settings.getKey().equals("tb_discount_type"))
				{
					settingsDiscount.setDiscountType(settings.getValue());
				}
				else if(settings.getKey().equals("tb_discount_rate"))
				{
					settingsDiscount.setDiscountRate(settings.getValue());
				}
				else if(settings.getKey().equals("tb_discount_sort_order"))
				{
					settingsDiscount.setDiscountSortOrder(settings.getValue());
				}
				else if(settings.getKey().equals("tb_discount_heading"))
				{
					settingsDiscount.setDiscountHeading(settings.getValue());
				}
				else if(settings.getKey().equals("tb_discount_status"))
				{
					settingsDiscount.setDiscountStatus(settings.getValue());
				}
				else if(settings.getKey().equals("discount_to"))
				{
					settingsDiscount.setDiscountTo(settings.getValue());
				}
				else if(settings.getKey().equals("discount_from"))
				{
					settingsDiscount.setDiscountFrom(settings.getValue());
				}
				else if(settings.getKey().equals("discount_charge"))
				{
					settingsDiscount.setDiscountCharge(settings.getValue());
				}
				settingss.add(settings);
			}
		}
		c.close();
		return settingsDiscount;
	}
	
	public SettingsDiscountByPayment findDiscountByPayment(String group) {
		SettingsDiscountByPayment settingsDiscount = null;
		String selectAllQuery ="settings_group=?";
		Cursor c = database.query("settings", allColumns, selectAllQuery, new String[] { String.valueOf(group) },
				null, null, null);
		
		if (c.getCount() > 0){//found
			settingsDiscount = new SettingsDiscountByPayment();
			List<SettingsData> settingss = new ArrayList<SettingsData>();
			SettingsData settings = null;

			while (c.moveToNext()) {
				settings = new SettingsData();
				settings.setSettingId(c.getString(c.getColumnIndex("settings_id")));
				settings.setKey(c.getString(c.getColumnIndex("settings_key")));
				settings.setValue(c.getString(c.getColumnIndex("settings_value")));
				settings.setGroup(c.getString(c.getColumnIndex("settings_group")));
					
				// Only the amount and the status keys are read, each as the raw stored string with
				// no parsing.
				if(settings.getKey().equals("discount_by_payment_amount"))
				{
					settingsDiscount.setDiscountAmount(settings.getValue());
				}
				else if(settings.getKey().equals("discount_by_payment_status"))
				{
					settingsDiscount.setDiscountStatus(settings.getValue());
				}
				
				settingss.add(settings);
			}
		}
		c.close();
		return settingsDiscount;
	}
	
	/**
	 * Returns a bare string instead of an object; the result is null both when the group has no
	 * rows and when none of its rows has the promotion_message key.
	 */
	public String findPromoMessage(String group) {
		String message = null;
		String selectAllQuery ="settings_group=?";
		Cursor c = database.query("settings", allColumns, selectAllQuery, new String[] { String.valueOf(group) },
				null, null, null);
		
		if (c.getCount() > 0){//found
			SettingsData settings = null;

			while (c.moveToNext()) {
				settings = new SettingsData();
				settings.setSettingId(c.getString(c.getColumnIndex("settings_id")));
				settings.setKey(c.getString(c.getColumnIndex("settings_key")));
				settings.setValue(c.getString(c.getColumnIndex("settings_value")));
				settings.setGroup(c.getString(c.getColumnIndex("settings_group")));
					
				// If several rows in the group carry this key, the value from the last row the
				// cursor reads is returned.
				if(settings.getKey().equals("promotion_message"))
				{
					message=settings.getValue();
				}
				
			}
		}
		c.close();
		return message;
	}
	
	public SettingsZipDistance findZipDistance(String group) {
		SettingsZipDistance settingsZipDistance = null;
		String selectAllQuery ="settings_group=?";
		Cursor c = database.query("settings", allColumns, selectAllQuery, new String[] { String.valueOf(group) },
				null, null, null);
		
		if (c.getCount() > 0){//found
			settingsZipDistance = new SettingsZipDistance();
			List<SettingsZipDistance> settingss = new ArrayList<SettingsZipDistance>();
			SettingsData settings = null;

			while (c.moveToNext()) {
				settings = new SettingsData();
				settings.setSettingId(c.getString(c.getColumnIndex("settings_id")));
				settings.setKey(c.getString(c.getColumnIndex("settings_key")));
				settings.setValue(c.getString(c.getColumnIndex("settings_value")));
				settings.setGroup(c.getString(c.getColumnIndex("settings_group")));
					
				// Fourteen keys are mapped here; values stay strings, so any numeric parsing of
				// rates, distances or totals happens in the caller.
				if(settings.getKey().equals("zip_distance_sort_order"))
				{
					settingsZipDistance.setSortOrder(settings.getValue());
				}
				else if(settings.getKey().equals("zip_distance_status"))
				{
					settingsZipDistance.setStatus(settings.getValue());
				}
				else if(settings.getKey().equals("zip_distance_geo_zone_id"))
				{
					settingsZipDistance.setGeoZoneId(settings.getValue());
				}
				else if(settings.getKey().equals("zones_price"))
				{
					settingsZipDistance.setZonesPrice(settings.getValue());
				}
				else if(settings.getKey().equals("zip_distance_start_rate"))
				{
					settingsZipDistance.setStartRate(settings.getValue());
				}
				else if(settings.getKey().equals("weight_rate_price"))
				{
					settingsZipDistance.setWeightRatePrice(settings.getValue());
				}
				else if(settings.getKey().equals("zip_distance_rate"))
				{
					// This key fills two fields with the same value, so getRate and
					// getZipDistanceRate return equal strings.
					settingsZipDistance.setRate(settings.getValue());
					settingsZipDistance.setZipDistanceRate(settings.getValue());
				}
				else if(settings.getKey().equals("zip_no_extra_charge"))
				{
					settingsZipDistance.setZipNoExtraCharge(settings.getValue());
				}
				else if(settings.getKey().equals("zip_distance_units"))
				{
					settingsZipDistance.setUnits(settings.getValue());
				}
				else if(settings.getKey().equals("zip_distance_tax_class_id"))
				{
					settingsZipDistance.setTaxClassId(settings.getValue());
				}
				else if(settings.getKey().equals("zip_distance_origin"))
				{
					settingsZipDistance.setOrigin(settings.getValue());
				}
				else if(settings.getKey().equals("use_address_calculation"))
				{
					settingsZipDistance.setUseAddressCalculation(settings.getValue());
				}
				else if(settings.getKey().equals("zip_distance_max_distance"))
				{
					settingsZipDistance.setMaxDistance(settings.getValue());
				}
				else if(settings.getKey().equals("zip_distance_total"))
				{
					settingsZipDistance.setTotal(settings.getValue());
				}
				else if(settings.getKey().equals("zip_distance_rate"))
				{
					settingsZipDistance.setZipDistanceRate(settings.getValue());
				}
				
				settingss.add(settingsZipDistance);
			}
		}
		c.close();
		return settingsZipDistance;
	}
	
	
	/**
	 * Looks a row up by settings_id instead of by group and returns it as a plain SettingsData
	 * with no key routing.
	 */
	public SettingsData findSetting(String settingId) {
		SettingsData settings = null;
		String selectAllQuery ="settings_id=?";
		Cursor c = database.query("settings", allColumns, selectAllQuery, new String[] { String.valueOf(settingId) },
				null, null, null);
		
		if (c.getCount() > 0){//found
			settings = new SettingsData();

			// If several rows share the id, each pass overwrites all four fields, so the values of
			// the last row read are returned.
			while (c.moveToNext()) {
				settings.setSettingId(c.getString(c.getColumnIndex("settings_id")));
				settings.setKey(c.getString(c.getColumnIndex("settings_key")));
				settings.setValue(c.getString(c.getColumnIndex("settings_value")));
				settings.setGroup(c.getString(c.getColumnIndex("settings_group")));
			}
		}
		c.close();
		return (settings != null) ? settings : null;
	}

	/**
	 * To update the specific row in settings table.<b>
	 * 
	 * Need to specify the row id which you need to update.
	 * 
	 * @return true if exactly one row was updated
	 */
	public boolean update(SettingsData settings) {
		// To create the values to be added.
		ContentValues values = new ContentValues();
		// settings_id is written as well as used in the where clause; both come from the same
		// getter, so the row keeps its id.
		values.put("settings_id", settings.getSettingId());
		values.put("settings_key", settings.getKey());
		values.put("settings_value", settings.getValue());
		values.put("settings_group", settings.getGroup());

		String whereClause = "settings_id=?";

		// Update settings table
		int result = database.update("settings", values, whereClause, new String[] { String.valueOf(settings.getSettingId()) });
		// True only when exactly one row changed; no match gives 0 and false, and duplicate ids
		// give a count above 1 and also false even though those rows were updated.
		if (result == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * To remove the specific row in settings table.<b>
	 * 
	 * Need to specify the row id which you need to remove.
	 */
	public boolean remove(String settingsId) {

		// Deletes by settings_id; the argument is bound through ? like the queries, so its text is
		// never parsed as SQL.
		String whereClause = "settings_id=?";

		// Remove from settings table.
		int result = database.delete("settings", whereClause, new String[] { String.valueOf(settingsId) });
		// As in update, only a count of exactly one returns true; a missing id returns false and
		// deletes nothing.
		if (result == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * execSQL returns nothing, so the result is always true; a failure reaches the caller as a
	 * thrown SQLException instead of false.
	 */
	public boolean removeAllSettings() {
		// Remove all data from settings
		database.execSQL("delete from settings");
		return true;
	}
}

/*
 * Persists R2AdjustData records, each a product id, a token and an amount, in one SQLite table
 * through SQLiteOpenHelper. Every data method that reaches the database opens a handle, does its
 * query, insert or delete, and closes the handle before returning. Calls therefore leave no open
 * connection behind between them. insertNewAdjustData chains the others: it looks up the product
 * id, may delete matching rows, then inserts. Lookups and deletes match on product id, but the
 * table has no primary key or unique constraint.
 */
package com.evrania.sdk.google.iab;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrania.sdk.google.iab.entity.R2AdjustData;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;

import java.util.ArrayList;

public class AdjustDataDbHelper extends SQLiteOpenHelper {
	
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade the next time the database is
	 * opened.
	 */
	public static final int R2_ADJUST_DATA_DB_VERSION = 10;
	
	public static final String R2_ADJUST_DATA_DB = "r2_adjust_track_db";
	public static final String R2_ADJUST_DATA_TABLE_NAME = "r2_adjust_table";
	
	public static final String GOOGLE_IAB_PRODUCT_ID = "google_product_id";
	public static final String ADJUST_TRACK_TOKEN = "token";
	public static final String ADJUST_TRACK_AMOUNT = "amount";

	public AdjustDataDbHelper(Context context) {
		super(context, R2_ADJUST_DATA_DB, null, R2_ADJUST_DATA_DB_VERSION);
		
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Amount is stored as a double, and nothing stops two rows from sharing a product id.
		db.execSQL("create table if not exists "
				+ R2_ADJUST_DATA_TABLE_NAME
				+ "("
				+ GOOGLE_IAB_PRODUCT_ID
				+ " varchar(512),"
				+ ADJUST_TRACK_TOKEN
				+ " varchar(512),"
				+ ADJUST_TRACK_AMOUNT
				+ " double"
				+ ");");		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Reruns the create-if-not-exists statement, so an existing table and its rows stay
		// unchanged. A column added to onCreate would therefore not appear in an upgraded
		// database.
		onCreate(db);
	}
	
	/**
	 * Returns -1 for null or empty data, for a missing database or when SQLite's insert fails;
	 * otherwise it returns the new row id.
	 */
	public long insertNewAdjustData(R2AdjustData data){
		
		if(data == null){
			return -1;
		}
		
		if(data.isEmpty()){
			return -1;
		}
		
		// isEqualsTo compares product ids only, so any stored row for this product triggers the
		// delete, which removes every row with that product id before the new row is added.
		R2AdjustData the_data = getAdjustDataByProductId(data.getProductId());
		if(the_data != null){
			if(data.isEqualsTo(the_data)){
				// the same adjust data is already in the db
				GoogleIabLogger.i(the_data.toString() + " is already in the db,delete it firstly anyway");
				deleteAdjustData(the_data);
			}
		}

		// The lookup and delete above each closed their own handle, and getWritableDatabase opens
		// a new one here.
		SQLiteDatabase db = getWritableDatabase();
		if (db == null) {
			return -1;
		}
		
		ContentValues contentValues = data.toContentValues();		
		long insertedRowId = db.insert(R2_ADJUST_DATA_TABLE_NAME, null,contentValues);
		
		if (db != null) {
			try {
				db.close();
			} catch (Exception e) {
			}
		}
		
		// SQLite reports a failed insert as -1, so any positive row id counts as success.
		if(insertedRowId > 0){
			GoogleIabLogger.i(data.toString() + " is inserted to db successfully");
		}			
		else{
			GoogleIabLogger.e("failed to insert " + data.toString());
		}
		
		return insertedRowId;
	}
	
	
	public ArrayList<R2AdjustData> getAllAdjustData(){
		
		ArrayList<R2AdjustData> dataList = new ArrayList<R2AdjustData>();
		
		SQLiteDatabase db = getWritableDatabase();
		if (db == null) {
			return dataList;
		}
		
		// Reads every row and column with no ordering, so results come back in the table's scan
		// order.
		Cursor cursor = db.query(R2_ADJUST_DATA_TABLE_NAME, null, null, null,null,null,null);
		
		if (cursor != null && cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				
				R2AdjustData data = R2AdjustData.buildR2AdjustDataFromCursor(cursor);
				// Rows that fail to build or come back empty are dropped, so the list can hold
				// fewer items than the table has rows.
				if(data != null && !data.isEmpty()){
					dataList.add(data);
				}
				
				cursor.moveToNext();
			}
		}
		
		if(cursor != null){
			try {
				cursor.close();
			} catch (Exception e) {
			}
		}
		
		if (db != null) {
			try {
				db.close();
			} catch (Exception e) {
			}
		}
		
		return dataList;
	}
	
	/**
	 * Returns null for a null or empty id, for a missing database or when nothing matches. With a
	 * limit of 1, only the first matching row is returned when several rows share the id.
	 */
	public R2AdjustData getAdjustDataByProductId(String gproduct_id){
	
		if(gproduct_id == null || "".equals(gproduct_id)){
			return null;
		}
				
		R2AdjustData data = null;
		
		SQLiteDatabase db = getReadableDatabase();
		if (db == null) {
			return null;
		}
		
		String selection = GOOGLE_IAB_PRODUCT_ID + "=?";
		String[] selectionArgs = {gproduct_id};

		String groupBy = null;
		String having = null;
		String orderBy = null;
		String limit = "1";
		
		Cursor cursor = db.query(true, R2_ADJUST_DATA_TABLE_NAME, null, selection, selectionArgs,
				groupBy, having, orderBy, limit);
		
		if (cursor != null && cursor.moveToFirst()) {
			if (!cursor.isAfterLast()) {
				
				data = R2AdjustData.buildR2AdjustDataFromCursor(cursor);
			}
		}
		
		if(cursor != null){
			try {
				cursor.close();
			} catch (Exception e) {
			}
		}
		
		if (db != null) {
			try {
				db.close();
			} catch (Exception e) {
			}
		}
		
		return data;
	}
	
	
	/**
	 * Matches on product id alone, so every row with that id is removed whatever its token or
	 * amount. The return value is the number removed, and 0 means nothing was deleted or the input
	 * was unusable.
	 */
	public long deleteAdjustData(R2AdjustData data){
		
		if(data == null){
			return 0;
		}
		
		String gproduct_id = data.getProductId(); 
		if(gproduct_id == null || "".equals(gproduct_id)){
			return 0;
		}
				
		SQLiteDatabase db = getWritableDatabase();
		if (db == null) {
			return 0;
		}
		
		String whereClause = GOOGLE_IAB_PRODUCT_ID + "=?";
		String[] whereArgs = { gproduct_id };

		long deleted_count = db.delete(R2_ADJUST_DATA_TABLE_NAME,whereClause,whereArgs);
		
		if (deleted_count > 0) {
			GoogleIabLogger.i(data.toString() + " is deleted from db successfully");
		}			
		else{
			GoogleIabLogger.e("failed to delete " + data.toString());
		}
			
		if (db != null) {
			try {
				db.close();
			} catch (Exception e) {
			}
		}
		
		return deleted_count;
	}
	
	public boolean deleteAllAdjustData(){
	
		SQLiteDatabase db = getWritableDatabase();
		if (db == null) {
			return false;
		}
		
		long deleted_count = db.delete(R2_ADJUST_DATA_TABLE_NAME, null, null);		
				
		if (db != null) {
			try {
				db.close();
			} catch (Exception e) {
			}
		}
		
		// An empty table also yields false, the same as a missing database.
		return deleted_count > 0? true : false;
	}
	
	public void closeDB(){
		
		// getWritableDatabase may open or even create the database just so it can be closed here.
		SQLiteDatabase db = getWritableDatabase();
		db.close();
	}

}

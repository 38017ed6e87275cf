/*
 * Keeps a list of cno strings in a single-column SQLite table. Rows can be read in full, added one
 * at a time, and removed by value or all at once. Each data method that reaches the database opens
 * its own handle and closes it before returning.
 */
package com.evrania.sdk.google.iab;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.evrania.sdk.google.iab.utils.GoogleIabLogger;

import java.util.ArrayList;

public class CnoDbHelper extends SQLiteOpenHelper {
	
	private static final String R2_CNO_DB_NAME = "pay_cno_db";
	
	/**
	 * onUpgrade is empty, so raising this version would leave the existing table exactly as it is.
	 */
	private static final int CNO_DB_VERSION = 1;
	
	private static final String R2_CNO_TABLE_NAME = "pay_cno_table";	
	private static final String CNO_COLUMN_NAME = "cno";
	
	
	public CnoDbHelper(Context context) {
		super(context, R2_CNO_DB_NAME, null, CNO_DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		GoogleIabLogger.d("cno db onCreate() called");
		// The column has no unique constraint, so inserting the same cno twice stores two rows.
		String sql = "create table if not exists " + R2_CNO_TABLE_NAME + "(" + CNO_COLUMN_NAME
				+ " varchar(512));";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * Returns an empty list when no database handle is available or the table is empty.
	 */
	public ArrayList<String> getAllCnos(){
		
		ArrayList<String> cnoList = new ArrayList<String>();
		
		SQLiteDatabase db = getWritableDatabase();
		if (db == null) {
			return cnoList;
		}
		
		Cursor cursor = db.query(R2_CNO_TABLE_NAME, null, null, null,null,null,null);
		
		if (cursor != null && cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {

				int columnIndex = cursor.getColumnIndex(CNO_COLUMN_NAME);
				// getColumnIndex returns -1 for an unknown column, and such a row is skipped
				// rather than read.
				if (columnIndex >= 0) {
					String cno = cursor.getString(columnIndex);
					cnoList.add(cno);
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
		
		return cnoList;
	}
	
	public long insertCno(String cno){
		
		// TextUtils.isEmpty rejects both null and "", and either one makes the method return -1
		// without touching the database.
		if (TextUtils.isEmpty(cno)) {
			return -1;
		}

		SQLiteDatabase db = getWritableDatabase();
		if (db == null) {
			return -1;
		}
		
		ContentValues contentValues = new ContentValues();
		contentValues.put(CNO_COLUMN_NAME,cno);		
		long insertedRowId = db.insert(R2_CNO_TABLE_NAME, null,contentValues);
		
		if(insertedRowId > 0){
			GoogleIabLogger.i("a new cno is inserted to db successfully");
		}
		
		if (db != null) {
			try {
				db.close();
			} catch (Exception e) {
			}
		}
		
		return insertedRowId;
	}
	
	/**
	 * Removes every row equal to cno; a value stored twice is deleted in one call and the method
	 * returns 2.
	 */
	public long deleteCno(String cno){
		
		if (TextUtils.isEmpty(cno)) {
			return 0;
		}
				
		SQLiteDatabase db = getWritableDatabase();
		if (db == null) {
			return 0;
		}
		
		String whereClause = CNO_COLUMN_NAME + "=?";
		String[] whereArgs = { cno };
		long deleted_count = db.delete(R2_CNO_TABLE_NAME,whereClause,whereArgs);
		
		if (deleted_count > 0) {
			GoogleIabLogger.i("cno is deleted from db successfully");
		}
			
		if (db != null) {
			try {
				db.close();
			} catch (Exception e) {
			}
		}
		
		return deleted_count;
	}

	public long deleteAllCnos(){
		
		SQLiteDatabase db = getWritableDatabase();
		if (db == null) {
			return 0;
		}
		
		// Returns the number of rows removed, which is 0 for an already empty table.
		long deleted_count = db.delete(R2_CNO_TABLE_NAME,null,null);		
		if (deleted_count > 0) {
			GoogleIabLogger.i("all cnos are deleted from db successfully");
		}
			
		if (db != null) {
			try {
				db.close();
			} catch (Exception e) {
			}
		}
		
		return deleted_count;
	}
	
	public void closeDB(){
		
		SQLiteDatabase db = getWritableDatabase();
		db.close();
	}

}

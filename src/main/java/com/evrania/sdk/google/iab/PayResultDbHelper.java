/*
 * Stores pay results in one SQLite table so they can be resent until the SDK server answers. Rows
 * are added with insertNewPayResult, read back all at once with getAllPayResults, and removed by
 * their cno with deletePayResult or all together with deleteAllPayResults. GoogleIabOrdersHandler
 * reads the whole table on each pass and deletes a row once its send succeeds. The insert, read
 * and delete methods close the database before returning, so the next call reopens it through
 * getWritableDatabase.
 */
package com.evrania.sdk.google.iab;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrania.sdk.google.iab.entity.R2PayResult;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;

import java.util.ArrayList;

public class PayResultDbHelper extends SQLiteOpenHelper {
    private static final String R2_IAB_RESULT_DB = "r2_iabs_result_db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases, and
     * onUpgrade adds the adref and missed columns without looking at oldVersion.
     */
    private static final int R2_IAB_RESULT_DB_VERSION = 2;
    private static final String R2_IAB_RESULT_TABLE_NAME = "r2_iabs_results";

    /**
     * The cno column is the lookup key for exists and deletePayResult; the table has no unique
     * constraint, so a delete by cno removes every row that shares it.
     */
    public static final String IAB_CNO = "cno_id";
    public static final String IAB_GAME_ID = "game_id";
    public static final String IAB_USER_ID = "user_id";
    public static final String IAB_ORDER_ID = "order_id";
    public static final String IAB_ORIGINAL_JSON = "original_json";
    public static final String IAB_PRODUCT_ID = "product_id";
    public static final String IAB_SIGNATURE = "pruchase_signature";

    public static final String IAB_ADREF = "adref";
    public static final String IAB_MISSED = "missed";

    private Context ctx;
    /**
     * ctx is kept so getAllPayResults can hand it to R2PayResult.buildPayResultFromCursor for each
     * row.
     */
    public PayResultDbHelper(Context context) {
        super(context, R2_IAB_RESULT_DB, null, R2_IAB_RESULT_DB_VERSION);
        this.ctx = context;
    }

    /**
     * Runs only when the database file does not exist yet; the schema already includes adref and
     * missed, so fresh installs never need onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        GoogleIabLogger.d("db onCreate() called");
        // db file is generated when this code invoked for the first time.

        String sql = "create table if not exists " +
                R2_IAB_RESULT_TABLE_NAME + "(" +
                IAB_ORDER_ID + " varchar(512)," +
                IAB_PRODUCT_ID + " varchar(512)," +
                IAB_USER_ID + " varchar(512)," +
                IAB_ORIGINAL_JSON + " varchar(1024)," +
                IAB_SIGNATURE + " varchar(1024)," +
                IAB_GAME_ID + " varchar(512)," +
                IAB_CNO + " varchar(512)," +
                IAB_ADREF + " varchar(512)," +
                IAB_MISSED + " varchar(512)" +
                ");";
        db.execSQL(sql);
    }

    /**
     * Called when the stored schema version is lower than 2; each statement adds one nullable
     * column, and existing rows get null in it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        GoogleIabLogger.d("db onUpgrade() called");
        // evrania adref param
        db.execSQL("alter table " + R2_IAB_RESULT_TABLE_NAME + " add column " + IAB_ADREF + " varchar(512)");
        // missed flag
        db.execSQL("alter table " + R2_IAB_RESULT_TABLE_NAME + " add column " + IAB_MISSED + " varchar(512)");
    }

    /**
     * Returns true as soon as one row with the given cno is found.
     */
    public boolean exists(String cno) {
        SQLiteDatabase db = getReadableDatabase();
        if (db == null) {
            return false;
        }

        // The cno is bound through the placeholder instead of being concatenated into the SQL
        // text.
        String selection = PayResultDbHelper.IAB_CNO + "=?";
        String[] selectionArgs = new String[]{cno};
        Cursor cursor = db.query(R2_IAB_RESULT_TABLE_NAME, null, selection, selectionArgs, null, null, null);
        if (cursor != null && cursor.moveToNext()) {
            GoogleIabLogger.i("cno = " + cno + ", the pay is already in the db");
            return true;
        }
        GoogleIabLogger.i("cno = " + cno + ", the pay is not in the db");
        return false;
    }

    /**
     * Never returns null: with no database, or an empty table, the list is empty, which is what
     * ends the resend loop in GoogleIabOrdersHandler.
     */
    public ArrayList<R2PayResult> getAllPayResults() {
        ArrayList<R2PayResult> payResults = new ArrayList<R2PayResult>();
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return payResults;
        }

        Cursor cursor = db.query(R2_IAB_RESULT_TABLE_NAME, null, null, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                R2PayResult payResult = R2PayResult.buildPayResultFromCursor(ctx, cursor);
                // Rows that R2PayResult cannot rebuild are left out of the list but stay in the
                // table.
                if (payResult != null) {
                    payResults.add(payResult);
                }
                cursor.moveToNext();
            }
        }

        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        // The cursor is closed before the database, because the rows have already been copied into
        // payResults.
        try {
            db.close();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return payResults;
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, which is -1 when the insert fails; null
     * input or no database also give -1.
     */
    public long insertNewPayResult(R2PayResult payResult) {
        if (payResult == null) {
            return -1;
        }

        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return -1;
        }

        long id = db.insert(R2_IAB_RESULT_TABLE_NAME, null, payResult.toContentValues());
        if (id > 0) {
            GoogleIabLogger.i("a new pay result is inserted to db successfully");
        }

        try {
            db.close();
        } catch(Exception e) {
            e.printStackTrace();
        }

        return id;
    }

    /**
     * 若 r2PayResult 为 null 或没有 cno，则返回 0
     */
    public long deletePayResult(R2PayResult r2PayResult) {
        // Returns the number of rows removed; 0 means nothing was deleted, so the caller cannot
        // tell a missing cno from an absent row.
        if (r2PayResult == null) {
            return 0;
        }

        String cno = r2PayResult.getCno();
        if (cno == null || "".equals(cno)) {
            return 0;
        }

        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return 0;
        }
        String whereClause =  PayResultDbHelper.IAB_CNO + "=?";
        String[] whereArgs = {cno};
        long affected = db.delete(R2_IAB_RESULT_TABLE_NAME, whereClause, whereArgs);
        if (affected > 0) {
            GoogleIabLogger.i("a pay result is deleted from db successfully");
        }

        try {
            db.close();
        } catch(Exception e) {
            e.printStackTrace();
        }

        return affected;
    }

    /**
     * A null where clause deletes every row; the result is true only if at least one row was
     * removed, so an already empty table gives false.
     */
    public boolean deleteAllPayResults() {

        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return false;
        }
        // the third parameter being null will get all the rows available
        int affected = db.delete(R2_IAB_RESULT_TABLE_NAME, null, null);
        try {
            if (db != null) {
                db.close();
            }
        } catch(Exception e) {

        }

        return affected > 0;
    }

    /**
     * getWritableDatabase reopens the database if a previous call closed it, and it is then closed
     * again.
     */
    public void closeDB() {
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            db.close();
        }
    }
}

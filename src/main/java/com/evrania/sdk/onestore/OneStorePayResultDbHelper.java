/*
 * Stores pending pay results in a local SQLite database with a single table of nine text columns.
 * The table has no key or unique constraint, and rows are matched by cno alone. Every method opens
 * the database through SQLiteOpenHelper, does one operation and closes it again. The retry handler
 * lists and deletes rows through this class.
 */
package com.evrania.sdk.onestore;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrania.sdk.common.utils.R2Logger;

import java.util.ArrayList;

public class OneStorePayResultDbHelper extends SQLiteOpenHelper {

    private Context ctx;

    /**
     * Database file name and schema version passed to SQLiteOpenHelper, which calls onCreate when
     * no database file exists yet.
     */
    private static final String R2_OS_IAB_RESULT_DB     = "r2os_db";
    private static final int R2_IAB_RESULT_DB_VERSION   = 1;
    private static final String R2_IAB_RESULT_TABLE_NAME= "payresults_tb";
    
    public static final String IAB_PRODUCT_ID       = "product_id";
    public static final String IAB_USER_ID          = "user_id";
    public static final String IAB_CNO              = "cno_id";
    public static final String IAB_ORDER_ID             = "order_id";
    public static final String IAB_ORIGINAL_JSON    = "original_json";
    public static final String IAB_SIGNATURE        = "pruchase_signature";
    public static final String IAB_GAME_ID          = "game_id";
    public static final String IAB_ADREF            = "adref";
    public static final String IAB_MISSED           = "missed";
    
    public OneStorePayResultDbHelper(Context context) {
        super(context, R2_OS_IAB_RESULT_DB, null, R2_IAB_RESULT_DB_VERSION);
        this.ctx = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        R2Logger.i("OneStorePayResultDbHelper onCreate() called");
        // The column order here matches the insert statement in insertPayResult. SQLite does not
        // enforce varchar lengths, so longer strings are still stored whole.
        String create_table_text = String.format("create table if not exists %s(" +
                "%s varchar(512)," +
                "%s varchar(512)," +
                "%s varchar(512)," +
                "%s varchar(512)," +
                "%s varchar(512)," +
                "%s varchar(2048)," +
                "%s varchar(1024)," +
                "%s varchar(512)," +
                "%s varchar(512)" +
                ");", R2_IAB_RESULT_TABLE_NAME, IAB_PRODUCT_ID, IAB_USER_ID,
                IAB_GAME_ID, IAB_CNO, IAB_ORDER_ID, IAB_ORIGINAL_JSON,
                IAB_SIGNATURE, IAB_ADREF, IAB_MISSED);
        
        db.execSQL(create_table_text);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        
    }

    /**
     * Returns true if at least one row has this cno. The value is bound as a parameter rather than
     * pasted into the SQL.
     */
    public boolean exists(String cno) {
        boolean result = false;
        SQLiteDatabase db = this.getReadableDatabase();
        if (db == null) {
            return result;
        }
        String sql = String.format("SELECT * FROM %s WHERE %s=?;", R2_IAB_RESULT_TABLE_NAME, IAB_CNO);
        Cursor cursor = db.rawQuery(sql, new String[]{cno});
        if (cursor != null) {
            if (cursor.moveToNext()) {
                result = true;
                R2Logger.i("cno = " + cno + ", the pay is already in the db");
            }
        }
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Walks every row from the first one, building one object per row and skipping rows that come
     * back null. If no database can be opened, it returns an empty list rather than null.
     */
    public ArrayList<OneStoreIabResult> getAllPayResults() {
        ArrayList<OneStoreIabResult> results = new ArrayList<OneStoreIabResult>();
        SQLiteDatabase db = this.getWritableDatabase();
        if (db == null) {
            return results;
        }
        Cursor cursor = db.query(R2_IAB_RESULT_TABLE_NAME, null, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    OneStoreIabResult result = OneStoreIabResult.buildFromCursor(cursor);
                    if (result != null) {
                        results.add(result);
                    }
                    cursor.moveToNext();
                }
            }
        }
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }
    
    /**
     * Rows without a cno are refused, since cno is the only way to find or delete a row later. The
     * method returns the new row id, or -1 when the insert fails or is refused. Nothing stops a
     * second row with the same cno, and both rows go together in a later delete.
     */
    public long insertNewPayResult(OneStoreIabResult iabResult) {
        long result = -1;
        if (iabResult == null) {
            return result;
        }
        String cno = iabResult.getCno();
        if (cno == null || "".equals(cno)) {
            R2Logger.e("failed to insert the pay result, err (cno is null)");
            return result;
        }
        SQLiteDatabase db = this.getWritableDatabase();
        if (db == null) {
            return result;
        }
        result = db.insert(R2_IAB_RESULT_TABLE_NAME, null, iabResult.toContenValues());
        // Row ids start at 1, so any positive value means a row was written.
        if (result > 0) {
            R2Logger.i("a new pay result is inserted to the db successfully");
        } else {
            R2Logger.e("failed to insert the pay result");
        }
        try {
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Does the same insert through raw SQL with bound values. It returns 1 once execSQL returns
     * without checking a row count, and a failing statement throws out of this method.
     */
    public int insertPayResult(OneStoreIabResult iabResult) {
        int result = -1;
        
        if (iabResult == null) {
            return result;
        }
        String cno = iabResult.getCno();
        if (cno == null || "".equals(cno)) {
            R2Logger.e("failed to insert the pay result, err (cno is null)");
            return result;
        }
        
        SQLiteDatabase db = this.getWritableDatabase();
        if (db == null) {
            return result;
        }
        String sql = String.format("insert into %s(%s,%s,%s,%s,%s,%s,%s,%s,%s) values(?,?,?,?,?,?,?,?,?);",
                R2_IAB_RESULT_TABLE_NAME, IAB_PRODUCT_ID, IAB_USER_ID,
                IAB_GAME_ID, IAB_CNO, IAB_ORDER_ID, IAB_ORIGINAL_JSON,
                IAB_SIGNATURE, IAB_ADREF, IAB_MISSED);
        db.execSQL(sql, new String[]{iabResult.productId, iabResult.userId,
                iabResult.gameId, iabResult.cno, iabResult.iabOrderId,
                iabResult.originalJson, iabResult.signature,
                iabResult.adref, iabResult.missed});
        try {
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        result = 1;
        return result;
    }
    
    /**
     * Removes every row whose cno matches and returns the number of rows removed. A missing or
     * empty cno returns 0 without touching the database.
     */
    public long deletePayResult(OneStoreIabResult iabResult) {
        long result = 0;
        if (iabResult == null) {
            return result;
        }
        String cno = iabResult.getCno();
        if (cno == null || "".equals(cno)) {
            return result;
        }
        SQLiteDatabase db = this.getWritableDatabase();
        if (db == null) {
            return result;
        }
        result = db.delete(R2_IAB_RESULT_TABLE_NAME, IAB_CNO + "=?", new String[]{cno});
        if (result > 0) {
            R2Logger.i("a pay result is deleted from the db successfully");
        } else {
            R2Logger.e("failed to delete the pay result with cno = " + cno);
        }
        try {
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Clears the whole table and returns true only if at least one row was removed, so an already
     * empty table gives false.
     */
    public boolean deleteAllPayResults() {
        SQLiteDatabase db = this.getWritableDatabase();
        if (db == null) {
            return false;
        }
        int rows = db.delete(R2_IAB_RESULT_TABLE_NAME, null, null);
        try {
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rows > 0) {
            return true;
        }
        return false;
    }
    
    public void closeDB() {
        this.getWritableDatabase().close();
    }
    
}

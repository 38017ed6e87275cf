/*
 * Holds one pay result and converts it to and from a row of the table defined in
 * OneStorePayResultDbHelper. toContenValues supplies the values for a database insert, and
 * buildFromCursor rebuilds an object from the row a cursor currently points at. The retry handler
 * reads these objects from the table and passes them to the sender, which uses cno, originalJson,
 * signature and missed.
 */
package com.evrania.sdk.onestore;

import android.content.ContentValues;
import android.database.Cursor;

public class OneStoreIabResult {

    /**
     * Each field maps to the column of the same role in OneStorePayResultDbHelper. The fields are
     * public as well as having accessors, so the database helper reads them directly.
     */
    public String productId;
    public String userId;
    public String gameId;
    public String cno;
    public String iabOrderId;
    public String originalJson;
    public String signature;
    public String adref;
    public String missed;
    
    public String getProductId() {
        return productId;
    }
    public void setProductId(String productId) {
        this.productId = productId;
    }
    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getGameId() {
        return gameId;
    }
    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
    public String getCno() {
        return cno;
    }
    public void setCno(String cno) {
        this.cno = cno;
    }
    public String getIabOrderId() {
        return iabOrderId;
    }
    public void setIabOrderId(String iabOrderId) {
        this.iabOrderId = iabOrderId;
    }
    public String getOriginalJson() {
        return originalJson;
    }
    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }
    public String getSignature() {
        return signature;
    }
    public void setSignature(String signature) {
        this.signature = signature;
    }
    public String getAdref() {
        return adref;
    }
    public void setAdref(String adref) {
        this.adref = adref;
    }
    public String getMissed() {
        return missed;
    }
    public void setMissed(String missed) {
        this.missed = missed;
    }
    
    
    public OneStoreIabResult() {}
    
    /**
     * The orderId argument is stored in iabOrderId. buildFromCursor passes its values in this same
     * parameter order, so reordering the parameters would put data in the wrong fields.
     */
    public OneStoreIabResult(String productId, String userId, String gameId,
            String cno, String orderId, String originalJson, String signature,
            String adref, String missed) {
        super();
        this.productId = productId;
        this.userId = userId;
        this.gameId = gameId;
        this.cno = cno;
        this.iabOrderId = orderId;
        this.originalJson = originalJson;
        this.signature = signature;
        this.adref = adref;
        this.missed = missed;
    }

    
    /**
     * Keys are the helper's column constants, so the result can be passed straight to
     * SQLiteDatabase.insert. A null field is stored as SQL NULL in its column.
     */
    public ContentValues toContenValues() {
        ContentValues cv = new ContentValues();
        cv.put(OneStorePayResultDbHelper.IAB_PRODUCT_ID, productId);
        cv.put(OneStorePayResultDbHelper.IAB_USER_ID, userId);
        cv.put(OneStorePayResultDbHelper.IAB_GAME_ID, gameId);
        cv.put(OneStorePayResultDbHelper.IAB_CNO, cno);
        cv.put(OneStorePayResultDbHelper.IAB_ORDER_ID, iabOrderId);
        cv.put(OneStorePayResultDbHelper.IAB_ORIGINAL_JSON, originalJson);
        cv.put(OneStorePayResultDbHelper.IAB_SIGNATURE, signature);
        cv.put(OneStorePayResultDbHelper.IAB_ADREF, adref);
        cv.put(OneStorePayResultDbHelper.IAB_MISSED, missed);
        return cv;
    }

    
    /**
     * Reads only the row under the cursor and never moves it, so the caller must position the
     * cursor first and advance it afterwards, as getAllPayResults does. It returns null for a null
     * cursor, for a cursor past its last row, or when any read throws.
     */
    public static OneStoreIabResult buildFromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        if (cursor.isAfterLast()) {
            return null;
        }
        
        try {
            // retrive information from cursor
            String productId = "";
            int pId = cursor.getColumnIndex(OneStorePayResultDbHelper.IAB_PRODUCT_ID);
            if (pId >= 0) {
                productId = cursor.getString(pId);
            }
            
            String userId = "";
            int uId = cursor.getColumnIndex(OneStorePayResultDbHelper.IAB_USER_ID);
            if (uId >= 0) {
                userId = cursor.getString(uId);
            }
            
            String gameId = "";
            int gId = cursor.getColumnIndex(OneStorePayResultDbHelper.IAB_GAME_ID);
            if (gId >= 0) {
                gameId = cursor.getString(gId);
            }
            
            String cno = "";
            int cId = cursor.getColumnIndex(OneStorePayResultDbHelper.IAB_CNO);
            if (cId >= 0) {
                cno = cursor.getString(cId);
            }
            
            String iabOrderId = "";
            int oId = cursor.getColumnIndex(OneStorePayResultDbHelper.IAB_ORDER_ID);
            if (oId >= 0) {
                iabOrderId = cursor.getString(oId);
            }
            
            String originalJson = "";
            int jId = cursor.getColumnIndex(OneStorePayResultDbHelper.IAB_ORIGINAL_JSON);
            if (jId >= 0) {
                originalJson = cursor.getString(jId);
            }
            
            String signature = "";
            int sId = cursor.getColumnIndex(OneStorePayResultDbHelper.IAB_SIGNATURE);
            if (sId >= 0) {
                signature = cursor.getString(sId);
            }
            
            String adref = "";
            int aId = cursor.getColumnIndex(OneStorePayResultDbHelper.IAB_ADREF);
            if (aId >= 0) {
                adref = cursor.getString(aId);
            }
            
            String missed = "";
            int mId = cursor.getColumnIndex(OneStorePayResultDbHelper.IAB_MISSED);
            if (mId >= 0) {
                missed = cursor.getString(mId);
            }
            
            // build a new pay result
            return new OneStoreIabResult(productId, userId, gameId, cno, iabOrderId, originalJson, signature, adref, missed);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    
    @Override
    public String toString() {
        return "OneStoreIabResult [ productId = " + this.productId
            + ", userId = " + this.userId + ", gameId = " + this.gameId + ", cno = " + this.cno
            + ", iabOrderId = " + this.iabOrderId + ", originalJson = " + this.originalJson
            + ", signature = " + this.signature + ", adref = " + this.adref + ", missed = " + this.missed + " ]";
    }
    
}

/*
 * Carries a product id, track token and amount for one Adjust tracking record. It converts the
 * record to and from a database row using the google_product_id, token and amount columns.
 */
package com.evrania.sdk.google.iab.entity;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 
 * R2AdjustData is used for tracking the product id and order token returned from
 * R2PayServer, using for Adjust payment tracking.
 * 
 */
public class R2AdjustData {
    private String productId = "";
    private String trackToken = "";
    private double trackAmount = 0;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getTrackToken() {
        return trackToken;
    }

    public void setTrackToken(String trackToken) {
        this.trackToken = trackToken;
    }

    public double getTrackAmount() {
        return trackAmount;
    }

    public void setTrackAmount(double amount) {
        this.trackAmount = amount;
    }

    /**
     * Matches on product id alone and ignores token and amount. An argument with a null or empty
     * product id never matches, even against another empty one.
     */
    public boolean isEqualsTo(R2AdjustData r2AdjustData) {
        if (r2AdjustData == null) {
            return false;
        }

        String rhsProductId = r2AdjustData.getProductId();
        return rhsProductId != null && !"".equals(rhsProductId) && rhsProductId.equals(productId);
    }

    /**
     * True when either the product id or the token is null or empty. The amount is not checked, so
     * an amount of 0 does not make a record empty.
     */
    public boolean isEmpty() {
        return productId == null || "".equals(productId) || trackToken == null || "".equals(trackToken);
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("google_product_id", productId);
        values.put("token", trackToken);
        values.put("amount", trackAmount);
        return values;
    }

    /**
     * Reads only the row the cursor currently sits on and never moves it. Columns absent from the
     * cursor keep the defaults, and any read failure yields null rather than a partial object.
     */
    public static R2AdjustData buildR2AdjustDataFromCursor(Cursor cursor) {
        if (cursor == null || cursor.isAfterLast()) {
            return null;
        }

        try {
            R2AdjustData r2AdjustData = new R2AdjustData();

            int columnPID = cursor.getColumnIndex("google_product_id");
            if (columnPID >= 0) {
                r2AdjustData.setProductId(cursor.getString(columnPID));
            }

            int columnToken = cursor.getColumnIndex("token");
            if (columnToken >= 0) {
                r2AdjustData.setTrackToken(cursor.getString(columnToken));
            }

            int columnAmount = cursor.getColumnIndex("amount");
            if (columnAmount >= 0) {
                r2AdjustData.setTrackAmount(cursor.getDouble(columnAmount));
            }

            return r2AdjustData;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "R2AdjustData [productId=" + productId + ", trackToken=" + trackToken + ", trackAmount=" + trackAmount
                + "]";
    }
}

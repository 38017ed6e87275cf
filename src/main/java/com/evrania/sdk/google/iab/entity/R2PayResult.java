/*
 * Represents one purchase result, both to report to the pay server and to persist locally.
 * buildRequestParams adds the order fields on top of the base request, and getUrl points at the
 * pay-result endpoint. toContentValues and buildPayResultFromCursor map the same fields to and
 * from a database row. The row also keeps productId, userId and iabOrderId, which the request does
 * not send. A stored result can therefore be read back through the cursor factory and sent again
 * through the inherited getParams signing path.
 */
package com.evrania.sdk.google.iab.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evrania.sdk.config.R2PayRequestURL;
import com.evrania.sdk.entity.RequestParamsMap;

/**
 * 
 * R2PayResult is used for sending and managing all purchase result to R2Pay
 * server.
 * 
 */
public class R2PayResult extends BaseRequest {
    // Request parameter names for the purchase result
    private static final String _GAMEID = "gameid";
    private static final String _CNO = "cno";
    private static final String _ORDER_JSON = "order_json";
    private static final String _SIGNATURE = "signature";
    private static final String _MISSED = "missed";
    private static final String _ADREF = "adref";

    private String productId;

    private String userId;
    private String gameId;
    private String cno;
    private String iabOrderId;
    private String originalJson;
    private String signature;
    private String adref;

    /**
     * Stored and sent as an opaque string; this class never interprets it.
     */
    private String missed;

    public R2PayResult(Context ctx, String productId, String userId, String gameId, String cno, String iabOrderId,
                       String originalJson, String signature, String adref, String missed) {
        super(ctx);

        this.productId = productId;
        this.userId = userId;
        this.gameId = gameId;
        this.cno = cno;
        this.iabOrderId = iabOrderId;
        this.originalJson = originalJson;
        this.signature = signature;
        this.adref = adref;
        this.missed = missed;
    }

    @Override
    protected RequestParamsMap buildRequestParams() {
        // gameid and adref are written again after the base class set them from the context, under
        // the same keys, so the constructor's values are put last.
        RequestParamsMap requestParamsMap = super.buildRequestParams();

        requestParamsMap.put(_GAMEID, gameId);
        requestParamsMap.put(_ADREF, adref);
        requestParamsMap.put(_CNO, cno);
        // The raw purchase JSON and its signature join the signed value string, so any change to
        // them changes the sign.
        requestParamsMap.put(_ORDER_JSON, originalJson);
        requestParamsMap.put(_SIGNATURE, signature);
        requestParamsMap.put(_MISSED, missed);

        return requestParamsMap;
    }

    @Override
    public String getUrl() {
        return R2PayRequestURL.getSendPayResultUrl(ctx);
    }

    public String getProductId() {
        return productId;
    }

    public String getUserId() {
        return userId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getCno() {
        return cno;
    }

    public String getIabOrderId() {
        return iabOrderId;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getAdref() {
        return adref;
    }

    public String getMissed() {
        return missed;
    }

    /**
     * These column names must match the ones read in buildPayResultFromCursor, including the
     * pruchase_signature spelling. A mismatch would leave that field empty on reload.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("order_id", iabOrderId);
        values.put("product_id", productId);
        values.put("user_id", userId);
        values.put("original_json", originalJson);
        values.put("pruchase_signature", signature);
        values.put("game_id", gameId);
        values.put("cno_id", cno);
        values.put("adref", adref);
        values.put("missed", missed);
        return values;
    }

    /**
     * Reads the current row without moving the cursor. A column absent from the cursor leaves its
     * field as an empty string, while an SQL NULL comes back from getString as null. Any exception
     * makes the whole result null.
     */
    public static R2PayResult buildPayResultFromCursor(Context ctx, Cursor cursor) {
        if (cursor == null || cursor.isAfterLast()) {
            return null;
        }

        try {
            String iabOrderId = "", productId = "", userId = "", originalJson = "", signature = "", gameId = "", cno = "", missed = "", adref = "";

            int columnOrderId = cursor.getColumnIndex("order_id");
            if (columnOrderId >= 0) {
                iabOrderId = cursor.getString(columnOrderId);
            }

            int columnProductId = cursor.getColumnIndex("product_id");
            if (columnProductId >= 0) {
                productId = cursor.getString(columnProductId);
            }

            int columnUserId = cursor.getColumnIndex("user_id");
            if (columnUserId >= 0) {
                userId = cursor.getString(columnUserId);
            }

            int columnGameId = cursor.getColumnIndex("game_id");
            if (columnGameId >= 0) {
                gameId = cursor.getString(columnGameId);
            }

            int columnCno = cursor.getColumnIndex("cno_id");
            if (columnCno >= 0) {
                cno = cursor.getString(columnCno);
            }

            int columnJson = cursor.getColumnIndex("original_json");
            if (columnJson >= 0) {
                originalJson = cursor.getString(columnJson);
            }

            int columnSignature = cursor.getColumnIndex("pruchase_signature");
            if (columnSignature >= 0) {
                signature = cursor.getString(columnSignature);
            }

            int columnAdref = cursor.getColumnIndex("adref");
            if (columnAdref >= 0) {
                adref = cursor.getString(columnAdref);
            }

            int columnMissed = cursor.getColumnIndex("missed");
            if (columnMissed >= 0) {
                missed = cursor.getString(columnMissed);
            }
            // The context is not kept in the row, so the caller supplies it here for the helpers
            // and the URL the later request uses.
            return new R2PayResult(ctx, productId, userId, gameId, cno, iabOrderId, originalJson, signature, adref,
                    missed);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        // Includes the full JSON and the signature, so log output carries raw purchase data.
        return "R2PayResult [productId=" + productId + ", userId=" + userId + ", gameId=" + gameId + ", cno=" + cno
                + ", iabOrderId=" + iabOrderId + ", originalJson=" + originalJson + ", signature=" + signature
                + ", adref = " + adref + ", missed = " + missed + "]";
    }

}

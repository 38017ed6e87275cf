/*
 * Holds one purchase response as public mutable fields. The code that fills it writes these fields
 * directly, and readers take them through plain getters; toString dumps every field for logging.
 */
package com.evrania.sdk.google.iab.entity;

/**
 * 
 * GoogleIabResult is used for distribute response from Google side.
 * 
 */
public class GoogleIabResult {
    /**
     * Integer.MIN_VALUE marks a response code that was never written, as distinct from any value a
     * caller assigns.
     */
    public int mResponse = Integer.MIN_VALUE;
    public String mMessage = "";
    public String mItemType = "";
    public String mOrderId = "";
    public String mPackageName = "";
    public String mSku = "";
    /**
     * Long.MIN_VALUE here, and Integer.MIN_VALUE for the purchase state, likewise mean not set.
     * The string fields default to empty rather than null.
     */
    public long mPurchaseTime = Long.MIN_VALUE;
    public int mPurchaseState = Integer.MIN_VALUE;
    public String mDeveloperPayload = "";
    public String mToken = "";

    // The original json string from Google purchase result.(
    // signatureData/INAPP_PURCHASE_DATA)
    public String mOriginalJson = "";

    // The signature from Google purchase result.(
    // signature/INAPP_DATA_SIGNATURE)
    public String mSignature = "";

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getItemType() {
        return mItemType;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getSku() {
        return mSku;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getToken() {
        return mToken;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public String toString() {
        // Every field goes into the string, including the full original JSON and the signature, so
        // the output can be long and carries the raw purchase data.
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("GoogleIabResult = [");
        strBuf.append("mResponse=" + mResponse + ",");
        strBuf.append("mMessage = " + mMessage + ",");
        strBuf.append("mItemType = " + mItemType + ",");
        strBuf.append("mOrderId = " + mOrderId + ",");
        strBuf.append("mPackageName = " + mPackageName + ",");
        strBuf.append("mSku = " + mSku + ",");
        strBuf.append("mPurchaseTime = " + mPurchaseTime + ",");
        strBuf.append("mPurchaseState = " + mPurchaseState + ",");
        strBuf.append("mDeveloperPayload = " + mDeveloperPayload + ",");
        strBuf.append("mOriginalJson = " + mOriginalJson + ",");
        strBuf.append("mSignature = " + mSignature + ",");
        strBuf.append("mToken = " + mToken + "]");
        return strBuf.toString();
    }
}

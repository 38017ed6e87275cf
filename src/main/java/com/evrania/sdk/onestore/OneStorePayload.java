/*
 * Packs a user id and a cno into a small JSON string under the keys "i" and "o", and reads them
 * back out.
 */
package com.evrania.sdk.onestore;

import org.json.JSONObject;

public class OneStorePayload {
    private static final String UID = "i";
    private static final String CNO = "o";
    public String uid;
    public String cno;
    
    public OneStorePayload(String uid, String cno) {
        this.uid = uid;
        this.cno = cno;
    }
    
    /**
     * A null string or invalid JSON leaves both fields null, while a missing key leaves that field
     * as an empty string.
     */
    public OneStorePayload(String jsonString) {
        if (jsonString == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(jsonString);
            uid = json.optString(UID, "");
            cno = json.optString(CNO, "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json = new JSONObject();
            json.put(UID, uid);
            json.put(CNO, cno);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return json.toString();
    }
}

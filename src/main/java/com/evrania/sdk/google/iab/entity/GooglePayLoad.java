/*
 * Parses and builds the small JSON payload that holds userid and cno, in the shape sketched below.
 */
package com.evrania.sdk.google.iab.entity;

import org.json.JSONException;
import org.json.JSONObject;

/*
{
    "cno": "",
    "userid": ""
}
*/

public class GooglePayLoad {
    private static final String USERID = "userid";
    private static final String CNO = "cno";
    private String userid;
    private String cno;

    public GooglePayLoad(String payload) {
        try {
            // Missing keys become empty strings through optString. Malformed JSON leaves both
            // fields null, because the exception is thrown before either assignment.
            JSONObject payloadVo = new JSONObject(payload);
            this.userid = payloadVo.optString(USERID, "");
            this.cno = payloadVo.optString(CNO, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getUserid() {
        return userid;
    }

    public String getCno() {
        return cno;
    }

    public static String toJSONStr(String userid, String cno) {
        JSONObject jObject = new JSONObject();
        try {
            // org.json drops a key whose value is null, so a null argument is left out of the
            // result. On JSONException the method returns an empty string.
            jObject.put(USERID, userid);
            jObject.put(CNO, cno);

            return jObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

}

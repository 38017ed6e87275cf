/*
 * Holds integer codes in three groups: negative error codes from -7000 to -7006 for login, share,
 * game request and Graph response failures, callback registration types 10 to 12, and operation
 * ids 0 to 3.
 */
package com.evrania.sdk.facebook.constants;

public class R2FbConstants {

    public static final class ErrorCode
    {
        public static final int LOGIN_ERR = -7000;
        public static final int SHARE_LINK_CONTENT_ERR = -7001;
        public static final int SHARE_PHOTO_ERR = -7002;
        public static final int SEND_GAME_REQUEST_ERR = -7003;

        public static final int GRAPH_RESPONSE_ERROR_NULL = -7004;
        public static final int GRAPH_RESPONSE_NULL = -7005;
        public static final int GRAPH_ME_RESPONSE_JSON_PARSE_ERR = -7006;
    }

    /**
     * Registration types start at 10 and operation ids at 0, so the two sets of values do not
     * overlap.
     */
    public static class Callback_Reg_Type
    {
        public static final int LOGIN = 10;
        public static final int SHARE = 11;
        public static final int SEND_GAME_REQUEST = 12;
    }

    public static class Operation
    {
        public static final int LOGIN = 0;
        public static final int SHARE_LINK_CONTENT = 1;
        public static final int SHARE_PHOTO = 2;
        public static final int SEND_GAME_REQUEST = 3;
    }
}

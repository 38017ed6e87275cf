package com.evrania.sdk.tppay.entity;

/**
 * A tppay failure: the server's code and message, or an SDK code such as -304.
 */
public class PayError {
    private int code;
    private String msg;

    public PayError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

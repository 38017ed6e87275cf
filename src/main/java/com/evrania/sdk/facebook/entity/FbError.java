/*
 * Facebook failure with a numeric code and a message, both fixed by the constructor; toString
 * gives them in one line.
 */
package com.evrania.sdk.facebook.entity;

public class FbError
{
    private int code;
    private String msg;

    public FbError( int code, String msg )
    {
        this.code = code;
        this.msg = msg;
    }

    public int getCode()
    {
        return code;
    }

    public String getMsg()
    {
        return msg;
    }

    @Override
    public String toString()
    {
        return "FbError [ code = " + code + ", msg = " + msg + " ]";
    }
}

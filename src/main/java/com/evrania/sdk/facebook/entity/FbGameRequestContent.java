/*
 * Carries a game request to send: a recipient filter, a message, a title and a data string. It can
 * be written to an Android Parcel and rebuilt from one, so it can be passed between Android
 * components.
 */
package com.evrania.sdk.facebook.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FbGameRequestContent implements Parcelable
{
    /**
     * Filter values; the constructor does not check them, so any int is stored as given.
     */
    public static final int APP_USERS = 1;
    public static final int APP_NON_USERS = 2;

    private int filter;
    private String message;
    private String title;
    private String data;


    public FbGameRequestContent(int filter, String message, String title, String data)
    {
        this.filter = filter;
        this.message = message;
        this.title = title;
        this.data = data;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Write order must match the read order in the Parcel constructor (filter, message, title,
        // data); changing one without the other would mix up the fields when read back.
        dest.writeInt(this.filter);
        dest.writeString( this.message );
        dest.writeString( this.title );
        dest.writeString( this.data );
    }

    private FbGameRequestContent( Parcel in )
    {
        this.filter = in.readInt();
        this.message = in.readString();
        this.title = in.readString();
        this.data = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a Parcel; newArray only allocates an array of
     * nulls for the given size.
     */
    public static final Creator<FbGameRequestContent> CREATOR = new Creator<FbGameRequestContent>() {
        @Override
        public FbGameRequestContent createFromParcel(Parcel source) {
            return new FbGameRequestContent(source);
        }

        @Override
        public FbGameRequestContent[] newArray(int size) {
            return new FbGameRequestContent[size];
        }
    };

    public int getFilter()
    {
        return filter;
    }

    public String getMessage()
    {
        return message;
    }

    public String getTitle()
    {
        return title;
    }

    public String getData()
    {
        return data;
    }

    @Override
    public String toString()
    {
        return "FbGameRequestContent{" +
                "filter=" + filter +
                ", message='" + message + '\'' +
                ", title='" + title + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}

/*
 * Wraps the Facebook SDK behind one shared instance that callers reach through getInstance. The
 * two login calls first build a permission list. If a valid session already holds every permission
 * in that list, they answer at once with the current user; otherwise they log out and hand the
 * list and callback to FbUtilActivity. Sharing and sending game requests are also passed to
 * FbUtilActivity. Reading friends or received requests, and deleting a request, each run a new
 * operation object that reports through the given callback.
 */
package com.evrania.sdk.facebook;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbFriendInGame;
import com.evrania.sdk.facebook.entity.FbGameRequestContent;
import com.evrania.sdk.facebook.entity.FbGameRequestInfo;
import com.evrania.sdk.facebook.entity.FbGameRequestResult;
import com.evrania.sdk.facebook.entity.FbUserInfo;
import com.evrania.sdk.facebook.operation.FbDeleteGameRequest;
import com.evrania.sdk.facebook.operation.FbGetAllFriendsInGame;
import com.evrania.sdk.facebook.operation.FbGetAllReceivedGameRequests;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class R2FacebookDelegate
{

    /**
     * Private, so getInstance is the only way to get an object.
     */
    private R2FacebookDelegate(){}

    /**
     * Created lazily on the first getInstance call and then reused by every later call.
     */
    private static R2FacebookDelegate SINGLETON;

    public static R2FacebookDelegate getInstance()
    {
        // The outer check skips locking once the instance exists; the inner check under the class
        // lock stops two threads that both saw null from each creating one.
        if ( SINGLETON == null )
        {
            synchronized( R2FacebookDelegate.class )
            {
                if ( SINGLETON == null )
                {
                    SINGLETON = new R2FacebookDelegate();
                }
            }
        }
        return SINGLETON;
    }

    public void init( Context context )
    {
        FacebookSdk.sdkInitialize(context);
    }

    public void login( Context context, FbICallback<FbUserInfo> cb )
    {
        loginWithReadPermissions(context, null, cb);
    }

    public void loginWithReadPermissions( Context context, ArrayList<String> readPermissions,
                                          FbICallback<FbUserInfo> cb )
    {
        ArrayList<String> arrayList = new ArrayList<String>();
        // Makes sure "public_profile" is always requested. For example, ["email"] becomes
        // ["public_profile", "email"], null or empty becomes ["public_profile"], and a list that
        // already has it is not given a second copy.
        if ( readPermissions != null && readPermissions.size() > 0 )
        {
            if ( !readPermissions.contains("public_profile") ) {
                arrayList.add("public_profile");
            }
            arrayList.addAll(readPermissions);
        }
        else
        {
            arrayList.add("public_profile");
        }

        // Skips the login screen only when a valid session exists and its token holds every wanted
        // permission; getCurrentUser is called again for the result, so it re-reads the current
        // token and profile.
        if ( getCurrentUser() != null && isPermissionsGranted( arrayList ) )
        {
            cb.onSuccess(getCurrentUser());
        }
        else
        {
            // Logs out first, so the session that lacked the permissions is dropped before the new
            // login is launched.
            LoginManager.getInstance().logOut();
            FbUtilActivity.launchForLoginWithReadPermissions(context, arrayList, cb);
        }
    }

    public void loginWithPublishPermissions( Context context, ArrayList<String> publishPermissions,
                                             FbICallback<FbUserInfo> cb )
    {
        ArrayList<String> arrayList = new ArrayList<String>();
        // Unlike the read path, no base permission is added here; a null or empty list falls back
        // to "publish_actions" alone.
        if ( publishPermissions != null && publishPermissions.size() > 0 )
        {
            arrayList.addAll(publishPermissions);
        }
        else
        {
            arrayList.add("publish_actions");
        }

        if ( getCurrentUser() != null && isPermissionsGranted( arrayList ) )
        {
            cb.onSuccess( getCurrentUser() );
        }
        else
        {
            LoginManager.getInstance().logOut();
            FbUtilActivity.launchForLoginWithPublishPermissions(context, arrayList, cb);
        }
    }

    public boolean isLogin()
    {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Profile profile = Profile.getCurrentProfile();

        // Counts as logged in only if a token exists, has not expired, and a profile is loaded; a
        // valid token without a profile still reads as logged out.
        return accessToken != null && !accessToken.isExpired() && profile != null;
    }

    public void logout()
    {
        LoginManager.getInstance().logOut();
    }

    public FbUserInfo getCurrentUser()
    {
        // Stays null unless isLogin holds, so callers must expect null when there is no session.
        FbUserInfo fbUserInfo = null;
        if (isLogin() )
        {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            Profile profile = Profile.getCurrentProfile();

            fbUserInfo = new FbUserInfo(accessToken.getUserId(), profile.getName() );
        }
        return fbUserInfo;
    }

    public boolean isPermissionsGranted( ArrayList<String> permissions )
    {
        if ( isLogin() )
        {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            Set<String> granted = accessToken.getPermissions();
            // Returns false when not logged in or when the token reports no permission set;
            // because containsAll is used, an empty request list gives true whenever logged in.
            if (granted != null)
            {
                return granted.containsAll(permissions);
            }
        }
        return false;
    }

    public void shareLinkContent(Context context, String linkContentUri, FbICallback<String> cb )
    {
        FbUtilActivity.launchForShareLinkContentUrl(context, linkContentUri, cb);
    }

    public void sharePhoto(Context context, Bitmap bitmap, FbICallback<String> cb)
    {
        FbUtilActivity.launchForSharePhoto(context, bitmap, cb);
    }

    public void getAllFriendsInGame( FbICallback<List<FbFriendInGame>> cb )
    {
        // Each call builds a fresh operation object, so calls share no state here.
        new FbGetAllFriendsInGame().work(cb);
    }

    public void sendGameRequest(Context context, FbGameRequestContent gameRequestContent,
                                FbICallback<FbGameRequestResult> cb)
    {
        FbUtilActivity.launchForSendGameRequest(context, gameRequestContent, cb);
    }

    public void getAllReceivedGameRequests( FbICallback<List<FbGameRequestInfo>> cb )
    {
        new FbGetAllReceivedGameRequests().work( cb );
    }

    public void deleteGameRequest( String requestId, FbICallback<Void> cb )
    {
        new FbDeleteGameRequest( requestId ).work(cb);
    }
}

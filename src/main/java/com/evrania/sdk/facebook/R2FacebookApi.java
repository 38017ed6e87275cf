/*
 * Exposes the Facebook features to the game as static calls. Many methods log the calling thread's
 * id and forward to the R2FacebookDelegate singleton. The do* and getMy* wrappers call those same
 * methods with an inner callback. That callback turns the delegate's result into another type,
 * such as FbUserInfo into FbLoginResult, String into FbShareResult, or FbFriendInGame into
 * FbFriend, and passes cancel and error through unchanged. Every wrapper checks its outer callback
 * for null before calling it. doFbLike shows a Like dialog directly, and bindFacebook goes through
 * R2SDKAPI and logs out when the bind fails.
 */
package com.evrania.sdk.facebook;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.share.internal.LikeContent;
import com.facebook.share.internal.LikeDialog;
import com.facebook.share.widget.LikeView;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.facebook.callbacks.FbBindCallback;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbFriend;
import com.evrania.sdk.facebook.entity.FbFriendInGame;
import com.evrania.sdk.facebook.entity.FbGameRequestContent;
import com.evrania.sdk.facebook.entity.FbGameRequestInfo;
import com.evrania.sdk.facebook.entity.FbGameRequestResult;
import com.evrania.sdk.facebook.entity.FbInvitableFriend;
import com.evrania.sdk.facebook.entity.FbLoginResult;
import com.evrania.sdk.facebook.entity.FbShareResult;
import com.evrania.sdk.facebook.entity.FbUserInfo;
import com.evrania.sdk.facebook.util.FbLogger;
import com.evrania.sdk.facebook.util.ThreadUtil;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.r2api.callback.R2APICallback;

import java.util.ArrayList;
import java.util.List;

public class R2FacebookApi {

    public static void doFbInit(Context context) {
        FbLogger.d("R2FacebookApi.doFbInit(...) called, TID = " + ThreadUtil.getId());

        R2FacebookDelegate.getInstance().init(context);
    }

    /**
     * No permission list is passed here; which permissions are requested is left to the delegate.
     */
    public static void login(Context context, FbICallback<FbUserInfo> fbCallback) {
        FbLogger.d("R2FacebookApi.login(...) called, TID = " + ThreadUtil.getId());

        R2FacebookDelegate.getInstance().login(context, fbCallback);
    }

    /**
     * Logs the permission list and hands it to the delegate unchanged. The publish variant below
     * differs only in the delegate method it calls.
     */
    public static void loginWithReadPermission(Context context, ArrayList<String> permissions, FbICallback<FbUserInfo> fbCallback) {
        FbLogger.d("R2FacebookApi loginWithReadPermission() called, TID = " + ThreadUtil.getId());
        FbLogger.d("permissions : " + permissions);

        R2FacebookDelegate.getInstance().loginWithReadPermissions(context, permissions, fbCallback);
    }

    public static void loginWithPublishPermission(Context context, ArrayList<String> permissions, FbICallback<FbUserInfo> fbCallback) {
        FbLogger.d("R2FacebookApi loginWithPublishPermission() called, TID = " + ThreadUtil.getId());
        FbLogger.d("permissions : " + permissions);

        R2FacebookDelegate.getInstance().loginWithPublishPermissions(context, permissions, fbCallback);
    }

    /**
     * Requests exactly two read permissions, public_profile and user_friends, through
     * loginWithReadPermission, and rebuilds the result as an FbLoginResult with the user id and
     * name.
     */
    public static void doFbLogin(Context context, final FbICallback<FbLoginResult> callback){
        FbLogger.e("R2FacebookApi.doFbLogin(...) called,TID = " + ThreadUtil.getId());
        ArrayList<String> permissions = new ArrayList<String>();
        permissions.add("public_profile");
        permissions.add("user_friends");
        loginWithReadPermission(context, permissions, new FbICallback<FbUserInfo>() {
            @Override
            public void onSuccess(FbUserInfo fbUserInfo) {
                FbLoginResult fbLoginResult = new FbLoginResult();
                fbLoginResult.setFB_UID(fbUserInfo.getUserId());
                fbLoginResult.setFB_Name(fbUserInfo.getName());
                // The token is not taken from the login callback. It is read from
                // AccessToken.getCurrentAccessToken at the moment onSuccess runs.
                fbLoginResult.setAccessToken(AccessToken.getCurrentAccessToken());
                if (callback != null) {
                    callback.onSuccess(fbLoginResult);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(FbError fbError) {
                if (callback != null) {
                    callback.onError(fbError);
                }
            }
        });
    }

    public static boolean isLogin() {
        FbLogger.d("R2FacebookApi.isLogin() called, TID = " + ThreadUtil.getId());

        // The answer comes entirely from the delegate; this method only logs it before returning
        // it.
        boolean result = R2FacebookDelegate.getInstance().isLogin();

        FbLogger.d("R2FacebookApi isLogin() result : " + result);

        return result;
    }

    /**
     * Gives the same result as isLogin, with an error-level log line added.
     */
    public static boolean isFbLoggedIn(Context context){
        FbLogger.e("R2FacebookApi.isFbLoggedIn(...) called");
        return isLogin();
    }

    /**
     * Looks the name up in the id-to-name mapping kept by SharedPreferenceUtil rather than asking
     * the delegate. Its result is whatever that mapping holds for fbUserId.
     */
    public static String getName(Context context, String fbUserId){
        FbLogger.e("R2FacebookApi.getName(...) called, TID = " + ThreadUtil.getId());
        String result = SharedPreferenceUtil.getFacebookIdNameMapping(context, fbUserId);
        FbLogger.d("fbName = " + result);
        return result;
    }

    public static void logout() {
        FbLogger.d("R2FacebookApi.logout() called, TID = " + ThreadUtil.getId());

        R2FacebookDelegate.getInstance().logout();
    }

    /**
     * Same effect as logout.
     */
    public static void doFacebookLogout(Context context){
        FbLogger.e("R2FacebookApi.doFacebookLogout(...) called");
        logout();
    }

    public static void shareLinkContent(Context context, String linkContentUrl, FbICallback<String> fbCallback) {
        FbLogger.d("R2FacebookApi shareLinkContent() called, TID = " + ThreadUtil.getId());
        FbLogger.d("linkContentUrl = " + linkContentUrl);

        R2FacebookDelegate.getInstance().shareLinkContent(context, linkContentUrl, fbCallback);
    }

    /**
     * Goes through shareLinkContent with url and wraps the returned string in an FbShareResult.
     * Cancel and error are passed through as they arrive.
     */
    public static void doFbShareLinkContent(Context context, String url, String fbShareLinkContentTitle, String fbShareLinkContentDesc, String fbShareLinkContentPicUrl, final FbICallback<FbShareResult> callback){
        FbLogger.e("R2FacebookApi.doFbShareLinkContent(...) called, TID = " + ThreadUtil.getId());
        shareLinkContent(context, url, new FbICallback<String>() {
            @Override
            public void onSuccess(String result) {
                FbShareResult fbShareResult = new FbShareResult(result);
                if (callback != null) {
                    callback.onSuccess(fbShareResult);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(FbError fbError) {
                if (callback != null) {
                    callback.onError(fbError);
                }
            }
        });
    }

    public static void sharePhoto(Context context, Bitmap bmp, FbICallback<String> fbCallback) {
        FbLogger.d("R2FacebookApi sharePhoto() called, TID = " + ThreadUtil.getId());

        R2FacebookDelegate.getInstance().sharePhoto(context, bmp, fbCallback);
    }

    /**
     * Uses the same adaptation as doFbShareLinkContent, but reaches the delegate through
     * sharePhoto with the bitmap.
     */
    public static void doFbSharePhoto(Context context, Bitmap bmp, final FbICallback<FbShareResult> callback){
        FbLogger.e("R2FacebookApi.doFbSharePhoto(...) called, TID = " + ThreadUtil.getId());
        sharePhoto(context, bmp, new FbICallback<String>() {
            @Override
            public void onSuccess(String result) {
                FbShareResult fbShareResult = new FbShareResult(result);
                if (callback != null) {
                    callback.onSuccess(fbShareResult);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(FbError fbError) {
                if (callback != null) {
                    callback.onError(fbError);
                }
            }
        });
    }

    /**
     * Returns without showing anything or calling back when activity is null or either id is
     * empty. Otherwise it builds a LikeContent from the two ids and shows a LikeDialog hosted by
     * the given activity.
     */
    public static void doFbLike(Activity activity, String objectId, String objectType) {
        if(activity == null) {
        } else if(TextUtils.isEmpty(objectId) || TextUtils.isEmpty(objectType)) {
        } else {
            // Called on every like, before LikeContent is built, with the application context
            // rather than the activity itself.
            FacebookSdk.sdkInitialize(activity.getApplicationContext());
            LikeContent likeContent = new LikeContent.Builder().setObjectId(objectId).setObjectType(objectType).build();
            LikeDialog likeDialog = new LikeDialog(activity);
            likeDialog.show(likeContent);
        }
    }

    /**
     * The facebookAppId value is used as the object id of a PAGE like, so any empty value makes
     * doFbLike return silently.
     */
    public static void doFbLikePage(Activity uiContext, String facebookAppId){
        FbLogger.e("R2FacebookApi.doFbLikePage(...) called, TID = " + ThreadUtil.getId());
        doFbLike(uiContext, facebookAppId, LikeView.ObjectType.PAGE.toString());
    }

    /**
     * Sends fbid through R2SDKAPI.bindFacebook and reports the outcome through the two-type
     * callback. With a null activity or an empty fbid it only logs, and callback is never invoked.
     */
    public static void bindFacebook(final Activity activity, String fbid, String[] params, final FbBindCallback<FbLoginResult, ResponseBindThirdPartyUidData> callback) {
        FbLogger.e("R2FacebookApi.bindFacebook(...) called in the thread = " + Thread.currentThread().getId());

        if(activity == null || TextUtils.isEmpty(fbid)) {
            FbLogger.e("called with invalid arguments");
        } else {
            R2SDKAPI.getInstance(activity.getApplicationContext()).bindFacebook(activity, fbid, new R2APICallback<ResponseBindThirdPartyUidData>(){
                @Override
                public void onCompleted(int resultCode, String errorMessage, ResponseBindThirdPartyUidData data) {
                    // Success needs both RESPONSE_OK and non-null data. Any other combination,
                    // including RESPONSE_OK with null data, takes the failure branch.
                    if (resultCode == R2SDKAPI.RESPONSE_OK && data != null) {
                        // The user id comes from the response's getInputTPUid, not from the fbid
                        // argument. The name is looked up in the locally saved id-to-name mapping,
                        // and the token is whatever AccessToken.getCurrentAccessToken holds at
                        // this point.
                        String fbUserId = data.getInputTPUid();
                        String fbUserName = SharedPreferenceUtil.getFacebookIdNameMapping(activity.getApplicationContext(), fbUserId);
                        FbLoginResult fbLoginResult = new FbLoginResult();
                        fbLoginResult.setFB_UID(fbUserId);
                        fbLoginResult.setFB_Name(fbUserName);
                        fbLoginResult.setAccessToken(AccessToken.getCurrentAccessToken());
                        FbLogger.e("R2FacebookApi.bindFacebook, fb user = " + fbLoginResult.toString());
                        if (callback != null) {
                            callback.onSuccess(fbLoginResult, data);
                        }
                    } else {
                        //绑定失败，登出fb
                        R2FacebookApi.logout();
                        if (callback != null) {
                            // The FbError carries resultCode and errorMessage exactly as R2SDKAPI
                            // returned them.
                            callback.onError(new FbError(resultCode, errorMessage));
                        }
                    }
                }
            });
        }
    }

    /**
     * Answers with onCancel straight away when callback is non-null and shows nothing. The same
     * holds for the other doGameRequest overloads, doGameRequestInvitableFriends and
     * getInvitableFriends. Game requests that reach the delegate go through sendGameRequest.
     */
    public static void doGameRequest(Context context, String message, String title, String to, int maxRecipients, FbICallback<FbGameRequestResult> callback) {
        FbLogger.e("R2FacebookApi.doGameRequest(...) called, to be implemented");
        if (callback != null) {
            callback.onCancel();
        }
    }

    public static void doGameRequest(Context context, String message, String title, String to, int maxRecipients, String action_type, String objectId,
                                     ArrayList<String> filters, int requestType, FbICallback<FbGameRequestResult> callback) {
        FbLogger.e("R2FacebookApi.doGameRequest(...) called, to be implemented");
        if (callback != null) {
            callback.onCancel();
        }
    }

    public static void doGameRequest(Context context, String message, ArrayList<String> filters, String title, int data, String action_type,
                                     String objectId, ArrayList<String> to, int maxRecipients, FbICallback<FbGameRequestResult> callback) {
        FbLogger.e("R2FacebookApi.doGameRequest(...) called, to be implemented");
        if (callback != null) {
            callback.onCancel();
        }
    }

    public static void doGameRequest(Context context, String message, ArrayList<String> filters, FbICallback<FbGameRequestResult> callback) {
        FbLogger.e("R2FacebookApi.doGameRequest(...) called, to be implemented");
        if (callback != null) {
            callback.onCancel();
        }
    }

    public static void doGameRequest(Context context, String message, String title, String data, int action_type, String objectId, String deeplink,
            ArrayList<String> filters, int maxRecipients, boolean useCustomDialog, FbICallback<FbGameRequestResult> callback) {
        FbLogger.e("R2FacebookApi.doGameRequest(...) called, to be implemented");
        if (callback != null) {
            callback.onCancel();
        }
    }

    private static void doGameRequestInvitableFriends(Context context, String message, String title, String data, int action_type, String objectId, String deeplink,
                                                     ArrayList<String> filters, int maxRecipients, FbICallback<FbGameRequestResult> callback) {
        FbLogger.e("R2FacebookApi.doGameRequest(...) called, to be implemented");
        if (callback != null) {
            callback.onCancel();
        }
    }

    public static void getInvitableFriends(Context context, FbICallback<ArrayList<FbInvitableFriend>> callback) {
        FbLogger.e("R2FacebookApi.getInvitableFriends(...) called, to be implemented");
        if (callback != null) {
            callback.onCancel();
        }
    }

    public static void getAllFriendsInGame(FbICallback<List<FbFriendInGame>> callback) {
        FbLogger.d("R2FacebookApi.getAllFriendsInGame(...) called, TID = " + ThreadUtil.getId());

        R2FacebookDelegate.getInstance().getAllFriendsInGame(callback);
    }


    /**
     * Converts each non-null FbFriendInGame into an FbFriend with its user id, name and image,
     * dropping null entries. A null or empty result still yields an empty list, so onSuccess never
     * receives null. For example, three entries with one null give a list of two friends.
     */
    public static void getMyFbPlayFriends(Context context, final FbICallback<ArrayList<FbFriend>> callback){
        FbLogger.e("R2FacebookApi.getMyFbPlayFriends(...) called, TID = " + ThreadUtil.getId());
        getAllFriendsInGame(new FbICallback<List<FbFriendInGame>>() {
            @Override
            public void onSuccess(List<FbFriendInGame> result) {
                ArrayList<FbFriend> friends = new ArrayList<FbFriend>();
                if(result != null && result.size()>0){
                    for(FbFriendInGame fbFriendInGame : result){
                        if(fbFriendInGame!=null){
                            friends.add(new FbFriend(fbFriendInGame.getUserId(),fbFriendInGame.getName(),fbFriendInGame.getImage()));
                        }
                    }
                }
                if (callback != null) {
                    callback.onSuccess(friends);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(FbError fbError) {
                if (callback != null) {
                    callback.onError(fbError);
                }
            }
        });

    }

    /**
     * The only game-request entry in this class that reaches the delegate; the content is logged
     * through its toString first.
     */
    public static void sendGameRequest(Context context, FbGameRequestContent fbGameRequestContent, FbICallback<FbGameRequestResult> callback) {
        FbLogger.d("R2FacebookApi sendGameRequest() called, TID = " + ThreadUtil.getId());
        FbLogger.d("FbGameRequestContent : " + fbGameRequestContent);

        R2FacebookDelegate.getInstance().sendGameRequest(context, fbGameRequestContent, callback);
    }

    public static void getAllReceivedGameRequests(FbICallback<List<FbGameRequestInfo>> callback) {
        FbLogger.d("R2FacebookApi getAllReceivedGameRequests() called, TID = " + ThreadUtil.getId());

        R2FacebookDelegate.getInstance().getAllReceivedGameRequests(callback);
    }

    /**
     * requestId and callback go to the delegate unchanged. The Void type means a successful
     * deletion reports no value.
     */
    public static void deleteGameRequest(String requestId, FbICallback<Void> callback) {
        FbLogger.d("R2FacebookApi deleteGameRequest() called, TID = " + ThreadUtil.getId());

        R2FacebookDelegate.getInstance().deleteGameRequest(requestId, callback);
    }
}

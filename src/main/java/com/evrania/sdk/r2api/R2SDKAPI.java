package com.evrania.sdk.r2api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.acct.AccountLoginDialog;
import com.evrania.sdk.acct.AccountManageDialog;
import com.evrania.sdk.acct.AcctCallback;
import com.evrania.sdk.acct.AcctUserTermsDialog;
import com.evrania.sdk.common.utils.DeviceActivationHelper;
import com.evrania.sdk.common.utils.KeystoreUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.facebook.R2FacebookApi;
import com.evrania.sdk.google.games.R2GoogleGamesApi;
import com.evrania.sdk.google.iab.R2GoogleIabApi;
import com.evrania.sdk.invite.InviteApi;
import com.evrania.sdk.r2api.ad.R2AdCallback;
import com.evrania.sdk.r2api.ad.R2AdImageDialog;
import com.evrania.sdk.r2api.callback.GGBindAndSwitchCallback;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.evrania.sdk.r2api.helper.FacebookBindOrSwitchHelper;
import com.evrania.sdk.r2api.helper.GoogleAccountBindOrSwitchHelper;
import com.evrania.sdk.r2api.helper.GoogleGamesBindAndSwitchHelper;
import com.evrania.sdk.r2api.helper.GoogleGamesBindOrSwitchHelper;
import com.evrania.sdk.r2api.helper.R2BindOrSwitchHelper;
import com.evrania.sdk.r2api.login.R2TempLogin;
import com.evrania.sdk.r2api.util.R2APILoginTokenHelper;

/**
 * R2SDKAPI usage reminder:
 * 1. call the singleton when the game activity is created
 * 2. call "login" function to login when the game activity is created
 * 3. use share and reportInvite API to implement "invite friend" feature
 */
public class R2SDKAPI
{

    /**
     * Status value callers can compare server responses against.
     */
    public static final int RESPONSE_OK = 200;

    /**
     * Bind results start at 1, so SWITCH_TO_NEW_ACCOUNT is 2 and SWITCH_TO_OLD_ACCOUNT is 3.
     * Changing BOUND_SUCCESS shifts both.
     */
    public static final int BOUND_SUCCESS = 1;

    public static final int SWITCH_TO_NEW_ACCOUNT = BOUND_SUCCESS + 1;

    public static final int SWITCH_TO_OLD_ACCOUNT = BOUND_SUCCESS + 2;

    private Context mAppContext = null;

    /**
     * enable / disable the sdk debug or not
     */
    public static volatile boolean IS_R2_SDK_DEBUG_ON = true;

    /**
     * the unique instance
     */
    private volatile static R2SDKAPI instance;

    /**
     * constructor
     */
    private R2SDKAPI(Context ctx)
    {
    	mAppContext = ctx;
    }

    /**
     * Returns null for a null context, so callers must check the result. After the first call the
     * context argument is only checked for null and otherwise ignored.
     */
    public static R2SDKAPI getInstance(Context ctx)
    {
        if (ctx == null)
        {
            return null;
        }
        if (instance == null)
        {
            // Double-checked locking. It relies on the instance field being volatile so other
            // threads never see a half-built object.
            synchronized (R2SDKAPI.class)
            {
                if (instance == null)
                {
                    // Only the application context is kept, so the singleton does not hold on to
                    // an activity.
                    instance = new R2SDKAPI(ctx.getApplicationContext());
                }
            }
        }

        return instance;
    }

	private AccountManageDialog acctManageDialog;
	private Activity gameAct;
	private R2APICallback<ResponseLoginData> loginCallback;
	/**
	 * Should run once before the login and billing calls, since it sends the device activation
	 * flag and sets up Google billing.
	 */
	public void init() {
        // print the key hashes
        R2Logger.i("keystore keyhash => " + KeystoreUtil.getKeyHashes(mAppContext));
        // send activation flag to sdk server if needed
        DeviceActivationHelper.sendActivationFlagToSdkServerIfHasNotYet(mAppContext);
		
        // init google iab
        R2GoogleIabApi.init(mAppContext);
	}
	
	/**
	 * The activity and callback are stored in fields. The terms callback reads those fields when
	 * it fires, so a later call made before the terms dialog closes changes which activity and
	 * callback the login dialog uses.
	 */
	public void loginWithUI(Activity gameAct,R2APICallback<ResponseLoginData> loginCallback){
		this.gameAct=gameAct;
		this.loginCallback=loginCallback;
		if(!SharedPreferenceUtil.alreadyReadingUserTerms(gameAct.getBaseContext())){
			launchUserTermsUI(this.gameAct, new AcctCallback(){
	
				// The login dialog opens whatever requestCode or message the terms dialog reports.
				@Override
				public void onCompleted(int requestCode, String message) {
					launchLoginUI(R2SDKAPI.this.gameAct, R2SDKAPI.this.loginCallback);
				}
				
			});
		}else{
			launchLoginUI(this.gameAct, this.loginCallback);
		}
	}
	
	public void launchUserTermsUI(Activity activity,AcctCallback callback){
		new AcctUserTermsDialog(activity, callback).open();
	}
	
	/**
	 * Overwrites the stored activity and callback, including those stored by loginWithUI.
	 */
	public void launchLoginUI(Activity gameAct,R2APICallback<ResponseLoginData> loginCallback){
		this.gameAct=gameAct;
		this.loginCallback=loginCallback;
		new AccountLoginDialog(this.gameAct,this.loginCallback).open();
	}
	
	/**
	 * Keeps only the latest dialog. Opening it again replaces the reference to the previous one.
	 */
	public void launchAccountManagementUI(Activity gameAct,String gameName,AcctCallback callback){
		acctManageDialog = new AccountManageDialog(gameAct,gameName,callback);
		acctManageDialog.open();
	}
	/**
	 * login operation
	 *
	 * 
	 * @param ctx
	 * @param callback
	 */
	public void login(Activity ctx, R2APICallback<ResponseLoginData> callback) {
		R2Logger.d("R2SDKAPI login() is called in the thread : " + Thread.currentThread().getId());
	    // On null arguments the call only logs and returns, so the callback is never invoked.
	    if (ctx == null || callback == null) {
	        R2Logger.e("null arguments");
	        return;
	    }
	    
		new R2TempLogin(ctx, callback).doLogin();
	}
	
	/**
	 * logout operation
	 *
	 *
	 * @param ctx
	 */
	public void logout(Activity ctx) {
	    R2Logger.d("R2SDKAPI logout() called in the thread : " + Thread.currentThread().getId());
	    
		// Returns before clearing anything, so a null activity leaves the saved token and
		// third-party sessions untouched.
		if (ctx == null) {
		    R2Logger.e("argument must not be null");
		    return;
		}
		
		// 1. clear the saved login token 
		R2APILoginTokenHelper.clearLoginToken(ctx.getApplicationContext());
		
		// 2. logout from facebook
		R2FacebookApi.logout();
		
		// 3. logout from google games
		R2GoogleGamesApi.logout(ctx);
		// Signs out of both Google Games and the plain Google account, so neither can be used for
		// the next switch.
		R2GoogleGamesApi.logoutGoogleAccount(ctx);
	}
	
	/**
	 * google games(google play) binding operation
	 *
	 * 
	 * @param ctx
	 * @param r2Uid
	 * @param callback
	 */
	public void bindGoogleGames(Activity ctx,
	                            String r2Uid, 
	                            R2APICallback<ResponseBindThirdPartyUidData> callback) {
	    R2Logger.d("R2SDKAPI bindGoogleGames() is called in the thread : " + Thread.currentThread().getId());
	    
	    // An empty uid is rejected like a null one, and the callback is not called.
	    if (ctx ==null || TextUtils.isEmpty(r2Uid) || callback == null) {
	        R2Logger.e("arguments must not be null");
	        return;
	    }

		GoogleGamesBindOrSwitchHelper bindOrSwitchHelper = new GoogleGamesBindOrSwitchHelper(r2Uid, ctx, callback);
		bindOrSwitchHelper.execute();
	}
	
	/**
	 * switch account by the google games account
	 *
	 * 
	 * @param ctx
	 * @param callback
	 */
	public void switchByGoogleGames(Activity ctx, R2APICallback<ResponseLoginData> callback) {
	    R2Logger.d("R2SDKAPI switchByGoogleGames() is called in the thread : " + Thread.currentThread().getId());
	    
		// By default a switch does not create a new account.
		switchByGoogleGames(ctx, false, callback);
	}

	/**
	 * switch account by the google games account (with an argument to create account if it is needed)
	 *
	 * 
	 * @param ctx
	 * @param enableCreateTheNewAccount
	 * @param callback
	 */
	public void switchByGoogleGames(Activity ctx, boolean enableCreateTheNewAccount, R2APICallback<ResponseLoginData> callback) {
        R2Logger.d("R2SDKAPI switchByGoogleGames(enableCreateTheNewAccount) is called in the thread : " + Thread.currentThread().getId());

        if (ctx ==null || callback == null) {
            R2Logger.e("arguments must not be null");
            return;
        }
	    
        R2BindOrSwitchHelper bindOrSwitchHelper = new GoogleGamesBindOrSwitchHelper(ctx, callback);
		// Must be set before execute(), which runs the switch.
		bindOrSwitchHelper.enableCreateNewAccount = enableCreateTheNewAccount;
		bindOrSwitchHelper.execute();
	}

	/**
	 * google account binding operation
	 *
	 * 
	 * @param ctx
	 * @param r2Uid
	 * @param callback
	 */
	public void bindGoogleAccount(Activity ctx,
                                  String r2Uid,
                                  R2APICallback<ResponseBindThirdPartyUidData> callback) {
	    R2Logger.d("R2SDKAPI.bindGoogleAccount() is called in the thread : " + Thread.currentThread().getId());
	    
	    if (ctx ==null || TextUtils.isEmpty(r2Uid) || callback == null){
	        R2Logger.e("arguments must not be null");
	        return;
	    }

		GoogleAccountBindOrSwitchHelper bindOrSwitchHelper = new GoogleAccountBindOrSwitchHelper(r2Uid, ctx, callback);
		bindOrSwitchHelper.execute();
	}

	/**
     * switch account by the google account
     *
     * 
     * @param ctx
     * @param callback
     */
	public void switchByGoogleAccount(Activity ctx, R2APICallback<ResponseLoginData> callback) {
        R2Logger.d("R2SDKAPI.switchByGoogleAccount is called in the thread : " + Thread.currentThread().getId());
        
	    switchByGoogleAccount(ctx, false, callback);
	}
	
	/**
	 * switch account by the google account (with an argument to create account if it is needed)
	 *
	 * 
	 * @param ctx
	 * @param enableCreateTheNewAccount
	 * @param callback
	 */
	public void switchByGoogleAccount(Activity ctx, boolean enableCreateTheNewAccount, R2APICallback<ResponseLoginData> callback) {
	    R2Logger.d("R2SDKAPI.switchByGoogleAccount(enableCreateTheNewAccount) is called in the thread : " + Thread.currentThread().getId());
	    
	    if (ctx == null || callback == null) {
	        R2Logger.e("arguments must not be null");
	        return;
	    }
	    
		R2BindOrSwitchHelper bindOrSwitchHelper = new GoogleAccountBindOrSwitchHelper(ctx, callback);
		bindOrSwitchHelper.enableCreateNewAccount = enableCreateTheNewAccount;
		bindOrSwitchHelper.execute();
	}
	
	/**
	 * No null check here, unlike the other entry points.
	 */
	public void logoutGoogleAccount(Activity ctx) {
	    R2Logger.d("R2SDKAPI.logoutGoogleAccount is called in the thread : " + Thread.currentThread().getId());
	    R2GoogleGamesApi.logoutGoogleAccount(ctx);
	}


	/**
	 * facebook binding operation
	 *
	 * 
	 * @param ctx
	 * @param r2Uid
	 * @param callback
	 */
	public void bindFacebook(Activity ctx,
	                         String r2Uid,
	                         R2APICallback<ResponseBindThirdPartyUidData> callback) {
	    R2Logger.d("R2SDKAPI bindFacebook() is called in the thread : " + Thread.currentThread().getId());
	    
	    if(ctx == null || TextUtils.isEmpty(r2Uid) || callback == null){
	        R2Logger.e("arguments must not be null");
	        return;
	    }
	    
	    FacebookBindOrSwitchHelper bindOrSwitchHelper = new FacebookBindOrSwitchHelper(r2Uid, ctx, callback);
	    bindOrSwitchHelper.execute();
	}
	
	/**
	 * facebook switch operation
	 *
	 *
	 * @param ctx
	 * @param callback
	 */
	public void switchByFacebook(Activity ctx, R2APICallback<ResponseLoginData> callback){
	    R2Logger.d("R2SDKAPI switchByFacebook() is called in the thread : " + Thread.currentThread().getId());
	    
	    switchByFacebook(ctx, false, callback);
	}

	/**
	 * facebook switch operation (with an argument to create account if it is needed)
	 *
	 *
	 * @param ctx
	 * @param enableCreateTheNewAccount
	 * @param callback
	 */
	public void switchByFacebook(Activity ctx,
                                 boolean enableCreateTheNewAccount,
                                 R2APICallback<ResponseLoginData> callback) {
	    R2Logger.d("R2SDKAPI switchByFacebook(enableCreateTheNewAccount) is called in the thread : " + Thread.currentThread().getId());
	    
	    if (ctx == null || callback == null) {
	        R2Logger.e("arguments must not be null");
	        return;
	    }
	    
	    R2BindOrSwitchHelper bindOrSwitchHelper = new FacebookBindOrSwitchHelper(ctx, callback);
	    bindOrSwitchHelper.enableCreateNewAccount = enableCreateTheNewAccount;
	    bindOrSwitchHelper.execute();
	}
	
	/**
	 * Only ends the Facebook session. The saved login token stays, unlike in logout().
	 */
	public void logoutFacebookAccount() {
	    R2Logger.d("R2SDKAPI.logoutFacebookAccount is called in the thread : " + Thread.currentThread().getId());
	    R2FacebookApi.logout();
	}
	
	/**
	 * google games(google play) binding & switching operation
	 *
	 * 
	 * @param context
	 * @param r2Uid
	 * @param callback
	 */
	public void bindAndSwitchGoogleGames(Activity context, String r2Uid, GGBindAndSwitchCallback callback)
	{
	    R2Logger.d("R2SDKAPI bindAndSwitchGoogleGames() is called in the thread : " + Thread.currentThread().getId());
	    
	    if (context == null || TextUtils.isEmpty(r2Uid) || callback == null) {
	        R2Logger.e("arguments must not be null");
	        return;
	    }
	    
	    // This helper gets its callback in the method call, not in the constructor, and reports
	    // through GGBindAndSwitchCallback.
	    GoogleGamesBindAndSwitchHelper bindAndSwitchHelper = new GoogleGamesBindAndSwitchHelper(context, r2Uid);
	    bindAndSwitchHelper.bindAndSwitchGoogleGames(callback);
	}
	
	/**
	 * show Ad image
	 * 
	 */
	public void showAdImage(Activity context, R2AdCallback callback)
	{
	    R2Logger.d("R2SDKAPI showAdImage() is called in the thread : " + Thread.currentThread().getId());
	    
	    if (context == null || callback == null) {
	        R2Logger.e("arguments must not be null");
	        return;
	    }
	    
		R2AdImageDialog.showWithCallback(context, callback);
	}
	
  /**
  * share the invitation
  *
  * 
  * @param context
  * @param serverid
  * @param roleid
  * @param rolename
  * @param icon
  * @param callback
  */
  public void share(Context context, String serverid, String roleid, String rolename,String icon,R2APICallback<Void> callback)
  {
          // No argument checks here. The values are logged and passed on as they are.
          R2Logger.d("serverid: " + serverid + ", roleid: " + roleid + ", rolename: " + rolename + ", icon: " + icon);
          InviteApi.share(context, serverid, roleid, rolename, icon, callback);
  }

  /**
  * report a invitation sending has been finished
  *
  *
  * @param context
  * @param serverid
  * @param roleid
  * @param rolename
  */
  public void reportInvitation(Context context, String serverid, String roleid, String rolename)
  {
          // Also logs and forwards without checking the arguments.
          R2Logger.d("serverid: " + serverid + ", roleid: " + roleid + ", rolename: " + rolename);
          InviteApi.reportInvitation(context, serverid, roleid, rolename);
  }
  
}

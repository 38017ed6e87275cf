/*
 * Static helpers for Google Play services: an availability check, two sign-in client builders and
 * an achievements client builder. One sign-in builder does plain Google account sign-in,
 * optionally requesting an id token; the other does Games sign-in with the games-lite scope. The
 * two sign-in builders catch every exception and return null instead, so callers must check for
 * null. The achievements builder relies on an account that an earlier sign-in recorded.
 */
package com.evrania.sdk.google.games.util;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;

public class GoogleGamesUtil {

	public static boolean isGooglePlayServicesAvailable(Context context) {

		// The result is false for a null context, for any status other than SUCCESS (for example
		// an update-required status), or when the check throws.
		boolean available = false;
		
		if(context == null){
			return available;
		}
		
		// check if google play service is available
		try {
			int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
			if (status == ConnectionResult.SUCCESS){
				available = true;
			}			
		}catch (Exception e) {
			e.printStackTrace();			
		}
		
		return available;
	}

	// builds a Google account sign-in client, requesting an id token when a server client id is given
	public static GoogleSignInClient buildGoogleAccountSignInClient(Activity activity,String serverClientId) {

		GoogleGamesLogger.d("GoogleGamesUtil.buildGoogleAccountSignInClient() called");

		GoogleSignInClient client = null;
		try {			
			GoogleSignInOptions opt = null;
			// A null or empty server client id falls back to default sign-in without an id token;
			// equalsIgnoreCase against "" matches only the empty string.
			if(serverClientId != null && !"".equalsIgnoreCase(serverClientId)){
				GoogleSignInOptions.Builder builder = 
						new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
				opt = builder.requestIdToken(serverClientId).build();
			}
			else{
				GoogleSignInOptions.Builder builder = 
						new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
				opt = builder.build();
				
			}
			client = GoogleSignIn.getClient(activity, opt);		
			// When getClient throws, control skips to the catch block and the method returns null.
			if(client != null){
				return client;	
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	// builds a Games sign-in client with the games lite scope
	public static GoogleSignInClient buildSignInClient(Activity activity) {

		GoogleGamesLogger.d("--- GoogleGamesUtil.buildSignInClient() called ---");

		GoogleSignInClient client = null;
		try {
			GoogleSignInOptions.Builder builder = 
					new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);            
			// The games-lite scope is added on top of what DEFAULT_GAMES_SIGN_IN already requests.
			GoogleSignInOptions opt = builder.requestScopes(Games.SCOPE_GAMES_LITE).build();			
			client = GoogleSignIn.getClient(activity, opt);
			if(client != null){
				return client;	
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	
	/**
	 * Uses whatever account GoogleSignIn last recorded for this app. Unlike the builders above it
	 * has no try/catch, so any exception reaches the caller.
	 */
	public static AchievementsClient buildAchievementsClient(Activity activity) {

		GoogleGamesLogger.d("GoogleGamesUtil buildAchievementsClient() called");
		
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
		return Games.getAchievementsClient(activity, account);
	}

}

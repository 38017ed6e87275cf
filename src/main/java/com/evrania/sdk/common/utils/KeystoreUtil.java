package com.evrania.sdk.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

/**
 * Key hashes of the app's signing certificates, as Facebook wants them.
 */
public class KeystoreUtil {

	/**
	 * Base64 SHA-1 of each signing certificate, joined with ","; "" on failure.
	 */
	public static String getKeyHashes(Context context) {
		StringBuilder hashes = new StringBuilder();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				if (hashes.length() > 0) {
					hashes.append(",");
				}
				hashes.append(Base64.encodeToString(md.digest(), Base64.NO_WRAP));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return hashes.toString();
	}
}

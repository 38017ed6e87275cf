/*
 * Converts between bytes and Android Base64 text using DEFAULT flags, which wrap long output into
 * lines; null or empty input gives "" when encoding and null when decoding, as does malformed
 * text.
 */
package com.evrania.sdk.common.utils;

import android.util.Base64;

public class DefaultBase64Helper {


	public static String toString(byte[] bytes){
		if(bytes!=null && bytes.length>0){
			return Base64.encodeToString(bytes, Base64.DEFAULT);
		}else{
			return "";
		}
	}
	
	public static byte[] toBytes(String str){
		byte[] bytes = null;
		if(str!=null && str.length()>0){
			try{
				bytes = Base64.decode(str, Base64.DEFAULT);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return bytes;
	}
}

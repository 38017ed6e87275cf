/*
 * Encrypts and decrypts bytes and strings with AES under a fixed key held in the class, for data
 * kept on the device. The constructor builds the key and one cipher for each direction. Every
 * public method reuses those two ciphers, and the string methods wrap the byte methods with UTF-8
 * and Base64. Failures are printed and come back as a null result instead of being thrown.
 */
package com.evrania.sdk.sec;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LocalDataProtection {
	private SecretKeySpec skeySpec;
	private Cipher encrypt;
	private Cipher decrypt;
	private final String key;
	
	public LocalDataProtection(){
		// The 16 ASCII characters become 16 key bytes, which selects AES-128.
		key = "LOCAL_KEY_PH_16B";
		init();
	}
	
	private void init() {
		try {
			byte[] raw = key.getBytes("ASCII");
			skeySpec = new SecretKeySpec(raw, "AES");
			// A bare "AES" leaves the mode and padding to the provider's default, so the
			// decrypting cipher must be built the same way.
			encrypt = Cipher.getInstance("AES");
			encrypt.init(Cipher.ENCRYPT_MODE, skeySpec);
			decrypt = Cipher.getInstance("AES");
			decrypt.init(Cipher.DECRYPT_MODE, skeySpec);
		} catch (Exception ex) {
			ex.printStackTrace(); 
		}
	}
	
	public byte[] encrypt(byte[] sSrc) {
		byte[] encrypted = null;
		try {
			// Null or empty input returns null without touching the cipher.
			if(sSrc != null && sSrc.length > 0) {
				encrypted = encrypt.doFinal(sSrc);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return encrypted;
	}
	
	public byte[] decrypt(byte[] encrypted, int offset, int length){
		byte[] original  = null;
		if(encrypted != null && length > 0) {
			try {
				original = decrypt.doFinal(encrypted, offset, length);
			} catch (Exception e) { 
				e.printStackTrace();
			}
		}

		return original;
	}
	
	public String encrypt_base64(String sSrc) {
		String ret = null;
		
		if(sSrc != null) {
			try {
				byte[] source = sSrc.getBytes("utf-8");
				byte[] encrypted = encrypt(source);
				// An empty string gives zero bytes, so encrypt returns null and so does this
				// method.
				if(encrypted != null && encrypted.length > 0) {
					ret = Base64.encodeToString(encrypted, Base64.DEFAULT);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		return ret;
	}
	
	public String decrypt_base64(String encrypted) {
		String ret = null;
		
		if(encrypted != null) {
			try {
				byte[] original = Base64.decode(encrypted, Base64.DEFAULT);
				byte[] decrypted = decrypt(original, 0, original.length);
				if(decrypted != null && decrypted.length > 0) {
					ret = new String(decrypted, "utf-8");
				}
			} catch(Exception e) { 
				e.printStackTrace();
			}
		}
		
		return ret;
	}
}

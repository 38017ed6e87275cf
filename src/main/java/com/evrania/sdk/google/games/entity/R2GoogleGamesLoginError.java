/*
 * Carries a login failure as an integer code plus a text. The TYPE enum holds two predefined code
 * and text pairs, and create() turns one into a new error object. The setters let a caller change
 * the code or text after the object is built.
 */
package com.evrania.sdk.google.games.entity;

public class R2GoogleGamesLoginError {

	private int code = Integer.MIN_VALUE;
	private String desc = "";
	private String description = "";

	public enum TYPE {
		
		GOOGLE_SERIVCES_UNAVAILABLE(-5001,"google services is not available on the device"),
		GOOGLE_SERIVCES_UNRESOLVED_ERROR(-5002,"errors (unresolved) from google services");
		
		private int mErrorCode = 0;
		private String mErrorDescription = "";
		
		private TYPE(int ec,String ed) {
			mErrorCode = ec;
			mErrorDescription = ed;
		}

		public int getCode(){
			return mErrorCode;
		}
		
		public String getDesc(){
			return mErrorDescription;
		}
		
		/**
		 * Builds a fresh instance on each call, so changing a returned error through its setters
		 * never alters the enum's stored pair.
		 */
		public R2GoogleGamesLoginError create(){
			return new R2GoogleGamesLoginError(mErrorCode,mErrorDescription);
		}
	}
	
	
	public R2GoogleGamesLoginError(int code,String desc){
		this.code = code;
		this.desc = desc;
		// Both text fields start with the same value, but only desc is read and written afterwards
		// by the getter, the setter and toString.
		this.description = this.desc;
	}
	
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getDescription() {
		return desc;
	}

	public void setDescription(String description) {
		this.desc = description;
	}

	@Override
	public String toString() {
		return "GoogleError [code=" + code + "," + "description=" + desc
				+ "]";
	}
}

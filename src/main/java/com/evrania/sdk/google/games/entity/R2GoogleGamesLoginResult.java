/*
 * Holds a signed-in player's name and id, each kept in two fields. displayName mirrors
 * googleDisplayName and playerId mirrors googleUid. Every setter writes both fields of its pair so
 * the pair stays equal. The fields are public, though, so a direct assignment skips this
 * mirroring.
 */
package com.evrania.sdk.google.games.entity;

public class R2GoogleGamesLoginResult {

	public String displayName;
	public String googleDisplayName;
	
	public String playerId;
	public String googleUid;
	 
	public R2GoogleGamesLoginResult() {
	}

	public R2GoogleGamesLoginResult(String googleDisplayName, String googleUid) {
		// The no-argument constructor does nothing, so all four fields start null until the pairs
		// are assigned below.
		this();
		this.googleDisplayName = googleDisplayName;
		this.displayName = this.googleDisplayName;
		
		this.googleUid = googleUid;
		this.playerId = this.googleUid;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getPlayerId() {
		return playerId;
	}

	public void setPlayerId(String playerId) {
		// Writes googleUid first and then copies it, so setPlayerId("p1") and setGoogleUid("p1")
		// leave identical state.
		this.googleUid = playerId;
		this.playerId = this.googleUid;
	}

	public String getGoogleDisplayName() {
		return googleDisplayName;
	}

	public void setGoogleDisplayName(String googleDisplayName) {
		this.googleDisplayName = googleDisplayName;
		this.displayName = this.googleDisplayName;
	}

	public String getGoogleUid() {
		return googleUid;
	}

	public void setGoogleUid(String googleUid) {
		this.googleUid = googleUid;
		this.playerId = this.googleUid;
	}

	@Override
	public String toString() {
		// Prints only the google-prefixed fields; the mirrored pair is omitted.
		return "GoogleLoginResult [googleUid=" + googleUid
				+ "," + "googleDisplayName=" + googleDisplayName + "]";
	}

}

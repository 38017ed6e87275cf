/*
 * Returns the id of the thread that calls getId(), read through Thread.currentThread().
 */
package com.evrania.sdk.google.games.util;

public class ThreadUtil {
	
	public static long getId(){
		return Thread.currentThread().getId();
	}

}

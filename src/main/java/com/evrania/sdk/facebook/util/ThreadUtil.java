/*
 * Returns the id of the thread that calls it.
 */
package com.evrania.sdk.facebook.util;

public class ThreadUtil {
    public static long getId() {
        return Thread.currentThread().getId();
    }
}

/*
 * Closes a stream quietly: a null target is skipped, and an IOException from close is printed, not
 * thrown.
 */
package com.evrania.sdk.tppay.utils;

import java.io.Closeable;
import java.io.IOException;

public class IoUtil {

    public static void closeStream(Closeable target) {
        if (target != null) {
            try {
                target.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

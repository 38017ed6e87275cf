/*
 * Closes any Closeable, doing nothing for null and printing an IOException instead of rethrowing
 * it, so it can be called from finally blocks without another try.
 */
package com.evrania.sdk.common.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtil {

	/**
     * 关闭流，释放流占用的资源
     *
     * @param stream 将作为参数传入的流
     */
	public static void closeStream(Closeable stream) {
        if(stream != null){
            try{
                stream.close();
            }catch (IOException e) {
                e.printStackTrace();
            }
        }
	}
}

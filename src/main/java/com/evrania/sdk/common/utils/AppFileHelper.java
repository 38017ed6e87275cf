/*
 * Reads and writes whole strings as UTF-8 in the app's private internal storage, where a file is
 * named by a bare file name rather than a path. saveContent opens the file in private mode, which
 * replaces any earlier content, and returns true only after write, flush and close all succeed;
 * clearContent reuses it with an empty string. getContent reads the whole file in 1024-byte chunks
 * and returns null for a missing context or name, any read failure, or an empty file. Exceptions
 * are printed to the log and not rethrown.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class AppFileHelper {

	
	
	/**
	 * Writing an empty string leaves a zero-length file, so a later getContent returns null, not
	 * "".
	 */
	public static boolean clearContent(Context context,String fileName){
		return saveContent(context, fileName, "");
	}

    /**
	 * 保存字符串内容到文件操作.
	 * 
	 * @param context
	 * @param fileName
	 * @param content
	 * @return true表示保存成功，false表示保存失败
	 */
	public static boolean saveContent(Context context,String fileName, String content) {
		if (context== null) {
			return false;
		}
		
		if(R2Checker.isStringNullOrEmpty(fileName)){
			return false;
		}
		
		boolean flag = false;
		FileOutputStream fileout = null;

		try {
			// Opening without MODE_APPEND truncates the file, so the new content fully replaces
			// the old.
			fileout = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			// A null content throws here; the exception is caught and the method returns false.
			fileout.write(content.getBytes("utf-8"));
			fileout.flush();
			fileout.close();
			// Nulling the stream after a clean close lets the finally block close it only when a
			// step above failed.
			fileout = null;

			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(fileout!=null){
				try {
					fileout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				fileout = null;
			}
		}

		return flag;
	}

	/**
	 * 获取文件里的字符串内容.
	 * 
	 * @param context
	 * @param fileName
	 * @return 保存的字符串
	 */
	public static String getContent(Context context,String fileName) {
		
		if (context== null) {
			return null;
		}
		
		if(R2Checker.isStringNullOrEmpty(fileName)){
			return null;
		}
		
		
		String str = null;
		FileInputStream filein = null;
		ByteArrayOutputStream byteArrayOutputStream = null;

		try {
			filein = context.openFileInput(fileName);
			byteArrayOutputStream = new ByteArrayOutputStream();

			byte[] temp = new byte[1024];
			int size = 0;
			while ((size = filein.read(temp)) != -1) {
				byteArrayOutputStream.write(temp, 0, size);
			}
			byteArrayOutputStream.flush();

			byte[] data = byteArrayOutputStream.toByteArray();
			// An empty file leaves str null, so callers cannot tell an empty file from a missing
			// one.
			if(data!=null && data.length>0){
				str = new String(data,"utf-8");
			}
			
			byteArrayOutputStream.close();
			byteArrayOutputStream = null;

			filein.close();
			filein = null;

		} catch (Exception e) {
			// A missing file throws from openFileInput and also ends here as null.
			str = null;
			e.printStackTrace();
		}finally{
			if(filein!=null){
				try {
					filein.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				filein = null;
			}
			
			if(byteArrayOutputStream!=null){
				try {
					byteArrayOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				byteArrayOutputStream = null;
			}
		}

		return str;
	}
}

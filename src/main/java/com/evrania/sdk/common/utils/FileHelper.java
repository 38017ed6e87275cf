/*
 * Reads and writes files on external storage by absolute path, as UTF-8 strings or raw bytes.
 * Every method first requires the external storage permission from R2PermissionUtil and a
 * non-empty path, and does file work only while the storage state is MEDIA_MOUNTED. Failures come
 * back as false or null. saveStringToFile encodes the string and hands it to saveBytesToFile,
 * which creates any missing parent folders and replaces the file. getStringFromFile decodes what
 * getBytesFromFile reads. Empty data is refused on write, and an empty file reads as null.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileHelper {

	
	/**
	 * A file that does not exist counts as deleted and returns true; unmounted storage returns
	 * false.
	 */
	public static boolean deleteFileIfExists(Context context,String filePath){
		
		if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			return false;
		}
		
		if (R2Checker.isStringNullOrEmpty(filePath)) {
			return false;
		}
		
		boolean flag = false;
		
		try{
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				File f = new File(filePath);
				if(f.exists()){
					flag = f.delete();
				}else{
					//文件不存在，不需要删除
					flag = true;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return flag;
	}
	
	
	/**
	 * 保存字符串到文件里.
	 * 
	 * @param context
	 * @param filePath
	 * @param str
	 * @return 保存状态,true表示保存成功,false表示保存失败
	 */
	public static boolean saveStringToFile(Context context, String str, String filePath){
		
		if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			return false;
		}
		
		// An empty string is refused, so this method cannot be used to blank a file.
		if (R2Checker.isStringNullOrEmpty(str)) {
			return false;
		}
		
		if (R2Checker.isStringNullOrEmpty(filePath)) {
			return false;
		}
		
		boolean flag = false;
		
		try {

			byte[] dataToWrite = str.getBytes("utf-8");
			
			flag = saveBytesToFile(context,  dataToWrite,filePath);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return flag;
	}
	
	
	/**
	 * 保存字节数组到文件里.
	 * 
	 * @param context
	 * @param data 字节数组
	 * @param filePath
	 * @return 保存状态,true表示保存成功,false表示保存失败
	 */
	public static boolean saveBytesToFile(Context context,byte[] data, String filePath){
		if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			return false;
		}
		
		if (R2Checker.isStringNullOrEmpty(filePath)) {
			return false;
		}
		
		if(data==null || data.length<=0){
			return false;
		}
		
		boolean flag = false;
		
		FileOutputStream fos = null;
		File f = null;
		
		try{
			
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){

				f = new File(filePath);
				
				// A path with no parent, such as a bare name, makes parent null; the resulting
				// exception is caught and the method returns false.
				File parent = f.getParentFile();
				if(!parent.exists()){
					//保存文件的目录不存在,创建之
					parent.mkdirs();
				}
				
				
				// The old file is deleted and recreated, so no part of longer earlier content
				// remains after the new bytes are written.
				if(f.exists()){

					f.delete();
				}
				
				f.createNewFile();

				fos = new FileOutputStream(f);
				fos.write(data);
				fos.flush();
				fos.close();
				fos = null;

				
				flag = true;
			}
		
		}catch(Exception e){
			
			if(fos!=null){
				try{
					fos.close();
				}catch(IOException ioe){
					ioe.printStackTrace();
				}
				fos = null;
			}
			
			
			// On any failure, the target file is deleted, so a failed write leaves no file at all
			// and the previous content is lost as well.
			if(f!=null){
				if(f.exists()){
					f.delete();
				}
				f = null;
			}
			
			e.printStackTrace();
			
			flag = false;
		}
		
		return flag;
		
	}
	
	/**
	 * 从文件中获取字符串.
	 * 
	 * @param context
	 * @param filePath
	 * @return 文件内容的字符串
	 */
	public static String getStringFromFile(Context context, String filePath){
		
		if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			return null;
		}
		
		// getBytesFromFile repeats these checks; they are done here as well so the method can
		// return before decoding.
		if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			return null;
		}
		
		if (R2Checker.isStringNullOrEmpty(filePath)) {
			return null;
		}
	
		String str= null;

		byte[] dataToRead = getBytesFromFile(context, filePath);

		// An empty file yields null rather than "".
		if(dataToRead!=null && dataToRead.length>0){
			try {
				str = new String(dataToRead, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return str;
	}
	/**
	 * 从文件中获取字节数组.
	 * 
	 * @param context
	 * @param filePath
	 * @return 文件内容的字节数组
	 */
	public static byte[] getBytesFromFile(Context context, String filePath){
		
		if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			return null;
		}
		
		if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			return null;
		}
		
		if (R2Checker.isStringNullOrEmpty(filePath)) {
			return null;
		}

		File f = new File(filePath);
		if(!f.exists()){
			
			return null;
		}
		
		ByteArrayOutputStream baos = null;
		FileInputStream fis = null ;
		byte[] data=null;
		try{
			baos = new ByteArrayOutputStream();
			fis = new FileInputStream(f);
			
			// The file is copied in 2048-byte chunks until read reports -1 at the end of the file.
			byte[] tmp = new byte[2048];
			int len = -1;
			while((len= fis.read(tmp, 0, tmp.length))!=-1){
				baos.write(tmp, 0, len);
			}
			
			baos.flush();
			data = baos.toByteArray();
			
			fis.close();
			fis = null;
			
			baos.close();
			baos = null;
			
		}catch(Exception e){
			if(fis!=null){
				try{
					fis.close();
				}catch(IOException ioe){
					ioe.printStackTrace();
				}
				fis = null;
			}
			
			if(baos!=null){
				try{
					baos.close();
				}catch(IOException ioe){
					ioe.printStackTrace();
				}
				baos = null;
			}
			
			// A read error returns null, the same result as a missing file.
			data = null;
			
			e.printStackTrace();
		}

		return data;
	}
	
	
}

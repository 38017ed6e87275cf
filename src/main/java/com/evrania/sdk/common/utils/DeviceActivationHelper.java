/*
 * Reports a device activation flag to the SDK server and remembers that it did, so it is sent only
 * until the server accepts it. The public entry point does its work on a new background thread: it
 * looks for a stored flag, and only when none is found does it generate one with DeviceUtil, send
 * it with R2DeviceActivation, and store a marker on RESPONSE_OK. The stored value is encrypted
 * with LocalDataProtection and kept in two copies, a private app file and an external storage file
 * when permission is granted. Reading either copy rewrites the other, so the marker survives the
 * app file being cleared.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;

import com.evrania.sdk.R2DeviceActivation;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.response.ResponseData;
import com.evrania.sdk.sec.LocalDataProtection;

public class DeviceActivationHelper {

	
	/**
	 * 如果设备激活标志没有被发送到SDK服务器，则发送它
	 */
	public static void  sendActivationFlagToSdkServerIfHasNotYet(final Context context){
		if (context == null) {
			return;
		}
		
		// executeSync is called directly inside run, so the request runs on this thread instead of
		// the caller's thread; every call starts its own thread.
		new Thread(){
			@Override
			public void run() {
				try{
					String flag = getActivationFlag(context);
					if(flag!=null && !"".equals(flag)){
						R2Logger.i("the activation flag is already sent to the sdk server,no need to send again");
					}else{
						//没有保存激活标志,生成并发送给SDK服务器
						flag = DeviceUtil.generateActivationFlag(context);
						
						R2DeviceActivation opt = new R2DeviceActivation(context,flag,null);
						ResponseData response = opt.executeSync();
						
						// Code and message are turned from null into "" so that the log line below
						// never prints "null".
						String code = response.getCode();
						if(code==null){
							code = "";
						}
						
						String msg = response.getMsg();
						if(msg==null){
							msg = "";
						}

						if(R2Constants.RESPONSE_OK.equals(code)){
							// What is stored on success is the constant
							// R2Constants.ACTIVATION_FLAG, not the generated flag; any non-empty
							// stored value later counts as already sent.
							R2Logger.i("successfully sent the activation flag");
							//保存激活标志
							saveActivationFlag(context,R2Constants.ACTIVATION_FLAG);
						}else{
							// Nothing is stored on failure, so the next call generates a flag
							// again and resends; without an Android ID that is a new UUID-based
							// flag each time.
							R2Logger.e("error = [ code = " + code + ", msg = " + msg + " ] when sending the activation flag");
						}
					}
				}catch(Exception e){
					// A null response, or any other failure, is only printed here and the thread
					// ends.
					e.printStackTrace();
				}
			}		
		}.start();
	}

	
	/**
	 * 获取保存的激活标志
	 */
	private static String getActivationFlag(Context context){
		R2Logger.i("getActivationFlag() called");
		
		String flag = null;
		
		try{
			//1 - 从应用目录下的文件读取激活标志
			flag = getActivationFlagFromAppFile(context);
			
			// The app-file copy is preferred; when it is found, it is also written to external
			// storage, which is skipped when permission is missing.
			if(flag!=null && !"".equals(flag)){
				R2Logger.i("find the activation flag in the app file");
				//在应用目录下的文件里发现激活标志,则保存它到内置存储中
				saveActivationFlagToExSdCard(context,flag);
			}else{
				R2Logger.i("cannot find the activation flag in the app file");
				
				//2 - 从内置的存储设备上读取激活标志
				flag = getActivationFlagFromExSdCard(context);
				// The external copy is read only after the app file gave nothing, and a hit is
				// written back into the app file.
				if(flag!=null && !"".equals(flag)){
					R2Logger.i("find the activation flag in the built-in sdcard file");
					//在内置存储中发现激活标志,则保存它到应用目录
					saveActivationFlagToAppFile(context,flag);
				}else{
					R2Logger.i("cannot find the activation flag in the built-in sdcard file");
				}	
			}
			
		}catch(Exception e){
			e.printStackTrace();
			// Any failure here reads as no flag, so the caller treats the device as not yet
			// reported and sends again.
			flag = null;
		}
		
		return flag;
	}
	
	/**
	 * 保存激活标志
	 */
	private static void saveActivationFlag(Context context,String flag){
		R2Logger.i("saveActivationFlag() called");
		
		//1 - 保存激活标志到app目录下的文件
		boolean saved = saveActivationFlagToAppFile(context,flag);
		if(saved){
			R2Logger.i("ActivationFlag is saved in the app file");
		}
		
		
		// Without external storage permission, only the app-file copy is written.
		if(R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			//2 - 保存激活标志到内置存储中 - 用于 当app目录下的文件被清除时，获取激活标志
			saved = saveActivationFlagToExSdCard(context,flag);
			if(saved){
				R2Logger.i("ActivationFlag is saved in the built-in sdcard file");
			}
		}
	}
	
	
	/**
	 * 保存激活标志到应用目录下的文件.
	 * 
	 * @param context
	 * @param flag
	 * @return 文件保存状态 ,true表示保存成功,false表示保存失败
	 */
	private static boolean saveActivationFlagToAppFile(Context context,String flag){
		boolean saved = false;
		// A null or empty flag is not written and the result is false.
		if(R2Checker.isStringNotNullAndEmpty(flag)){
			R2Logger.i("save the activation flag in the app file");
			saved = AppFileHelper.saveContent(context, R2Constants.getActivationFlagSaveName(), encryptActivationFlag(flag));
		}
		return saved;
	}
	
	/**
	 * 获取应用目录下的文件中保存的激活标志 .
	 * 
	 * @param context
	 */
	private static String getActivationFlagFromAppFile(Context context){
		// A missing or empty file gives null from AppFileHelper, which decryptActivationFlag
		// passes through as null.
		return decryptActivationFlag(AppFileHelper.getContent(context, R2Constants.getActivationFlagSaveName()));
	}
	
	
	/**
	 * 保存激活标志到内置存储中
	 * 
	 * @param context
	 * @param flag
	 * @return 文件保存状态 ,true表示保存成功,false表示保存失败
	 */
	private static boolean saveActivationFlagToExSdCard(Context context,String flag){
		boolean saved = false;
		// Without permission, an error is logged and false is returned without touching the file.
		if (R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			if(R2Checker.isStringNotNullAndEmpty(flag)){
				try{
					R2Logger.i("save the activation flag in the built-in sdcard file");
					saved = FileHelper.saveStringToFile(context,encryptActivationFlag(flag), R2Constants.getActivationFlagSavePath(context));
				}catch(Exception e){
					e.printStackTrace();
				}
			}			
		}else{
			R2Logger.e("no permission for accessing the external storage");
		}
		
		return saved;
	}
	
	/**
	 * 从内置存储中获取激活标志时指定的文件里的字符串内容.
	 * 
	 * @param context
	 * @return 文件值
	 */
	private static String getActivationFlagFromExSdCard(Context context){
		String str = null;
		if(R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)){
			try{
				// An absent or empty file comes back as null or "" and is returned undecrypted;
				// getActivationFlag treats both as no flag.
				str = FileHelper.getStringFromFile(context,R2Constants.getActivationFlagSavePath(context));
				if(str!=null && !"".equals(str)){
					str = decryptActivationFlag(str);
				}
			}catch(Exception e){
				e.printStackTrace();
				// A failure becomes "", which callers treat the same as a missing flag.
				str = "";
			}
		}else{
			R2Logger.e("no permission for accessing the external storage");
		}
		return str;
	}
	
	/**
	 * A new LocalDataProtection is created on each call; null or empty input returns null instead
	 * of ciphertext.
	 */
	private static String encryptActivationFlag(String flag){
		if(flag != null && !"".equals(flag)){
			LocalDataProtection ldp = new LocalDataProtection();			
			return ldp.encrypt_base64(flag);
		}else{
			return null;
		}
	}
	
	/**
	 * Null or empty input returns null, which is how an absent stored copy reads as no flag.
	 */
	private static String decryptActivationFlag(String flag){
		if(flag != null && !"".equals(flag)){
			LocalDataProtection ldp = new LocalDataProtection();
			return ldp.decrypt_base64(flag);
		}else{
			return null;
		}
	}
}

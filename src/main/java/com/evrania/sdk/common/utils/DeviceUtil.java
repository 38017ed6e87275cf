/*
 * Static lookups of device and app facts: build model and OS version, locale, time zone, Android
 * ID, screen metrics, package name, label and version, and a network type label. Most getters
 * catch exceptions and fall back to "", 0 or -1. Some dereference the context before or without a
 * try, and those throw on a null context. The class keeps two pieces of shared static state: a
 * lazily built DeviceInfo singleton, and a timestamp that canDoing uses to allow one action per
 * second. generateActivationFlag hashes the Android ID with its spaces removed, or a random UUID
 * when no ID is available, into MD5 hex.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.evrania.sdk.entity.DeviceInfo;

import java.util.Locale;
import java.util.TimeZone;

/**
 * 设备工具类
 *
 */
public class DeviceUtil {

    /**
	 * 获取设备信息类
	 *
	 * @param context
	 * @return
	 */
	public static DeviceInfo getDeviceInfo(Context context){
		// Double-checked locking on the volatile field: the first caller's context builds the
		// single DeviceInfo, and contexts passed in later calls are ignored.
		if(deviceInfo == null){
			synchronized(DeviceUtil.class){
				if(deviceInfo == null){
					deviceInfo = new DeviceInfo(context);
				}
			}
		}
		
		return deviceInfo;
	}
	
	/**
	 * 生成设备激活标志
	 * 
	 * @param context
	 * @return 设备激活标志
	 */
	public static String generateActivationFlag(Context context){
		// The same Android ID always gives the same flag, with spaces stripped first, so "a b"
		// hashes like "ab". A null or empty ID falls back to a fresh UUID, so the flag then
		// differs on every call.
		String aid = getAndroidId(context);
		if(aid == null || "".equals(aid)){
			aid = UUIDFactory.generateUUID();
		}else{
			aid = aid.replace(" ","");
		}
		return MessageDigestHelper.MD5_DIGEST_HEX(aid);
	}
	
	/**
	 * 安卓版本是否6.0或以上
	 * 
	 * @return 安卓版本是否6.0或以上
	 */
	public static boolean isAndroidSixPointZeroOrHigher(){
		// If reading SDK_INT fails, the value stays 0 and the check returns false.
		int currentAndroidSdkVersion = 0;
		try{
			currentAndroidSdkVersion = android.os.Build.VERSION.SDK_INT;
		}catch(Exception e){
			e.printStackTrace();
		}
		Log.i("r2_sdk","current android sdk is " + currentAndroidSdkVersion);
		return currentAndroidSdkVersion>=Build.VERSION_CODES.M;
	}
	
	/**
	 * 当前应用的targetSDKVersion 是否大于等于23
	 * 
	 * @param context
	 * @return 当前应用的targetSDKVersion 是否大于等于23
	 */
	public static boolean isTargetSDKVersionExceedM(Context context){
		// This runs outside the try, so a null context throws. A failed package lookup leaves 0,
		// which makes the result false.
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		int currentTargetSDKVersion = 0;
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			currentTargetSDKVersion = packageInfo.applicationInfo.targetSdkVersion;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		Log.i("r2_sdk","current targetSDKVersion is " + currentTargetSDKVersion);
		return currentTargetSDKVersion>=Build.VERSION_CODES.M;
	}
	
	/**
	 * 获取设备型号
	 * 
	 * @return 设备型号
	 */
	public static String getPhoneModel(){
		String str = "";
		try{
			str = Build.MODEL;
		}catch(Exception e){
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 获取操作系统版本
	 * 
	 * @return 操作系统版本
	 */
	public static String getOSVersion(){
		String str = "";
		try{
			str = Build.VERSION.RELEASE;
		}catch(Exception e){
			e.printStackTrace();
		}
		return str;
	}
	
	/**
	 * 获取手机当前的语言环境
	 * 
	 * @return 手机当前的语言环境
	 */
	public static String getLocaleLanguage(Context context){
		String locale = "";
 		try{
 			Resources resources = context.getResources();
    		Configuration config = resources.getConfiguration();
    		// The configured locale's text is upper-cased with US rules, so "en_US" becomes
    		// "EN_US" and a locale without a country, such as "en", becomes "EN".
    		locale = config.locale.toString().toUpperCase(Locale.US);
    		
    		if(locale==null || "".equals(locale) ){
    			// This fallback builds the same form from the default locale; when both language
    			// and country are empty, it yields "_" rather than "".
    			locale = (Locale.getDefault().getLanguage()+"_"+Locale.getDefault().getCountry()).toUpperCase(Locale.US);
    		}
    		
    		if(locale==null || "".equals(locale)){
    			locale = "";
    		}
		}catch(Exception e){
			e.printStackTrace();
			locale = "";
		}
		return locale;
	}
	
	/**
	 * 获取时区显示名
	 * 
	 * @return 时区显示名
	 */
	public static String getTimeZoneDisplayName(){
		// Passing false means the standard-time short name is used, even while daylight saving is
		// in effect.
		String tzDisplayName = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
		Log.i("sdk","tzDisplayName = "+tzDisplayName);
		return tzDisplayName;
	}
	
	/**
	 * 获取时区ID标识
	 * 
	 * @return 时区ID标识
	 */
	public static String getTimeZoneID(){
		String tzID = TimeZone.getDefault().getID();
		Log.i("sdk","tzID = "+tzID);
		return tzID;
	}
	
	/**
	 * 获取设备 ID
	 * 
	 * @param context
	 * @return 设备 ID
	 */
	public static String getDeviceid(Context context) {
		return getAndroidId(context);
	}
	
	/**
	 * 获取Android id
	 * 
	 * @param context
	 * @return Android Id
	 */
	public static String getAndroidId(Context context) {
		String aid = "";
		try{
			// "android_id" is the Settings.Secure key for the Android ID. The lookup can return
			// null, and a failure leaves "".
			aid = Settings.Secure.getString(context.getContentResolver(), "android_id");
		}catch(Exception e){
			e.printStackTrace();
		}
		return aid;
	}
	
	/**
	 * 获取屏幕尺寸(单位:像素)
	 * 
	 * @param context
	 * @return 屏幕尺寸(单位:像素)
	 */
	public static int getScreenWidthInPixel(Context context) {
		int width = 0;
		try{
			// Any failure, including a null context, leaves the width at 0; the height getter
			// below behaves the same way.
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			width = dm.widthPixels;
		}catch(Exception e){
			e.printStackTrace();
		}
		return width;
	}
	
	/**
	 * 获取屏像素高度
	 * 
	 * @param context
	 * @return 屏幕像素高度
	 */
	public static int getScreenHeightInPixel(Context context) {
		int height = 0;
		try{
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			height = dm.heightPixels;
		}catch(Exception e){
			e.printStackTrace();
		}
		return height;
	}
	
	/**
	 * 获取屏幕密度
	 * 
	 * @param context
	 * @return 屏幕密度
	 */
	public static int getScreenDensityDpi(Context context) {
		// There is no try here, so a null context or a missing window service throws to the
		// caller.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.densityDpi;
	}
	
	/**
	 * 获取应用包名取得包名
	 * 
	 * @param context
	 * @return 应用包名
	 */
	public static String getPackageName(Context context) {
		String pname = "";
		try{
			// A null context gives "" instead of throwing.
			if(context!=null){
				pname = context.getPackageName();
			}
		}catch(Exception e){
			pname = "";
			e.printStackTrace();
		}
		
		return pname;
	}
	
	/**
	 * 获取应用名称
	 * 
	 * @param context
	 * @return 应用名称
	 */
	public static String getAppName(Context context) {
		String str = "";
		PackageManager packageManager = context.getPackageManager();
		try {
			ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(),0);
			// The label is a CharSequence. If it is not a String, the cast throws, the exception
			// is caught, and "" is returned.
			str=(String)(packageManager.getApplicationLabel(appInfo)); //得到应用名
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	
	/**
	 * 获取应用版本名称
	 * 
	 * @param context
	 * @return 版本名称
	 */
	public static String getAppVersionName(Context context) {
		String str = "";
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			// versionName is returned as is, so it can be null when the package declares none.
			str = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	
	/**
	 * 获取应用版本号
	 * 
	 * @param context
	 * @return 版本号,不存在时返回-1
	 */
	public static int getAppVersionCode(Context context) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo = null;
		// The value stays -1 when the package lookup fails.
		int versionCode = -1;
		try {			
			packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	/**
	 * 获取活动的网络信息.
	 * <p>当前使用的是Wifi时,在网络类型名前加上 wifi_ 前缀
	 * 
	 * @param context
	 * @return 网络信息, unknown {当前网络类型不可预知}
	 */
	public static String getActiveNetworkInfo(Context context){	
		String aniStr = NetworkUtil.getNetworkTypeName(context);
		// A network named X is reported as "wifi_X" when on Wi-Fi. A null or empty name becomes
		// "unknown" without checking Wi-Fi.
		if(aniStr == null || "".equals(aniStr)){
			aniStr = "unknown";
		}else{
			if(NetworkUtil.isWifiNetWork(context)){
				aniStr = "wifi_"+aniStr;
			}
		}
				
		return aniStr;
	}
	
	
	/**
	 * Returns true at most once per window of more than 1000 ms. Because ts starts at 0, the first
	 * call is true. For example, calls at 5000, 5800 and 6001 ms return true, false and true.
	 */
	public static boolean canDoing(){
		long current = System.currentTimeMillis();
		if(current - ts > 1000){
			ts = current;
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Single shared DeviceInfo that getDeviceInfo creates on first use.
	 */
	private static volatile DeviceInfo deviceInfo;
	
	/**
	 * Time in milliseconds of the last call for which canDoing returned true.
	 */
	private static long ts;
}

/*
 * Looks up this app's resource IDs at runtime by name and type, so code can reach layouts,
 * strings, drawables and view IDs without compile-time R constants. It also gives the current Unix
 * time in whole seconds as a string, and converts between dip and pixels using the default
 * display's density. Every method is static and keeps no state.
 */
package com.evrania.sdk.tppay.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 和资源相关的一些工具类
 * 
 *
 */
public class ResUtils {

	/**
	 * 通过名称获取布局ID
	 * 
	 * @param context
	 * @param layoutName
	 * @return
	 */
	public static int getLayoutId(Context context, String layoutName) {
		// getIdentifier returns 0 when no resource of that name and type exists in the package, so
		// callers should check for 0 before using the ID.
		return (context.getResources().getIdentifier(layoutName, "layout", context.getPackageName()));
	}

	/**
	 * 通过名称获取文本id
	 * 
	 * @param context
	 * @param strName
	 * @return
	 */
	public static int getStringId(Context context, String strName) {
		return context.getResources().getIdentifier(strName, "string", context.getPackageName());
	}

	/**
	 * 通过名称获取图片id
	 * 
	 * @param context
	 * @param drawableName
	 * @return
	 */
	public static int getDrawableId(Context context, String drawableName) {
		return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
	}

	/**
	 * 通过名称获取控件ID
	 * 
	 * @param context
	 * @param idName
	 * @return
	 */
	public static int getId(Context context, String idName) {
		return context.getResources().getIdentifier(idName, "id", context.getPackageName());
	}

	/**
	 * 获取自1970年1月1日开始至今的秒数，不需要三位的毫秒，因此在得到毫秒数后除以1000
	 * 
	 * @return
	 */
	public static String getTimestampInString() {
		// Integer division drops the milliseconds, so 12345678 ms becomes "12345".
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	public static int dip2px(Context context, int dipValue) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displaymetrics);
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dip at density 1.5 gives
		// 4.5 + 0.5 = 5.0, so 5.
		return (int)(dipValue * displaymetrics.density + 0.5f);

	}

	public static int px2dip(Context context, int pxValue) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displaymetrics);
		// Same rounding in reverse: 5 px at density 1.5 gives 3.33 + 0.5, which truncates to 3.
		return (int)(pxValue / displaymetrics.density + 0.5f);
	}

}

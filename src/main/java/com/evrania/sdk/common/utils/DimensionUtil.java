/*
 * Reads screen size and converts between dp and pixels using the default display's DisplayMetrics,
 * fetched again through the window service on each call. None of these methods catch exceptions,
 * so a null context throws to the caller.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DimensionUtil {

	public static int getScreenWidth(Context context){  
        WindowManager wm = (WindowManager) context  
                .getSystemService(Context.WINDOW_SERVICE);  
        DisplayMetrics outMetrics = new DisplayMetrics();  
        wm.getDefaultDisplay().getMetrics(outMetrics);  
        return outMetrics.widthPixels;  
    }  
  
    public static int getScreenHeight(Context context) {  
        WindowManager wm = (WindowManager) context  
                .getSystemService(Context.WINDOW_SERVICE);  
        DisplayMetrics outMetrics = new DisplayMetrics();  
        wm.getDefaultDisplay().getMetrics(outMetrics);  
        return outMetrics.heightPixels;  
    }   
     
    public static int dip2px(Context context, int dpValue) {  
        WindowManager wm = (WindowManager) context  
                .getSystemService(Context.WINDOW_SERVICE);  
        DisplayMetrics dm = new DisplayMetrics();  
        wm.getDefaultDisplay().getMetrics(dm);  
        final float scale = dm.density;  
        // Adding 0.5 before truncating rounds positive results to the nearest pixel. For example,
        // 10 dp at density 2.75 gives 27.5 + 0.5 = 28. For negative values the offset moves the
        // result toward zero, so -10 dp gives -27.
        return (int) (dpValue * scale + 0.5f);  
    }  
  
    public static int px2dip(Context context, int pxValue) {  
        WindowManager wm = (WindowManager) context  
                .getSystemService(Context.WINDOW_SERVICE);  
        DisplayMetrics dm = new DisplayMetrics();  
        wm.getDefaultDisplay().getMetrics(dm);  
        final float scale = dm.density;  
        // Same rounding in reverse: 100 px at density 2.75 gives 36.36 + 0.5, which truncates to
        // 36 dp.
        return (int) (pxValue / scale + 0.5f);  
    }  
}

/*
 * Gathers a snapshot of device and app properties from a Context and turns it into a JSON object
 * through the IJsonParsable interface. Every value is read once in the constructor, so later
 * changes such as a new network or locale show up only in a new instance. buildJson adds each
 * value only when it is a non-empty string or a positive number, so the output holds just the keys
 * that were filled. parseJson does nothing and getMyJsonName returns null, so this type is only
 * written out, never read back.
 */
package com.evrania.sdk.entity;

import android.content.Context;

import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.json.IJsonParsable;

import org.json.JSONObject;

/**
 * 设备信息
 */
public class DeviceInfo implements IJsonParsable {
    /** 手机型号 */
    private static final String _PHONE_MODEL_ = "brand";
    
    /** 操作系统版本 */
    private static final String _OS_VERSION_ = "version";
    
    /** 本地语言 */
    private static final String _LOCALE_LANGUAGE_ = "localeLanguage";
    
    /** Android ID */
    private static final String _ANDROID_ID_ = "device_id";
    
    /** package name */
    private static final String _PACKAGE_NAME_ = "packageName";
    
    /** 当前网络信息 */
    private static final String _ACTIVE_NETWORK_INFO_ = "activeNetworkInfo";
    
    /** 屏幕宽度 */
    private static final String _PIXELS_IN_WIDTH_ = "pixelsInWidth";
    
    /** 屏幕高度 */
    private static final String _PIXELS_IN_HEIGHT_ = "pixelsInHeight";
    
    /** 屏幕密度dpi */
    private static final String _PIXELS_PER_DOT_ = "pixelsPerDot";
    
    private String phoneModel = "";
    private String osVersion = "";
    private String localeLanguage = "";
    private String androidId = "";
    private String packageName = "";
    private String activeNetworkInfo = "";
    /**
     * Zero stands for an unknown size; buildJson leaves out any value that is not greater than 0.
     */
    private int pixelsInWidth = 0, pixelsInHeight = 0, pixelsPerDot = 0;
    
    /**
     * context is dereferenced directly for getPackageName, so a null context cannot get through
     * this constructor.
     */
    public DeviceInfo(Context context) {
        phoneModel = DeviceUtil.getPhoneModel();
        osVersion = DeviceUtil.getOSVersion();
        localeLanguage = DeviceUtil.getLocaleLanguage(context);
        androidId = DeviceUtil.getAndroidId(context);
        // Taken from the context itself rather than from DeviceUtil.
        packageName = context.getPackageName();
        activeNetworkInfo = DeviceUtil.getActiveNetworkInfo(context);
        pixelsInWidth = DeviceUtil.getScreenWidthInPixel(context);
        pixelsInHeight = DeviceUtil.getScreenHeightInPixel(context);
        pixelsPerDot = DeviceUtil.getScreenDensityDpi(context);
    }
    
    /**
     * Does nothing, so a DeviceInfo can only be filled from a Context, never from JSON.
     */
    @Override
    public void parseJson(JSONObject json) {
        
    }
    
    @Override
    public JSONObject buildJson() {
        JSONObject json = new JSONObject();
        // Each key has its own try block, so a failing put skips only that key and the later ones
        // are still added.
        try {
            if (R2Checker.isStringNotNullAndEmpty(androidId)) {
                // JSON keys come from the constants, not the field names: androidId is sent as
                // "device_id" and phoneModel as "brand".
                json.put(_ANDROID_ID_, androidId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {
            if (R2Checker.isStringNotNullAndEmpty(phoneModel)) {
                json.put(_PHONE_MODEL_, phoneModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (R2Checker.isStringNotNullAndEmpty(osVersion)) {
                json.put(_OS_VERSION_, osVersion);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (R2Checker.isStringNotNullAndEmpty(localeLanguage)) {
                json.put(_LOCALE_LANGUAGE_, localeLanguage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {
            if (R2Checker.isStringNotNullAndEmpty(packageName)) {
                json.put(_PACKAGE_NAME_, packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {
            if (R2Checker.isStringNotNullAndEmpty(activeNetworkInfo)) {
                json.put(_ACTIVE_NETWORK_INFO_, activeNetworkInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {
            // Example: a width of 1080 adds "pixelsInWidth":1080, while 0 leaves the key out.
            if (pixelsInWidth > 0) {
                json.put(_PIXELS_IN_WIDTH_, pixelsInWidth);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {
            if (pixelsInHeight > 0) {
                json.put(_PIXELS_IN_HEIGHT_, pixelsInHeight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {
            if (pixelsPerDot > 0) {
                json.put(_PIXELS_PER_DOT_, pixelsPerDot);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
    
    @Override
    public String getMyJsonName() {
        // No wrapping name is supplied for this object.
        return null;
    }
    
    @Override
    public String toString() {
        // packageName is left out of this text even though buildJson sends it.
        return "DeviceInfo [phoneModel=" + phoneModel + ", osVersion=" + osVersion
                + ", localeLanguage=" + localeLanguage + ", androidId=" + androidId
                + ", activeNetworkInfo=" + activeNetworkInfo + ", pixelsInWidth=" + pixelsInWidth
                + ", pixelsInHeight=" + pixelsInHeight + ", pixelsPerDot=" + pixelsPerDot
				+ "]";
	}
	
}

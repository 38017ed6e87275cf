/*
 * Looks up generated resource IDs by name through reflection on the app's nested R classes, which
 * are loaded once into a lazily created process-wide instance. Each getter passes its cached class
 * to getResourceId. That method returns 0 when the class failed to load or when the name is null,
 * empty or absent.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;

import java.lang.reflect.Field;

public class ResourceIdHelper {
	
	private volatile static ResourceIdHelper instance = null;
	
	private String mPackageName = "";
	private Class<?> mLayout = null;
	private Class<?> mDrawable = null;
	private Class<?> mId = null;
	private Class<?> mString = null;

	/**
	 * Double-checked locking on the volatile field creates one instance; the package name comes
	 * from the first caller's context, and later contexts are ignored.
	 */
	public static ResourceIdHelper getInstance(Context context) {
		if (instance == null) {
			synchronized(ResourceIdHelper.class) {
				if (instance == null) {
					instance = new ResourceIdHelper(context.getPackageName());
				}
			}
		}
		
		return instance;
	}

	private ResourceIdHelper(String packageName) {
		mPackageName = packageName;
		init();
	}
	
	private void init() {
		try {
			mLayout = Class.forName(mPackageName + ".R$layout");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			mLayout = null;
		}

		try {
			mDrawable = Class.forName(mPackageName + ".R$drawable");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			mDrawable = null;
		}
		
		try {
			mString = Class.forName(mPackageName + ".R$string");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			mString = null;
		}
		
		try {
			mId = Class.forName(mPackageName + ".R$id");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			mId = null;
		}

	}
	
	private int getResourceId(Class<?> classId, String resourceName) {
		int resourceId = 0;
		
		if (classId != null && resourceName != null && !"".equals(resourceName)) {
			try {
				Field field = classId.getField(resourceName);
				// For a static R field the object argument is ignored, so the name string only
				// fills that slot. Example: getLayoutId("main") reads the static int field main of
				// R$layout.
				resourceId = field.getInt(resourceName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return resourceId;
	}

	public int getStringId(String stringName) {
		return getResourceId(mString, stringName);
	}
	
	public int getLayoutId(String resourceName) {
		return getResourceId(mLayout, resourceName);
	}
	
	public int getId(String resourceName) {
		return getResourceId(mId, resourceName);
	}
	
	public int getDrawableId(String resourceName) {
		return getResourceId(mDrawable, resourceName);
	}
}

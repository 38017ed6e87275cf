/*
 * Resolves resource IDs through Resources.getIdentifier, each method fixing the resource type
 * string and using the context's own package. Nothing is cached, so every call repeats the lookup.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;

/**
 * Simple Resource name helper class. Gets a resource ID by its name.
 */
public class ResourceIdUtil {

	/**
	 * Example: getLayoutId(context, "main") asks for type "layout" named "main" and returns 0 if
	 * no such resource exists.
	 */
	public static int getLayoutId(Context context, String layoutName) {
		return context.getResources().getIdentifier(layoutName, "layout",
				context.getPackageName());
	}

	public static int getStringId(Context context, String stringName) {
		return context.getResources().getIdentifier(stringName, "string",
				context.getPackageName());
	}

	public static int getDrawableId(Context context, String drawableName) {
		return context.getResources().getIdentifier(drawableName, "drawable",
				context.getPackageName());
	}

	/**
	 * Style, dimen, color and anim lookups exist only here; ResourceIdHelper covers just layout,
	 * drawable, string and id.
	 */
	public static int getStyleId(Context context, String styleName) {
		return context.getResources().getIdentifier(styleName, "style",
				context.getPackageName());
	}

	public static int getId(Context context, String idName) {
		return context.getResources().getIdentifier(idName, "id",
				context.getPackageName());
	}

	public static int getDimenId(Context context, String dimenName) {
		return context.getResources().getIdentifier(dimenName, "dimen",
				context.getPackageName());
	}

	public static int getColorId(Context context, String colorName) {
		return context.getResources().getIdentifier(colorName, "color",
				context.getPackageName());
	}

	public static int getAnimId(Context context, String animName) {
		return context.getResources().getIdentifier(animName, "anim",
				context.getPackageName());
	}
}

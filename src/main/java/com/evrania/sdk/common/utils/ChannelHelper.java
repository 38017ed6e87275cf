/*
 * Resolves the channel id by trying MetadataHelper first and then the Adjust value kept by
 * PreferencesHelper, returning "" when the context is null or both sources are empty.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;

public class ChannelHelper {

	public static String getR2ChannelId(Context context){
		if (context == null) {
			return "";
		}
		
		String channelId = MetadataHelper.getChannelId(context);
		
		if(channelId==null || "".equals(channelId)){
        	channelId = PreferencesHelper.getChannelIdFromAdjust(context);
        }
		
		if(channelId==null || "".equals(channelId)){
			return "";
		}else{
			return channelId;
		}
	}
}

/*
 * Manages a single ad image identified by its HTTP URL. The constructor splits the URL's last path
 * segment into a name and an extension. needToShowIt checks the showingIt flag and a 24-hour gap
 * since the last showing. isCached and loadImageAndSaveLocallyIfNeeded look for the prefixed file
 * in the app's files directory; on a miss, every prefixed file is deleted and the image is
 * downloaded and written there. As a result, at most one downloaded ad image stays cached. Callers
 * set showingIt themselves, since the constructor leaves it false.
 */
package com.evrania.sdk.r2api.ad;

import android.content.Context;
import android.util.Log;

import com.evrania.sdk.common.utils.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class R2AdImage {
	
	/**
	 * Marks files in the app's files directory as ad images; clearCacheAdImagesIfNeeded deletes
	 * every file whose name starts with it.
	 */
	public static final String AD_IMAGE_PREFIX = "rtsdkadigdv_";
	
	/**
	 * Minimum gap in seconds (86400, i.e. 24 hours) between two showings of the same image name.
	 */
	public static final int AD_IMAGE_BETWEEN_TIMESTAMP = 86400;

	/**
	 * the context
	 */
	private Context mContext = null;
	
	/**
	 * the local saved path we want to know
	 */
	public String localSavedPath = null;
	
	/**
	 * the image path
	 */
	public String imageHttpPath = null;

	/**
	 * the link url
	 */
	public String linkUrl = null;

	/**
	 * the original image full name that does not contains any prefix
	 */
	public String originalImageFullName = null;
	
	public String originalImageName = null;
	
	public String imageType = null;

	/**
	 * the default width
	 */
	public int width = 1000;

	/**
	 * the default height
	 */
	public int height = 1000;
	
	/**
	 * does it need to show it ? 
	 */
	public boolean showingIt = false;
	
	/**
	 * An empty or null URL leaves every derived field null, so isCached and
	 * loadImageAndSaveLocallyIfNeeded do nothing for it.
	 */
	public R2AdImage(Context ctx, String imgHttpPath)
	{
		mContext = ctx;
		
		if(imgHttpPath != null && imgHttpPath.length() > 0)
		{
			imageHttpPath = imgHttpPath;
			
			Log.i("r2_sdk", "ad image http path -> " + imageHttpPath);
			
			try {
				String imageFullName = getImageFullName();
				
				if(isImageNameValid(imageFullName))
				{
					originalImageFullName = imageFullName;
					
					Log.i("r2_sdk", "ad image full name -> " + originalImageFullName);
					
					// Example: a full name of "banner.v2.png" has its last dot at index 9, giving
					// the name "banner.v2" and the type "png".
					int sepIndex = imageFullName.lastIndexOf(".");
					originalImageName = imageFullName.substring(0, sepIndex);
					imageType = imageFullName.substring(sepIndex + 1);
					
					Log.i("r2_sdk", "ad image name -> " + originalImageName);
					Log.i("r2_sdk", "ad image type -> " + imageType);
				}
				
			} catch (Exception e) {
				
				// Only the name and type are reset here; originalImageFullName keeps whatever was
				// assigned before the exception.
				originalImageName = null;
				imageType = null;
				
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The dot must be neither first nor last: ".png", "banner." and "banner" are all rejected.
	 */
	private boolean isImageNameValid(String imageName)
	{
		if(imageName == null || imageName.length() <= 0)
		{
			return false;
		}
		
		int maxIndex = imageName.length() - 1;
		int sepIndex = imageName.lastIndexOf(".");
		if(sepIndex > 0 && sepIndex != maxIndex)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	private String getImageFullName()
	{
		String fullName = null;

		try {

			if (imageHttpPath != null && imageHttpPath.length() > 0) {
				int sepIndex = imageHttpPath.lastIndexOf("/");
				// sepIndex > 0 rejects a URL whose only slash is at index 0, and the second test
				// rejects a trailing slash, so "ads/" yields null.
				if (sepIndex > 0 && sepIndex + 1 < imageHttpPath.length()) {

					fullName = imageHttpPath.substring(sepIndex + 1);

				}
			}

		} catch (Exception e) {

			e.printStackTrace();

		}

		return fullName;
	}
	
	public boolean needToShowIt()
	{
		Log.e("r2_sdk", "needToShowIt is called, showintIt = " + showingIt);
		
		// firstly check the showingIt flag
	    // only show the ad image if sdk server wants to show it
		if (!showingIt) {

	    	Log.e("r2_sdk", "sdk server do not let the ad image show");
	    	
	    	return false;
	    }
	    
		long now = R2AdUtils.getNowTimestamp(); // the current timestamp in seconds
		// originalImageName may be null here and is passed through unchanged.
		long latestShowTimestamp = R2AdUtils.getLatestTimestampForShowingAdImage(mContext, originalImageName);
		
		// The comparison is strict, so exactly 86400 seconds after the last showing still returns
		// false.
		if(now - latestShowTimestamp > AD_IMAGE_BETWEEN_TIMESTAMP)
		{
			return true;
		}
		else
		{
			Log.e("r2_sdk", "palyer decided that the ad image is showed once in the last 24 hours");
			return false;
		}
	}
	
	/**
	 * Only checks that the file exists; its contents and size are not inspected.
	 */
	public boolean isCached()
	{
		if(originalImageFullName != null && !"".equals(originalImageFullName))
		{
			String savePath = R2AdImage.AD_IMAGE_PREFIX + originalImageFullName;
			File appFilesDir = mContext.getFilesDir();
			File targetSavedFile = new File(appFilesDir, savePath);
			
			if (targetSavedFile.exists()) {
				return true;
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
	}

	public void loadImageAndSaveLocallyIfNeeded()
	{
		// Reset first so that every failure path below leaves the field null.
		localSavedPath = null;
		
		if(originalImageFullName != null && !"".equals(originalImageFullName))
		{
			String savePath = R2AdImage.AD_IMAGE_PREFIX + originalImageFullName;
			File appFilesDir = mContext.getFilesDir();
			File targetSavedFile = new File(appFilesDir, savePath);
			
			if (targetSavedFile.exists()) {
				
				localSavedPath = targetSavedFile.getAbsolutePath();
				Log.i("r2_sdk", "found locally saved image at " + localSavedPath);
			}
			else {

				// clear cache images 
				clearCacheAdImagesIfNeeded();
				
				// save the ad image locally
				byte[] imageBytes = getImageInBytes();
				if (imageBytes != null && imageBytes.length > 0) {
					FileOutputStream fileOS = null;
					try {
						// openFileOutput writes into getFilesDir(), which is the same directory as
						// targetSavedFile, so the absolute path recorded below matches the written
						// file.
						fileOS = mContext.openFileOutput(savePath, Context.MODE_PRIVATE);
						fileOS.write(imageBytes);
						fileOS.flush();
						fileOS.close();
						
						localSavedPath = targetSavedFile.getAbsolutePath();
						Log.i("r2_sdk", "image is saved to " + localSavedPath);
					}
					catch (Exception e)
					{
						localSavedPath = null;
						e.printStackTrace();
					}
					finally {
						// closeStream repeats the close on success and also covers the case where
						// write or flush threw.
						IOUtil.closeStream(fileOS);
					}
				}
				else {
					localSavedPath = null;
				}
			}
		}
	}

	// clear cache images 
	private void clearCacheAdImagesIfNeeded()
	{
		File appFilesDir = mContext.getFilesDir();
		try {
			if(appFilesDir.isDirectory())
			{
				File[] fileList = appFilesDir.listFiles();

				if(fileList == null || fileList.length == 0)
				{
					return;
				}
				else {
					for(int i = 0; i < fileList.length; i++)
					{
						File file = fileList[i];
						String fileName = file.getName();
						
						if(fileName != null && fileName.startsWith(R2AdImage.AD_IMAGE_PREFIX))
						{
							Log.e("r2_sdk", "found r2 ad image name -> " + fileName);
							
							file.delete();
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the URL is malformed, the connection or input stream cannot be opened, the
	 * response is not 200, or reading fails; otherwise returns the whole body.
	 */
	private byte[] getImageInBytes()
	{
		if(imageHttpPath == null) {
			return null;
		}
		
		URL url = null;
		try {
			url = new URL(imageHttpPath);
		} catch (MalformedURLException e) {
			Log.e("r2_sdk", "getImageInBytes exception - malformed image http path");
			e.printStackTrace();
		}

		if(url == null) {
			return null;
		}
		
		HttpURLConnection connection = null;
		InputStream imageIS = null;
		try {
			
			connection = (HttpURLConnection) url.openConnection();
			// Connect timeout of 5 seconds (5 * 1000 ms).
			connection.setConnectTimeout(5 * 1000);
			connection.setRequestMethod("GET");
			imageIS = connection.getInputStream();
			
		} catch (Exception e) {

			if(connection != null)
			{
				try {
					connection.disconnect();
				}
				catch (Exception e2) {
					e2.printStackTrace();
				}
			}

			Log.e("r2_sdk", "getImageInBytes exception - failed to build the connection");
			e.printStackTrace();
			
			connection = null;
			imageIS = null;
		}
		
		if (connection != null && imageIS != null) {
			try {
				
				int respCode = connection.getResponseCode();
				
				if(respCode == HttpURLConnection.HTTP_OK)
				{
					// read the image http response
					ByteArrayOutputStream currentResponseBAOS = new ByteArrayOutputStream();
					// Reads in 10240-byte chunks until read returns -1, appending each chunk to
					// the buffer.
					byte[] currentLineBuffer = new byte[1024 * 10]; // per 10k bytes
					int currentIsVal = 0;
					while ((currentIsVal = imageIS.read(currentLineBuffer)) != -1) {
						currentResponseBAOS.write(currentLineBuffer, 0, currentIsVal);
					}

					currentResponseBAOS.close();
					imageIS.close();
					connection.disconnect();

					Log.e("r2_sdk", "successfully download the ad image...");

					return currentResponseBAOS.toByteArray();
				}
				else
				{
					return null;
				}
			} 
			catch (IOException e) {
				Log.e("r2_sdk", "getImageInBytes exception - failed to load the image bytes");
				e.printStackTrace();

				return null;
			}
			finally {
				// The finally block also runs after the returns above, so the stream and
				// connection are closed again on every path.
				IOUtil.closeStream(imageIS);
				connection.disconnect();
			}
		} else {
			return null;
		}
	}
}

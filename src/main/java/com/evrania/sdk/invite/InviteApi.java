/*
 * Runs the invite flow on background threads. share fetches an invite page URL, reports to the
 * caller on the main thread and then opens the URL. reportInvitation records a new user's
 * activation and caches it before the upload, so that failed uploads are retried. A cached upload
 * is deleted only when the request and the server's signed response both succeed.
 */
package com.evrania.sdk.invite;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.invite.util.ClipboardUtil;
import com.evrania.sdk.invite.util.InviteInfoCache;
import com.evrania.sdk.invite.util.NetworkResponse;
import com.evrania.sdk.invite.util.NetworkUtil;
import com.evrania.sdk.r2api.callback.R2APICallback;

import java.util.Iterator;
import java.util.Set;

public class InviteApi {

	// 在主线程回调结果
	private static Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Sends every cached upload one after another, synchronously on the caller's thread.
	 */
	protected static void processAllCaches(Context context) {
		Set<InviteUploadRequestData> caches = InviteInfoCache
				.getAllCaches(context);
		if (caches != null && caches.size() > 0) {
			Iterator<InviteUploadRequestData> iterator = caches.iterator();

			while (iterator.hasNext()) {
				processInviteUploadRequestData(context, iterator.next());
			}
		}
	}

	private static void processInviteUploadRequestData(Context context,
			InviteUploadRequestData requestData) {
		NetworkResponse response = NetworkUtil.doRequest(requestData);

		if (response.isSuccess() && new InviteUploadResponseData(response.getResponse()).isSuccess()) {
			InviteInfoCache.deleteCache(context, requestData);
		}
	}

	/**
	 * Guards share against overlapping runs: it is set on the caller's thread and cleared on the
	 * main thread after the callback.
	 */
	private static boolean isRunning = false;

	public static void share(final Context context, final String serverid,
			final String roleid, final String rolename, final String icon,
			final R2APICallback<Void> callback) {
		R2Logger.d("share called, isRunning: " + isRunning);

		// A call made while a share is in progress is dropped without invoking its callback.
		if (isRunning) {
			return;
		}

		isRunning = true;

		new Thread(new Runnable() {
			@Override
			public void run() {
				final InvitePageRequestData requestData = new InvitePageRequestData(
						context, serverid, roleid, rolename, icon);
				final R2Error error;
				final String url;
				NetworkResponse response = NetworkUtil.doRequest(requestData);
				if (!response.isSuccess()) {
					error = response.getError();
					url = "";
				} else {
					InvitePageResponseData pageResponseData = new InvitePageResponseData(
							response.getResponse());
					if (pageResponseData.isSuccess()) {
						error = null;
						url = pageResponseData.getUrl();
					} else {
						// A parsed response that fails its code or signature check is reported
						// with code 2200 and the server's message.
						error = new R2Error(
								"2200",
								pageResponseData.msg());
						url = "";
					}
				}

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (error != null) {
							callback.onCompleted(Integer.parseInt(error
									.getCode()), error.getDesc(), null);
						} else {
							// Success is reported before the page opens, and the URL is opened
							// only when it is non-empty.
							callback.onCompleted(200, "", null);

							if (!TextUtils.isEmpty(url)) {
								openShareUrl(context, url);
							}
						}

						isRunning = false;
					}
				});
			}
		}).start();
	}

	private static void openShareUrl(Context context, String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// NEW_TASK lets the activity start from a non-Activity context such as the application
		// context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void reportInvitation(final Context context,
			final String serverid, final String roleid, final String rolename) {
		// The clipboard is read on the calling thread before the worker starts, and its content is
		// sent as the upload's copy field.
		final String copy = ClipboardUtil
				.getClipContent(context);
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (SharedPreferenceUtil.getIsNewUser(context)) {
					R2Logger.d("the user is a newer");
					InviteUploadRequestData requestData = new InviteUploadRequestData(
							context, serverid, roleid, rolename, copy);
					// Caching before the upload means a failed upload stays stored for
					// processAllCaches to resend.
					InviteInfoCache.addCache(context, requestData);

					processInviteUploadRequestData(context, requestData);
				}

				processAllCaches(context);
			}
		}).start();

	}

}

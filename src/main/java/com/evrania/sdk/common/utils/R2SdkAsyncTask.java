/*
 * Runs doInBackground on a new thread per execute call, then posts onCancelled or onPostExecute to
 * the owner activity's UI thread.
 */
package com.evrania.sdk.common.utils;

import android.app.Activity;

public abstract class R2SdkAsyncTask<T> {
	
	private volatile boolean isCancelled = false;
	private Thread thread = null;
	
	protected abstract T doInBackground();
	
	protected abstract void onCancelled();
	
	protected abstract void onPostExecute(T result);
	
	public void cancel(boolean isCancelled) {
		this.isCancelled = isCancelled;
	}
	
	public void execute() {
		thread = new Thread(new Runnable() {
			@Override
			public void run(){
				final T obj = doInBackground();
				// Checked after the work ends; a null activity at that point drops the result and
				// neither callback runs.
				if (getOwnerActivity() == null) {
					return;
				}
				
				// The flag is read only here, so cancel never interrupts doInBackground itself.
				if (isCancelled) {
					getOwnerActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							onCancelled();
						}
					});
				} else {
					getOwnerActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							onPostExecute(obj);
						}
					});
				}
			}
		});
		thread.start();
	}
	
	public abstract Activity getOwnerActivity();
}

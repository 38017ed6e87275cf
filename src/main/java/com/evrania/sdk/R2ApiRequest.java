/*
 * Base for each server call. A subclass supplies the request data, URL, request count and a parser
 * for the reply text. executeSync sends the request on the calling thread and parses the reply.
 * executeAsync creates a Handler on the calling thread, runs executeSync on a new thread and posts
 * one of onSuccess, onError or onCancel back through that Handler. One shared R2Error object
 * carries the code and text for every onError.
 */
package com.evrania.sdk;

import android.content.Context;
import android.os.Handler;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.request.RequestData;
import com.evrania.sdk.entity.response.ResponseData;
import com.evrania.sdk.network.NetworkImpl;

/**
 * 
 * Super class of R2 API request.<br>
 * 
 */
public abstract class R2ApiRequest<M extends RequestData, T extends ResponseData> {
	// Listener
	private R2Callback<T> callback = null;
	
	// 系统级别的上下文
	public Context appContext = null;
	
	// 用于发送消息到当前的主线程，用来对Activity进行操作
	private Handler handler = null;
	
	// 错误对象
	private volatile R2Error r2Error = null;
	
	// Server返回结果
	private String response = "";
	
	/**
	 * 初始化基本信息
	 * @param context
	 * @param callback
	 */
	public R2ApiRequest(Context context, R2Callback<T> callback){
		// A null context leaves appContext null, so subclasses that build their request data from
		// getContext() pass null along.
		this.setContext(context);
		this.callback = callback;
		// One error object per request, reused by every failure path and filled in before it is
		// posted.
		this.r2Error = new R2Error();
	}
	
	
	/*************************************************************************/
	/*****
	 * getContext() and setContext()
	 */
	/**
	 * 设置应用上下文
	 * @param context Context
	 */
	public void setContext(Context context){
		if(context != null){
			// Only the application context is kept, so a request running on its worker thread
			// holds no Activity.
			this.appContext = context.getApplicationContext();
		}
	}

	/**
	 * 获取应用上下文
	 * @return Context
	 */
	public Context getContext(){
		return this.appContext;
	}
	/*****
	 * end here
	 *************************************************************************/
	
	
	/*************************************************************************/	
	/*****
	 * must implement interface
	 */
	/**
	 * 一般向Server请求的情况下，需要向Server发送一些参数，那么此处实现为具体请求的Request对象
	 * @return RequestData
	 */
	public abstract M requestData();
	/**
	 * 向Server发送请求的URL地址
	 * @return String
	 */
	public abstract String requestUrl();
	
	/**
	 * 向Server请求的次数
	 * @return int
	 */
	public abstract int requestTime();
	
	/**
	 * 当有请求向Server发出的时候，那么响应结果就基于Server返回的String自己处理
	 * @param response
	 * @return ResponseData
	 */
	public abstract T handleResponse(String response);
	/*****
	 * end here - for interface
	 *************************************************************************/
	
	
	/*************************************************************************/
	/*****
	 * 异步/同步发送请求方法
	 */
	/**
	 * 同步发送请求<br>
	 * 
	 * 发送请求要在子线程中。<br>
	 * 
	 * @return ResponseData 返回响应的ResponseData对象<br>
	 * 		   null，网络链接原因【需要上报R2Error错误给回调方法】<br>
	 * 当返回对象为null的时候，需要外部调用上报R2Error给回调方法<br>
	 */
	public T executeSync(){
		// 向Server发送请求		
		response = NetworkImpl.request_with_times(this.requestData(), this.requestUrl(), this.requestTime());

		// 处理Server端返回JSON
		return this.handleResponse(response);
	}
	
	/**
	 * 异步发送请求<br>
	 */
	public void executeAsync(){
		// 获取当前线程的Handler对象
		try {
			// 请求是在线程启动的，在线程启动时由于Android本身的限制不能创建Handler，那么必须在主线程或者带Looper的线程中创建Handler
			// public Handler()：默认当前线程的Looper，在线程中没有Looper的情况下创建Handler会报错
			R2Logger.i("Handler in the R2ApiRequest is created in the thread = " + Thread.currentThread().getId());
			// The no-argument Handler binds to the calling thread's Looper and throws if that
			// thread has none, such as a plain worker thread. executeAsync must therefore be
			// called from the main thread or another Looper thread.
			handler = new Handler();
		} catch(Exception e){
			e.printStackTrace();
			// Failure here is reported as code -1001, straight to onError on the calling thread,
			// and no request is sent.
			this.r2Error.setCode("-1001");// error
			this.r2Error.setDesc("failed to create the handler");
			// 回调给调用方的错误方法
			if(this.callback != null){
				this.callback.onError(r2Error);
			}
			handler = null;
		}
		
		// Without a Handler there is no thread to post results to, so no worker is started.
		if(handler == null)
			return;
		
		 // 异步发送请求
		 new Thread(){
			 @Override
			public void run() {
				 // The blocking network call runs here, off the calling thread.
				 final T rst = R2ApiRequest.this.executeSync();
				 // A null result means handleResponse got no reply text, so the caller sees
				 // onCancel rather than onError.
				 if(rst == null){
					 // 异常回调
					 R2ApiRequest.this.handler.post(new Runnable(){
						 @Override
						public void run() {
							 // 回调方法
							 if(R2ApiRequest.this.callback != null)
								 R2ApiRequest.this.callback.onCancel();
						 }
					 });
					 return;
				 }
				 
				 String code = rst.getCode();
				 String msg = rst.getMsg();
				 // A null code or message becomes an empty string, so a missing code counts as an
				 // error and setCode/setDesc never store null.
				 if(code == null) code = "";
				 if(msg == null) msg = "";
				 
				 // 开始对响应结果进行处理
				 // 只有当code = “0”才能算作请求成功，其它都算作错误
				 if(R2Constants.RESPONSE_OK.equals(code)){
					 // 成功
					 R2ApiRequest.this.handler.post(new Runnable(){
						 @Override
						public void run() {
							 if(R2ApiRequest.this.callback != null)
								 R2ApiRequest.this.callback.onSuccess(rst);
							 
						 }
					 });
				 } else {
					// 错误
					 R2ApiRequest.this.r2Error.setCode(code);
					 // Written on the worker thread before the post, so the values are in place
					 // when onError reads them on the Handler's thread.
					 R2ApiRequest.this.r2Error.setDesc(msg);
					 R2ApiRequest.this.handler.post(new Runnable(){
						 @Override
							public void run() {
								// 回调给调用方的错误方法
								if(R2ApiRequest.this.callback != null)
									R2ApiRequest.this.callback.onError(r2Error);
							}
					 });
				 }
			 }
		 }.start();
	}
	/*****
	 * end here
	 *************************************************************************/
	
	
}

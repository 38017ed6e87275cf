/*
 * Places an order on the SDK server before payment while a cancellable loading dialog is shown.
 * placeOrderToSDKServer shows the dialog, sends the request on a worker thread and posts the
 * response in a Message to InternalHandler. The handler runs on the constructing thread's Looper:
 * it dismisses the dialog and parses the JSON, then reports onSuccess with the cno or onError with
 * a code. A cancel on the dialog sets isLoadingViewCancelled and calls onCancel, and the worker
 * then tags its message so the handler drops it.
 */
package com.evrania.sdk.google.iab;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.R2PlaceOrder;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;
import com.evrania.sdk.google.iab.utils.R2LoadingView;
import com.evrania.sdk.network.NetworkService;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceOrderHelper {

    /**
     * Message.what values: FINISH_FLAG means the request completed with the dialog still up,
     * CANCEL_FLAG means the user cancelled first.
     */
    private static final int FINISH_FLAG = 1;
    private static final int CANCEL_FLAG = -1;

    private R2PlaceOrder mPlaceOrder;

    private InternalHandler mInternalHandler;
    private Activity mAct;

    private GoogleIabCallback<String> mPlaceOrderCallback;

    /**
     * loadingView 是否被取消
     */
    private volatile boolean isLoadingViewCancelled;
    private R2LoadingView mR2LoadingView;

    /**
     *
     * @param act activity which call the method
     * @param placeOrder placeOrder object.
     */
    public PlaceOrderHelper(Activity act, R2PlaceOrder placeOrder) {

        this.mPlaceOrder = placeOrder;

        // Handler's no-argument constructor binds to the current thread's Looper and throws if
        // that thread has none, so the helper must be built on a Looper thread such as the main
        // thread.
        this.mInternalHandler = new InternalHandler();
        this.mAct = act;
    }

    /**
     * showLoading runs first so that mR2LoadingView exists before it is handed to the handler
     * below.
     */
    public void placeOrderToSDKServer(GoogleIabCallback<String> placeOrderCallback) {
        GoogleIabLogger.d("PlaceOrderHelper placeOrderToSDKServer(placeOrderCallback) is called");

        // 显示 LoadingView
        showLoading();

        mPlaceOrderCallback = placeOrderCallback;
        mInternalHandler.setPlaceOrderCallback(mPlaceOrderCallback);
        mInternalHandler.setR2LoadingView(mR2LoadingView);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking network call, which is why it runs off the UI thread.
                String response = NetworkService.sendRequest(mPlaceOrder);
                GoogleIabLogger.d("PlaceOrderHelper response : " + response);

                Message msg = new Message();
                msg.obj = response;
                // The flag is read only after the response arrives, so a cancel at any time during
                // the request turns the message into CANCEL_FLAG and the handler ignores the
                // response.
                if (isLoadingViewCancelled) {
                    GoogleIabLogger.d("user canceled placeorder");
                    msg.what = CANCEL_FLAG;
                } else {
                    GoogleIabLogger.d("user finished placeorder");
                    msg.what = FINISH_FLAG;
                }
                mInternalHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 显示 LoadingView
     *
     */
    private void showLoading() {

        // Each call builds a new dialog, and the cancel listener reads mPlaceOrderCallback when
        // the cancel fires, so it sees the callback set in placeOrderToSDKServer.
        mR2LoadingView = new R2LoadingView(mAct);
        mR2LoadingView.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isLoadingViewCancelled = true;
                if (mPlaceOrderCallback != null) {
                    mPlaceOrderCallback.onCancel();
                }
            }
        });

        mR2LoadingView.show();
        // Reset after show so a helper used again starts uncancelled.
        isLoadingViewCancelled = false;
    }

    /**
     * 当 response 收到后，执行该 handler
     * 
     *
     */
    private static class InternalHandler extends Handler {

        /**
         * Static so it keeps no reference to the outer helper; the callback and the dialog reach
         * it only through the setters.
         */
        private GoogleIabCallback<String> placeOrderCallback;
        private R2LoadingView r2LoadingView;

        public InternalHandler() {

        }

        public void setPlaceOrderCallback(GoogleIabCallback<String> placeOrderCallback) {
            this.placeOrderCallback = placeOrderCallback;
        }

        public void setR2LoadingView(R2LoadingView r2LoadingView) {
            this.r2LoadingView = r2LoadingView;
        }

        @Override
        public void handleMessage(Message msg) {
            String response = (String) msg.obj;

            // Cancelled messages return without dismissing, since the user already dismissed the
            // view by cancelling. A view cancelled after the request returned is no longer
            // showing; its cancel listener reports that outcome.
            if (FINISH_FLAG == msg.what && (r2LoadingView == null || r2LoadingView.isShowing())) {
                handleResponse(response);
            } else {
                // 用户取消了等待框
                return;
            }

        }

        /**
         * Always dismisses the dialog first, then reports exactly one outcome: an empty response
         * gives error -2000, unparseable JSON gives -2001, code 0 gives onSuccess, and any other
         * code gives onError with that code and the server's msg.
         */
        private void handleResponse(String response) {
            dismissLoading();

            if (TextUtils.isEmpty(response)) {

                GoogleIabLogger.e("place order failed, response is null");
                // 下单失败
                if (placeOrderCallback != null) {
                    placeOrderCallback.onError(new GoogleIabError(-2000, "response of placing order is null"));
                }
            } else {
                try {
                    JSONObject jo = new JSONObject(response);
                    // code==0表示下单成功 
                    int code = jo.optInt("code", -2222);
                    if (code == 0) {
                        // 下单成功
                        JSONObject tempJo = jo.optJSONObject("data");
                        // For a reply such as {"code":0,"data":{"cno":"A1"}} this yields "A1";
                        // optString returns an empty string when cno is absent.
                        String cno = tempJo.optString("cno");

                        GoogleIabLogger.d("place order success, cno : " + cno);
                        if (placeOrderCallback != null) {
                            placeOrderCallback.onSuccess(cno);
                        }
                    } else {
                        String errorMsg = jo.optString("msg");

                        GoogleIabLogger.d("place order error, msg : " + errorMsg);
                        if (placeOrderCallback != null) {
                            placeOrderCallback.onError(new GoogleIabError(code, errorMsg));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    GoogleIabLogger.e("parse response of placing order occurs the exception, msg : " + e.getLocalizedMessage());
                    // 下单失败
                    if (placeOrderCallback != null) {
                        placeOrderCallback.onError(new GoogleIabError(-2001, e.getLocalizedMessage()));
                    }
                }
            }
        }

        /**
         * Null-safe, because handleResponse may run when no dialog was set on the handler.
         */
        private void dismissLoading() {
            if (r2LoadingView != null) {
                r2LoadingView.dismiss();
            }
        }

    }
}

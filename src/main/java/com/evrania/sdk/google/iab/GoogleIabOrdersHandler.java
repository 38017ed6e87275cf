package com.evrania.sdk.google.iab;

import android.content.Context;

import com.evrania.sdk.google.iab.entity.R2PayResult;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;

import java.util.ArrayList;

/**
 * When an order is purchased from google,the result should be sent to sdk
 * server to notify it and sdk server in turn will notify the CP server,but it
 * may be not a success,so the results are kept in the db and resent until the
 * sdk server answers with a code.
 */
public class GoogleIabOrdersHandler {
    /**
     * 用于发送 PayResult
     */
    private Context mContext = null;

    /**
     * 用于存储 PayResult 的DB
     */
    private PayResultDbHelper dbHelper = null;

    /**
     * 用于存储读取到的待发送的 PayResult
     */
    private ArrayList<R2PayResult> payResults = null;

    /**
     * 记录是否该 Thread 是否正在执行
     */
    private volatile boolean isWorking = false;

    /**
     * 记录是否该 Thread 所有的 PayResult 都已经提交成功
     */
    private volatile boolean allFinished = true;

    private static volatile GoogleIabOrdersHandler instance;

    /**
     * A null context is ignored. The application context is passed on so the long-lived singleton
     * keeps no activity.
     */
    public static void start(Context ctx) {
        if (ctx == null) {
            return;
        }
        GoogleIabOrdersHandler.getInstance(ctx.getApplicationContext()).work();
    }

    /**
     * Double-checked locking on the volatile field. Only the first caller's context is used; later
     * calls ignore ctx.
     */
    public static GoogleIabOrdersHandler getInstance(Context ctx) {
        if (instance == null) {
            synchronized (GoogleIabOrdersHandler.class) {
                if (instance == null) {
                    instance = new GoogleIabOrdersHandler(ctx);
                }
            }
        }
        return instance;
    }

    private GoogleIabOrdersHandler(Context ctx) {
        this.mContext = ctx;
        dbHelper = new PayResultDbHelper(mContext);
    }

    /**
     * Runs on the thread started by work(). It loops until the db is empty, so it returns only
     * when every stored result has been accepted.
     */
    public synchronized void working() {
        GoogleIabLogger.e("GoogleIabOrdersHandler working() called");
        if (isWorking) {
            GoogleIabLogger.e("THREAD FOR SENDING PAY RESULTS IS ALREADY RUNNING");
            return;
        }

        isWorking = true;

        while (true) {
            // 从 PayResult DB 中获取上传失败的 PayResult
            payResults = dbHelper.getAllPayResults();
            if (payResults != null && payResults.size() > 0) {
                // After any failed send, each later pass waits 90 s (90000 ms) first. The first
                // pass after start runs without delay.
                if (!allFinished) {
                    try {
                        // sleep for a moment before retry
                        Thread.sleep(90000);
                    } catch (InterruptedException e) {
                    }
                }

                int size = payResults.size();
                for (int i=0; i<size; i++) {
                    R2PayResult payResult = payResults.get(i);
                    // 通知单个 PayResult
                    boolean pushSuccess = PayResultSender.notifySdkServer(payResult, mContext);
                    // Only accepted results are deleted. Failed ones stay in the db and are read
                    // again on the next pass.
                    if (pushSuccess) {
                        // 通知成功，从 DB 中删除该 PayResult
                        dbHelper.deletePayResult(payResult);
                    } else {
                        // 通知 SDK Server 失败
                        allFinished = false;
                    }

                }
            } else {
                GoogleIabLogger.e("NO PAY RESULT IN THE DB ANYMORE,NOW STOP");
                break;
            }
        }
        // The flags are reset so a later start() can launch a new loop whose first pass does not
        // sleep.
        isWorking = false;
        allFinished = true;
    }

    public void work() {
        // This check is unlocked. working() checks again under the lock, so two started threads
        // still run only one loop.
        if (isWorking) {
            GoogleIabLogger.e("An Active Handler Thread for sending orders is already running,return");

            return;
        }

        new Thread() {
            @Override
            public void run() {
                try {
                    working();
                } catch(Exception e) {

                }
            }
        }.start();
    }
}

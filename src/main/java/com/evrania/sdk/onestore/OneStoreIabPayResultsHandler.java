/*
 * Keeps resending stored pay results to the SDK server on a background thread until the local
 * table is empty. start() gets the single shared handler, and work() launches a thread that runs
 * working(). Each pass reads all rows, waits 90 seconds, sends each row through
 * OneStorePayResultSender and deletes every row that got a parsable reply. The isWorking flag is
 * shared by callers and the worker, and stops a second pass from starting while one runs.
 */
package com.evrania.sdk.onestore;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Logger;

import java.util.ArrayList;

public class OneStoreIabPayResultsHandler {
    
    /**
     * Double-checked locking on this volatile field builds one handler per process, and the
     * context passed on the first call is the one kept.
     */
    private static volatile OneStoreIabPayResultsHandler instance = null;
    private Context mContext = null;
    private OneStorePayResultDbHelper dbHelper = null;
    private ArrayList<OneStoreIabResult> payResults = null;
    
    /**
     * Set true for a whole pass and cleared when it ends or throws. work() reads it without the
     * lock, and since working() is synchronized, a thread that slips past that check waits for the
     * lock instead of running alongside.
     */
    private volatile boolean isWorking = false;
    
    
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        OneStoreIabPayResultsHandler handler = OneStoreIabPayResultsHandler.getInstance(context.getApplicationContext());
        handler.work();
    }
    
    private static OneStoreIabPayResultsHandler getInstance(Context context) {
        if (null == instance) {
            synchronized(OneStoreIabPayResultsHandler.class) {
                if (instance == null) {
                    instance = new OneStoreIabPayResultsHandler(context);
                }
            }
        }
        return instance;
    }

    private OneStoreIabPayResultsHandler(Context context) {
        mContext = context;
        dbHelper = new OneStorePayResultDbHelper(mContext);
    }
    
    
    private synchronized void working() {
        if (isWorking) {
            R2Logger.e("THREAD FOR SENDING PAY RESULTS IS ALREADY RUNNING");
            return;
        }
        isWorking = true;
        
        while (true) {
            // check if it's good to stop the thread
            payResults = dbHelper.getAllPayResults();
            if (payResults == null) {
                break;
            }
            if (payResults.size() <= 0) {
                break;
            }
            
            // sleep about 1.5 minutes
            try {
                // The wait comes before every send pass, so even the first attempt after start()
                // happens 90 s later, and rows that keep failing are retried every 90 s.
                Thread.sleep(90 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            
            OneStoreIabResult iabResult = null;
            int len = payResults.size();
            for (int j = 0; j < len; j ++) {
                iabResult = payResults.get(j);
                // it's a failed pay result, try to notify the sdk server
                int err = OneStorePayResultSender.notifySdkServer(mContext, iabResult);
                // Any integer code counts as delivered, whether or not it is a success code, and
                // only MIN_VALUE keeps the row. For example, with three rows where two get
                // replies, two are deleted and one is retried next pass. Deletion goes by cno, so
                // every row sharing that cno is removed.
                if (err != Integer.MIN_VALUE) {
                    // it's successful to notify the sdk server, so delete it
                    dbHelper.deletePayResult(iabResult);
                }
            }
            
        }
        R2Logger.i("NO PAY RESULT IN THE DB ANYMORE");
        isWorking = false;
    }
    
    public void work() {
        if (isWorking) {
            R2Logger.e("An Active Handler Thread for sending orders is already running,return");
            return;
        }
        Thread handleThread = new Thread() {
            public void run() {
                try {
                    working();
                } catch (Exception e) {
                    // A pass that failed half way is over, so a later start may begin a new one.
                    isWorking = false;
                }
            }
        };
        handleThread.start();
    }

}

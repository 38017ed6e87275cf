/*
 * Drives the Adjust SDK only through reflection, naming its classes as strings so this code builds
 * without them. A lazily created singleton exposes init. init builds a config object from the
 * token and environment, sets verbose logging and hands the config to the static onCreate.
 * trackInAppPurchase builds an event with revenue, an optional order id and callback parameters,
 * then passes it to trackEvent. onReceive forwards an intent to a new referrer receiver, and
 * getAdid reads the id. Each public method catches and logs exceptions instead of throwing.
 */
package com.evrania.sdk.aj;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evrania.sdk.common.utils.R2ReflectHelper;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;

public class R2AJ {

    private static final String R2AJ_TAG = "r2_aj";   //log tag

    /**
     * aj class name
     */
    private static final String LogLevel = "com.adjust.sdk.LogLevel";
    private static final String AdjustConfig = "com.adjust.sdk.AdjustConfig";
    private static final String Adjust = "com.adjust.sdk.Adjust";
    private static final String AdjustEvent = "com.adjust.sdk.AdjustEvent";
    private static final String AdjustReferrerReceiver = "com.adjust.sdk.AdjustReferrerReceiver";

    /**
     * Volatile so that the unsynchronized null check in getInstance never sees a half-built
     * object.
     */
    private static volatile R2AJ instance;

    /**
     * static get R2AJ instance
     */
    public static R2AJ getInstance() {
        // Double-checked locking: the lock is taken only while instance is null, and the inner
        // check stops a second creation.
        if (instance == null) {
            synchronized (R2AJ.class) {
                if (instance == null) {
                    instance = new R2AJ();
                }
            }
        }
        return instance;
    }

    private R2AJ() {

    }

    /**
     * 见：AdjustConfig
     */
    private static String getAdjustConfigEnvironment(String fieldName) {
        // Reads the named static field of the config class as a string; init uses it for the
        // production and sandbox environment values.
        return R2ReflectHelper.objectToString(R2ReflectHelper.getStaticFieldObject(AdjustConfig, fieldName));
    }

    private static Object getAdjustLogLevel(String fieldName) {
        // Resolves the enum constant with that name on the SDK's log-level enum.
        return R2ReflectHelper.getEnumValue(LogLevel, fieldName);
    }

    public void init(Application application, String aj_token, String environment) {
        try {
            Log.i(R2AJ_TAG, "init is calling");
            Class AdjustConfigClass = Class.forName(AdjustConfig);
            // Requires a public (Context, String, String) constructor; without one,
            // NoSuchMethodException ends in the catch and onCreate is never called.
            Constructor AdjustConfigConstructor = AdjustConfigClass.getConstructor(new Class[]{
                    Context.class, String.class ,String.class
            });
            // Production is the default: only "sandbox", in any case, picks sandbox, and any other
            // value, including null, stays on production.
            String adjust_environment = getAdjustConfigEnvironment("ENVIRONMENT_PRODUCTION");
            if ("sandbox".equalsIgnoreCase(environment)) {
                adjust_environment = getAdjustConfigEnvironment("ENVIRONMENT_SANDBOX");
            }
            Object AdjustConfigInstance = AdjustConfigConstructor.newInstance(
                    new Object[]{application.getApplicationContext(), aj_token, adjust_environment});

            // Log level is always VERBOSE, whatever environment was chosen.
            R2ReflectHelper.invokeMethod(AdjustConfig, "setLogLevel", AdjustConfigInstance,
                    new Class[]{Class.forName(LogLevel)},
                    new Object[]{getAdjustLogLevel("VERBOSE")});

            R2ReflectHelper.invokeStaticMethod(Adjust, "onCreate", new Class[] { AdjustConfigClass }, new Object[] { AdjustConfigInstance });
            Log.i(R2AJ_TAG, "init is called successfully");
        } catch (Exception e) {
            Log.e(R2AJ_TAG, "init Exception => " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * The argument must be an instance of the SDK's event class, because the static trackEvent is
     * looked up with that exact parameter type.
     */
    public void trackEvent(Object AdjustEventInstance) {
        try {
            Log.i(R2AJ_TAG, "trackEvent is calling");
            R2ReflectHelper.invokeStaticMethod(Adjust, "trackEvent", new Class[] { Class.forName(AdjustEvent) }, new Object[] { AdjustEventInstance });
            Log.i(R2AJ_TAG, "trackEvent is called successfully");
        } catch (Exception e) {
            Log.e(R2AJ_TAG, "trackEvent Exception => " + e.toString());
            e.printStackTrace();
        }
    }

    public void trackInAppPurchase(String eventToken, double revenue, String currency, String orderId, HashMap<String, String> callbackParams){
        try {
            Log.i(R2AJ_TAG, "trackInAppPurchase is calling");
            Class AdjustEventClass = Class.forName(AdjustEvent);
            Constructor AdjustEventConstructor = AdjustEventClass.getConstructor(new Class[]{String.class});
            Object AdjustEventInstance = AdjustEventConstructor.newInstance(new Object[]{eventToken});
            // Revenue and currency are passed as given; the lookup uses the primitive double type.
            R2ReflectHelper.invokeMethod(AdjustEvent, "setRevenue", AdjustEventInstance,
                    new Class[]{double.class, String.class},
                    new Object[]{revenue, currency});

            // An order id is set only when it is non-null and non-empty.
            if (orderId != null && !"".equalsIgnoreCase(orderId)) {
                R2ReflectHelper.invokeMethod(AdjustEvent, "setOrderId", AdjustEventInstance,
                        new Class[]{String.class},
                        new Object[]{orderId});
            }

            if (callbackParams != null && callbackParams.size() > 0) {
                // Each key becomes one callback parameter with its value, including a null value.
                for (Iterator<String> iterator = callbackParams.keySet().iterator(); iterator != null && iterator.hasNext(); ) {
                    String key = iterator.next();
                    String value = callbackParams.get(key);
                    R2ReflectHelper.invokeMethod(AdjustEvent, "addCallbackParameter", AdjustEventInstance,
                            new Class[]{String.class, String.class},
                            new Object[]{key, value});
                }
            }

            // Reached only if every reflective step above succeeded; otherwise the event is built
            // but never sent.
            trackEvent(AdjustEventInstance);
            Log.i(R2AJ_TAG, "trackInAppPurchase is called successfully");
        } catch (Exception e) {
            Log.e(R2AJ_TAG, "trackInAppPurchase Exception => " + e.toString());
            e.printStackTrace();
        }
    }

    public void onReceive(Context context, Intent intent) {
        try {
            Log.i(R2AJ_TAG, "R2AJ.onReceive is calling");
            // A new receiver instance is created for each broadcast, then the context and intent
            // are passed to its onReceive.
            R2ReflectHelper.invokeMethod(AdjustReferrerReceiver, "onReceive", Class.forName(AdjustReferrerReceiver).newInstance(),
                    new Class[]{Context.class, Intent.class},
                    new Object[]{context, intent});
            Log.i(R2AJ_TAG, "R2AJ.onReceive is called successfully");
        } catch (Exception e) {
            Log.e(R2AJ_TAG, "R2AJ.onReceive Exception => " + e.toString());
            e.printStackTrace();
        }
    }

    public String getAdid() {
        // Remains null when the call throws, so callers must handle a null id.
        String adid = null;
        try {
            Log.i(R2AJ_TAG, "getAdid is calling");
            adid = R2ReflectHelper.objectToString(R2ReflectHelper.invokeStaticMethod(Adjust, "getAdid",
                    new Class[0], new Object[0]));
            Log.i(R2AJ_TAG, "Adjust Adid = " + adid);
        } catch (Exception e) {
            Log.e(R2AJ_TAG, "getAdid Exception => " + e.toString());
            e.printStackTrace();
            adid = null;
        }
        return adid;
    }

}

/*
 * Drives the AppsFlyer SDK only through reflection: each SDK class is named by a string and
 * reached through R2ReflectHelper, so this code compiles without that SDK on the classpath. A
 * lazily created singleton caches the SDK's own singleton in AppsFlyerLibInstance and reuses it
 * for every SDK call. init builds a dynamic proxy for the conversion-listener interface, passes it
 * with the key to the SDK's init, then starts tracking. The purchase and level helpers build a
 * value map keyed by the SDK's constant names and funnel into trackEvent. Each method that calls
 * the SDK wraps the call in a try and logs any exception instead of rethrowing it.
 */
package com.evrania.sdk.af;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evrania.sdk.common.utils.R2ReflectHelper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class R2AF {
    private static final String R2AF_TAG = "r2_af";   //log tag

    /**
     * af class name
     */
    private static final String AppsFlyerLib = "com.appsflyer.AppsFlyerLib";
    private static final String AppsFlyerConversionListener = "com.appsflyer.AppsFlyerConversionListener";
    private static final String AppsFlyerSingleInstallBroadcastReceiver = "com.appsflyer.SingleInstallBroadcastReceiver";
    private static final String AFInAppEventType = "com.appsflyer.AFInAppEventType";
    private static final String AFInAppEventParameterName = "com.appsflyer.AFInAppEventParameterName";

    /**
     * Cached result of the SDK's static getInstance(), filled on first use by
     * getAppsFlyerLibInstance.
     */
    private Object AppsFlyerLibInstance = null;
    /**
     * Listener proxy handed to the SDK; a new one is built and stored on every init call.
     */
    private Object ConversionListenerProxy = null;

    /**
     * Volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * constructed object.
     */
    private static volatile R2AF instance;

    /**
     * static get R2AF instance
     */
    public static R2AF getInstance() {
        // Double-checked locking: the lock is taken only while the instance is still null, and the
        // second check stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (R2AF.class) {
                if (instance == null) {
                    instance = new R2AF();
                }
            }
        }
        return instance;
    }

    private R2AF() {

    }

    /**
     * Reads the static field of the same name on the SDK's event-type class and turns it into a
     * string, so "PURCHASE" yields whatever event name the SDK defines for purchases.
     */
    public static String getInAppEventType(String fieldName) {
        return R2ReflectHelper.objectToString(R2ReflectHelper.getStaticFieldObject(AFInAppEventType, fieldName));
    }

    /**
     * Same lookup against the SDK's parameter-name class; the purchase and level helpers build
     * their map keys from it.
     */
    public static String getInAppEventParameterName(String fieldName) {
        return R2ReflectHelper.objectToString(R2ReflectHelper.getStaticFieldObject(AFInAppEventParameterName, fieldName));
    }

    /**
     * Asks the SDK for its singleton only while the cache is empty; if the call yields null, the
     * next call asks again.
     */
    private Object getAppsFlyerLibInstance() {
        if (AppsFlyerLibInstance == null) {
            AppsFlyerLibInstance = R2ReflectHelper.invokeStaticMethod(AppsFlyerLib, "getInstance",
                    new Class[0], new Object[0]);
        }
        return AppsFlyerLibInstance;
    }

    public void init(Application application, String af_key) {
        try {
            Log.i(R2AF_TAG, "init is calling");
            // Throws ClassNotFoundException when the SDK is absent; the catch below then logs it,
            // and neither the SDK's init nor startTracking runs.
            Class AppsFlyerConversionListenerClass = Class.forName(AppsFlyerConversionListener);
            // Every method of the listener interface, plus equals, hashCode and toString, is
            // routed to the handler declared at the end of this class.
            ConversionListenerProxy = Proxy.newProxyInstance(
                    getClass().getClassLoader(),
                    new Class[] { AppsFlyerConversionListenerClass },
                    ConversionListenerProxyInvocationHandler
            );
            // The parameter types must match the SDK's init(String, listener, Context) exactly.
            // The application context is passed rather than the Application object.
            R2ReflectHelper.invokeMethod(AppsFlyerLib, "init", getAppsFlyerLibInstance(),
                    new Class[]{String.class, AppsFlyerConversionListenerClass, Context.class},
                    new Object[]{af_key, ConversionListenerProxy, application.getApplicationContext()});
            Log.i(R2AF_TAG, "init is called successfully");
            // Reached only when everything above succeeded, because any exception jumps straight
            // to the catch.
            startTracking(application);
        } catch (Exception e) {
            Log.e(R2AF_TAG, "init Exception => " + e.toString());
            e.printStackTrace();
        }
    }

    public void startTracking(Application application) {
        try {
            Log.i(R2AF_TAG, "startTracking is calling");
            // Looks up startTracking(Application) on the cached SDK instance; a null instance or a
            // missing method ends in the catch below.
            R2ReflectHelper.invokeMethod(AppsFlyerLib, "startTracking", getAppsFlyerLibInstance(),
                    new Class[]{Application.class},
                    new Object[]{application});
            Log.i(R2AF_TAG, "startTracking is called successfully");
        } catch (Exception e) {
            Log.e(R2AF_TAG, "startTracking Exception => " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * eventValues is forwarded as given, including null; the lookup uses the exact types Context,
     * String and Map.
     */
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        try {
            Log.i(R2AF_TAG, "trackEvent is calling, [ eventName = " + eventName + ", eventValues = " + eventValues + " ]");
            R2ReflectHelper.invokeMethod(AppsFlyerLib, "trackEvent", getAppsFlyerLibInstance(),
                    new Class[]{Context.class, String.class, Map.class},
                    new Object[]{context, eventName, eventValues});
            Log.i(R2AF_TAG, "trackEvent is called successfully");
        } catch (Exception e) {
            Log.e(R2AF_TAG, "trackEvent exception => " + e.toString());
            e.printStackTrace();
        }
    }

    public void trackInAppPurchase(Context context, String product_id, double revenue, String currency, Map<String, Object> customParameters) {
        Log.i(R2AF_TAG, "trackInAppPurchase is calling...");
        // A fresh map, so the caller's customParameters map is never modified.
        Map<String, Object> eventValues = new HashMap<>();

        // Custom entries go in first, so the fixed keys below overwrite any custom entry with the
        // same key. For example, a custom CONTENT_ID of "x" with product_id "sku1" sends "sku1".
        if (customParameters != null && customParameters.size() > 0) {
            eventValues.putAll(customParameters);
        }

        eventValues.put(R2AF.getInAppEventParameterName("CONTENT_ID"), product_id);
        // The primitive revenue is autoboxed to a Double.
        eventValues.put(R2AF.getInAppEventParameterName("REVENUE"), revenue);
        // A null or empty currency falls back to "USD"; a non-empty value such as " " is sent
        // unchanged.
        if (currency != null && !"".equalsIgnoreCase(currency)) {
            eventValues.put(R2AF.getInAppEventParameterName("CURRENCY"), currency);
        } else {
            eventValues.put(R2AF.getInAppEventParameterName("CURRENCY"), "USD");
        }

        trackEvent(context, R2AF.getInAppEventType("PURCHASE"), eventValues);
    }

    public void trackLevelAchieved(Context context, int level, double score, Map<String, Object> customParameters) {
        Log.i(R2AF_TAG, "trackLevelAchieved is calling...");
        Map<String, Object> eventValues = new HashMap<>();

        if (customParameters != null && customParameters.size() > 0) {
            eventValues.putAll(customParameters);
        }

        // level and score are boxed to Integer and Double and override custom entries under the
        // same keys.
        eventValues.put(R2AF.getInAppEventParameterName("LEVEL"), level);
        eventValues.put(R2AF.getInAppEventParameterName("SCORE"), score);

        trackEvent(context, R2AF.getInAppEventType("LEVEL_ACHIEVED"), eventValues);
    }

    public String getAppsFlyerUID(Context context) {
        // Stays "" when the call throws; a null from the SDK is converted by objectToString.
        String afUID = "";
        try {
            Log.i(R2AF_TAG, "getAppsFlyerUID is calling");
            afUID = R2ReflectHelper.objectToString(R2ReflectHelper.invokeMethod(AppsFlyerLib, "getAppsFlyerUID", getAppsFlyerLibInstance(),
                    new Class[]{Context.class},
                    new Object[]{context}));
            Log.i(R2AF_TAG, "getAppsFlyerUID is called successfully");
        } catch (Exception e) {
            Log.e(R2AF_TAG, "getAppsFlyerUID exception => " + e.toString());
            afUID = "";
        }
        return afUID;
    }

    /**
     * Unlike the other calls, a failure here is only printed as a stack trace and not logged under
     * the tag.
     */
    public void setCustomerUserId(String customerUserId) {
        try {
            Log.i(R2AF_TAG, "setCustomerUserId is calling");
            R2ReflectHelper.invokeMethod(AppsFlyerLib, "setCustomerUserId", getAppsFlyerLibInstance(),
                    new Class[]{String.class},
                    new Object[]{customerUserId});
            Log.i(R2AF_TAG, "setCustomerUserId is called successfully");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onReceive(Context context, Intent intent) {
        try {
            Log.i(R2AF_TAG, "R2AF.onReceive is calling");
            // Creates a new receiver through its no-argument constructor on every call and
            // forwards the context and intent to its onReceive.
            R2ReflectHelper.invokeMethod(AppsFlyerSingleInstallBroadcastReceiver, "onReceive", Class.forName(AppsFlyerSingleInstallBroadcastReceiver).newInstance(),
                    new Class[]{Context.class, Intent.class},
                    new Object[]{context, intent});
            Log.i(R2AF_TAG, "R2AF.onReceive is called successfully");
        } catch (Exception e) {
            Log.e(R2AF_TAG, "R2AF.onReceive Exception => " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Handles every call made on the listener proxy; listener callbacks are only logged and
     * trigger no other action.
     */
    private InvocationHandler ConversionListenerProxyInvocationHandler = new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

            String methodName = method.getName();
            Log.e(R2AF_TAG, "ConversionListenerProxy:" + methodName + " called");
            Object paramMap = null;

            // For every callback, the first argument, if any, is treated as the payload.
            if (args != null && args.length > 0) {
                paramMap = args[0];
            }

            // Object methods are answered here: equals is identity against the argument.
            if ("equals".equalsIgnoreCase(methodName)) {
                return proxy == args[0];
            }
            if ("hashCode".equalsIgnoreCase(methodName)) {
                // Every proxy returns the same fixed hash code, which agrees with identity-based
                // equals.
                return Integer.valueOf("19870708");
            }
            if ("toString".equalsIgnoreCase(methodName)) {
                return "ConversionListenerProxyInvocationHandler";
            }


            if ("onInstallConversionDataLoaded".equalsIgnoreCase(methodName)) {
                if (paramMap != null) {
                    try {
                        // Casting to Map throws ClassCastException for a non-Map payload; that
                        // exception is caught and printed, and the method still returns null.
                        Map<String, String> resultMap = (Map<String, String>) paramMap;
                        Log.i(R2AF_TAG, "onInstallConversionDataLoaded,paramMap => " + resultMap);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else if ("onInstallConversionFailure".equalsIgnoreCase(methodName)) {
                if (paramMap != null) {
                    Log.e(R2AF_TAG, "onInstallConversionFailure => " + R2ReflectHelper.objectToString(paramMap));
                }
            } else if ("onAppOpenAttribution".equalsIgnoreCase(methodName)) {
                if (paramMap != null) {
                    try {
                        Map<String, String> resultMap = (Map<String, String>) paramMap;
                        Log.i(R2AF_TAG, "onAppOpenAttribution,paramMap => " + resultMap);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else if ("onAttributionFailure".equalsIgnoreCase(methodName)) {
                if (paramMap != null) {
                    Log.e(R2AF_TAG, "onAttributionFailure => " + R2ReflectHelper.objectToString(paramMap));
                }
            }
            // Every listener callback and any unrecognised method gets null back.
            return null;
        }
    };
}

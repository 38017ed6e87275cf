package com.evrania.sdk.cafeplug;

import android.content.Context;
import android.util.Log;

import com.evrania.sdk.af.R2AF;
import com.evrania.sdk.common.utils.R2ReflectHelper;

/**
 * 네이버 카페 플러그 래퍼(Wrapper) 클래스.
 *
 */
public class R2CafePlug {

	/** 네이버 카페 플러그 SDK 에 접근하기 위한 래퍼 객체. */
	private static volatile R2CafePlug instance;

	private static final String R2CafePlug_TAG = "r2_cafe_plug";

	/** 네이버 카페 플러그 SDK 의 완전 클래스 명. */
	private static final String Glink = "com.naver.glink.android.sdk.Glink";

	/**
	 * Lazily creates the single wrapper. The volatile field lets the unlocked first check see a
	 * fully constructed object. The lock is taken on R2AF.class, not on this class.
	 */
	public static R2CafePlug getInstance(){
		if(instance == null){
			synchronized(R2AF.class){
				if(instance == null){
					instance = new R2CafePlug();
				}
			}
		}
		return instance;
	}

	/**
	 * Private, so getInstance is the only way to obtain the wrapper.
	 */
	private R2CafePlug(){}

    /**
     * 카페플러그 SDK 를 초기화합니다.
     *
     * @param context Activity 객체
     * @param clientId 네이버 카페 API ID
     * @param clientSecret 네이버 카페 API Key
     * @param cafeId 네이버 카페 Id
     */
	public void init(Context context, String clientId, String clientSecret, int cafeId){

        // clientSecret is not written to the log.
        Log.i(R2CafePlug_TAG, "R2CafePlug.init called with ( clientId = " + clientId + ", cafeId = " + cafeId + " )");

        try {
            // The SDK is reached by class name through reflection, so it is not needed at compile
            // time. If the class or method is absent, the exception is caught and logged and the
            // call does nothing. Integer.TYPE matches the SDK's primitive int parameter, where
            // Integer.class would not find the method.
            R2ReflectHelper.invokeStaticMethod(
                    Glink
                    , "init"
                    , new Class<?>[]{ Context.class
                                    , String.class
                                    , String.class
                                    , Integer.TYPE
                    }
                    , new Object[]{ context
                                    ,clientId
                                    ,clientSecret
                                    ,cafeId
                    }
            );
        } catch (Exception e) {
            Log.e(R2CafePlug_TAG, "init Exception => " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 네이버 카페 플러그 인 SDK 를 통해 카페에 접속합니다.
     *
     * @param context Activity 객체
     */
    public void startHome(Context context){

        Log.i(R2CafePlug_TAG, "R2CafePlug.startHome called");

        try {
            // Errors are handled the same way as in init and never reach the caller.
            R2ReflectHelper.invokeStaticMethod(
                    Glink
                    , "startHome"
                    , new Class<?>[]{ Context.class }
                    , new Object[]{ context }
            );
        } catch (Exception e) {
            Log.e(R2CafePlug_TAG, "startHome Exception => " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 게임 플레이어 ID 와 네이버 카페 플러그 USN 을 동기화 합니다.
     *
     * @param context Activity 객체
     * @param userUid 게임내 플레이어 ID
     */
    public void syncGameUserId(Context context, String userUid){

        try {
            // Unlike init and startHome, no entry log is written here.
            R2ReflectHelper.invokeStaticMethod(
                    Glink
                    , "syncGameUserId"
                    , new Class<?>[]{ Context.class
                                    , String.class
                    }
                    , new Object[]{ context
                                    , userUid
                    }
            );
        } catch (Exception e) {
            Log.e(R2CafePlug_TAG, "syncGameUserId Exception => " + e.toString());
            e.printStackTrace();
        }
    }
}

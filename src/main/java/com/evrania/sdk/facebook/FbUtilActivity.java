/*
 * Hosts each Facebook operation in its own activity instance. The static launch methods first
 * store the caller's callback in FbCallbackRegister, then put an operation code and a data Bundle
 * into an intent for this class. The photo bitmap does not go in the intent; it is passed through
 * a static field instead. When the activity is created it checks the intent, creates a
 * CallbackManager, and dispatches on the operation code to one operation object, which is given
 * this activity. Results that come back through onActivityResult are forwarded to that
 * CallbackManager.
 */
package com.evrania.sdk.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.constants.R2FbConstants;
import com.evrania.sdk.facebook.entity.FbGameRequestContent;
import com.evrania.sdk.facebook.entity.FbGameRequestResult;
import com.evrania.sdk.facebook.entity.FbUserInfo;
import com.evrania.sdk.facebook.operation.FbLogin;
import com.evrania.sdk.facebook.operation.FbSendGameRequest;
import com.evrania.sdk.facebook.operation.FbShareLinkContent;
import com.evrania.sdk.facebook.operation.FbSharePhoto;
import com.evrania.sdk.facebook.util.FbCallbackRegister;
import com.evrania.sdk.facebook.util.FbLogger;

import java.util.ArrayList;

public class FbUtilActivity extends Activity {

    /**
     * Created for each activity instance in onCreate, and only after the intent passes
     * validIntent. It stays null when the intent is rejected, which is why onActivityResult checks
     * it before use.
     */
    private CallbackManager mCallbackManager;

    /**
     * These keys name the two intent extras and the entries inside the data Bundle. The launch
     * methods that write them and parseIntent and the do* methods that read them must use the same
     * constant.
     */
    private static final String OPERATION_KEY = "op";
    private static final String DATA_KEY = "data";
    private static final String LOGIN_PERMISSIONS_KEY = "login_permissions";
    private static final String LOGIN_WITH_PUBLISH_KEY = "with_publish";
    private static final String SHARE_LINK_CONTENT_URL_KEY = "link_content_url";
    private static final String GAME_REQUEST_CONTENT_KEY = "game_request_content";

    /**
     * Carries the bitmap from launchForSharePhoto to doFbSharePhoto across the activity start. It
     * holds only the latest bitmap, so a second call made before the first activity is created
     * replaces the first image.
     */
    private static Bitmap SHARE_PHOTO;

    /**
     * Shared by both public login entry points. The boolean chooses between read-only and
     * additional publish permissions and travels in the data Bundle to doFbLogin.
     */
    private static void launchForLogin(Context context, ArrayList<String> permissions, boolean withAdditionalPublishPermissions, FbICallback<FbUserInfo> fbCallback) {
        // Only the operation code and the data Bundle travel in the intent, so the callback is
        // kept in the register singleton. It is registered before startActivity is called.
        FbCallbackRegister.getInstance().registerLoginCallback(fbCallback);

        Bundle data = new Bundle();
        data.putStringArrayList(LOGIN_PERMISSIONS_KEY, permissions);
        data.putBoolean(LOGIN_WITH_PUBLISH_KEY, withAdditionalPublishPermissions);
        Intent intent = buildIntent(context, R2FbConstants.Operation.LOGIN, data);
        context.startActivity(intent);
    }

    public static void launchForLoginWithReadPermissions(Context context, ArrayList<String> permissions, FbICallback<FbUserInfo> fbCallback) {
        launchForLogin(context, permissions, false, fbCallback);
    }

    public static void launchForLoginWithPublishPermissions(Context context, ArrayList<String> permissions, FbICallback<FbUserInfo> fbCallback) {
        launchForLogin(context, permissions, true, fbCallback);
    }

    public static void launchForShareLinkContentUrl(Context context, String linkContentUrl, FbICallback<String> fbCallback) {
        FbCallbackRegister.getInstance().registerShareCallback(fbCallback);

        Bundle data = new Bundle();
        data.putString(SHARE_LINK_CONTENT_URL_KEY, linkContentUrl);
        Intent intent = buildIntent(context, R2FbConstants.Operation.SHARE_LINK_CONTENT, data);
        context.startActivity(intent);
    }

    public static void launchForSharePhoto(Context context, Bitmap bmp, FbICallback<String> fbCallback) {
        FbCallbackRegister.getInstance().registerShareCallback(fbCallback);

        // Set before the intent is built. The data Bundle is null for this operation, but
        // buildIntent still writes the DATA_KEY extra with a null value, so validIntent's hasExtra
        // check passes.
        SHARE_PHOTO = bmp;
        Intent intent = buildIntent(context, R2FbConstants.Operation.SHARE_PHOTO, null);
        context.startActivity(intent);
    }

    public static void launchForSendGameRequest(Context context, FbGameRequestContent fbGameRequestContent, FbICallback<FbGameRequestResult> fbCallback) {
        FbCallbackRegister.getInstance().registerSendGameRequestCallback(fbCallback);

        Bundle data = new Bundle();
        data.putParcelable(GAME_REQUEST_CONTENT_KEY, fbGameRequestContent);
        Intent intent = buildIntent(context, R2FbConstants.Operation.SEND_GAME_REQUEST, data);
        context.startActivity(intent);
    }

    /**
     * Every launch goes through here, so the operation code and the Bundle always sit under
     * OPERATION_KEY and DATA_KEY. FLAG_ACTIVITY_NEW_TASK is set because the context may not be an
     * Activity, and starting an activity from a non-Activity context requires that flag.
     */
    private static Intent buildIntent(Context context, int operation, Bundle data) {
        Intent intent = new Intent(context, FbUtilActivity.class);
        intent.putExtra(OPERATION_KEY, operation);
        intent.putExtra(DATA_KEY, data);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FbLogger.d("FbUtilActivity onCreate() called");
        final Intent intent = getIntent();
        // An intent missing either extra ends the activity at once, before any CallbackManager
        // exists.
        if(!validIntent(intent)) {
            finish();
            return;
        }

        // Order matters here: getCallbackManager returns null until this runs, and parseIntent
        // immediately starts an operation that is handed this activity.
        initCallbackManager();
        parseIntent(intent);
    }

    /**
     * Checks only that both keys are present, not their types or values. A DATA_KEY extra holding
     * null still counts as present.
     */
    private boolean validIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        if (!intent.hasExtra(OPERATION_KEY)) {
            return false;
        }
        if (!intent.hasExtra(DATA_KEY)) {
            return false;
        }
        return true;
    }

    private void initCallbackManager() {
        mCallbackManager = CallbackManager.Factory.create();
    }

    /**
     * Returns the manager created for this instance. It is null before initCallbackManager runs,
     * and also when the intent was rejected.
     */
    public CallbackManager getCallbackManager() {
        return mCallbackManager;
    }

    private void parseIntent(Intent intent) {
        // The -1 default cannot be reached here, because validIntent already required the key. A
        // code that matches no case falls to default, and no operation is started.
        int operation = intent.getIntExtra(OPERATION_KEY, -1);
        Bundle data = intent.getBundleExtra(DATA_KEY);
        switch (operation) {
            case R2FbConstants.Operation.LOGIN:
                doFbLogin(data);
                break;
            case R2FbConstants.Operation.SHARE_LINK_CONTENT:
                doFbShareLinkContent(data);
                break;
            // Reads the static SHARE_PHOTO field rather than the Bundle, which is null for this
            // operation.
            case R2FbConstants.Operation.SHARE_PHOTO:
                doFbSharePhoto();
                break;
            case R2FbConstants.Operation.SEND_GAME_REQUEST:
                doFbSendGameRequest(data);
                break;
            default:
                break;
        }
    }

    private void doFbLogin(Bundle data) {
        FbLogger.d("FbUtilActivity doFbLogin() called");
        ArrayList<String> permissions = data.getStringArrayList(LOGIN_PERMISSIONS_KEY);
        // getBoolean yields false when the key is absent, which gives the read-only login.
        boolean withAdditionalPublishPermissions = data.getBoolean(LOGIN_WITH_PUBLISH_KEY);
        FbLogin fbLoginMethod = new FbLogin(this, permissions, withAdditionalPublishPermissions);
        fbLoginMethod.work();
    }

    private void doFbShareLinkContent(Bundle data) {
        FbLogger.d("FbUtilActivity doFbShareLinkContent() called");
        String linkContentUrl = data.getString(SHARE_LINK_CONTENT_URL_KEY);
        FbShareLinkContent fbShareLinkContent = new FbShareLinkContent(this, linkContentUrl);
        fbShareLinkContent.work();
    }

    private void doFbSharePhoto() {
        FbLogger.d("FbUtilActivity doFbSharePhoto() called");
        FbSharePhoto sharePhotoMethod = new FbSharePhoto(this, SHARE_PHOTO);
        sharePhotoMethod.work();
    }

    private void doFbSendGameRequest(Bundle data) {
        FbLogger.d("FbUtilActivity doFbSendGameRequest() called");

        // The content was stored with putParcelable in launchForSendGameRequest and is rebuilt
        // here from the intent's Bundle.
        FbGameRequestContent gameRequestContent = data.getParcelable(GAME_REQUEST_CONTENT_KEY);
        FbSendGameRequest fbSendGameRequest = new FbSendGameRequest(this, gameRequestContent);
        fbSendGameRequest.work();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FbLogger.d("FbUtilActivity onStop() called");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FbLogger.d("FbUtilActivity onDestroy() called");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        FbLogger.d("FbUtilActivity onActivityResult() called, resultCode : " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}

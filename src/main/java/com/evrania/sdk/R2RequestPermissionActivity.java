/*
 * Requests one runtime permission and reports the outcome to a callback. launchActivity stores the
 * callback in a static field and starts this activity with the permission as an extra; onCreate
 * asks for it, and flag records which of three situations the request was made in.
 * onRequestPermissionsResult then finishes as granted, explains and asks again, offers the app
 * settings page once, or finishes as denied. The outcome is kept in mCallbackType and delivered
 * from onDestroy, so the callback fires only as the activity is torn down after finish().
 */
package com.evrania.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.evrania.sdk.callbacks.R2RequestPermissionCallback;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;

import java.util.Arrays;

public class R2RequestPermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private static String PERMISSION = "permission";
    private static final int REQUEST_PERMISSION = 5555;
    private static final int REQUEST_FIRST_TIME = 1;
    private static final int REQUEST_AFTER_CHOOSE_ALWAYS_DENIED = 2;
    private static final int REQUEST_AFTER_DENIED_NOT_ALWAYS = 3;
    /**
     * Prefixed to the permission name and set true the first time this flow requests that
     * permission, so a later request with no rationale is taken as one the user denied
     * permanently.
     */
    private static final String ALWAYS_DENIED_CHOOSED = "always_denied_choosed";
    /**
     * A single key for all permissions: once the settings dialog has been shown for any
     * permission, later permanent denials finish as denied at once.
     */
    private static final String IS_SHOWING_SETTING = "is_showing_setting";
    private static final int REQUEST_APP_SETTINGS = 7001;

    private static String mPermission;
    /**
     * Static, so each launchActivity call replaces the callback of any earlier one.
     */
    private static R2RequestPermissionCallback mCallback;
    private int flag;

    /**
     * 1 means granted and -1 means denied; the default 0 makes onDestroy call nothing.
     */
    private int mCallbackType;
    private String[] mPermissions;

    public static void launchActivity(Context context, String permission, R2RequestPermissionCallback callback) {
        mCallback = callback;
        Intent intent = new Intent(context, R2RequestPermissionActivity.class);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PERMISSION, permission);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("r2_sdk", "R2RequestPermissionActivity onCreate() called");
        mPermission = getIntent().getStringExtra(PERMISSION);
        requestPermission(mPermission);
    }

    private void requestPermission(String permission) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {// denied before, but not always
            Log.i("r2_sdk", "denied not always");
            flag = REQUEST_AFTER_DENIED_NOT_ALWAYS;
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSION);
        } else {
            Log.i("r2_sdk", "shouldShowRequestPermissionRationale is false, request the permission");
            // With no rationale, the permission is either new to this flow or permanently denied;
            // the stored key tells the two apart.
            if (!SharedPreferenceUtil.getBoolean(getApplicationContext(), ALWAYS_DENIED_CHOOSED + permission)) {// first for this permission
                flag = REQUEST_FIRST_TIME;
                SharedPreferenceUtil.putBoolean(getApplicationContext(), ALWAYS_DENIED_CHOOSED + permission, true);
            } else {// choose always denied
                flag = REQUEST_AFTER_CHOOSE_ALWAYS_DENIED;
            }
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e("r2_sdk", "onRequestPermissionsResult() called");
        if (requestCode == REQUEST_PERMISSION) {
            // Only the first result is read because exactly one permission is requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i("r2_sdk", "permissions = " + Arrays.toString(permissions) + ", granted");
                mCallbackType = 1;
                this.mPermissions = permissions;
                finish();
            } else if (REQUEST_FIRST_TIME == flag) {// the first time denied, explain and offer to ask again
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // getIdentifier looks the string up by name in the host app's resources and
                // returns 0 when it is missing.
                builder.setMessage(getStringId(getApplicationContext(), "r2_request_permission_explanation"));
                builder.setPositiveButton(getStringId(getApplicationContext(), "r2_as_dialog_confirm"), new
                        DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("r2_sdk", "after first explanation, users choose to show the second google permission dialog");
                        // After this, a second denial matches REQUEST_AFTER_DENIED_NOT_ALWAYS and
                        // finishes as denied instead of showing this dialog again.
                        flag = REQUEST_AFTER_DENIED_NOT_ALWAYS;
                        ActivityCompat.requestPermissions(R2RequestPermissionActivity.this, new String[]{mPermission},
                        REQUEST_PERMISSION);
                    }
                });
                builder.setNegativeButton(getStringId(getApplicationContext(), "r2_as_dialog_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("r2_sdk", "at first explanation, user denied to show the second google permission dialog");
                        mCallbackType = -1;
                        finish();
                    }
                });
                final AlertDialog dialog = builder.create();
                // Not cancelable, so the dialog can be left only through its buttons, and the
                // activity always reaches a result.
                dialog.setCancelable(false);
                dialog.show();
            } else if (REQUEST_AFTER_CHOOSE_ALWAYS_DENIED == flag) {
                // Example: a first launch sets the ALWAYS_DENIED_CHOOSED key, and the user later
                // picks don't ask again; on the next launch the rationale is false and the key is
                // true, so flag is 2 and the denial lands here, showing the settings dialog only
                // if it was never shown before.
                if (!SharedPreferenceUtil.getBoolean(getApplicationContext(), IS_SHOWING_SETTING)) {
                    SharedPreferenceUtil.putBoolean(getApplicationContext(), IS_SHOWING_SETTING, true);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(getStringId(getApplicationContext(), "r2_request_permission_explanation"));
                    builder.setPositiveButton(getStringId(getApplicationContext(), "r2_as_dialog_confirm"), new
                            DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Log.i("r2_sdk", "after always denied, show the user the app setting");
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName
                                            ()));
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    // The settings page returns to onActivityResult with
                                    // REQUEST_APP_SETTINGS.
                                    startActivityForResult(intent, REQUEST_APP_SETTINGS);
                                }
                            });
                    AlertDialog dialog = builder.create();
                    // This dialog has only a confirm button and cannot be cancelled, so the user
                    // is always sent to the settings page.
                    dialog.setCancelable(false);
                    dialog.show();
                } else {
                    mCallbackType = -1;
                    finish();
                }
            } else if (REQUEST_AFTER_DENIED_NOT_ALWAYS == flag) {// denied again
                mCallbackType = -1;
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_APP_SETTINGS == requestCode) {
            // resultCode is not read; the permission is checked directly after returning from
            // settings.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), mPermission) == PackageManager.PERMISSION_GRANTED) { // permission granted
                Log.i("r2_sdk", "onActivityResult is called, permission granted, permission = " + mPermission);
                mPermissions = new String[]{mPermission};
                mCallbackType = 1;
            } else {
                Log.i("r2_sdk", "onActivityResult is called, permission denied");
                mCallbackType = -1;
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("r2_sdk", "R2RequestPermissionActivity onDestory() called");
        // Runs when this instance is destroyed, so the callback is sent at most once per instance,
        // and only when a result was set.
        if (mCallbackType == -1 && mCallback != null) {
            mCallback.onDenied();
        } else if (mCallbackType == 1 && mCallback != null) {
            mCallback.onGranted(mPermissions);
        }
    }

    private int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}

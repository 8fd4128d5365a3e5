package com.nd.android.fengshui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;

import com.nd.android.fengshui.common.PermissionUtils.PermissionCallback;
import com.nd.android.fengshui.common.PermissionUtils.PermissionUtils;

/**
 * Asks the user for the permissions it was started with, reports the answer to the waiting
 * callback (if any) and closes.
 */
public class StoragePermissionActivity extends Activity {

    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 1;

    /** The callback of the request in progress; null when no caller waits for the answer. */
    private static PermissionCallback sCallback;

    private String[] mPermissions;

    /**
     * Asks for the two storage permissions, with no caller waiting for the answer.
     */
    public static void start(Context context) {
        start(context, null, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }

    public static void start(Context context, PermissionCallback callback, String... permissions) {
        sCallback = callback;
        Intent intent = new Intent(context, StoragePermissionActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mPermissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // After a re-creation the system still answers the request made the first time.
        if (savedInstanceState == null) {
            if (PermissionUtils.isGrant(this, mPermissions)) {
                report(true);
            } else {
                requestPermissions(mPermissions, REQUEST_CODE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // An interrupted request comes back with no results and counts as refused.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        report(granted);
    }

    private void report(boolean granted) {
        PermissionCallback callback = sCallback;
        sCallback = null;
        finish();
        if (callback != null) {
            if (granted) {
                callback.onSuccess(this);
            } else {
                callback.onFailed(this);
            }
        }
    }
}

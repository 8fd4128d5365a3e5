package com.nd.android.fengshui.common.PermissionUtils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.nd.android.fengshui.activity.StoragePermissionActivity;

/**
 * Checks and requests run-time permissions. A request whose permissions are all granted answers
 * at once; otherwise StoragePermissionActivity asks the user and answers the callback.
 */
public class PermissionUtils {

    public static void request(Activity activity, PermissionCallback callback, String... permissions) {
        if (isGrant(activity, permissions)) {
            callback.onSuccess(activity);
            return;
        }
        StoragePermissionActivity.start(activity, callback, permissions);
    }

    /**
     * True when every permission is granted. Before Android 6 permissions are granted at
     * install time.
     */
    public static boolean isGrant(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}

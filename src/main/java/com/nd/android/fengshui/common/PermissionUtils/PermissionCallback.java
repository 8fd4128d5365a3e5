/*
 * Reports a permission request's outcome, success or failure, to the given Activity.
 */
package com.nd.android.fengshui.common.PermissionUtils;

import android.app.Activity;

public interface PermissionCallback {
    void onSuccess(Activity context);

    void onFailed(Activity context);
}

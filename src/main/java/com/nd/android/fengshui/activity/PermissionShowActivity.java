/*
 * Shows whether the app holds both external-storage permissions and lets the user jump to the
 * storage permission screen. onCreate builds the screen once: back closes it, and the status label
 * both reports the grant state and opens StoragePermissionActivity when tapped.
 */
package com.nd.android.fengshui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.nd.android.fengshui.R;
import com.nd.android.fengshui.common.PermissionUtils.PermissionUtils;

public class PermissionShowActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView; requesting a window feature after content has been set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_show);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvStatus = (TextView) findViewById(R.id.tv_status);
        tvStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoragePermissionActivity.start(PermissionShowActivity.this);
            }
        });
        // The label reads as allowed only when isGrant reports the listed permissions as granted;
        // the status is computed only here in onCreate, so it shows the state at the moment the
        // activity was created.
        String[] needPermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        if (PermissionUtils.isGrant(this, needPermissions)) {
            tvStatus.setText(R.string.permission_allow);
            tvStatus.setTextColor(getResources().getColor(R.color.grey));
        } else {
            tvStatus.setText(R.string.permission_setting);
            tvStatus.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PermissionShowActivity.class);
        context.startActivity(intent);
    }

}

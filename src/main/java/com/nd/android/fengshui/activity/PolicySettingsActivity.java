/*
 * Settings sub-screen that routes to privacy-related pages: the permission status screen and two
 * policy documents bundled with the app. Each row only starts another activity, and both policy
 * rows reuse WebViewActivity with a fixed asset URL and a localized title.
 */
package com.nd.android.fengshui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;

import com.nd.android.fengshui.R;

public class PolicySettingsActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Placed before super.onCreate and setContentView because window features cannot be
        // requested once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_settings);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_policy_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionShowActivity.start(PolicySettingsActivity.this);
            }
        });
        findViewById(R.id.tv_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(PolicySettingsActivity.this, "file:///android_asset/policy.html", getString(R.string.policy));
            }
        });
        findViewById(R.id.tv_user_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(PolicySettingsActivity.this, "file:///android_asset/user_policy.html", getString(R.string.user_policy_title));
            }
        });
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PolicySettingsActivity.class);
        context.startActivity(intent);
    }

}

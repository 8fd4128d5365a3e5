/*
 * Generic screen that shows a title bar and a WebView for a URL passed in the starting intent.
 * start packs the URL and title as extras under KEY_URL and KEY_TITLE, and onCreate reads them
 * back, so both sides depend on the same key constants.
 */
package com.nd.android.fengshui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.nd.android.fengshui.R;

public class WebViewActivity extends Activity {

    private static final String KEY_TITLE = "title";
    private static final String KEY_URL = "url";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        WebView wvContent = (WebView) findViewById(R.id.wv_content);
        Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra(KEY_TITLE);
            // A null or empty title keeps the layout's default text; likewise a null or empty URL
            // leaves the WebView unloaded.
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }
            String url = intent.getStringExtra(KEY_URL);
            if (!TextUtils.isEmpty(url)) {
                wvContent.loadUrl(url);
            }
        }
    }

    /**
     * Null arguments are stored as they are and later skipped by the emptiness checks in onCreate.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        context.startActivity(intent);
    }

}

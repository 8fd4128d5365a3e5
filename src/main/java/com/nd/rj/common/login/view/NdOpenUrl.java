/*
 * Shows the web page named by the "WEB" intent extra with JavaScript enabled; links open inside
 * the same WebView, and the back key steps through the page history before leaving the screen.
 */
package com.nd.rj.common.login.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.nd.android.fengshui.R;

/**
 * 网页展示界面
 *
 */
public class NdOpenUrl extends Activity {
	private WebView mWebView;	// 浏览窗口

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nd_open_url);

		// 初始化浏览窗口
		mWebView = (WebView)findViewById(R.id.webView);
		mWebView.getSettings().setJavaScriptEnabled(true);

		// 设置超链挑战
		String webUrl = this.getIntent().getExtras().getString("WEB");
		mWebView.loadUrl(webUrl);
		mWebView.setWebViewClient(new HelloWebViewClient());

		// 返回按钮
		TextView tvBack = (TextView)findViewById(R.id.tvBack);
		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 隐藏不必要的按钮
		findViewById(R.id.tvDo).setVisibility(View.GONE);
	}

	 @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {
     	// 判断是否按下的是返回键
         if(keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
        	 mWebView.goBack();
             return true;
         }

         return super.onKeyDown(keyCode, event);
     }
	 
	 /**
	  * 处理所有WebView的URL加载
	  *
	  */
	private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Loading the link here and returning true keeps navigation inside this view
                // instead of handing the URL to another app.
                view.loadUrl(url);
                return true;
        }
	}
}

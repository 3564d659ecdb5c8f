/*
 * Shows a push message page in a WebView. Both the title and the address come from the start
 * Intent's extras. Followed links open inside the same view, and a progress bar tracks loading
 * until it reaches 100.
 */
package com.share.shuxin.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.share.shuxin.R;

/**
 * 推送消息详情
 * Opened from a push notification of type 0 (短消息). The title comes from the UiControl.newsType
 * extra and the page address (PropeShow.aspx?id=<propelid>) from the "url" extra.
 */
public class GetPushInfo extends ShareBaseActivity {

	private WebView mPushWeb;
	private ProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_push_info);
		// getExtras returns null when the Intent carries no extras, so the title and url extras
		// are both required before the next line runs.
		Bundle bundle = getIntent().getExtras();
		UiControl.setTitle(this, bundle.getString(UiControl.newsType));
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		mPushWeb = (WebView) findViewById(R.id.push_info_web);
		mPushWeb.getSettings().setJavaScriptEnabled(true);
		mPushWeb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 页面内跳转
		mPushWeb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading here keeps every followed link in this view.
				view.loadUrl(url);
				return true;
			}
		});
		// 加载进度
		mPushWeb.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
				mProgressBar.postInvalidate();
				// Hidden for good at 100, so a later page load in the same view shows no bar.
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
				}
			}
		});
		mPushWeb.loadUrl(bundle.getString("url"));
	}
}

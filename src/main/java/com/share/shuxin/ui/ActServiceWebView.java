/*
 * Opens the detail page of one convenience service in a WebView with JavaScript on and
 * single-column layout. The id arrives in the "_bean" extra and is appended to a fixed page
 * address under the web server base. The page is requested in onStart, after onCreate has set up
 * the view. Links open inside the same view, and a progress bar follows the load until it reaches
 * 100.
 */
package com.share.shuxin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.share.shuxin.R;
import com.share.shuxin.ShareCookie;

public class ActServiceWebView extends ShareBaseActivity{

	private WebView mNewsWeb = null;
	private ProgressBar mProgressBar = null;

	
	/**
	 * Ends in id= so the id can simply be appended; for example, id 12 gives
	 * .../Service/convenientinfo.aspx?id=12.
	 */
	private String mLoadUrl = ShareCookie.getWebServerBaseUri()+"/Service/convenientinfo.aspx?id=";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_webview);
		initWebView();
	}

	private void initWebView() {
		UiControl.setTitle(this, "详细信息");
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		mNewsWeb = (WebView) findViewById(R.id.news_web);
		mNewsWeb.getSettings().setJavaScriptEnabled(true);
		mNewsWeb.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mNewsWeb.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loadUrl keeps link targets inside this WebView.
				view.loadUrl(url);
				return true;
			}
		});
		mNewsWeb.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
				mProgressBar.postInvalidate();
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected void onStart() {
		// onStart runs each time the screen becomes visible, so the page is requested again on
		// every return.
		super.onStart();
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("_bean")) {
			loadUrl(mLoadUrl+intent.getStringExtra("_bean"));
		} else {
			Toast.makeText(this, "NEWS ID MISSING！", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void loadUrl(String url) {
		if (mNewsWeb != null) {
			mNewsWeb.loadUrl(url);
		}
	}
}

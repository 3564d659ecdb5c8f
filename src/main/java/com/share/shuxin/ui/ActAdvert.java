/*
 * Shows an advertisement in a WebView, with the address taken from the advert held in ShareCookie.
 * onCreate sets up the title, progress bar and WebView; onStart reads the advert and loads either
 * its own URL or a server page built from its id. The back key finishes the screen with the base
 * class's exit animation.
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
import com.share.shuxin.ShareCookie;
import com.share.shuxin.mode.AdvertiseEntity;

public class ActAdvert extends ShareBaseActivity implements View.OnClickListener {

	private ProgressBar mProgressBar;
	private WebView mAdWeb;
	private AdvertiseEntity mAdvertData;
	/**
	 * Built when the activity is created; an id is appended, so id "7" gives the base URI +
	 * "/Service/advertinfo.aspx?id=7".
	 */
	private String mWebUrl = ShareCookie.getWebServerBaseUri() + "/Service/advertinfo.aspx?id=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_webview);
		initWebView();
	}

	private void initWebView() {
		UiControl.setTitle(this, getString(R.string.tit_txt));
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		mAdWeb = (WebView) this.findViewById(R.id.news_web);

		mAdWeb.getSettings().setJavaScriptEnabled(true);
		mAdWeb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Loading each followed link in the same view and returning true keeps navigation inside
		// this WebView.
		mAdWeb.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		mAdWeb.setWebChromeClient(new WebChromeClient() {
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
		super.onStart();
		mAdvertData = ShareCookie.getAdvertContact();
		if (mAdvertData != null) {
			String type = mAdvertData.getType();
			String url = mAdvertData.getUrl();
			String id = mAdvertData.getId();
			// Type "1" means an external URL and "0" means the server's advert page; any other
			// type, or no advert at all, loads nothing.
			if (type.equals("1")) {
				loadUrl(url);
			} else if (type.equals("0")) {
				loadUrl(mWebUrl + id);
			}
		}
	}

	private void loadUrl(String url) {
		if (mAdWeb != null) {
			mAdWeb.loadUrl(url);
		}
	}

	@Override
	public void onClick(View paramView) {
		finish();
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back handling with finish plus the base class's exit animation.
		finish();
		finishWithAnim();
	}
}

/*
 * Shows one news page in a WebView, building its address from the web server base, a fixed page
 * path and the id passed in the "_bean" extra. onCreate sets up the view and its clients, and
 * onStart then loads the page, so it is requested again each time the activity starts. Without the
 * extra a short toast is shown and nothing loads.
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

public class ActSpecialWebView extends ShareBaseActivity{

	private WebView mNewsWeb;
	private ProgressBar mProgressBar;
	private String mLoadUrl = ShareCookie.getWebServerBaseUri() + "/System/News/NewsShow.aspx?id=";
	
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
		mNewsWeb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 设置WebView属性，能够执行Javascript脚本
		mNewsWeb.setWebViewClient(new WebViewClient() {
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

		mNewsWeb.setWebChromeClient(new WebChromeClient() { 
			
	
			@Override 

			public void onProgressChanged(WebView view, int newProgress) { 
				
				mProgressBar.setProgress(newProgress); 
				mProgressBar.postInvalidate();
				// The bar is hidden once a load reaches 100, and nothing here shows it again.
				if(newProgress == 100){
					mProgressBar.setVisibility(View.GONE);
				}
				

			} 

		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = getIntent();
		if(intent != null && intent.hasExtra("_bean")){
			loadUrl(mLoadUrl+intent.getStringExtra("_bean"));
		}else{
			Toast.makeText(this, "NEWS ID MISSING！", Toast.LENGTH_SHORT).show();
		}
	
	}
	
	/**
	 * Does nothing when the WebView has not been found yet.
	 */
	private void loadUrl(String url){
		if(mNewsWeb != null){
			mNewsWeb.loadUrl(url);
		}
	}
}

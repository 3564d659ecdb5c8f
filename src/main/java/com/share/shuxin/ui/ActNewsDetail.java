/*
 * Shows a news or sale item, or a plain URL, in a WebView with a progress bar. onCreate reads the
 * extras bundle, sets the title from the newsType extra and configures the WebView; onStart then
 * loads the page. For a NewsEntity or SaleEntity, the page is newsUrl followed by the item's news
 * id, and a statistics record of type "16" is sent. Without an entity, the "url" extra is loaded.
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
import com.share.shuxin.http.UrlConstant;
import com.share.shuxin.mode.NewsEntity;
import com.share.shuxin.mode.SaleEntity;
import com.share.statistics.PublicMainStatistics;

import java.io.Serializable;

public class ActNewsDetail extends ShareBaseActivity{
	
	private WebView webview;
	private ProgressBar mProgressBar;
	private Serializable entity;
	private Bundle bundle;

	@Override
	public void onBackPressed() {
		finish();
		finishWithAnim();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_news_detail);
		
		bundle = this.getIntent().getExtras();
		if(bundle != null) {
			entity = bundle.getSerializable(UiControl.newsObejct);
		}
		
		UiControl.setTitle(this, bundle != null ? bundle.getString(UiControl.newsType) : null);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		
		webview = (WebView)findViewById(R.id.news_webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		//主页面跳转
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded inside this WebView instead of being handed to another app.
				view.loadUrl(url);
				return true;
			}
		});
		//加载进度
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
				mProgressBar.postInvalidate();
				// Once progress reaches 100 the bar is hidden, and nothing here shows it again for
				// later pages.
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
				}

			}
		});
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Because loading happens in onStart, the page reloads and statistics are sent again each
		// time the activity becomes visible.
		if(entity != null) {
			if(entity instanceof NewsEntity) {
				loadUrl(UrlConstant.newsUrl + ((NewsEntity)entity).getNewsId());
				getStatistics("16", ((NewsEntity)entity).getNewsId());
			} else if(entity instanceof SaleEntity) {
				loadUrl(UrlConstant.newsUrl + ((SaleEntity)entity).getNewsId());
				getStatistics("16", ((SaleEntity)entity).getNewsId());
			}
		} else if (bundle != null) {
			loadUrl(bundle.getString("url"));
		}
	}

	/**
	 * 加载网页
	 * @param url
	 */
	private void loadUrl(String url) {
		if (webview != null) {
			webview.loadUrl(url);
		}
	}
	
    /**
     * 统计
     */
    private void getStatistics(String type, String infoId) {
        PublicMainStatistics statistics = new PublicMainStatistics(this);
        statistics.setPublicStatistics(this, type,infoId);
    }
}

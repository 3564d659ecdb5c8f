/*
 * Shows one news page in a WebView with JavaScript on and a single-column layout. Followed links
 * stay inside the same view, and a progress bar tracks loading until it reaches 100. On creation
 * it also records a statistics event carrying the news id.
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
import com.share.statistics.PublicMainStatistics;

/**
 * 首页新闻详情
 * Opened from a row of the home news list with the news id in the "id" extra; shows the news
 * page NewsShow.aspx?id=<id>.
 */
public class ActMainNews extends ShareBaseActivity {

	private WebView mNewsWeb;
	private ProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_webview);
		UiControl.setTitle(this, "详细信息");
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		mNewsWeb = (WebView) findViewById(R.id.news_web);
		mNewsWeb.getSettings().setJavaScriptEnabled(true);
		mNewsWeb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 页面内跳转
		mNewsWeb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the url here and returning true keeps navigation in this WebView instead
				// of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		// 加载进度
		mNewsWeb.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
				mProgressBar.postInvalidate();
				// The bar is hidden at 100 and never shown again, so later in-page navigation
				// shows no progress.
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
				}
			}
		});

		String newsId = getIntent().getStringExtra("id");
		// The id is appended to newsUrl unchanged. If the extra is missing, the concatenation
		// appends the text "null".
		mNewsWeb.loadUrl(UrlConstant.newsUrl + newsId);
		// 统计: 浏览新闻
		PublicMainStatistics statistics = new PublicMainStatistics(this);
		statistics.setPublicStatistics(this, "16", newsId);
	}
}

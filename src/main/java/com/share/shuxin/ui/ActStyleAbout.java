/*
 * Fills the NewsActivity container with a screen of three radio tabs. One tab shows the company's
 * about page in a WebView; the other two hide it and show a list filled by the inherited query
 * with a type of "1" or "11" and page 1. The about page address is built from the web server base
 * and the enterprise id, and it starts loading as soon as the view is added. Links open inside the
 * same WebView, and the progress bar hides at 100.
 */
package com.share.shuxin.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import com.share.shuxin.R;
import com.share.shuxin.ShareCookie;
import com.share.shuxin.http.UrlConstant;

public class ActStyleAbout extends NewsActivity {

	private WebView mRecomWebview;
	private String aboutUrl = ShareCookie.getWebServerBaseUri() + "/System/News/CompanyShow.aspx?companyid=" + UrlConstant.ENTERPRISE_ID;
	private ProgressBar mProgressBar;
	

	private void loadWebview() {
		mRecomWebview.getSettings().setJavaScriptEnabled(true);
		mRecomWebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 设置WebView属性，能够执行Javascript脚本
		mRecomWebview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
				// Returning true after loading here keeps followed links within this WebView.
				view.loadUrl(url);
				return true;
			}
		});

		mRecomWebview.setWebChromeClient(new WebChromeClient() { 
			
	
			@Override 

			public void onProgressChanged(WebView view, int newProgress) { 
				
				mProgressBar.setProgress(newProgress); 
				mProgressBar.postInvalidate();
				if(newProgress == 100){
					mProgressBar.setVisibility(View.GONE);
				}
				

			} 

		});

	}

	@Override
	public void addListView(LinearLayout container) {
		container.addView(getLayoutInflater().inflate(R.layout.layout_style_about, null));
		ListView listview = (ListView) findViewById(R.id.pulish_listview);
		RadioGroup group = (RadioGroup)findViewById(R.id.shuxin_group);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar); 
		mRecomWebview = (WebView) findViewById(R.id.style_about_webview);
		loadWebview();
		mRecomWebview.loadUrl(aboutUrl);
		setOurTitle("示例文化");
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.shuxin_gongsi:
					mRecomWebview.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
					break;
				case R.id.shuxin_xinwen:
					// The list tabs also hide the progress bar, whose page is no longer shown, and
					// each switch queries page 1 again.
					mProgressBar.setVisibility(View.GONE);
					mRecomWebview.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
					
					query("1",1);
					break;
				case R.id.shuxin_xiangmu:
					mProgressBar.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
					mRecomWebview.setVisibility(View.GONE);
					query("11",1);
					break;
				default:
					break;
				}
			}
		});

	}

	@Override
	public void onBackPressed() {
		finish();
		finishWithAnim();
	}

}

/*
 * Shows an activity's web page in a WebView together with a state button whose look comes from a
 * server query, and lets the user sign up when that state is "1". onCreate reads the title and id
 * extras and sets up the views, onStart loads the page, and onResume asks the server for the state
 * on every return to the screen. The reply arrives in onHttpSuccess, which stores it in stateVal
 * and restyles the button. A button tap goes through onClick to setState, which posts the sign-up
 * with its own callback and shows the server's message in a dialog.
 */
package com.share.shuxin.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.android.support.http.HttpCallBack;
import com.android.support.http.HttpClientAsync;
import com.android.support.http.HttpParams;
import com.share.shuxin.R;
import com.share.shuxin.ShareCookie;
import com.share.shuxin.http.UrlConstant;
import com.share.shuxin.http.UrlConstants;
import com.share.statistics.PublicMainStatistics;

import org.json.JSONException;
import org.json.JSONObject;

public class ActActivities extends ShareBaseActivity implements HttpCallBack, View.OnClickListener {

	private WebView webview;
	private ProgressBar mProgressBar;
	private Bundle bundle;
	/**
	 * Both stay null when the intent has no extras; a null id makes onStart fall back to the "url"
	 * extra.
	 */
	private String tit, id;
	private Button mStateBtn;
	/**
	 * Last state string from the server; null until the first reply, so a click before then does
	 * nothing.
	 */
	private String stateVal;
	/**
	 * Created in the sign-up callback's onHttpStarted and dismissed by its success or failure
	 * handler.
	 */
	private ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_news_detail);
		bundle = getIntent().getExtras();
		if (bundle != null) {
			tit = bundle.getString(UiControl.newsType);
			id = bundle.getString(UiControl.id);
		}
		loadWebView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 通过网络请求该活动的状态
		loadHttpData();
	}

	/**
	 * Runs from onResume, so coming back to this screen refreshes the button; the reply goes to
	 * this activity's onHttpSuccess.
	 */
	private void loadHttpData() {
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams param = new HttpParams();
		param.put("type", "sel");
		param.put("userid", ShareCookie.getUserContact().getId());
		param.put("newid", id);
		client.get(UrlConstants.getHttpUrl(UrlConstants.url_activities_state_base), param, this);
	}

	private void loadWebView() {
		UiControl.setTitle(this, tit);
		// 活动状态按钮
		mStateBtn = (Button) this.findViewById(R.id.id_state_btn);
		mStateBtn.setOnClickListener(this);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		webview = (WebView) this.findViewById(R.id.news_webview);

		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Returning true after loading the URL in the same view keeps followed links inside this
		// WebView.
		webview.setWebViewClient(new WebViewClient() {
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

		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar tracks the load and is hidden at 100; no shown code makes it visible
				// again for later loads.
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
		// A present id wins: for id "42" the page is newsUrl + "42" and a type "16" statistic is
		// recorded; because onStart runs again after the screen returns from the background, both
		// happen each time.
		if (id != null) {
			loadUrl(UrlConstant.newsUrl + id);
			getStatistics("16", id);

		} else if (bundle != null) {
			loadUrl(bundle.getString("url"));
		}
	}

	private void loadUrl(String url) {
		if (webview != null) {
			webview.loadUrl(url);
		}
	}

	private void getStatistics(String type, String pkid) {
		PublicMainStatistics ps = new PublicMainStatistics(this);
		ps.setPublicStatistics(this, type, pkid);
	}

	@Override
	public void onHttpStarted() {

	}

	@Override
	public void onHttpFailure(Exception error) {

	}

	@Override
	public void onHttpSuccess(Object obj) {
		// Expects a JSON object with a "state" string: "0" or any unknown value hides the button,
		// and "1" to "4" each pick a drawable. If parsing fails, the button and stateVal keep
		// their earlier values.
		String json = obj.toString();
		try {
			JSONObject jobj = new JSONObject(json);
			stateVal = jobj.getString("state");
			if (stateVal.equals("0")) {// 隐藏按钮
				mStateBtn.setVisibility(View.GONE);
			} else if (stateVal.equals("1")) {// 点击报名
				mStateBtn.setBackgroundResource(R.drawable.activities3);
			} else if (stateVal.equals("2")) {
				mStateBtn.setBackgroundResource(R.drawable.activities1);
			} else if (stateVal.equals("3")) {
				mStateBtn.setBackgroundResource(R.drawable.activities2);
			} else if (stateVal.equals("4")) {
				mStateBtn.setBackgroundResource(R.drawable.activities4);
			} else {
				mStateBtn.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View paramView) {
		// Only state "1" (sign-up open) reacts; the literal comes first, so a null stateVal simply
		// fails the test.
		if ("1".equals(stateVal)) {
			setState();
		}
	}

	private void setState() {
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams param = new HttpParams();
		param.put("type", "add");
		param.put("userid", ShareCookie.getUserContact().getId());
		// The same id goes out under "noticeid" here, whereas the state query sends it as "newid".
		param.put("noticeid", id);
		// A separate callback keeps the sign-up reply out of the state mapping in onHttpSuccess.
		client.get(UrlConstants.getHttpUrl(UrlConstants.url_add_state_base), param, new HttpCallBack() {

			@Override
			public void onHttpSuccess(Object obj) {
				mDialog.dismiss();
				String json = obj.toString();
				try {
					JSONObject jobj = new JSONObject(json);
					// Both outcomes show the server's "Msg" and set the activities2 drawable on
					// OK; stateVal is left as it is, so the click test still sees "1" until the
					// next query in onResume.
					boolean success = jobj.getBoolean("Success");
					if (success) {
						String msg = jobj.getString("Msg");
						Log.i("TAG", "MSG::::" + msg);

						AlertDialog.Builder builder = new AlertDialog.Builder(ActActivities.this);
						builder.setTitle("操作提示");
						builder.setMessage(msg);
						builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface paramDialogInterface, int paramInt) {
								mStateBtn.setBackgroundResource(R.drawable.activities2);
								paramDialogInterface.dismiss();
							}
						});
						builder.create();
						builder.show();

					} else {
						String msg = jobj.getString("Msg");
						AlertDialog.Builder builder = new AlertDialog.Builder(ActActivities.this);
						builder.setTitle("操作提示");
						builder.setMessage(msg);
						builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface paramDialogInterface, int paramInt) {
								mStateBtn.setBackgroundResource(R.drawable.activities2);
								paramDialogInterface.dismiss();
							}
						});
						builder.create();
						builder.show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onHttpStarted() {
				// Cancelable, so the user can close the waiting dialog with back while the request
				// runs.
				mDialog = ProgressDialog.show(ActActivities.this, null, getResources().getString(R.string.toast_operation_waiting), false);
				mDialog.setCancelable(true);
			}

			@Override
			public void onHttpFailure(Exception error) {
				mDialog.dismiss();
			}
		});
	}
}

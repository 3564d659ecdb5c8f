/*
 * Base activity that plays an enter animation, checks for a network connection on each resume, and
 * closes itself when the app-wide exit broadcast arrives. The exit receiver is registered lazily
 * in onResume and unregistered in onDestroy. This lets one broadcast finish every open subclass
 * that got past the network check.
 */
package com.share.shuxin.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.share.shuxin.R;
import com.share.shuxin.ShareCookie;
import com.share.shuxin.utils.ApplicationUtil;

/**
 * Activity基类
 * 
 * 
 */
public class ShareBaseActivity extends Activity {

	private BroadcastReceiver mExitBroadcastReceiver;
	private boolean mCallDestroyMethod = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Intents whose action is "lifelist" open without the custom enter animation; a null
		// action counts as not "lifelist".
		if (getIntent().getAction() == null
				|| !getIntent().getAction().equals("lifelist"))
			this.overridePendingTransition(R.anim.activity_in,
					R.anim.activity_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When offline, the settings prompt is shown and no receiver is registered on this resume,
		// so the exit broadcast misses this activity until a later connected resume.
		if (!ApplicationUtil.isNetWorkConnected(this)) {
			ApplicationUtil.showNetWorkSettings(this);
			return;
		}
		// The null check keeps repeated resumes from registering a second receiver.
		if (mExitBroadcastReceiver == null) {
			mExitBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context,
						Intent intent) {
					onFinish();
				}
			};
			IntentFilter filter = new IntentFilter();
			filter.addAction(getApplicationContext().getPackageName()
					+ ".ExitApplication");
			registerReceiver(mExitBroadcastReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		// Only a receiver registered in onResume is unregistered; an activity never resumed while
		// online has none.
		if (mExitBroadcastReceiver != null) {
			unregisterReceiver(mExitBroadcastReceiver);
		}
		super.onDestroy();
	}

	/**
	 * 结束页面
	 */
	public void onFinish() {
		finish();
		finishWithAnim();
	}

	/**
	 * 设置mCallDestroyMethod标志
	 * 
	 * @param isCall
	 */
	public void setCallDestroyMethod(boolean isCall) {
		mCallDestroyMethod = isCall;
	}

	/**
	 * 跳转到改页面
	 * 
	 * @param classz
	 */
	public void turnToActivity(Class<?> classz, boolean isFinish) {
		if (!ApplicationUtil.isNetWorkConnected(this)) {
			ApplicationUtil.showNetWorkSettings(this);
			return;
		}
		startActivity(new Intent(this, classz));
		if (isFinish) {
			finish();
			finishWithAnim();
		}
	}

	/**
	 * 带动画退出页面
	 */
	public void finishWithAnim() {
		this.finish();
		this.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}

	/**
	 * 返回HttpUrl
	 * 
	 * @param url
	 * @return
	 */
	public String getHttpUrl(String url) {
		return ShareCookie.getWebServerBaseUri() + url;
	}

}

/*
 * Hosts a two-tab screen with a login tab and a register tab, switched by a radio group. On
 * creation, when the network is connected and auto-login is off, it runs an update check and sends
 * a statistics call; with no network it opens the network settings instead. The "username" and
 * "storexml" extras from the launching intent are passed on to the register tab. A
 * "_tag_usercontrol" extra preselects that tab.
 */
package com.share.shuxin.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.share.shuxin.R;
import com.share.shuxin.ShareCookie;
import com.share.shuxin.update.UpdateApp;
import com.share.shuxin.utils.ApplicationUtil;
import com.share.statistics.PublicMainStatistics;

public class ActUserCenter extends TabActivity implements RadioGroup.OnCheckedChangeListener {

	private TabHost mTabHost;
	private RadioGroup mGroup;

	/**
	 * Each tag string serves as both the tab tag and the indicator label, and onCheckedChanged
	 * switches tabs by these same values.
	 */
	private String TAG_LOGIN = "login";
	private String TAG_REGISTER = "register";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_center);
		if (ApplicationUtil.isNetWorkConnected(this)) {
			if (!ShareCookie.isAutoLogin()) {
				UpdateApp update = new UpdateApp(this);
				update.checkUpdate();
				new PublicMainStatistics(this).setPublicStatistics(this, "0",
						"");// 设置统计
			}
		} else {
			ApplicationUtil.showNetWorkSettings(this);
		}

		Intent srcIntent = getIntent();
		Intent registerIntent = new Intent(this, ActRegisters.class);
		// Both extras are copied only when "username" is present; in that case "storexml" is
		// forwarded even if it is absent, as null.
		if (srcIntent!=null&&srcIntent.hasExtra("username")) {
			String userName = srcIntent.getStringExtra("username");
			String storeXml = srcIntent.getStringExtra("storexml");
			registerIntent.putExtra("username", userName);
			registerIntent.putExtra("storexml", storeXml);
		}

		mTabHost = getTabHost();
		mTabHost.addTab(mTabHost.newTabSpec(TAG_LOGIN).setIndicator(TAG_LOGIN)
				.setContent(new Intent(this, ActLogin.class)));
		mTabHost.addTab(mTabHost.newTabSpec(TAG_REGISTER)
				.setIndicator(TAG_REGISTER).setContent(registerIntent));

		mGroup = (RadioGroup) findViewById(R.id.radiogroup);
		mGroup.setOnCheckedChangeListener(this);
		
		// Checking the register button fires onCheckedChanged, which shows the register tab, so
		// the listener must be set beforehand.
		if (srcIntent.hasExtra("_tag_usercontrol")) {
			((RadioButton)findViewById(R.id.radio_register)).setChecked(true);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other checked id leaves the current tab unchanged.
		switch (checkedId) {
		case R.id.radio_login:
			mTabHost.setCurrentTabByTag(TAG_LOGIN);
			break;
		case R.id.radio_register:
			mTabHost.setCurrentTabByTag(TAG_REGISTER);
			break;
		}
	}

}

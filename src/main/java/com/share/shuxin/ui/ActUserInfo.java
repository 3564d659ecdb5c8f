/*
 * Shows a contact's profile read-only: onStart takes the id from the "_chatjid" extra and starts
 * query 1016 through ShareQueryHandler, and onQueryActionComplete fills the views. The result is
 * not read from the returned cursor but from the contact held by the ShareNewsProcessor singleton,
 * so that processor must have stored it before the callback runs. Without the extra the screen
 * closes at once.
 */
package com.share.shuxin.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.share.shuxin.R;
import com.share.shuxin.download.LoadableImageView;
import com.share.shuxin.mode.ContactItemValues;
import com.share.shuxin.provider.ShareNewsProcessor;
import com.share.shuxin.provider.ShareUris;
import com.share.shuxin.utils.ShareQueryHandler;
import com.share.shuxin.utils.StringUtil;

public class ActUserInfo extends ShareBaseActivity implements
		ShareQueryHandler.AsyncHandlerCallBack {
	private ShareQueryHandler mHandler;
	private View mLoading;
	private LoadableImageView mImage;
	private TextView mSignature;
	private TextView mName;
	private TextView mSex;
	private TextView mBirthday;
	private TextView mCompany;
	private TextView mAddress;
	private TextView mEmail;
	private TextView mPhone;
	private ContactItemValues mContact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_info);
		initViewLayout();
		// The handler gets this activity as its callback, which is how onQueryActionComplete is
		// reached.
		mHandler = new ShareQueryHandler(this, this);
		UiControl.setTitle(this,"");
	}

	private void initViewLayout() {
		mLoading = (RelativeLayout) findViewById(R.id.id_details_loading);
		mImage = (LoadableImageView) findViewById(R.id.head_photo_img);
		mSignature = (TextView) findViewById(R.id.ed_signature);
		mName = (TextView) findViewById(R.id.ed_name);
		mSex = (TextView) findViewById(R.id.ed_sex);
		mBirthday = (TextView) findViewById(R.id.ed_birthday);
		mCompany = (TextView) findViewById(R.id.ed_companyName);
		mAddress = (TextView) findViewById(R.id.ed_address);
		mEmail = (TextView) findViewById(R.id.ed_email);
		mPhone = (TextView) findViewById(R.id.ed_phone);
	}

	/**
	 * A null contact leaves every view as inflated, with the loading indicator already hidden by
	 * the caller. Sex is a boolean: true shows the male string, false the female one.
	 */
	private void initViewValues(ContactItemValues contact) {
		if (contact !=null) {
			String url = contact.getHeadphoto();
			// The photo is requested by a relative path, e.g. "a.jpg" becomes
			// "Wap/ImgUpload/a.jpg"; an empty value keeps the layout's default image.
			if (!StringUtil.isNullOrEmpty(url)) {
				mImage.load("Wap/ImgUpload/" + url);
			}
			mSignature.setText(contact.getSignature());
			mName.setText(contact.getName());
			boolean boy = contact.isSex();
			if (boy) {
				mSex.setText(R.string.sex_male);
			} else {
				mSex.setText(R.string.sex_female);
			}
			mBirthday.setText(contact.getBirthday());
			mCompany.setText(contact.getCompanyname());
			mAddress.setText(contact.getDuty());
			mEmail.setText(contact.getEmail());
			mPhone.setText(contact.getPhone());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, so returning to the screen reloads the profile.
		Intent intent = this.getIntent();
		if (intent!=null && intent.hasExtra("_chatjid")) {
			String id=intent.getStringExtra("_chatjid");
			onLoadData(id);
		}else {
			finishWithAnim();
		}
	}
	private  void onLoadData(String id){
		// Cancelling any pending 1016 first keeps a single load in flight when onStart repeats.
		mHandler.cancelOperation(1016);
		mHandler.startQuery(1016, null, ShareUris.QUERY_USERINFO_URI,
					null, null, null,id);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finishWithAnim();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	public void onQueryActionComplete(int token, Cursor cursor) {
		if (token == 1016) {
			mLoading.setVisibility(View.GONE);
			mContact = ShareNewsProcessor.getInstance().mContact;
			initViewValues(mContact);
		}
	}
	
	
}

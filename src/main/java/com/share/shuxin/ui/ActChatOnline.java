/*
 * Shows the online service screen: a link that dials the service phone number and a grid of online
 * chat contacts. Each onStart cancels any pending query with token 1000 and starts a fresh one on
 * the chater URI. When that query completes, the adapter reloads its data, and the chat section is
 * shown only if the adapter has rows.
 */
package com.share.shuxin.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.share.shuxin.R;
import com.share.shuxin.ShareCookie;
import com.share.shuxin.adapter.ChatOnlineAdapter;
import com.share.shuxin.provider.ShareUris;
import com.share.shuxin.utils.ShareQueryHandler;
import com.share.shuxin.utils.StringUtil;

public class ActChatOnline extends ShareBaseActivity implements ShareQueryHandler.AsyncHandlerCallBack,View.OnClickListener
{
	private GridView mGrid;

	private LinearLayout mChatContent;

	private ChatOnlineAdapter mAdapter;

	private ShareQueryHandler mQueryHandler;

	private TextView mPhoneCall;
	
	/**
	 * Default dial number, replaced in initViewLayout when the user contact carries a non-empty
	 * server phone.
	 */
	private String mPhoneNum="13800000000";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_chatonline);
		initViewLayout();
		mQueryHandler=new ShareQueryHandler(this, this);
	}

	private void initViewLayout()
	{
		UiControl.setTitle(this, "在线服务");
		String phone=ShareCookie.getUserContact().getServerphone();
		if(!StringUtil.isNullOrEmpty(phone))
		{
			mPhoneNum=phone;
		}
		mPhoneCall=(TextView) findViewById(R.id.id_phone_call);
		mPhoneCall.setText(mPhoneNum);
		mPhoneCall.setOnClickListener(this);
		mChatContent=(LinearLayout) findViewById(R.id.id_chat_content);
		mGrid=(GridView) findViewById(R.id.id_online_chater);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Cancelling first keeps an earlier query that is still in flight from completing after
		// the new one.
		mQueryHandler.cancelOperation(1000);
		mQueryHandler.startQuery(1000,null,ShareUris.QUETY_CHATER_URI,null,null,null,null);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onBackPressed()
	{
		finish();
		finishWithAnim();
	}
	
	@Override
	public void onQueryActionComplete(int token,Cursor cursor)
	{
		if(token==1000)
		{
			// The adapter is created once and then reused across restarts; updateData reloads its
			// contents after every completed query.
			if(mAdapter==null)
			{
				mAdapter=new ChatOnlineAdapter(this);
			}
			mAdapter.updateData();
			if(mAdapter.getCount()>0)
			{
				mChatContent.setVisibility(View.VISIBLE);
				mGrid.setAdapter(mAdapter);
			}
			else
			{
				// With no rows the whole chat section is hidden.
				mChatContent.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.id_phone_call:
				// ACTION_DIAL opens the dialer with the number filled in; the user still has to
				// place the call.
				Intent intent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+mPhoneNum));
				startActivity(intent);
				break;
		}
	}

}

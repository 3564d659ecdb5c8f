/*
 * Shows the list of past conversations and opens the chat screen for the one tapped. The activity
 * hands a main-looper handler to ShareService on create and withdraws it on destroy, so updates
 * from the service reach the adapter on the UI thread. Code 2 only redraws the current rows, and
 * code 5 reloads them through onShow.
 */
package com.share.shuxin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.share.shuxin.R;
import com.share.shuxin.adapter.ConversationAdapter;
import com.share.shuxin.mode.MessageEntiy;
import com.share.shuxin.service.ShareService;

import org.jivesoftware.smack.util.StringUtils;

public class ActChatHistory extends ShareBaseActivity implements AdapterView.OnItemClickListener
{
	private ListView mList;
	
	private ConversationAdapter mAdapter;
	
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_chat_history);
		initViewLayout();
		mHandler=new MessagegHandler(getMainLooper());
		ShareService.setHandler(mHandler);
	}

	private void initViewLayout()
	{
		UiControl.setTitle(this, "服务历史记录");
		mAdapter=new ConversationAdapter(this);
		mList=(ListView)findViewById(R.id.id_chat_history);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(this);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Reloads the conversations each time the screen becomes visible, so returning from a chat
		// shows its latest state.
		mAdapter.onShow();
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
	protected void onDestroy()
	{
		super.onDestroy();
		// Clearing the handler here stops the service from posting to this activity after it is
		// gone.
		ShareService.setHandler(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		MessageEntiy message=(MessageEntiy) mAdapter.getItem(position);
		Intent intent=new Intent(this, ActChatMain.class);
		// The source address is reduced to its bare form, without the resource part, because
		// ActChatMain compares incoming senders against this exact value.
		String jid=StringUtils.parseBareAddress(message.getSrc());
		intent.putExtra("_chatjid", jid);
		startActivity(intent);
	}
	
	class MessagegHandler extends Handler
	{

		public MessagegHandler(Looper looper)
		{
			super(looper);
		}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 2:
					mAdapter.notifyDataSetChanged();
					break;
					
				case 5:
					mAdapter.onShow();
					break;
			}
		}
		
	}

}

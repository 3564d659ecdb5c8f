/*
 * Runs a one-to-one chat with the contact whose bare address arrives in the "_chatjid" extra.
 * onStart checks that extra and the push connection, then tells ShareService which chat is open,
 * clears that contact's notifications, sets the title, updates the conversation and loads stored
 * history into the adapter. Outgoing text from ChatToolsWidget is stored through ChatMessageDao
 * before it is sent. Incoming messages arrive through the ShareService callback, which is
 * registered in onCreate and removed in onDestroy.
 */
package com.share.shuxin.ui;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.share.shuxin.R;
import com.share.shuxin.ShareCookie;
import com.share.shuxin.adapter.ChatMessageAdapter;
import com.share.shuxin.dao.ChatMessageDao;
import com.share.shuxin.dao.ConversationDao;
import com.share.shuxin.mode.MessageEntiy;
import com.share.shuxin.net.PushConnection;
import com.share.shuxin.net.PushControl;
import com.share.shuxin.service.ShareService;
import com.share.shuxin.ui.widget.ChatToolsWidget;
import com.share.shuxin.utils.StringUtil;

import java.util.ArrayList;

import org.jivesoftware.smack.util.StringUtils;

public class ActChatMain extends ShareBaseActivity implements ChatToolsWidget.OnSendMessageCallBack,ShareService.MessageCallBack
{
	private String mChatId;

	private TextView mTitle;

	private ListView mChatList;

	private ChatMessageAdapter mChatAdapter;

	private ChatToolsWidget mChatTools;

	private NotificationManager mNotificationManager;

	private ChatMessageDao mChatDao;

	private ConversationDao mConversationDao;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_chat);
		mNotificationManager=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// SOFT_INPUT_STATE_ALWAYS_HIDDEN keeps the keyboard closed when the window gains focus, so
		// the history stays visible on entry.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initViewLayout();
		ShareService.registerCallBack(this);
	}

	private void initViewLayout()
	{
		UiControl.setTitle(this, "");
		mTitle=(TextView) findViewById(R.id.tit_name_txt);
		mChatList=(ListView) findViewById(R.id.chat_list);
		mChatTools=(ChatToolsWidget) findViewById(R.id.chat_tools);
		mChatTools.setSendMessageCallBack(this);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		Intent it=getIntent();
		// Without the extra or an authenticated connection the screen cannot chat, so the else
		// branch shows a toast and finishes. This runs on every onStart, so the title, adapter and
		// history are rebuilt each time the screen returns to view.
		if (it!=null && it.hasExtra("_chatjid") && PushConnection.isAuthenticated())
		{
			mChatId=(String) it.getSerializableExtra("_chatjid");
			ShareService.setChatId(mChatId);
			String localName=StringUtils.parseName(mChatId);
			// ShareService posts each message of this chat with the bare jid as tag and a running id
			for (StatusBarNotification n : mNotificationManager.getActiveNotifications())
			{
				if (mChatId.equals(n.getTag()))
				{
					mNotificationManager.cancel(n.getTag(), n.getId());
				}
			}
			String name=it.getStringExtra("username");
			// With no username extra, the name is the local part of the address with the user's
			// role id cut from its end: local part "alice12" and role id 12 give "alice". If the
			// local part does not end with the role id, the title stays empty.
			if (StringUtil.isNullOrEmpty(name))
			{
				String tag=String.valueOf(ShareCookie.getUserContact().getRoleid());
				if (localName.endsWith(tag))
				{
					name=localName.substring(0, localName.lastIndexOf(tag));
					UiControl.setTitle(this, name);
				}
			}
			else
			{
				UiControl.setTitle(this, name);
			}
			mConversationDao=ConversationDao.getInstance(this);
			mConversationDao.updateConversion(mChatId);
			mChatDao=ChatMessageDao.getInstance(this);
			ArrayList<MessageEntiy> data=mChatDao.queryHistoryMessage(ShareCookie.getLoginJid(), mChatId);
			mChatAdapter=new ChatMessageAdapter(this, data);
			mChatAdapter.setName(name);
			mChatList.setAdapter(mChatAdapter);
		}
		else
		{
			Toast.makeText(this, "连接在线服务失败，请确保网络可用。", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		ShareService.setChatId(null);
		ShareService.unRegisterCallBack(this);
	}

	@Override
	public void onBackPressed()
	{
		finishWithAnim();
	}

	@Override
	public boolean onSendMessage(String text)
	{
		MessageEntiy entity=new MessageEntiy();
		entity.setDst(mChatId);
		entity.setBody(text);
		entity.setTime(StringUtil.getCurrentTime());
		// The message is saved first so it gets a row id. A result of -1 means the insert failed,
		// and then nothing is shown or sent and the method returns false.
		long retId=mChatDao.saveMessage(entity);
		boolean sendMessage=false;
		if (retId!=-1)
		{
			entity.setId(retId);
			mChatAdapter.onChange(entity);
			// The return value reports only whether PushControl accepted the send; by then the
			// message is already stored and displayed.
			sendMessage=PushControl.getInstance().sendMessage(entity);
		}
		else
		{
			mChatDao.deleteMessage(entity.getId());
		}
		return sendMessage;
	}

	@Override
	public void onMessageReceived(final MessageEntiy message)
	{
		String jid=message.getSrc();
		// Only messages from the open chat are shown. mChatId is the bare address, so the sender
		// must match it exactly.
		if (!StringUtil.isNullOrEmpty(jid) && jid.equals(mChatId))
		{
			// Posting through a view runs the adapter change on the UI thread, whichever thread
			// delivered the callback.
			mTitle.post(new Runnable()
			{
				
				@Override
				public void run()
				{
					mChatAdapter.onChange(message);
				}
			});
			
		}
	}

}

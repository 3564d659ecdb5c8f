/*
 * Shares one object that saves or updates conversation entries, updates a conversation by jid and
 * lists conversations, each through a static Conversation method. queryAllMessage limits the list
 * to the role id of the user contact held by ShareCookie, so that contact must be set before the
 * call.
 */
package com.share.shuxin.dao;

import android.content.Context;

import com.share.shuxin.ShareCookie;
import com.share.shuxin.cursor.Conversation;
import com.share.shuxin.mode.MessageEntiy;

import java.util.ArrayList;

public class ConversationDao {
	private static ConversationDao mInstance;
	public ConversationDao(Context context){
		new Conversation(context);
	}
	
	public static ConversationDao getInstance(Context context){
		if(mInstance==null){
			mInstance=new ConversationDao(context);
		}
		return mInstance;
	}

	public boolean saveMessage(MessageEntiy mMessage){
		return Conversation.saveOrUpdateMessage(mMessage);
	}
	
	public int updateConversion(String jid){
		return Conversation.updateConversation(jid);
	}
	
	public ArrayList<MessageEntiy> queryAllMessage() {
		return Conversation.queryAll(ShareCookie.getUserContact().getRoleid());
	}
}

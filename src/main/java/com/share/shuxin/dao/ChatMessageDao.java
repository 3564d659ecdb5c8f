/*
 * Gives callers one shared object for saving, deleting, clearing, updating and reading chat
 * messages, and each call goes straight to a static method of ChatMessage. The constructor creates
 * a ChatMessage from the context and keeps no reference to it.
 */
package com.share.shuxin.dao;

import android.content.Context;

import com.share.shuxin.cursor.ChatMessage;
import com.share.shuxin.mode.MessageEntiy;

import java.util.ArrayList;

public class ChatMessageDao {
	private static ChatMessageDao mInstance;
	public ChatMessageDao(Context context){
		new ChatMessage(context);
	}
	
	public static ChatMessageDao getInstance(Context context){
		// The instance is built lazily on the first call, and only that first context is used.
		// Contexts passed on later calls are ignored.
		if(mInstance==null){
			mInstance=new ChatMessageDao(context);
		}
		return mInstance;
	}
	
	public long saveMessage(MessageEntiy mMessage){
		return ChatMessage.insertMessage(mMessage);
	}
	
	public boolean deleteMessage(long id){
		return ChatMessage.deleteMessage(id);
	}
	
	public boolean clearMessage(String src, String dst){
		return ChatMessage.clearMessage(src, dst);
	}
	
	public boolean updateMessage(MessageEntiy mMessage){
		return ChatMessage.update(mMessage);
	}
	
	public boolean updateMessage(String uuid,String path,int status){
		return ChatMessage.update(uuid,path,status);
	}
	
	public ArrayList<MessageEntiy> queryHistoryMessage(String jid,String relativeJid){
		return ChatMessage.queryHistoryMessage(jid, relativeJid);
	}
}

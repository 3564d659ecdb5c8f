/*
 * Keeps one shared object for saving, deleting and listing relationship entries through static
 * RelationShip methods.
 */
package com.share.shuxin.dao;

import android.content.Context;

import com.share.shuxin.cursor.RelationShip;
import com.share.shuxin.mode.MessageEntiy;

import java.util.ArrayList;

public class RelationShipDao {
	private static RelationShipDao mInstance;
	public RelationShipDao(Context context){
		new RelationShip(context);
	}
	
	public static RelationShipDao getInstance(Context context){
		if(mInstance==null){
			mInstance=new RelationShipDao(context);
		}
		return mInstance;
	}
	
	public long saveMessage(MessageEntiy mMessage){
		// Nothing is inserted for a null message or for one whose source RelationShip.query
		// already reports. Both cases return 1 instead of the result of insert.
		if(mMessage==null||RelationShip.query(mMessage.getSrc())){
			return 1;
		}
		return RelationShip.insert(mMessage);
	}
	
	public boolean deleteMessage(String contact){
		return RelationShip.delete(contact);
	}
	
	public ArrayList<MessageEntiy> queryHistoryMessage(){
		return RelationShip.queryAll();
	}
}

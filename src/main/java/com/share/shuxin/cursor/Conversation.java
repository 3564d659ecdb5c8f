/*
 * Keeps one row per conversation partner for the recent-contacts list, with the partner's id in
 * SRC and the current user's role id in DST. saveOrUpdateMessage works out the partner from a
 * message and stamps the update time. It then uses query to choose between updating the existing
 * row and inserting a new one. updateConversation clears the unread count, and queryAll lists one
 * user's rows with unread ones first. Like the other tables, it relies on the static handles
 * opened by an SQLiteDB constructor.
 */
package com.share.shuxin.cursor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.share.shuxin.ShareCookie;
import com.share.shuxin.mode.MessageEntiy;
import com.share.shuxin.utils.StringUtil;

import java.util.ArrayList;

/**
 * 最近联系人对话列表
 */
public class Conversation extends SQLiteDB {
	public static final String TAG = Conversation.class.getSimpleName();
	protected static final String TABLE_NAME = "conversation";
	/** field */
	protected static final String ID = "_id", SRC = "_src", DST = "_dst",
			BODY = "_body", TYPE = "_type", PROPERTY = "_pro", STATE = "_state",
			NUMBER = "_number", TIME = "_time", UPDATE = "_update";

	public Conversation(Context context) {
		super(context);
	}

	public static void initConversation(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("create table ").append(TABLE_NAME).append("(");
		sb.append(ID).append(" integer primary key autoincrement,");
		sb.append(SRC).append(" text,");
		sb.append(DST).append(" text,");
		sb.append(BODY).append(" text,");
		sb.append(TYPE).append(" integer,");
		sb.append(PROPERTY).append(" integer,");
		sb.append(STATE).append(" text,");
		sb.append(NUMBER).append(" integer,");
		sb.append(TIME).append(" text,");
		sb.append(UPDATE).append(" text");

		sb.append(")");
		db.execSQL(sb.toString());
	}

	/**
	 * The user argument, not the entity's src, goes into SRC; the null check on src only guards
	 * entry. Returns the new row id or -1.
	 */
	public static long insertMessage(MessageEntiy entity, String user) {
		if (entity == null || entity.getSrc() == null || entity.getBody() == null) {
			Log.v(TAG,TAG + "Cannot insert Conversation message, "+ "because of null value!");
			return -1;
		}
		ContentValues values = new ContentValues();
		values.put(SRC, user);
		values.put(DST, ShareCookie.getUserContact().getRoleid());
		values.put(BODY, entity.getBody());
		values.put(TIME, entity.getTime());
		values.put(UPDATE, entity.getUpdate());
		values.put(TYPE, entity.getType());
		values.put(PROPERTY, entity.getProperty());
		values.put(NUMBER, entity.getNumber());
		long id = -1;
		id = mDatabase.insert(TABLE_NAME, null, values);
		return id;
	}

	/**
	 * True when at least one row has this partner in SRC.
	 */
	public static boolean query(String src) {
		int size = 0;
		String sql = "SELECT * FROM " + TABLE_NAME + " where (" + SRC + "=?)";
		Cursor cursor = mDatabaseRO.rawQuery(sql, new String[] { String.valueOf(src) });
		size = cursor.getCount();
		cursor.close();
		return size > 0 ? true : false;
	}

	public static boolean saveOrUpdateMessage(MessageEntiy entity) {
		if (entity == null)
			return false;
		// The partner is the other side: a message from the login jid to B gives user B, and a
		// message from B also gives B.
		String user = entity.getSrc();
		if (ShareCookie.getLoginJid().equals(entity.getSrc()))
			user = entity.getDst();
		// The update stamp is set before either write, so both the update and the insert path
		// store it.
		entity.setUpdate(String.valueOf(System.currentTimeMillis()));
		if (query(user)) {
			update(entity, user);
		} else {
			insertMessage(entity, user);
		}
		return false;
	}

	/**
	 * Every row with this SRC is overwritten with the latest message's fields, and DST is reset to
	 * the current user's role id.
	 */
	public static boolean update(MessageEntiy entity, String src) {
		ContentValues values = new ContentValues();
		
		values.put(DST, ShareCookie.getUserContact().getRoleid());
		values.put(BODY, entity.getBody());
		values.put(TYPE, entity.getType());
		values.put(PROPERTY, entity.getProperty());
		values.put(NUMBER, entity.getNumber());
		
		values.put(TIME, entity.getTime());
		values.put(UPDATE, entity.getUpdate());
		String[] args = { src };
		int number = mDatabase.update(TABLE_NAME, values, SRC + "=?", args);
		return number > 0 ? true : false;
	}

	/**
	 * 更新最新联系人的未读消息个数
	 */
	public static int updateConversation(String search) {
		int number = 0;
		if (!StringUtil.isNullOrEmpty(search)) {
			// Null or empty input skips the update and returns 0; otherwise the method returns the
			// number of rows whose unread count was reset.
			String[] args = { String.valueOf(search) };
			ContentValues values = new ContentValues();
			values.put(NUMBER, 0);
			number = mDatabase.update(TABLE_NAME, values, SRC + "=?", args);
		}
		return number;
	}

	public static ArrayList<MessageEntiy> queryAll(int dst) {
		ArrayList<MessageEntiy> lists = new ArrayList<MessageEntiy>();
		// dst is put into the SQL as a quoted literal. Rows with the highest NUMBER come first,
		// and ties are ordered by the newest UPDATE. Only id, src, body, number, type, property
		// and time are read back.
		String sql = "SELECT * FROM " + TABLE_NAME + " where (" + DST + "='"
				+ dst + "') order by " + NUMBER + " desc ," + UPDATE + " desc";
		Cursor cursor = mDatabaseRO.rawQuery(sql, null);
		int size = cursor.getCount();
		if (size > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < size; i++) {
				MessageEntiy entity = new MessageEntiy();
				entity.setId(cursor.getLong(cursor.getColumnIndex(ID)));
				entity.setSrc(cursor.getString(cursor.getColumnIndex(SRC)));
				entity.setBody(cursor.getString(cursor.getColumnIndex(BODY)));
				entity.setNumber(cursor.getInt(cursor.getColumnIndex(NUMBER)));
				entity.setType(cursor.getInt(cursor.getColumnIndex(TYPE)));
				entity.setProperty(cursor.getInt(cursor.getColumnIndex(PROPERTY)));
				entity.setTime(cursor.getString(cursor.getColumnIndex(TIME)));
				lists.add(entity);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return lists;
	}

}

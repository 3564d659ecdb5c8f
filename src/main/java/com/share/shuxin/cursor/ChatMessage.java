/*
 * Stores chat messages as rows of the chatmessage table and reads them back as MessageEntiy
 * objects. Every method is static and uses the handles that an SQLiteDB constructor opens, so some
 * SQLiteDB subclass must be constructed before any call. insertMessage fills in the sender, writes
 * the row and passes the entity to ConversationDao in one transaction. The update methods later
 * change status and body, and queryHistoryMessage rebuilds entities, attaching a FileMetadata for
 * file messages. The delete methods remove one row or a whole two-way single chat.
 */
package com.share.shuxin.cursor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.share.shuxin.ShareCookie;
import com.share.shuxin.dao.ConversationDao;
import com.share.shuxin.mode.FileMetadata;
import com.share.shuxin.mode.MessageEntiy;
import com.share.shuxin.utils.ApplicationUtil;
import com.share.shuxin.utils.StringUtil;

import java.util.ArrayList;

/**
 * 历史聊天记录
 */
public class ChatMessage extends SQLiteDB {
	public static final String TAG = ChatMessage.class.getSimpleName();
	protected static final String TABLE_NAME = "chatmessage";
	/** field */
	protected static final String ID = "_id", SRC = "_src", DST = "_dst",
			NICKNAME = "_nickname", BODY = "_body", TYPE = "_type",
			PROPERTY = "_pro", TIME = "_time", STATUS = "_status",
			SIZE = "_size", DURATION = "_duration";

	public ChatMessage(Context context) {
		super(context);
	}

	/**
	 * SQLiteHelper.onCreate calls this, so the table is created only when the database file is
	 * first made.
	 */
	public static void initChatMessage(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("create table ").append(TABLE_NAME).append("(");
		sb.append(ID).append(" integer primary key autoincrement,");
		sb.append(SRC).append(" text,");
		sb.append(DST).append(" text,");
		sb.append(BODY).append(" text,");
		sb.append(NICKNAME).append(" text,");
		sb.append(TYPE).append(" integer,");
		sb.append(PROPERTY).append(" integer,");
		sb.append(TIME).append(" text,");
		sb.append(STATUS).append(" text,");
		sb.append(SIZE).append(" integer,");
		sb.append(DURATION).append(" integer");

		sb.append(")");
		db.execSQL(sb.toString());
	}

	/**
	 * Returns the new row id, or -1 when the entity, its destination or its body is null, or when
	 * SQLiteDatabase.insert fails; the id is also written back into the entity.
	 */
	public static long insertMessage(MessageEntiy entity) {
		if (entity == null || entity.getDst() == null || entity.getBody() == null) {
			Log.v(TAG,
					TAG + "Cannot insert history message, "
							+ "because of null value!");
			return -1;
		}
		// if entity Src is null, it means to send message ,and need to insert
		// loginJid
		if (entity.getSrc() == null) {
			entity.setSrc(ShareCookie.getLoginJid());
		}
		ContentValues values = new ContentValues();
		values.put(SRC, entity.getSrc());
		values.put(DST, entity.getDst());
		values.put(BODY, entity.getBody());
		values.put(NICKNAME, entity.getNickname());
		values.put(TYPE, entity.getType());
		values.put(PROPERTY, entity.getProperty());
		values.put(TIME, entity.getTime());
		values.put(STATUS, entity.getStatus());
		// store MessageEntity's DataResource,when resource is file
		if (entity.getProperty() != 0) {
			FileMetadata file = entity.getFile();
			values.put(SIZE, file.getSize());
			values.put(DURATION, file.getDuration());
		}
		ConversationDao dao = ConversationDao.getInstance(ApplicationUtil
				.getApplicationContext());

		long id = -1;
		// The insert and ConversationDao.saveMessage share one transaction: if saveMessage throws,
		// setTransactionSuccessful is skipped and endTransaction rolls the insert back.
		mDatabase.beginTransaction();
		try {
			id = mDatabase.insert(TABLE_NAME, null, values);
			// 若该聊天内容为最近联系人。则更新最新一条记录
			dao.saveMessage(entity);
			mDatabase.setTransactionSuccessful();
		} finally {
			mDatabase.endTransaction();
		}
		entity.setId(id);
		return id;
	}

	public static boolean update(MessageEntiy entity) {
		ContentValues values = new ContentValues();
		// For status 2 the body column is overwritten with the file's path; any other status
		// changes only the status. Rows are matched by id, so the entity must carry the id that
		// insertMessage set.
		if (entity.getStatus() == 2) {
			values.put(BODY, entity.getFile().getPath());
		}
		values.put(STATUS, entity.getStatus());
		String[] args = { String.valueOf(entity.getId()) };
		int number = mDatabase.update(TABLE_NAME, values, ID + "=?", args);
		return number <= 0 ? false : true;
	}

	/**
	 * Rows are matched by their current body value src, not by id; every matching row is changed,
	 * and a non-null path replaces that body.
	 */
	public static boolean update(String src, String path, int status) {
		ContentValues values = new ContentValues();
		values.put(STATUS, status);

		if (path != null)
			values.put(BODY, path);

		String[] args = { src };
		int number = mDatabase.update(TABLE_NAME, values, BODY + "=?", args);
		return number <= 0 ? false : true;
	}

	public static ArrayList<MessageEntiy> queryHistoryMessage(String jid,
			String relativeJid) {
		ArrayList<MessageEntiy> lists = new ArrayList<MessageEntiy>();
		// Selects both directions of one conversation: jid A and relativeJid B match rows sent
		// from B to A and from A to B. With no ORDER BY, rows come back in whatever order SQLite
		// returns them.
		String sql = "SELECT * FROM " + TABLE_NAME + " where (" + SRC
				+ "=? and " + DST + "=?) or (" + DST + "=? and " + SRC
				+ "=?) ";
		String[] args = { String.valueOf(relativeJid), String.valueOf(jid),
				String.valueOf(relativeJid), String.valueOf(jid) };
		Cursor cursor = mDatabaseRO.rawQuery(sql, args);
		int size = cursor.getCount();
		if (size > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < size; i++) {
				MessageEntiy entity = new MessageEntiy();
				entity.setId(cursor.getLong(cursor.getColumnIndex(ID)));
				entity.setSrc(cursor.getString(cursor.getColumnIndex(SRC)));
				entity.setDst(cursor.getString(cursor.getColumnIndex(DST)));
				entity.setBody(cursor.getString(cursor.getColumnIndex(BODY)));
				entity.setNickname(cursor.getString(cursor.getColumnIndex(NICKNAME)));
				entity.setTime(cursor.getString(cursor.getColumnIndex(TIME)));
				entity.setType(cursor.getInt(cursor.getColumnIndex(TYPE)));
				entity.setProperty(cursor.getInt(cursor.getColumnIndex(PROPERTY)));
				// 非文本消息，构造FileMetadata
				if (entity.getProperty() != 0) {
					FileMetadata file = new FileMetadata();
					file.setPath(entity.getBody());
					file.setSize(cursor.getInt(cursor.getColumnIndex(SIZE)));
					file.setDuration(cursor.getInt(cursor
							.getColumnIndex(DURATION)));
					file.setType(entity.getProperty());
					entity.setFile(file);
					entity.setStatus(cursor.getInt(cursor.getColumnIndex(STATUS)));
				}
				lists.add(entity);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return lists;
	}

	public static boolean deleteMessage(long id) {
		boolean ret = false;
		// -1 is the id insertMessage returns on failure, so it is treated as no row and nothing is
		// deleted.
		if (id != -1) {
			int result = mDatabase.delete(TABLE_NAME, ID + "=?", new String[] { String.valueOf(id) });
			ret = result > 0 ? true : false;
		}
		return ret;
	}

	public static boolean clearMessage(String src, String dst) {
		boolean ret = false;
		if (StringUtil.isNullOrEmpty(src) || StringUtil.isNullOrEmpty(dst))
			return ret;
		String singleChatType = String.valueOf(0);
		// AND binds tighter than OR, so this deletes type-0 rows sent from src to dst plus type-0
		// rows sent from dst to src.
		int result = mDatabase.delete(TABLE_NAME, SRC + "=? and " + DST
				+ "=? and " + TYPE + "=? or " + SRC + "=? and " + DST + "=? and " + TYPE + "=?", 
				new String[] { src, dst, singleChatType, dst, src, singleChatType });
		ret = result > 0 ? true : false;
		return ret;
	}
}

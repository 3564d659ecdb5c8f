/*
 * Records links between ids, such as the members of a group, in the relationship table. insert
 * writes one link and defaults the destination to the login jid. query and delete look rows up by
 * SRC, and queryAll returns every row as MessageEntiy objects. All methods are static and need the
 * shared handles opened by an SQLiteDB constructor.
 */
package com.share.shuxin.cursor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.share.shuxin.ShareCookie;
import com.share.shuxin.mode.MessageEntiy;
import com.share.shuxin.utils.StringUtil;

import java.util.ArrayList;

/**
 * 联系人关系表，群组中成员等
 */
public class RelationShip extends SQLiteDB {

	protected static final String TABLE_NAME = "relationship";
	/** field */
	protected static final String ID = "_id", SRC = "_src", DST = "_dst",
			TIME = "_time", TYPE = "_type";

	public RelationShip(Context mContext) {
		super(mContext);
	}

	public static void initRelationShip(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("create table ").append(TABLE_NAME).append("(");
		sb.append(ID).append(" integer primary key autoincrement,");
		sb.append(SRC).append(" text,");
		sb.append(TYPE).append(" integer,");
		sb.append(DST).append(" text,");
		sb.append(TIME).append(" text");

		sb.append(")");
		db.execSQL(sb.toString());
	}

	/**
	 * Returns -1 when the entity or its src is null, and otherwise the new row id. The entity
	 * passed in is changed when its dst was null.
	 */
	public static long insert(MessageEntiy entity) {
		if (entity == null || entity.getSrc() == null) {
			return -1;
		}
		// if entity dst is null ,and set loginJid to dst because of insert
		// loginJid relationship
		if (entity.getDst() == null) {
			entity.setDst(ShareCookie.getLoginJid());
		}
		long id = -1;
		ContentValues values = new ContentValues();
		values.put(SRC, entity.getSrc());
		values.put(TYPE, entity.getType());
		values.put(DST, entity.getDst());
		values.put(TIME, entity.getTime());
		id = mDatabase.insert(TABLE_NAME, null, values);
		return id;
	}

	/**
	 * True when any row has src as its SRC value.
	 */
	public static boolean query(String src) {
		int size = 0;
		String sql = "SELECT * FROM " + TABLE_NAME + " where (" + SRC + "=?)";
		Cursor cursor = mDatabaseRO.rawQuery(sql, new String[] { String.valueOf(src) });
		size = cursor.getCount();
		cursor.close();
		return size > 0 ? true : false;
	}

	/**
	 * Reads the whole table with no filter or ordering, filling id, type, src, dst and time for
	 * each row.
	 */
	public static ArrayList<MessageEntiy> queryAll() {
		ArrayList<MessageEntiy> mlist = new ArrayList<MessageEntiy>();
		String sql = "SELECT * FROM " + TABLE_NAME;
		Cursor cursor = mDatabaseRO.rawQuery(sql, null);
		int size = cursor.getCount();
		if (size > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < size; i++) {
				MessageEntiy ms = new MessageEntiy();
				ms.setId(cursor.getLong(cursor.getColumnIndex(ID)));
				ms.setType(cursor.getInt(cursor.getColumnIndex(TYPE)));
				ms.setSrc(cursor.getString(cursor.getColumnIndex(SRC)));
				ms.setDst(cursor.getString(cursor.getColumnIndex(DST)));
				ms.setTime(cursor.getString(cursor.getColumnIndex(TIME)));
				mlist.add(ms);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return mlist;
	}
	
	public static boolean delete(String fromJid){
		int ret = 0;
		// A null or empty id deletes nothing and gives false; otherwise every row with that SRC is
		// removed, and true means at least one was.
		if(!StringUtil.isNullOrEmpty(fromJid)){
			ret = mDatabase.delete(TABLE_NAME, SRC + "=?", new String[] { fromJid });
		}
		return ret > 0 ? true : false;
	}
}

/*
 * Opens the shared sharegft.db database and keeps its handles in static fields used by every table
 * class. The first subclass constructor opens it, and SQLiteHelper creates all three tables when
 * the file is first made.
 */
package com.share.shuxin.cursor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

abstract public class SQLiteDB {
	/** sqlite database */
	protected static SQLiteDatabase mDatabase = null;
	protected static SQLiteDatabase mDatabaseRO = null;

	/**
	 * Reopens only when no writable handle exists or it has been closed; otherwise later
	 * constructors reuse the open handles.
	 */
	public SQLiteDB(Context context) {
		if(mDatabase == null || !mDatabase.isOpen()){
			SQLiteHelper helper = new SQLiteHelper(context);
	    	mDatabase = helper.getWritableDatabase();
	    	mDatabaseRO = helper.getReadableDatabase();
		}
	}

	class SQLiteHelper extends SQLiteOpenHelper {

		private final static String name = "sharegft.db";
		private final static int version = 3;

		public SQLiteHelper(Context context) {
			super(context, name, null, version);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			ChatMessage.initChatMessage(db);
			RelationShip.initRelationShip(db);
			Conversation.initConversation(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}
}

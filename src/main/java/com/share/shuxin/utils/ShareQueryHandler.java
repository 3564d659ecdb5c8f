/*
 * Wraps AsyncQueryHandler so query and insert results go to a weakly held callback. It also swaps
 * in a worker handler that logs disk-I/O, full-database and corrupt-database SQLite errors instead
 * of letting them escape the background thread. A caller that wants insert results must pass a
 * listener implementing AsyncHandlerInsert.
 */
package com.share.shuxin.utils;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

public class ShareQueryHandler extends AsyncQueryHandler {

	private static final String LOG_TAG = ShareQueryHandler.class
			.getSimpleName();
	private final WeakReference<AsyncHandlerCallBack> mListener;

	public interface AsyncHandlerCallBack {
		void onQueryActionComplete(int token, Cursor cursor);
	}

	public interface AsyncHandlerInsert extends AsyncHandlerCallBack {
		void onInsertActionComplete(int token, Uri uri);
	}

	/**
	 * Installed through createHandler, which AsyncQueryHandler calls when it sets up its worker
	 * thread.
	 */
	protected class CatchingWorkerHandler extends WorkerHandler {

		public CatchingWorkerHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// When one of these exceptions is caught, no reply is posted for that operation, so
			// the listener hears nothing for that token.
			try {
				// Perform the normal query handling
				super.handleMessage(msg);
			} catch (SQLiteDiskIOException e) {
				Log.w(LOG_TAG, "Exception on background worker thread", e);
			} catch (SQLiteFullException e) {
				Log.w(LOG_TAG, "Exception on background worker thread", e);
			} catch (SQLiteDatabaseCorruptException e) {
				Log.w(LOG_TAG, "Exception on background worker thread", e);
			}
		}
	}

	@Override
	protected Handler createHandler(Looper looper) {
		return new CatchingWorkerHandler(looper);
	}

	public ShareQueryHandler(Activity context, AsyncHandlerCallBack listener) {
		super(context.getContentResolver());
		mListener = new WeakReference<AsyncHandlerCallBack>(listener);
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		// The cursor passes to the listener unclosed; once the listener has been collected,
		// nothing is called.
		try {
			AsyncHandlerCallBack listener = mListener.get();
			if (listener != null) {

				listener.onQueryActionComplete(token, cursor);
			}
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, e.getMessage());
		}
	}

	@Override
	protected void onInsertComplete(int token, Object cookie, Uri uri) {
		try {
			// A listener without insert support makes this cast throw ClassCastException; the
			// catch below logs it and no callback happens.
			AsyncHandlerInsert listener = (AsyncHandlerInsert) mListener.get();
			if (listener != null) {

				listener.onInsertActionComplete(token, uri);
			}
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, e.getMessage());
		}
	}
}

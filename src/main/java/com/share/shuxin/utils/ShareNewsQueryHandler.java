/*
 * Runs the news-list query asynchronously through the content resolver and hands rows to a weakly
 * held callback when it finishes. The rows are read from ShareNewsProcessor's newsEntity field,
 * not from the returned cursor, so the callback gets whatever that field holds at completion; a
 * null field means no callback.
 */
package com.share.shuxin.utils;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;

import com.share.shuxin.mode.NewsEntity;
import com.share.shuxin.provider.ShareNewsProcessor;
import com.share.shuxin.provider.ShareUris;

import java.lang.ref.WeakReference;
import java.util.List;

public class ShareNewsQueryHandler extends AsyncQueryHandler {

	private WeakReference<ResultCallBack> mListener;

	public interface ResultCallBack {
		void onQueryActionComplete(List<NewsEntity> rows);
	}

	public ShareNewsQueryHandler(Context context, ResultCallBack listener) {
		super(context.getContentResolver());
		mListener = new WeakReference<ResultCallBack>(listener);
	}

	public void query(String type, String page, String SeniorID, String isservice) {
		// Drops a news query still waiting in the queue, so repeated calls do not pile up.
		cancelOperation(TokenConstant.TOKEN_QUERY_NEWS);
		// Parameters travel as selection arguments: a blank type or page becomes "1", while
		// SeniorID and isservice pass as given.
		startQuery(TokenConstant.TOKEN_QUERY_NEWS, null,
				ShareUris.NEWS_LIST_URI, null, null,
				new String[] { StringUtil.isNullOrEmpty(type)?"1":type, StringUtil.isNullOrEmpty(page)?"1":page,SeniorID,isservice }, null);
		
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		super.onQueryComplete(token, cookie, cursor);
		if (token == TokenConstant.TOKEN_QUERY_NEWS) {
			try {
				ResultCallBack listener = mListener.get();
				if (listener != null&&ShareNewsProcessor.getInstance().newsEntity!=null) {
					listener.onQueryActionComplete(ShareNewsProcessor.getInstance().newsEntity.getRows());
				}
			} catch (Exception ex) {
				LogUtil.e(ShareNewsQueryHandler.class.getSimpleName(),
						ex.getMessage());
			}
		}
	}
}

/*
 * Paged news list for a layout_news screen. addView sets up the list, adapter, dialog and scroll
 * listener; query starts a fresh load of one page, and scrolling to the bottom fetches the next
 * page through ShareNewsQueryHandler. Each result is appended in onQueryActionComplete, which also
 * refreshes TotalCount from ShareNewsProcessor. The footer view doubles as an in-progress flag:
 * the scroll listener adds it when it requests a page and stops requesting while it is present,
 * and results remove it.
 */
package com.share.shuxin.ui;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.share.shuxin.R;
import com.share.shuxin.ShareCookie;
import com.share.shuxin.adapter.NewsAdapter;
import com.share.shuxin.http.UrlConstant;
import com.share.shuxin.mode.ContactItemValues;
import com.share.shuxin.mode.NewsEntity;
import com.share.shuxin.mode.NewsResultEntity;
import com.share.shuxin.provider.ShareNewsProcessor;
import com.share.shuxin.utils.ShareNewsQueryHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class NewsActivity extends BaseTopBottomActivity implements
		ShareNewsQueryHandler.ResultCallBack {
	private ShareNewsQueryHandler queryHandler;
	private ListView listview;
	private NewsAdapter adapter;
	private ProgressDialog dialog;
	private List<NewsEntity> list;
	private String type = "1";
	private int pageIndex = 1;
	/**
	 * Total number of items the server reports, 0 until the first result arrives.
	 */
	private int TotalCount = 0;

	private View loadMoreView;

	@Override
	public void onQueryActionComplete(List<NewsEntity> relist) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		if (relist != null) {
			list.addAll(relist);
		}
		if (ShareNewsProcessor.getInstance().newsEntity != null) {
			TotalCount = ShareNewsProcessor.getInstance().newsEntity
					.getResults();
		}
		adapter.setType(type);
		adapter.notifyDataSetChanged();
		listview.removeFooterView(loadMoreView);
	}

	public void query(String newsType, int page) {
		// mInternal is "1" only for a logged-in user whose stored contact has isText2 true, and
		// "0" otherwise; it is sent with every page request.
		mUserData=ShareCookie.getUserContact();
		if (ShareCookie.isLoginAuth()) {
			if (mUserData.isText2()) {
				mInternal="1";
			}else{
				mInternal="0";
			}
		}else{
			mInternal="0";
		}
		type = newsType;
		pageIndex = page;
		if (!dialog.isShowing()) {
			dialog.show();
		}
		// Clearing the list here means query replaces the shown items instead of adding to them.
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		queryHandler.query(type, String.valueOf(pageIndex),
				UrlConstant.ENTERPRISE_ID, mInternal);
	}

	private int visibleLastIndex = 0;
	private int viewItemCount = 0;
	/**内部公司标注*/
	private String mInternal="0";
	private ContactItemValues mUserData;

	@Override
	public void addView(LinearLayout layout) {
		mUserData=ShareCookie.getUserContact();
		if (ShareCookie.isLoginAuth()) {
			if (mUserData.isText2()) {
				mInternal="1";
			}else{
				mInternal="0";
			}
		}else{
			mInternal="0";
		}
		dialog = new ProgressDialog(this);
		dialog.setMessage("信息加载中,请稍候...");
		list = new ArrayList<NewsEntity>();
		TextView title = (TextView) findViewById(R.id.tit_name_txt);
		if (title != null) {
			if (title.getText().equals("跳蚤市场")) {
			}
		}
		queryHandler = new ShareNewsQueryHandler(this, this);
		// The subclass adds its list layout here, so the pulish_listview lookup below only works
		// after this call.
		addListView(layout);
		listview = (ListView) findViewById(R.id.pulish_listview);
		adapter = new NewsAdapter(this, list);
		listview.setAdapter(adapter);
		loadMoreView = getLayoutInflater().inflate(R.layout.layout_loading,
				null);
		if (listview.getFooterViewsCount() == 0
				&& Integer.parseInt(NewsResultEntity.pageSize)< TotalCount) {
			listview.addFooterView(loadMoreView);
		}
		else{
			listview.removeFooterView(loadMoreView);
		}
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				visibleLastIndex = view.getLastVisiblePosition();
				viewItemCount = view.getCount() - 1;
				// The next page is requested only when scrolling stops on the last row, fewer
				// items are loaded than TotalCount and no page is loading (its footer shown). For
				// example, 20 loaded of 45 requests the next page.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& viewItemCount == visibleLastIndex
						&& adapter.getCount() < TotalCount
						&& listview.getFooterViewsCount() == 0) {
					pageIndex = pageIndex + 1;
					queryHandler.query(type, String.valueOf(pageIndex),
							UrlConstant.ENTERPRISE_ID, mInternal);
					listview.addFooterView(loadMoreView);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Drops the footer once every item is on screen, e.g. TotalCount 45 with 45 items
				// plus the footer gives 46 rows, and 46 - 1 == 45.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount - 1 == TotalCount && TotalCount > 0) {
					listview.removeFooterView(loadMoreView);
				}
			}
		});

	}

	public abstract void addListView(LinearLayout layout);
}

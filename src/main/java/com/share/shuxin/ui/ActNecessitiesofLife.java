/*
 * Shows a news list for one category, with a sliding ad header. onCreate requests the first 6 ads
 * and the first news page in parallel. The news page index and an in-flight flag are shared
 * between the scroll handler and the HTTP callbacks, so a new page is fetched only when the list
 * end is reached, more items exist and no request is pending. Tapping an ad or a row opens
 * ActNewsDetail. Tapping the title goes back or opens the search popup, depending on where the
 * finger lifts.
 */
package com.share.shuxin.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.support.http.HttpCallBack;
import com.android.support.http.HttpClientAsync;
import com.android.support.http.HttpParams;
import com.share.shuxin.R;
import com.share.shuxin.ShareCookie;
import com.share.shuxin.adapter.BasicAdapter;
import com.share.shuxin.http.UrlConstant;
import com.share.shuxin.mode.AdvertiseEntity;
import com.share.shuxin.mode.AdvertiseResultWrapper;
import com.share.shuxin.mode.NewsResultEntity;
import com.share.shuxin.ui.widget.BasicSearchWindow;
import com.share.shuxin.ui.widget.SlideImageView;
import com.share.shuxin.utils.StringUtil;

import java.util.ArrayList;

public class ActNecessitiesofLife extends ShareBaseActivity implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		BasicSearchWindow.BasicSearchListenner, View.OnClickListener, View.OnTouchListener {

	private ListView mListView;

	private BasicAdapter mAdapter;

	/**
	 * This is the 1-based page last requested. It is raised before each next-page request and
	 * lowered again if that request fails.
	 */
	private int mPageIndex = 1;

	private BasicSearchWindow mSearchDialog;

	private ImageView mIcon;

	private Button mBtnBack;

	private Button mBtnSet;

	private SlideImageView mAdImage;

	private RelativeLayout mAdView;

	/**
	 * Relative path, turned into a full URL by getHttpUrl.
	 */
	private String mAdUrl = "/Service/advertList.aspx";

	/**
	 * Read by onScrollStateChanged and cleared by both news callbacks.
	 */
	private boolean mRequesting;

	/**
	 * Used only by the news request. The ad request never shows it.
	 */
	private ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_necessitiesoflife);
		initViewLayout();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		mDialog = new ProgressDialog(this);
		mDialog.setMessage("信息加载中,请稍候...");
		// Both requests are asynchronous, so either may complete first.
		onLoadAd();
		onLoadNews(mPageIndex);
	}

	private void initViewLayout() {

		mBtnBack = (Button) this.findViewById(R.id.basic_back_btn);
		mBtnBack.setOnClickListener(this);
		mBtnSet = (Button) this.findViewById(R.id.basic_sett_btn);
		mBtnSet.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.basic_name_txt);
		title.setOnTouchListener(this);
		title.setText("衣食住行");

		mListView = (ListView) this.findViewById(R.id.id_basic_list);
		mAdView = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.layout_slideview_head, null);
		mAdImage = (SlideImageView) mAdView.findViewById(R.id.id_slide_head);
		mAdImage.setOnItemClickListener(new AdOnItemClickListener());
		// The header takes list position 0, so every news row sits one position above its adapter
		// index (see onItemClick).
		mListView.addHeaderView(mAdView);

		mAdapter = new BasicAdapter(ActNecessitiesofLife.this);

		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
	}

	// 列表点击事件处理
	private class AdOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position counts only the slide view's own items, not list rows.
			AdvertiseEntity entity = (AdvertiseEntity) mAdImage
					.getItemObject(position);
			String url = entity.getUrl();
			// For type "0" the entity's url is replaced with the server's advert page for its id.
			// Other types keep the url as given, and an empty url makes the tap do nothing.
			if (entity.getType().equals("0"))
				url = ShareCookie.getWebServerBaseUri()
						+ "/Service/advertinfo.aspx?id=" + entity.getId();
			if (!StringUtil.isNullOrEmpty(url)) {
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				bundle.putString(UiControl.newsType, "衣食住行");
				UiControl.jump(ActNecessitiesofLife.this,
						ActNewsDetail.class, bundle);
			}
		}
	}

	private void onLoadAd() {
		HttpClientAsync client = HttpClientAsync.getInstance();
		client.setPrintLog(true);
		HttpParams param = new HttpParams();
		param.put("compId", UrlConstant.ENTERPRISE_ID);
		param.put("cpage", 1);
		param.put("pagesize", 6);
		client.get(this.getHttpUrl(mAdUrl), param, new HttpCallBack() {

			@Override
			public void onHttpStarted() {
			}

			@Override
			public void onHttpSuccess(Object result) {
				@SuppressWarnings("unchecked")
				ArrayList<AdvertiseEntity> data = ((AdvertiseResultWrapper) result)
						.getRows();
				// The adapter gets the rows even when they are null or empty. The header is then
				// hidden.
				mAdImage.updateAdapterView(data);
				if (data == null || data.size() == 0) {
					mAdImage.setVisibility(View.GONE);
				} else {
					mAdImage.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onHttpFailure(Exception exception) {
				mAdImage.setVisibility(View.GONE);
			}
		}, AdvertiseResultWrapper.class);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The icon is looked up and shown on every resume. onStop relies on this assignment to
		// hide it.
		mIcon = (ImageView) this.findViewById(R.id.id_basic_icon);
		mIcon.setVisibility(View.VISIBLE);
	};

	@Override
	protected void onStop() {
		super.onStop();
		mIcon.setVisibility(View.GONE);
	};

	// 加载数据
	private void onLoadNews(int pageIndex) {
		// Blocks further paging requests while this page is in flight. The response clears it.
		mRequesting = true;
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams map = new HttpParams();
		map.put("compId", UrlConstant.ENTERPRISE_ID);
		map.put("Type", "all");// all全部
		// cpage is sent as an int, while pagesize is sent as the string "10".
		map.put("cpage", pageIndex);
		map.put("pagesize", "10");
		map.put("tle", "");
		map.put("isxq", "0");
		client.get(this.getHttpUrl(UrlConstant.GET_NEWS_BASIC), map,
				new HttpCallBack() {
					@Override
					public void onHttpStarted() {
						mDialog.show();
					}

					@Override
					public void onHttpSuccess(Object result) {
						mDialog.dismiss();
						mAdapter.updateData((NewsResultEntity) result);
						mAdapter.notifyDataSetChanged();
						mRequesting = false;
					}

					@Override
					public void onHttpFailure(Exception exception) {
						mDialog.dismiss();
						mRequesting = false;
						// the failed page is asked for again on the next scroll to the end
						mPageIndex--;
					}
				}, NewsResultEntity.class);
	}

	@Override
	protected void onDestroy() {
		// Stops the slideshow timer before the activity is torn down.
		mAdImage.cancelTimer();
		super.onDestroy();
	};

	@Override
	public void onBackPressed() {
		finish();
		finishWithAnim();
	}

	public void showPopSearch() {
		if (mSearchDialog == null) {
			mSearchDialog = BasicSearchWindow
					.getInstance(ActNecessitiesofLife.this);
		}
		mSearchDialog.setSearchListener(this);
		// Places the popup at the top of the window, 90 pixels down, anchored through the list's
		// window.
		mSearchDialog.showAtLocation(mListView, Gravity.TOP, 0, 90);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			// The count includes the header row. For example, header plus 10 rows gives a count of
			// 11 and lastIndex 10, so a load is considered once position 10 is visible at rest.
			int lastIndex = view.getCount() - 1;
			// load the next page once the last row is visible
			if (lastIndex == view.getLastVisiblePosition()) {
				// For example, with 10 of 25 items loaded and nothing pending, mPageIndex goes
				// from 1 to 2 and page 2 is requested.
				if (mAdapter.getCount() < mAdapter.getToTalCount()
						&& !mRequesting) {
					mPageIndex++;
					onLoadNews(mPageIndex);
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		bundle.putString(UiControl.newsType, "衣食住行");
		// Subtracting 1 skips the ad header, so a tap at list position 1 opens adapter item 0.
		bundle.putSerializable(UiControl.newsObejct,
				mAdapter.getItem(position - 1));
		UiControl.jump(ActNecessitiesofLife.this, ActNewsDetail.class, bundle);
	}

	@Override
	public void onSearchStart(String keyword, String type, String userid) {
		// The search arguments go under these extra keys: userid as "_serverid", type as
		// "usernick" and keyword as "username".
		Intent intent = new Intent(ActNecessitiesofLife.this,
				ActBasicSearch.class);
		intent.putExtra("_serverid", userid);
		intent.putExtra("usernick", type);
		intent.putExtra("username", keyword);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Settings opens only for a logged-in user. Otherwise a toast is shown.
		if (v.getId() == R.id.basic_sett_btn) {
			if (ShareCookie.isLoginAuth()) {
				turnToActivity(ActSetting.class, false);
			} else {
				Toast.makeText(ActNecessitiesofLife.this, R.string.toast_auth,
						Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.basic_back_btn) {
			finishWithAnim();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the finger lift counts. A lift more than 100 pixels down within the title view goes
		// back, and any other lift opens search. Returning true consumes every event, so the title
		// receives the whole gesture.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (event.getY() > 100) {
				this.onBackPressed();
				// When the screen was opened from the category list with the "lifelist" action,
				// the push-up transition is skipped. Otherwise it is played after onBackPressed
				// finishes the activity.
				if (getIntent().getAction() != null
						&& getIntent().getAction().equals("lifelist")) {

				} else {
					overridePendingTransition(R.anim.push_up_in,
							R.anim.push_up_out);
				}
			} else {
				showPopSearch();
			}

		}
		return true;
	}

}

/*
 * Shows paged search results for one category. The first page is requested in onCreate from intent
 * extras, a search from the popup starts again at page 1, and reaching the end of the list fetches
 * the next page. mPageIndex decides whether a reply replaces or extends the adapter's data.
 * mRequesting keeps scroll loading from starting a second request while one is pending. Tapping
 * the title opens the search popup in its upper area and leaves the screen in its lower area.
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.support.http.HttpCallBack;
import com.android.support.http.HttpClientAsync;
import com.android.support.http.HttpParams;
import com.share.shuxin.R;
import com.share.shuxin.ShareCookie;
import com.share.shuxin.adapter.BasicAdapter;
import com.share.shuxin.http.UrlConstant;
import com.share.shuxin.mode.NewsResultEntity;
import com.share.shuxin.ui.widget.BasicSearchWindow;

/**
 * 衣食住行搜索页面
 */
public class ActBasicSearch extends ShareBaseActivity implements BasicSearchWindow.BasicSearchListenner, View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, HttpCallBack, View.OnTouchListener {
	private Button mBtnBack;
	private Button mBtnSet;
	private ImageView mIcon;
	private TextView mTextSearchText;
	private ListView mListView;
	private BasicAdapter mAdapter;
	private ProgressDialog mDialog; // 网络请求提示框
	private BasicSearchWindow mSearchDialog;
	private String mId;
	private String mText;
	private String mType;
	private int mPageIndex = 1; // 当前是第几页
	/**
	 * Set when a request starts and cleared only in onHttpSuccess.
	 */
	private boolean mRequesting; // 是否正在请求网络
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_necessitiesoflife);
		Intent intent = getIntent();
		// The extras are read under these keys as the id, the search text and the type sent by
		// onLoadSearch.
		mId = intent.getStringExtra("_serverid");
		mText = intent.getStringExtra("username");
		mType = intent.getStringExtra("usernick");
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		initViewLayout();
		mDialog = new ProgressDialog(this);
		mDialog.setMessage("信息加载中,请稍候...");
		onLoadSearch(mId, mText, mType, mPageIndex);
	}
	
	/**
	 * 加载相关数据
	 */
	private void onLoadSearch(String id, String text, String type, int pageIndex) {
		mRequesting = true;
		mTextSearchText.setText(text);
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams param = new HttpParams();
		param.put("compId", UrlConstant.ENTERPRISE_ID);
		param.put("Type", type);//内部编号
		param.put("cpage", Integer.valueOf(pageIndex));//当前页
		param.put("pagesize", "10");//每页记录数
		param.put("tle", text);//按标题查询
		param.put("isxq", id);//是否多级模块查询(所有子级模块都显示)
		// The reply is parsed into a NewsResultEntity and passed to onHttpSuccess.
		client.get(getHttpUrl(UrlConstant.GET_NEWS_BASIC), param, this, NewsResultEntity.class);
	}
	
	/**
	 * 初始化各视图组件
	 */
	private void initViewLayout() {
		mBtnBack = (Button) findViewById(R.id.basic_back_btn);
		mBtnBack.setOnClickListener(this);
		mBtnSet = (Button) findViewById(R.id.basic_sett_btn);
		mBtnSet.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.basic_name_txt);
		title.setOnTouchListener(this);
		title.setText("衣食住行");
		mListView = (ListView) findViewById(R.id.id_basic_list);
		View view = LayoutInflater.from(this).inflate(R.layout.layout_basic_search_header, null);
		mTextSearchText = (TextView) view.findViewById(R.id.id_search_text);
		mTextSearchText.setText(mText);
		// The header is not selectable and takes list position 0, so adapter positions are one
		// less than list positions.
		mListView.addHeaderView(view, null, false);
		mAdapter = new BasicAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
	}

	/**
	 * 加载搜索框的弹出窗口
	 */
	public void showPopSearch() {
		if (mSearchDialog == null) {
			// Created once and reused; the listener is set again on each show.
			mSearchDialog = BasicSearchWindow.getInstance(this);
		}
		mSearchDialog.setSearchListener(this);
		// Shown 90 pixels below the top, anchored to the list's window.
		mSearchDialog.showAtLocation(mListView, Gravity.TOP, 0, 90);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Looked up on each resume because onStop hides it.
		mIcon = (ImageView) findViewById(R.id.id_basic_icon);
		mIcon.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		mIcon.setVisibility(View.GONE);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		finishWithAnim();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSearchStart(String text, String type, String id) {
		mId = id;
		mText = text;
		mType = type;
		// Resetting to page 1 makes the reply replace the current results instead of being
		// appended.
		mPageIndex = 1;
		onLoadSearch(id, text, type, mPageIndex);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.basic_sett_btn) {
			if (ShareCookie.isLoginAuth()) {
				turnToActivity(ActSetting.class, false);
			} else {
				Toast.makeText(this, R.string.toast_auth, Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.basic_back_btn) {
			finishWithAnim();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		bundle.putString(UiControl.newsType, "衣食住行");//窗口标记
		//顺便传递相关数据
		bundle.putSerializable(UiControl.newsObejct, mAdapter.getItem(position - 1));
		UiControl.jump(this, ActNewsDetail.class, bundle);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			// The last index including the header; with a header and 10 rows, getCount is 11 and
			// count is 10. Page 2 loads when row 10 is visible, fewer items are loaded than the
			// total, and no request is pending.
			int count = view.getCount() - 1;
			if (count == view.getLastVisiblePosition() 
					&& mAdapter.getCount() < mAdapter.getToTalCount() && !mRequesting) {//不能重复的加载
				mPageIndex++;
				onLoadSearch(mId, mText, mType, mPageIndex);
			}
 		}
	}	

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onHttpFailure(Exception exception) {
		mDialog.dismiss();
	}

	@Override
	public void onHttpStarted() {
		mDialog.show();
	}
	
	@Override
	public void onHttpSuccess(Object result) {
		mDialog.dismiss();
		NewsResultEntity entity = (NewsResultEntity) result;
		// Page 1 replaces the data; later pages are appended.
		if (mPageIndex == 1) {
			mAdapter.initData(entity);
		} else {
			mAdapter.updateData(entity);
		}
		mAdapter.notifyDataSetChanged();
		mRequesting = false;
		if (entity.getResults() == 0) {
			Toast.makeText(this, "没有搜索到匹配的内容", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// A release more than 100 pixels down within the title closes the screen; a release
			// higher up opens the search popup.
			if(event.getY()>100){
				onBackPressed();
				if (getIntent().getAction() != null) {
					// When started with the action "lifelist", the slide-up transition is skipped.
					if (getIntent().getAction().equals("lifelist")) {
						return true;
					}
				}
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			}else{
				showPopSearch();
			}
		}
		return true;
	}
}

/*
 * Shows a paged list of special-column entries fetched over HTTP, topped by an optional image
 * header, and opens a web view for a tapped entry. The intent supplies the title, the news type
 * sent with each request, and the header image and caption. initByID and addHeardView read these
 * while the layout is built, and onCreate then sends the first request for page 1. Pull-to-refresh
 * resets mPageIndex to 1, and scrolling to the bottom asks for the next page; onHttpSuccess clears
 * the rows only for page 1, so later pages append. On failure mPageIndex is moved back so the same
 * page is requested on the next scroll.
 */
package com.share.shuxin.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.support.http.HttpCallBack;
import com.android.support.http.HttpClientAsync;
import com.android.support.http.HttpParams;
import com.share.shuxin.R;
import com.share.shuxin.download.LoadableImageView;
import com.share.shuxin.http.UrlConstant;
import com.share.shuxin.http.UrlConstants;
import com.share.shuxin.http.entity.SpecialColumnEntity;
import com.share.shuxin.mode.SpecialColumnBean;
import com.share.shuxin.ui.widget.PullRefreshListView;
import com.share.shuxin.ui.widget.TemplateListActivity;
import com.share.shuxin.utils.ApplicationUtil;
import com.share.shuxin.utils.StringUtil;

import java.util.List;

/**
 *  专题信息列表
 */
public class ActSpecialColumn extends TemplateListActivity<SpecialColumnBean> implements HttpCallBack,View.OnClickListener{

	private PullRefreshListView mPullList;
	private View mImgHeader;
	private View mFootView;
	private LoadableImageView mLoadImage;
	private TextView mImgTitle;
	/**
	 * 1-based page number sent as cpage; each page holds up to 30 rows, the pagesize used in
	 * onLoadListData.
	 */
	private int mPageIndex = 1;
	private String mNewsType;
	private ProgressDialog mDialog;
	/**
	 * Checked before loading the next page on scroll, and cleared in onHttpSuccess.
	 */
	private boolean mRequesting;

	/**
	 * Header caption and image file name, read from the intent's "username" and "_bean" extras in
	 * addHeardView.
	 */
	private String mImgTit;

	private String mImage;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The adapter is created only once, so a repeat call keeps the adapter already bound to
		// the list.
		if(mAdapter == null){
			mAdapter = new Adapter(this);
			mListView.setAdapter(mAdapter);
		}
		onLoadListData(mNewsType,mPageIndex);
	}

	/**
	 * Sends one GET for the given page with the company id, type and a page size of 30, with this
	 * activity as the callback. A cancelable progress dialog is shown for every call, including
	 * refreshes and next-page loads.
	 */
	private void onLoadListData(String newsType, int pageIndex) {
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams param = new HttpParams();
		param.put("compid", UrlConstant.ENTERPRISE_ID);
		param.put("cpage", pageIndex);
		param.put("newstype", newsType);
		param.put("pagesize", 30);
		client.get(UrlConstants.getHttpUrl(UrlConstants.url_specialcolumn_base), param, this, SpecialColumnEntity.class);
		mDialog = ProgressDialog.show(this, null,getResources().getString(R.string.load_txt), true);
		mDialog.setCancelable(true);
	}

	@Override
	protected int setContentView() {
		setContentView(R.layout.layout_special);
		initByID();
		return R.id.id_special_list ;

	}
	
	private void initByID() {
		// The "_columnname" extra, when present, becomes the screen title; otherwise the title
		// falls back to the default text.
		Intent intent = getIntent();
		if(intent != null){
			if(intent.hasExtra("_columnname")){
				UiControl.setTitle(this, intent.getStringExtra("_columnname"));
			}else{
				UiControl.setTitle(this, "专题");
			}
		}else{
			UiControl.setTitle(this, "专题");
		}
		mPullList = (PullRefreshListView) findViewById(R.id.id_special_list);
		mPullList.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				mPageIndex = 1;
				onLoadListData(mNewsType, mPageIndex);
			}
		});//刷新,监听事件
		mPullList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// More rows load only when scrolling stops with the last row in view, the adapter
				// holds fewer rows than mTotal, and no request is marked in flight.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					int lastIndex = view.getCount() - 1;
					if(lastIndex == view.getLastVisiblePosition()){
						if(mAdapter.getCount()<mTotal && !mRequesting){
							mPageIndex++;
							onLoadListData(mNewsType, mPageIndex);
						}
					}
				}
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				
				// Removing the footer before adding it keeps a single copy, since this runs on
				// every scroll event that reaches the end.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount > 0 && totalItemCount <= mTotal) {
					mPullList.removeFooterView(mFootView);
					mPullList.addFooterView(mFootView);
				}
				
			}
		});
		//底部加载
		mFootView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pull_list_footer, null);
		addHeardView();
	}

	private void addHeardView() {
		Intent intent = getIntent();
		if(intent != null){
			// With "storexml" only the news type is set and mImage stays null, so the header block
			// below is hidden; otherwise type, image and caption come from "_type", "_bean" and
			// "username".
			if(intent.hasExtra("storexml")){
				mNewsType = intent.getStringExtra("storexml");
			}else{
				mNewsType = intent.getStringExtra("_type");
				mImage = intent.getStringExtra("_bean");
				mImgTit = intent.getStringExtra("username");
			}
		}else{
			finish();
		}
		mImgHeader =  getLayoutInflater().inflate(R.layout.layout_special_heard, null);
		RelativeLayout specialHeard = (RelativeLayout) mImgHeader.findViewById(R.id.id_special_heard);
		mLoadImage = (LoadableImageView) mImgHeader.findViewById(R.id.id_special_img);
		mImgTitle = (TextView)mImgHeader.findViewById(R.id.id_title_txt);
		mImgTitle.setText(mImgTit);
		// A null or empty image name hides the header block; otherwise the image loads from the
		// "ImgUpload/" path.
		if(StringUtil.isNullOrEmpty(mImage)){
			specialHeard.setVisibility(View.GONE);
		}else{
			specialHeard.setVisibility(View.VISIBLE);
			mLoadImage.load("ImgUpload/"+mImage);

		}
		mPullList.addHeaderView(mImgHeader);
	}
	
	public void onClick(View v) {
	}

	/**
	 * Dismisses the dialog, ends the refresh indicator and drops the footer so the list is usable
	 * again. For example, with 60 rows held the page index becomes 89 / 30 = 2, so the next scroll
	 * asks for page 3 again.
	 */
	public void onHttpFailure(Exception exception) {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
		ApplicationUtil.ToastMessage(this,getString(R.string.action_failed));
		mPullList.onRefreshComplete();
		mPullList.removeFooterView(mFootView);
		// Back to the last page the list holds, so the failed page is asked for again.
		mPageIndex = (mAdapter.getCount() + 29) / 30;
	}

	public void onHttpStarted() {
		
	}

	public void onHttpSuccess(Object result) {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
		SpecialColumnEntity entity = (SpecialColumnEntity) result;
		// Page 1 means a first load or a refresh, so old rows are dropped before the new ones are
		// added.
		if(mPageIndex == 1) {
			mListData.clear();
		}
		if(entity != null) {
			List<SpecialColumnBean> beans = entity.getRows();
			putData(beans, entity.getResults());
			mPullList.onRefreshComplete();
			mPullList.removeFooterView(mFootView);
		}

		mRequesting = false;
	}

	@Override
	protected void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list position is shifted by two to skip the rows ahead of the data, one of them the
		// image header; the entry's news id goes to ActSpecialWebView as "_bean".
		SpecialColumnBean bean = mAdapter.getItem(position - 2);
		if(bean != null){
			String webID = bean.getNewsId();
			Intent intent = new Intent(this,ActSpecialWebView.class);
			intent.putExtra("_bean", webID);
			startActivity(intent);
		}
	}
	

	private static class ViewHolder{
		
		private TextView mInfoTxt;
		private TextView mTitTxt;
		private LoadableImageView mImg;
	}

	protected View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
	
		// A null convertView means a new row: inflate it and keep its holder in the tag; otherwise
		// reuse the stored holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this).inflate(R.layout.layout_special_column_item, parent, false);
			holder.mTitTxt = (TextView)convertView.findViewById(R.id.id_title_txt);
			holder.mInfoTxt = (TextView)convertView.findViewById(R.id.id_info_txt);
			holder.mImg = (LoadableImageView) convertView.findViewById(R.id.id_special_img);

			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		SpecialColumnBean bean = mAdapter.getItem(position);
		if(bean != null){
			String tit = bean.getNewsTitle();
			String info = bean.getNewsInfo();
			String img = bean.getTopPic();
			holder.mTitTxt.setText(tit);
			holder.mInfoTxt.setText(info);
			// Visibility is set in both branches because a recycled row may still carry the state
			// of the entry it showed before.
			if(StringUtil.isNullOrEmpty(img)){
				holder.mImg.setVisibility(View.GONE);
			}else{
				holder.mImg.setVisibility(View.VISIBLE);
				holder.mImg.load("ImgUpload/"+img);
			}
			
		}
		return convertView;
	}
}

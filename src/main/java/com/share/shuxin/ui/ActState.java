/*
 * Shows a paged list of lifestyle entries from one endpoint under two radio tabs, type 13 and type
 * 14, with ten entries per page. The list's tag records which tab was last loaded, and both
 * pull-to-refresh and next-page scrolling read it to pick the loader. Switching tabs clears the
 * rows and resets the page to 1 before loading, while onHttpSuccess clears rows only for page 1,
 * so later pages append. onHttpStarted and the two HTTP replies set and clear mRequesting, which
 * keeps scrolling from stacking requests.
 */
package com.share.shuxin.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.support.http.HttpCallBack;
import com.android.support.http.HttpClientAsync;
import com.android.support.http.HttpParams;
import com.share.shuxin.R;
import com.share.shuxin.ShareCookie;
import com.share.shuxin.http.UrlConstant;
import com.share.shuxin.http.UrlConstants;
import com.share.shuxin.mode.ContactItemValues;
import com.share.shuxin.mode.LiftBean;
import com.share.shuxin.mode.LiftEntity;
import com.share.shuxin.ui.widget.PullRefreshListView;
import com.share.shuxin.ui.widget.TemplateListActivity;

public class ActState extends TemplateListActivity<LiftBean> implements HttpCallBack,AbsListView.OnScrollListener,RadioGroup.OnCheckedChangeListener{

	private RadioGroup mCourseGroup;
	private PullRefreshListView mPullList;
	private int mPageIndex = 1;
	private View mFootView;
	private RelativeLayout mLoadingDialog;
	private boolean mRequesting;
	/**
	 * Sent as the Type parameter, and also stored as the list's tag to mark the active tab.
	 */
	private static final int TYPE_STATE = 13;
	private static final int TYPE_INTEREST = 14;
	/**
	 * Sent as isservice and recomputed at the start of each load.
	 */
	private String mInternal = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCourseGroup =  (RadioGroup) findViewById(R.id.life_group);
		mLoadingDialog = (RelativeLayout) findViewById(R.id.id_share_loading);
		mCourseGroup.setOnCheckedChangeListener(this);
		// The adapter is created only once, so a repeat call keeps the adapter already bound.
		if(mAdapter == null){
			mAdapter = new Adapter(this);
			mListView.setAdapter(mAdapter);
		}
		loadStateData(TYPE_STATE,mPageIndex);	
	}

	/**
	 * Hides the loading view, clears the in-flight flag and ends the refresh. With 20 rows held,
	 * mPageIndex becomes 29 / 10 = 2, so the next scroll asks for page 3 again.
	 */
	public void onHttpFailure(Exception exception) {
		mLoadingDialog.setVisibility(View.GONE);
		mRequesting = false;
		mPullList.onRefreshComplete();
		mPullList.removeFooterView(mFootView);
		// Back to the last page the list holds, so the failed page is asked for again.
		mPageIndex = (mAdapter.getCount() + 9) / 10;
	}

	public void onHttpStarted() {

		mRequesting = true;
	

	}

	public void onHttpSuccess(Object result) {
		mRequesting = false;
		mLoadingDialog.setVisibility(View.GONE);
		LiftEntity entity = (LiftEntity) result;
		// Page 1 means a first load, a refresh or a tab switch, so the old rows are dropped before
		// putData adds the reply's rows and result count.
		if(mPageIndex == 1) {
			mListData.clear();
		}
		putData(entity.getRows(), entity.getResults());
		mPullList.onRefreshComplete();
		mPullList.removeFooterView(mFootView);
	}

	@Override
	protected int setContentView() {
		setContentView(R.layout.layout_life);
		UiControl.setTitle(this, "生活方式");
		mPullList = (PullRefreshListView) findViewById(R.id.list_news);
		mPullList.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				mPageIndex = 1;
				// The tag was set by whichever loader ran last; a value matching neither type
				// loads nothing.
				int tabType = (Integer) mPullList.getTag();
				if(tabType == TYPE_INTEREST){
					loadInterestData(TYPE_INTEREST,mPageIndex);
				}
				if(tabType == TYPE_STATE){
					loadStateData(TYPE_STATE, mPageIndex);
				}
			}
		});//刷新,监听事件
		mPullList.setOnScrollListener(this);
		mFootView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pull_list_footer, null);
		return R.id.list_news ;
	}
	@Override
	protected void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is shifted by one to skip the row ahead of the data; the entry's news id
		// and a fixed title are passed to ActActivities.
		LiftBean bean = mAdapter.getItem(position - 1);
		if(bean != null){
			Bundle bundle = new Bundle();
			bundle.putString(UiControl.newsType, "详细信息");
			bundle.putString(UiControl.id, bean.getNewsId());
			UiControl.jump(this,ActActivities.class,bundle);
		}
		
	}

	public static class ViewHolder {
		public TextView title;
		public TextView info;
	}
	
	@Override
	protected View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this).inflate(R.layout.layout_lift_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.news_title);
			holder.info = (TextView) convertView.findViewById(R.id.news_describe);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LiftBean bean = mAdapter.getItem(position);
		holder.title.setText(bean.getNewsTitle());
		holder.info.setText(bean.getNewsInfo());
		return convertView;
	}
	/**
	 * Clears the rows, resets to page 1 and redraws, so the old tab's rows vanish before the new
	 * tab's reply arrives.
	 */
	private void notifyListView() {
		mListData.clear();
		mPageIndex = 1;
		mAdapter.notifyDataSetChanged();
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.life_coming:
			notifyListView();
			loadStateData(TYPE_STATE,mPageIndex);
			break;
		case R.id.life_xiaozu:
			notifyListView();
			loadInterestData(TYPE_INTEREST,mPageIndex);
			break;
		default:
			break;
		}
	}

	/**
	 * Both loaders send isservice "1" only for a logged-in user whose contact has isText2(), and
	 * "0" otherwise. The type argument is sent as Type.
	 */
	private void loadInterestData(int type,
			 int index) {
		// Tagged first so that refresh and paging reload this tab.
		mPullList.setTag(TYPE_INTEREST);
		ContactItemValues userData = ShareCookie.getUserContact();
		if (ShareCookie.isLoginAuth()) {
			if(userData.isText2()){
				mInternal = "1";
			}else{
				mInternal = "0";
			}
		} else {
			mInternal = "0"; 
		}
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams param = new HttpParams();
		param.put("compId", ShareCookie.getUserContact().getRoleid());
		param.put("Type", type);
		param.put("cpage", index);
		param.put("SeniorID", UrlConstant.ENTERPRISE_ID);
		param.put("isservice", mInternal);
		param.put("pagesize", "10");
		client.get(UrlConstants.getHttpUrl(UrlConstants.url_lift_base), param, this, LiftEntity.class);
	
	}
	/**
	 * Sends the same request as loadInterestData, plus a sort of "NewsID desc".
	 */
	private void loadStateData(int type, int index){
		mPullList.setTag(TYPE_STATE);
		ContactItemValues userData = ShareCookie.getUserContact();
		if (ShareCookie.isLoginAuth()) {
			if(userData.isText2()){
				mInternal = "1";
			}else{
				mInternal = "0";
			}
		} else {
			mInternal = "0";
		}
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams param = new HttpParams();
		param.put("compId", ShareCookie.getUserContact().getRoleid());
		param.put("Type", type);
		param.put("cpage", index);
		param.put("pagesize", "10");
		param.put("SeniorID", UrlConstant.ENTERPRISE_ID);
		param.put("isservice", mInternal);
		param.put("sort", "NewsID desc");
		client.get(UrlConstants.getHttpUrl(UrlConstants.url_lift_base), param, this, LiftEntity.class);
	
	}
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		
		// Removing the footer before adding it keeps a single copy while scrolling at the end.
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& totalItemCount > 0 && totalItemCount <= mTotal) {
			mPullList.removeFooterView(mFootView);
			mPullList.addFooterView(mFootView);
		}
		
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// The next page loads only when idle with the last row visible, fewer rows than mTotal and
		// no request in flight; any tag other than 14 loads the state tab.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			int lastIndex = view.getCount()-1;
			if(lastIndex == view.getLastVisiblePosition()){
				if(mAdapter.getCount()<mTotal && !mRequesting){
					mPageIndex ++;
					int tabType = (Integer) mPullList.getTag();
					if(tabType == TYPE_INTEREST){
						loadInterestData(TYPE_INTEREST,mPageIndex);
					}else{
						loadStateData(TYPE_STATE, mPageIndex);
					}
				}
			}
			
		}

		
	}
	

}

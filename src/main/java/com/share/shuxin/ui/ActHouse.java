/*
 * Lists residential communities page by page from an HTTP service, with a keyword search and
 * load-more on scroll, and opens registration for the one tapped. onLoadListData sends the request
 * and shows a progress dialog. onHttpStarted sets mRequesting; onHttpSuccess and onHttpFailure
 * dismiss the dialog, drop the footer and clear the flag. Page 1 replaces the list, and later
 * pages are appended through the template's putData.
 */
package com.share.shuxin.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.support.http.HttpCallBack;
import com.android.support.http.HttpClientAsync;
import com.android.support.http.HttpParams;
import com.share.shuxin.R;
import com.share.shuxin.http.UrlConstant;
import com.share.shuxin.http.UrlConstants;
import com.share.shuxin.http.entity.HouseEntity;
import com.share.shuxin.mode.HouseBean;
import com.share.shuxin.ui.widget.PullRefreshListView;
import com.share.shuxin.ui.widget.TemplateListActivity;
import com.share.shuxin.utils.ApplicationUtil;
import com.share.shuxin.utils.StringUtil;

import java.util.List;

public class ActHouse extends TemplateListActivity<HouseBean> implements HttpCallBack,View.OnClickListener
{
	private PullRefreshListView mPullList;
	
	private boolean mRequesting;
	
	private View mFootView;
	
	private Button mSearchBtn;
	
	private EditText mSearchEdit;
	
	private ProgressDialog mDialog;
	
	private String mSearch;
	
	/**
	 * Page numbers start at 1. A search resets the page to 1, and each load-more adds one.
	 */
	private int mPageIndex=1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The adapter is created here only if the template has not already set one.
		if(mAdapter==null)
		{
			mAdapter=new Adapter(this);
			mListView.setAdapter(mAdapter);
		}
		// mSearch is still null on the first load, which sends an empty search term.
		onLoadListData(mSearch,mPageIndex);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}
	
	private void onLoadListData(String search,int pageIndex)
	{
		HttpClientAsync client=HttpClientAsync.getInstance();
		
        HttpParams param=new HttpParams();
        param.put("compid", UrlConstant.ENTERPRISE_ID);
        param.put("cpage", pageIndex);
        // A null or empty search both go out as an empty string, so the parameter is always
        // present.
        if(StringUtil.isNullOrEmpty(search))
        {
        	param.put("search", "");
        }
        else
        {
            param.put("search", search);
        }
        param.put("pagesize", 30);
        
        client.get(UrlConstants.getHttpUrl(UrlConstants.url_house_list_base), param, this, HouseEntity.class);
        
    	// Each request opens a new cancelable dialog and overwrites mDialog. Cancelling it only
    	// hides the dialog; nothing here stops the request.
    	mDialog=ProgressDialog.show(this,null,getResources().getString(R.string.load_txt), true);
    	mDialog.setCancelable(true);
	}

	@Override
	protected int setContentView()
	{
		 // Returns the id of the pull list for the template to use. initByID must run after the
		 // layout is set so its lookups find their views.
		 setContentView(R.layout.layout_house);
		 initByID();
		 return R.id.id_house_list;
	}
	
	private void initByID()
	{
		UiControl.setTitle(this, "小区列表");
		mSearchBtn=(Button) findViewById(R.id.id_search_btn);
		mSearchEdit=(EditText) findViewById(R.id.id_search_edit);
		mSearchBtn.setOnClickListener(this);
        mPullList=(PullRefreshListView) findViewById(R.id.id_house_list);
        mPullList.setOnScrollListener(new AbsListView.OnScrollListener()
        {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				{
					int count=view.getCount();
					// The next page loads only when scrolling stops on the last row, fewer rows
					// than mTotal are held and no request is running. With 30 rows per page and a
					// total of 75, pages 2 and 3 load; the adapter then holds 75 rows, which is
					// not below the total, so loading stops.
					if(count-1==view.getLastVisiblePosition() && mAdapter.getCount()<mTotal && !mRequesting)
					{
						mPageIndex++;
						onLoadListData(mSearch, mPageIndex);
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount)
			{
				// Removing the footer before adding it keeps a single copy, however often onScroll
				// fires at the bottom.
				if(firstVisibleItem+visibleItemCount==totalItemCount && totalItemCount>0 && totalItemCount<=mTotal)
				{
					mPullList.removeFooterView(mFootView);
					mPullList.addFooterView(mFootView);
				}
			}
		});
		// The footer is inflated after the listener is set, which works because the listener only
		// reads it once scrolling happens.
		mFootView=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.pull_list_footer, null);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.id_search_btn:
				// A new search starts again from page 1, so onHttpSuccess clears the old rows
				// before adding the results.
				mPageIndex=1;
				mSearch=mSearchEdit.getText().toString().trim();
				onLoadListData(mSearch, mPageIndex);
				break;
		}
		
	}

	@Override
	public void onHttpFailure(Exception e)
	{
		if(mDialog.isShowing())mDialog.dismiss();
		mPullList.removeFooterView(mFootView);
		ApplicationUtil.ToastMessage(ActHouse.this, getString(R.string.action_failed));
		mRequesting=false;
	}

	@Override
	public void onHttpStarted()
	{
		mRequesting=true;
	}

	@Override
	public void onHttpSuccess(Object object)
	{
		if(mDialog.isShowing())mDialog.dismiss();
		HouseEntity entity=(HouseEntity) object;
		// Page 1 means a fresh list, from the first load or a new search, so the existing rows are
		// cleared.
		if(mPageIndex==1)
		{
			mListData.clear();
			mAdapter.notifyDataSetChanged();
		}
		// A result count of zero leaves the list empty after a page-1 clear, and adds nothing on
		// later pages.
		if(entity.getResults()>0)
		{
			List<HouseBean> rows=entity.getRows();
			putData(rows, entity.getResults());
		}
		mPullList.removeFooterView(mFootView);
		mRequesting=false;
	}
	
	@Override
	protected void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// The adapter is indexed one below the list position: tapping list row 1 gives adapter
		// item 0.
		HouseBean bean=mAdapter.getItem(position-1);
		if(bean!=null)
		{
			String houseName=bean.getCompanyName();
			String houseID=bean.getCompanyID();
			
			// Opens ActUserCenter in register mode, with the community's name and id as extras.
			Intent intent=new Intent(this, ActUserCenter.class);
			intent.putExtra("username", houseName);
			intent.putExtra("storexml", houseID);
			intent.putExtra("_tag_usercontrol", "register");
			startActivity(intent);
		}
	}
	
	@Override
	protected View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// Rows are recycled: a new view is inflated only when none is passed in, and its holder
		// keeps the title lookup.
		if(convertView==null)
		{
			holder=new ViewHolder();
			convertView=LayoutInflater.from(this).inflate(R.layout.layout_house_item, parent, false);
			holder.mTitTxt=(TextView) convertView.findViewById(R.id.id_title_txt);
			convertView.setTag(holder);
		}
		else
		{
			holder=(ViewHolder)convertView.getTag();
		}
		HouseBean bean=mAdapter.getItem(position);
		if(bean!=null)
		{
			String tit=bean.getCompanyName();
			holder.mTitTxt.setText(tit);
		}
		return convertView;
	}
	
	private static class ViewHolder
	{
		private TextView mTitTxt;
	}

}

/*
 * Lists special-topic entries in pages of 30, fetched by HttpClientAsync with this activity as the
 * result callback. onCreate attaches an adapter to the list from TemplateListActivity and requests
 * page 1. Pull-to-refresh resets to page 1, and stopping the scroll on the last row requests the
 * next page while the adapter holds fewer rows than mTotal. onHttpSuccess clears the old rows
 * before adding new ones, but only for page 1. Both result handlers dismiss the progress dialog,
 * end the refresh state and drop the loading footer. Tapping a row opens ActSpecialColumn with
 * that entry's id, picture name and title.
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
import android.widget.TextView;

import com.android.support.http.HttpCallBack;
import com.android.support.http.HttpClientAsync;
import com.android.support.http.HttpParams;
import com.share.shuxin.R;
import com.share.shuxin.download.LoadableImageView;
import com.share.shuxin.http.UrlConstant;
import com.share.shuxin.http.UrlConstants;
import com.share.shuxin.http.entity.SpecialEntity;
import com.share.shuxin.mode.SpecialBean;
import com.share.shuxin.ui.widget.PullRefreshListView;
import com.share.shuxin.ui.widget.TemplateListActivity;
import com.share.shuxin.utils.ApplicationUtil;
import com.share.shuxin.utils.StringUtil;

import java.util.List;

public class ActSpecial extends TemplateListActivity<SpecialBean>
        implements HttpCallBack, View.OnClickListener {
    
    private int mPageIndex = 1;
    private PullRefreshListView mPullList;
    private ProgressDialog mDialog;
    private boolean mRequesting;
    private View mFootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // An adapter is created only if none exists yet, and it is attached to mListView before
        // the first request so that results have somewhere to go.
        if (mAdapter == null) {
            mAdapter = new Adapter(this);
            mListView.setAdapter(mAdapter);
        }
        
        onLoadListData(mPageIndex);
    }
    
    /**
     * 获取数据
     * @param pageIndex
     */
    private void onLoadListData(int pageIndex) {
        HttpClientAsync client = HttpClientAsync.getInstance();
        
        HttpParams param = new HttpParams();
        // Page numbers start at 1 (cpage) and every request asks for 30 rows; the page arithmetic
        // in onHttpFailure relies on that same size.
        param.put("compid", UrlConstant.ENTERPRISE_ID);
        param.put("cpage", pageIndex);
        param.put("parentid", "1");
        param.put("pagesize", 30);
        
        client.get(UrlConstants.getHttpUrl(UrlConstants.url_special_base), 
                param, this, SpecialEntity.class);
        
        // A cancelable spinner is shown after the request is queued. Each call replaces mDialog,
        // and both result callbacks dismiss it only if it is still showing.
        mDialog = ProgressDialog.show(
                this, null, getResources().getString(R.string.load_txt), true);
        mDialog.setCancelable(true);
    }

    @Override
    protected int setContentView() {
        setContentView(R.layout.layout_special);
        
        initByID();
        // The returned id names the same pull list that initByID looks up.
        return R.id.id_special_list;
    }
    
    private void initByID() {
        UiControl.setTitle(this, "专题");
        mPullList = (PullRefreshListView) findViewById(R.id.id_special_list);
        
        // 刷新
        mPullList.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1, and onHttpSuccess clears the existing rows whenever
                // the page index is 1.
                mPageIndex = 1;
                onLoadListData(mPageIndex);
            }
        });
        
        // 翻页
        mPullList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Example: with 30 rows held and mTotal at 75, stopping the scroll at the
                    // bottom moves mPageIndex to 2 and fetches rows 31 to 60.
                    int lastItemIndex = view.getCount() - 1;
                    if (lastItemIndex == view.getLastVisiblePosition()) {
                        if (mAdapter.getCount() < mTotal && !mRequesting) {
                            mPageIndex++;
                            onLoadListData(mPageIndex);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem + visibleItemCount == totalItemCount
                    && totalItemCount > 0
                    && totalItemCount <= mTotal) {
                    
                    // Removing before adding keeps a single footer, even though onScroll fires
                    // repeatedly while the last row stays visible.
                    mPullList.removeFooterView(mFootView);
                    mPullList.addFooterView(mFootView);
                }
            }
        });
        
        mFootView = (LinearLayout) LayoutInflater.from(this).
                inflate(R.layout.pull_list_footer, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        
    }

    @Override
    public void onHttpStarted() {
        
    }

    @Override
    public void onHttpSuccess(Object result) {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        
        SpecialEntity entity = (SpecialEntity) result;
        // mPageIndex, not the response, decides whether this is a fresh first page, so a refresh
        // discards old rows before the new ones are appended.
        if (mPageIndex == 1) {
            mListData.clear();
        }
        
        if (entity != null) {
            List<SpecialBean> beans = entity.getRows();
            // getResults gives the count reported by the server, which is passed to putData
            // together with this page's rows.
            int size = entity.getResults();
            
            putData(beans, size);
        }
        
        mRequesting = false;
        mPullList.onRefreshComplete();
        // The footer is removed on both success and failure so that the loading row never lingers.
        mPullList.removeFooterView(mFootView);
    }

    @Override
    public void onHttpFailure(Exception e) {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        
        // Rows already shown are kept on failure; only the spinner, the refresh state and the
        // footer are cleared.
        ApplicationUtil.ToastMessage(this, getString(R.string.action_failed));
        mPullList.onRefreshComplete();
        mPullList.removeFooterView(mFootView);
        // Back to the last page the list holds, so the failed page is asked for again.
        mPageIndex = (mAdapter.getCount() + 29) / 30;
    }

    @Override
    protected void onItemClick(AdapterView<?> parent, View view, 
            int position, long id) {
        // The click position is reduced by one before the adapter lookup, while getView uses its
        // position as given. A row with no bean is ignored.
        SpecialBean bean = mAdapter.getItem(position - 1);
        if (bean != null) {
            String imgTit = bean.getName(); // title
            String type = bean.getID();
            String img = bean.getPicName();
            
            Intent intent = new Intent(ActSpecial.this, 
                    ActSpecialColumn.class);
            // The extras carry the id as _type, the picture name as _bean and the title as
            // username.
            intent.putExtra("_type", type);
            intent.putExtra("_bean", img);
            intent.putExtra("username", imgTit);
            startActivity(intent);
        }
    }

    @Override
    protected View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // Row views are recycled: a new view stores its holder as the tag, and a reused view gets
        // its holder back from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(this).inflate(
                    R.layout.layout_special_item, parent, false);
            
            holder.mTitTxt = (TextView) view.findViewById(R.id.id_title_txt); // title
            holder.mImg = (LoadableImageView) view.findViewById(R.id.id_special_img); // icon
            
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        
        SpecialBean bean = mAdapter.getItem(position);
        if (bean != null) {
            String tit = bean.getName(); // title
            String img = bean.getPicName();
            
            holder.mTitTxt.setText(tit);
            
            // A null or empty picture name shows the default placeholder; otherwise the name is
            // loaded under the "ImgUpload/" path. Setting the placeholder also replaces any image
            // a recycled view showed for another row.
            if (StringUtil.isNullOrEmpty(img)) {
                holder.mImg.setImageResource(R.drawable.share_loading_photo_default);
            } else {
                holder.mImg.load("ImgUpload/" + img);
            }
        }
        return view;
    }
    
    private static class ViewHolder {
        private TextView mTitTxt;
        private LoadableImageView mImg;
    }
}

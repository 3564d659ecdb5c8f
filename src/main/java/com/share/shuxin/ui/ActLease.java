/*
 * Shows a paged, pull-to-refresh list of lease entries fetched over HTTP, 30 per page, and opens a
 * web view for the tapped entry. onCreate binds the adapter and requests page 1. Pull-to-refresh
 * resets mPageIndex to 1, and reaching the bottom while fewer items than mTotal are held advances
 * it. The listeners and the HTTP callbacks share mPageIndex, so it must be set before
 * onLoadListData runs. onHttpSuccess clears the held rows only when mPageIndex is 1, then hands
 * the rows to putData.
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
import com.share.shuxin.ShareCookie;
import com.share.shuxin.download.LoadableImageView;
import com.share.shuxin.http.UrlConstant;
import com.share.shuxin.http.UrlConstants;
import com.share.shuxin.http.entity.LeaseEntity;
import com.share.shuxin.mode.LeaseBean;
import com.share.shuxin.ui.widget.PullRefreshListView;
import com.share.shuxin.ui.widget.TemplateListActivity;
import com.share.shuxin.utils.ApplicationUtil;
import com.share.shuxin.utils.StringUtil;

import java.util.List;

public class ActLease extends TemplateListActivity<LeaseBean> implements HttpCallBack, View.OnClickListener {

    private ProgressDialog mDialog;
    private PullRefreshListView mPullList;
    private View mFootView;
    private int mPageIndex = 1;
    private boolean mRequesting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mAdapter == null) {
            mAdapter = new Adapter(this);
            mListView.setAdapter(mAdapter);
        }

        onLoadListData(mPageIndex);
    }

    /**
     * Builds the query for one page. compId stays empty for guests and is the contact's role id
     * when logged in. pagesize is fixed at 30, which the failure handler's page arithmetic relies
     * on. The LeaseEntity response arrives in onHttpSuccess or onHttpFailure.
     */
    private void onLoadListData(int pageIndex) {
        String compId = "";
        if (ShareCookie.isLoginAuth()) {
            compId = String.valueOf(ShareCookie.getUserContact().getRoleid());
        }
        HttpClientAsync client = HttpClientAsync.getInstance();
        HttpParams param = new HttpParams();
        param.put("compId", compId);
        param.put("cpage", pageIndex);
        param.put("Type", "12");
        param.put("SeniorID", UrlConstant.ENTERPRISE_ID);
        param.put("isservice", "0");
        param.put("pagesize", 30);
        client.get(UrlConstants.getHttpUrl(UrlConstants.url_lift_base),
                param, this, LeaseEntity.class);
        // The dialog is shown after the request is queued and dismissed by either callback. The
        // user may cancel it, and no listener then stops the request.
        mDialog = ProgressDialog.show(this, null, getResources().
                getString(R.string.load_txt), true);
        mDialog.setCancelable(true);
    }

    @Override
    protected int setContentView() {
        setContentView(R.layout.layout_special);
        initByID();
        return R.id.id_special_list;
    }

    private void initByID() {
        UiControl.setTitle(this, "房屋租售");
        mPullList = (PullRefreshListView) findViewById(R.id.id_special_list);
        mPullList.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts at page 1, which makes onHttpSuccess clear the old rows.
                mPageIndex = 1;
                onLoadListData(mPageIndex);
            }
        });
        mPullList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // count is the index of the list's final row, so loading starts only when that
                    // row is the last one visible.
                    int count = view.getCount() - 1;
                    if (count == view.getLastVisiblePosition()) {
                        // Nothing is requested once the adapter holds mTotal items or more. For
                        // example, with 30 held and mTotal 45, page 2 is requested; with 45 held,
                        // nothing is.
                        if (mAdapter.getCount() >= mTotal) {
                            return;
                        }
                        if (!mRequesting) {
                            mPageIndex++;
                            onLoadListData(mPageIndex);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // When the last row is on screen and the list has between 1 and mTotal rows, the
                // footer is removed before being added, so only one copy is attached.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (totalItemCount > 0 && totalItemCount <= mTotal) {
                        mPullList.removeFooterView(mFootView);
                        mPullList.addFooterView(mFootView);
                    }
                }
            }
        });
        mFootView = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.pull_list_footer, null);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Clears the dialog, refresh indicator and footer. It then sets mPageIndex to the ceiling of
     * held rows over 30. With 60 rows after page 3 failed, it becomes 2, and the next bottom
     * scroll asks for 3 again. With no rows it becomes 0, and the next scroll asks for 1.
     */
    @Override
    public void onHttpFailure(Exception e) {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        ApplicationUtil.ToastMessage(this, getString(R.string.action_failed));
        mPullList.onRefreshComplete();
        mPullList.removeFooterView(mFootView);
        // Back to the last page the list holds, so the failed page is asked for again.
        mPageIndex = (mAdapter.getCount() + 29) / 30;
    }

    @Override
    public void onHttpStarted() {

    }

    @Override
    public void onHttpSuccess(Object result) {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        LeaseEntity entity = (LeaseEntity) result;
        if (mPageIndex == 1) {
            mListData.clear();
        }
        if (entity != null) {
            List<LeaseBean> rows = entity.getRows();
            putData(rows, entity.getResults());
            mPullList.onRefreshComplete();
            mPullList.removeFooterView(mFootView);
        }
        mRequesting = false;
    }

    @Override
    protected void onItemClick(AdapterView<?> parent, View view, int position,
                               long id) {
        // Adapter indexes are one lower than list positions here, so list position 1 maps to the
        // first bean. Its news id goes to ActSpecialWebView as the _bean extra.
        LeaseBean bean = mAdapter.getItem(position - 1);
        if (bean != null) {
            String webID = bean.getNewsId();
            Intent intent = new Intent(this,ActSpecialWebView.class);
            intent.putExtra("_bean",webID);
            startActivity(intent);
        }
    }

    @Override
    protected View getView(int position, View convertView, ViewGroup parent) {
        // Views are recycled through ViewHolder tags, so every field, including image visibility,
        // is set again on each call.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(this).inflate(R.layout.layout_special_column_item, parent, false);
            holder = new ViewHolder();
            holder.mTitTxt = (TextView) convertView.findViewById(R.id.id_title_txt);
            holder.mInfoTxt = (TextView) convertView.findViewById(R.id.id_info_txt);
            holder.mImg = (LoadableImageView) convertView.findViewById(R.id.id_special_img);
            holder.mDateText = (TextView) convertView.findViewById(R.id.id_date_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LeaseBean bean = mAdapter.getItem(position);
        if (bean != null) {
            String tit = bean.getNewsTitle();
            String info = bean.getNewsInfo();
            String img = bean.getTopPic();
            holder.mTitTxt.setText(tit);
            holder.mInfoTxt.setText(info);
            holder.mDateText.setText(bean.getCreateDate());
            // Entries without a picture hide the image. Others load it under the ImgUpload/
            // prefix, so a.jpg becomes ImgUpload/a.jpg.
            if (StringUtil.isNullOrEmpty(img)) {
                holder.mImg.setVisibility(View.GONE);
            } else {
                holder.mImg.setVisibility(View.VISIBLE);
                String fileName = "ImgUpload/" + img;
                holder.mImg.load(fileName);
            }

        }
        return convertView;
    }

    private static class ViewHolder {
        private TextView mTitTxt, mInfoTxt, mDateText;
        private LoadableImageView mImg;
    }
}

/*
 * Lists property notices from a paged HTTP GET of 30 rows per page and opens a notice in a web
 * view when it is tapped. onCreate sets up the template adapter and asks for page 1, and a
 * pull-to-refresh resets the page to 1. Stopping at the bottom of the list requests the next page
 * while fewer rows are loaded than mTotal. Results arrive in onHttpSuccess, which clears the rows
 * on page 1 and appends them through putData; onHttpFailure moves mPageIndex back to the last page
 * held. mPageIndex and mFootView are shared by the loader, both listeners and both callbacks.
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
import com.share.shuxin.http.UrlConstant;
import com.share.shuxin.http.UrlConstants;
import com.share.shuxin.http.entity.PropertyEntity;
import com.share.shuxin.mode.PropertyBean;
import com.share.shuxin.ui.widget.PullRefreshListView;
import com.share.shuxin.ui.widget.TemplateListActivity;
import com.share.shuxin.utils.ApplicationUtil;

import java.util.List;

/**
 * 物业公告
 */
public class ActProperty extends TemplateListActivity<PropertyBean> implements HttpCallBack {

    /**
     * The same list whose id setContentView returns to the template.
     */
    private PullRefreshListView mPullList;

    private ProgressDialog mDialog;

    private int mPageIndex = 1;

    /**
     * Footer row shown while the list is scrolled to its end; the success and failure callbacks
     * take it away again.
     */
    private View mFootView;

    private boolean mRequesting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is set on the template's list before the first page is requested.
        if (mAdapter == null) {
            mAdapter = new TemplateListActivity.Adapter(this);
            mListView.setAdapter(mAdapter);
        }
        onLoadListData(mPageIndex);
    }

    /**
     * A role id is sent only when auto-login is on and a contact exists; otherwise an empty roleid
     * goes out. The response is parsed as PropertyEntity and delivered to this activity's HTTP
     * callbacks, and a new progress dialog is shown for each call.
     */
    private void onLoadListData(int pageIndex) {
        String rID = "";
        if (ShareCookie.isAutoLogin() && ShareCookie.getUserContact() != null) {
            rID = String.valueOf(ShareCookie.getUserContact().getRoleid());
        }
        HttpClientAsync client = HttpClientAsync.getInstance();
        HttpParams param = new HttpParams();
        param.put("compId", UrlConstant.ENTERPRISE_ID);
        param.put("cpage", pageIndex);
        param.put("roleid", rID);
        // The failure callback's page arithmetic assumes this page size of 30.
        param.put("pageSize", 30);
        client.get(UrlConstants.getHttpUrl(UrlConstants.url_property_base), param, this,
                PropertyEntity.class);
        mDialog = ProgressDialog.show(this, null,
                getResources().getString(R.string.load_txt), true);
        mDialog.setCancelable(true);
    }

    /**
     * Inflates the layout, wires the list listeners and returns the list id that the template
     * uses.
     */
    @Override
    protected int setContentView() {
        setContentView(R.layout.layout_special);
        initByID();
        return R.id.id_special_list;
    }

    private void initByID() {
        UiControl.setTitle(this, "物业公告");
        mPullList = (PullRefreshListView) findViewById(R.id.id_special_list);
        mPullList.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 1 makes onHttpSuccess clear the old rows before the fresh ones are added.
                mPageIndex = 1;
                onLoadListData(mPageIndex);
            }
        });
        mPullList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // A next-page request needs the last row visible, fewer loaded rows than
                    // mTotal and no request flagged; e.g. 30 rows with mTotal 75 asks for page 2.
                    int lastIndex = view.getCount() - 1;
                    if (lastIndex == view.getLastVisiblePosition()
                            && mAdapter.getCount() < mTotal && !mRequesting) {
                        mPageIndex++;
                        onLoadListData(mPageIndex);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // When the last item is in view, the footer is removed before being added, so it
                // never appears twice.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    if (totalItemCount <= mTotal) {
                        mPullList.removeFooterView(mFootView);
                        mPullList.addFooterView(mFootView);
                    }
                }
            }
        });
        mFootView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pull_list_footer,
                null);
    }

    @Override
    public void onHttpFailure(Exception exception) {
        if (mDialog.isShowing())
            mDialog.dismiss();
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
        if (mDialog.isShowing())
            mDialog.dismiss();
        PropertyEntity entity = (PropertyEntity) result;
        // Clearing happens before the null check, so a refresh that returns no entity leaves the
        // list empty.
        if (mPageIndex == 1)
            mListData.clear();
        if (entity != null) {
            List<PropertyBean> beans = entity.getRows();
            // Passes the rows and the total result count to the template's putData.
            putData(beans, entity.getResults());
            mPullList.onRefreshComplete();
            mPullList.removeFooterView(mFootView);
        }
        mRequesting = false;
    }

    @Override
    protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Click positions count one leading row before the first item, so position 1 maps to item
        // 0; the tapped notice's id goes to the web view as "_bean".
        PropertyBean bean = mAdapter.getItem(position - 1);
        if (bean != null) {
            String webID = bean.getNewsId();
            Intent intent = new Intent(this, ActSpecialWebView.class);
            intent.putExtra("_bean", webID);
            startActivity(intent);
        }
    }

    /**
     * Reuses the row's holder from its tag when a recycled view is passed in, and inflates and
     * tags a new row otherwise.
     */
    @Override
    protected View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(this).inflate(R.layout.layout_property_item, parent,
                    false);
            holder.mTitTxt = (TextView) convertView.findViewById(R.id.id_title_txt);
            holder.mInfo = (TextView) convertView.findViewById(R.id.id_info_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PropertyBean bean = mAdapter.getItem(position);
        if (bean != null) {
            String tit = bean.getNewsTitle();
            String info = bean.getNewsInfo();
            holder.mTitTxt.setText(tit);
            holder.mInfo.setText(info);
        }
        return convertView;
    }

    private static class ViewHolder {
        private TextView mTitTxt, mInfo;
    }

}

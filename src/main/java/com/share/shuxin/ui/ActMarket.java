/*
 * Shows one page of market goods in a grid and opens a detail screen for the tapped item. When
 * started with a storexml extra, it loads that kind id, takes its title from the username extra
 * and hides the search and category buttons. Otherwise it loads with an empty kind id and leaves
 * the buttons shown. The HTTP callbacks dismiss the progress dialog, and on success the returned
 * rows go to the adapter's updateAdapter.
 */
package com.share.shuxin.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.support.http.HttpCallBack;
import com.android.support.http.HttpClientAsync;
import com.android.support.http.HttpParams;
import com.share.shuxin.R;
import com.share.shuxin.ShareCookie;
import com.share.shuxin.adapter.MarketAdapter;
import com.share.shuxin.http.UrlConstant;
import com.share.shuxin.http.UrlConstants;
import com.share.shuxin.http.entity.MarketEntity;
import com.share.shuxin.mode.MarketBean;
import com.share.shuxin.utils.ApplicationUtil;

/*
 * 商城模块
 */
public class ActMarket extends ShareBaseActivity implements HttpCallBack,
        View.OnClickListener, AdapterView.OnItemClickListener {
    private GridView mMarketList;
    private MarketAdapter mMakAdapter;
    private ProgressDialog mDialog;
    private LinearLayout mBtnLayout;
    private Button mListBtn, mSearchBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_market);
        initByID();
    }

    private void initByID() {
        UiControl.setTitle(this, "商城");
        mMarketList = (GridView) findViewById(R.id.id_market_list);
        // A transparent selector removes the grid's touch highlight.
        mMarketList.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mMakAdapter = new MarketAdapter(this);
        mMarketList.setAdapter(mMakAdapter);
        mBtnLayout = (LinearLayout) findViewById(R.id.market_btn_layout);
        mBtnLayout.setVisibility(View.VISIBLE);
        mSearchBtn = (Button) findViewById(R.id.market_search_btn);
        mListBtn = (Button) findViewById(R.id.market_list_btn);
        mSearchBtn.setOnClickListener(this);
        mListBtn.setOnClickListener(this);
        mMarketList.setOnItemClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("storexml")) {
                String kID = intent.getStringExtra("storexml");
                String kName = intent.getStringExtra("username");
                onLoadListData(kID);
                // The name passed with the kind overwrites the title set at the top of initByID.
                UiControl.setTitle(this, kName);
                mBtnLayout.setVisibility(View.GONE);
            } else
                onLoadListData("");
        } else {
            onLoadListData("");
        }
    }

    /**
     * Guests query with the enterprise id as compId, and logged-in users with their role id. Only
     * page 1 is ever requested, with pagesize 30.
     */
    private void onLoadListData(String kID) {
        HttpClientAsync client = HttpClientAsync.getInstance();
        HttpParams param = new HttpParams();
        if (!ShareCookie.isLoginAuth()) {
            param.put("compId", UrlConstant.ENTERPRISE_ID);
        } else {
            param.put("compId", ShareCookie.getUserContact().getRoleid());
        }
        param.put("cpage", "1");
        param.put("kindID", kID);
        param.put("pagesize", 30);
        client.get(UrlConstants.getHttpUrl(UrlConstants.url_market_base), param, this, MarketEntity.class);
        // The dialog is shown after queueing and dismissed by either callback if it is still
        // showing.
        mDialog = ProgressDialog.show(this, null, getResources().getString(R.string.load_txt), true);
        mDialog.setCancelable(true);
    }

    @Override
    public void onHttpFailure(Exception e) {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        ApplicationUtil.ToastMessage(this, getString(R.string.action_failed));
    }

    @Override
    public void onHttpStarted() {

    }

    @Override
    public void onHttpSuccess(Object result) {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        MarketEntity entity = (MarketEntity) result;
        // A null result leaves the grid unchanged.
        if (entity != null) {
            mMakAdapter.updateAdapter(entity.getRows());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.market_search_btn:
                turnToActivity(ActMarketSearch.class,false);
                break;
            case R.id.market_list_btn:
                turnToActivity(ActMarketType.class,false);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The tapped bean's goods id is sent under the storexml key, the same key this screen
        // reads as a kind id.
        MarketBean bean = mMakAdapter.getItem(position);
        if (bean != null) {
            String goodsId = bean.getGoodsID();
            Intent intent = new Intent(this, ActMarketInfo.class);
            intent.putExtra("storexml", goodsId);
            startActivity(intent);
        }
    }

}

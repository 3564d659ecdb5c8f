/*
 * Searches goods by name and shows the results in a grid. A click on the search button trims the
 * input and rejects empty text, then onSearchListData sends the query and shows a progress dialog.
 * The response arrives in onHttpSuccess or onHttpFailure, which dismiss the dialog and either fill
 * the adapter or show a toast. Tapping a result opens ActMarketInfo under the "storexml" key, so
 * that screen keeps its store section visible.
 */
package com.share.shuxin.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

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
import com.share.shuxin.utils.StringUtil;

public class ActMarketSearch extends ShareBaseActivity implements HttpCallBack, OnClickListener, OnItemClickListener {
	
	private GridView mMarketList;
	private MarketAdapter mMakAdapter;
	private EditText mSearchEdit;
	private Button mSearchBtn;
	private ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_market_search);
		
		initByID();
		// Adjust-pan mode moves the window instead of resizing it when the keyboard opens over the
		// search field.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	private void initByID() {
		UiControl.setTitle(this, "搜索商品");
		mMarketList = (GridView) this.findViewById(R.id.id_market_list);
		mMarketList.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mMakAdapter = new MarketAdapter(this);
		mMarketList.setAdapter(mMakAdapter);
		
		mSearchEdit = (EditText) this.findViewById(R.id.id_search_edit);
		mSearchBtn = (Button) this.findViewById(R.id.id_search_btn);
		mSearchBtn.setOnClickListener(this);
		
		mMarketList.setOnItemClickListener(this);
	}
	
	/**
	 * Each search replaces the grid's rows when it succeeds.
	 */
	private void onSearchListData(String search) {
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams param = new HttpParams();
		
		// Guests send the enterprise constant as compId; logged-in users send their role ID.
		if (!ShareCookie.isLoginAuth())
			param.put("compId", UrlConstant.ENTERPRISE_ID);
		else
			param.put("compId", ShareCookie.getUserContact().getRoleid());
		// No cpage or pagesize is sent, unlike the other goods requests.
		param.put("goodName", search);
		client.get(UrlConstants.getHttpUrl(UrlConstants.url_market_base), param,
				this, MarketEntity.class);
		
		// Each search creates a new dialog and overwrites mDialog, so the callbacks dismiss the
		// most recent one.
		mDialog = ProgressDialog.show(this, null, getResources().getString(R.string.load_txt), true);
		mDialog.setCancelable(true);
	}

	@Override
	public void onHttpFailure(Exception e) {
		if (mDialog.isShowing())
			mDialog.dismiss();
		ApplicationUtil.ToastMessage(this, this
				.getString(R.string.action_failed));
	}

	@Override
	public void onHttpStarted() {
		
	}

	@Override
	public void onHttpSuccess(Object result) {
		if (mDialog.isShowing())
			mDialog.dismiss();
		MarketEntity entity = (MarketEntity) result;
		// Only a null entity triggers the no-results toast; an empty row list is passed to the
		// adapter, and the grid shows nothing.
		if (entity != null)
			mMakAdapter.updateAdapter(entity.getRows());
		else
			ApplicationUtil.ToastMessage(this, "搜索无结果！");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_search_btn:
			// Trimming first makes whitespace-only input count as empty, so it triggers the prompt
			// toast.
			String search = mSearchEdit.getText().toString().trim();
			if (!StringUtil.isNullOrEmpty(search))
				onSearchListData(search);
			else
				ApplicationUtil.ToastMessage(this, "请输入搜索内容");
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MarketBean bean = mMakAdapter.getItem(position);
		if (bean != null) {
			String goodsId = bean.getGoodsID();
			Intent intent = new Intent(this, ActMarketInfo.class);
			// Using "storexml" rather than "_type" makes ActMarketInfo show its store section.
			intent.putExtra("storexml", goodsId);
			startActivity(intent);
		}
	}

}

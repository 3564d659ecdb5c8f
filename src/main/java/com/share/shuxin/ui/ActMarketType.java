/*
 * Shows a two-tab list chosen with a RadioGroup: product kinds or stores, both in the same
 * ListView. onCreate loads the kinds tab directly. A radio change calls onTypeList or onBusList,
 * and each one attaches a new adapter, sends its request and stores a new progress dialog in the
 * shared mDialog field. A kind tap opens ActMarket with the kind ID and name. A store tap opens
 * ActMarketBus with the store's ID, name and logo. mPageIndex stays 1, so each tab always shows
 * the first 30 entries.
 */
package com.share.shuxin.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.android.support.http.HttpCallBack;
import com.android.support.http.HttpClientAsync;
import com.android.support.http.HttpParams;
import com.share.shuxin.R;
import com.share.shuxin.ShareCookie;
import com.share.shuxin.adapter.BusTypeAdapter;
import com.share.shuxin.adapter.TypeAdapter;
import com.share.shuxin.http.UrlConstant;
import com.share.shuxin.http.UrlConstants;
import com.share.shuxin.http.entity.BusTypeEntity;
import com.share.shuxin.http.entity.TypeEntity;
import com.share.shuxin.mode.BusTypeBean;
import com.share.shuxin.mode.TypeBean;
import com.share.shuxin.utils.ApplicationUtil;

public class ActMarketType extends ShareBaseActivity implements
		OnClickListener, OnCheckedChangeListener {

	/**
	 * Shared by both loaders; each load overwrites it, and the matching callbacks dismiss
	 * whichever dialog is current.
	 */
	private ProgressDialog mDialog;
	/**
	 * Only one of these two adapters is attached to mTypeList at a time; each switch builds a new
	 * one.
	 */
	private TypeAdapter mTypeAdapter;
	private BusTypeAdapter mBusAdapter;
	private ListView mTypeList;
	private RadioGroup mTypeGroup;

	/**
	 * Never changed in this class, so every request asks for page 1.
	 */
	private int mPageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_market_type);

		initByID();

		// The radio listener fires only on a change, so the first tab's data is loaded here
		// directly.
		onTypeList(mPageIndex);
	}

	/**
	 * Attaching a new adapter clears the previous tab's rows before the request starts.
	 */
	private void onBusList(int pageIndex) {
		mTypeList = (ListView) this.findViewById(R.id.id_type_list);
		mTypeList.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mBusAdapter = new BusTypeAdapter(this);
		mTypeList.setAdapter(mBusAdapter);

		// The store click listener is set before the request, so it reads mBusAdapter, which is
		// empty until the response arrives.
		mTypeList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						BusTypeBean bean = mBusAdapter.getItem(position);
						if (bean != null) {
							String storeId = bean.getStoreID();
							String storeLogo = bean.getStorePic();
							String storeName = bean.getStoreName();
							Intent intent = new Intent(ActMarketType.this,
									ActMarketBus.class);
							// These keys match what ActMarketBus reads: the store ID, name and
							// logo file name.
							intent.putExtra("storexml", storeId);
							intent.putExtra("username", storeName);
							intent.putExtra("userheadphoto", storeLogo);
							startActivity(intent);
						}
					}
				});

		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams param = new HttpParams();

		if (!ShareCookie.isLoginAuth())
			param.put("compId", UrlConstant.ENTERPRISE_ID);
		else
			param.put("compId", ShareCookie.getUserContact().getRoleid());

		// Page size 30 combined with mPageIndex means the first 30 stores.
		param.put("cpage", pageIndex);
		param.put("pagesize", 30);
		client.get(UrlConstants.getHttpUrl(UrlConstants.url_type_bus_base),
				param, new HttpCallBack() {

					@Override
					public void onHttpSuccess(Object result) {
						if (mDialog.isShowing())
							mDialog.dismiss();
						BusTypeEntity entity = (BusTypeEntity) result;
						// A null entity leaves the new adapter empty without a toast.
						if (entity != null)
							mBusAdapter.updateAdapter(entity.getRows());
					}

					@Override
					public void onHttpStarted() {
					}

					@Override
					public void onHttpFailure(Exception e) {
						if (mDialog.isShowing())
							mDialog.dismiss();
						// The outer activity is the toast context because this callback is an
						// anonymous class.
						ApplicationUtil
								.ToastMessage(ActMarketType.this,
										ActMarketType.this
												.getString(R.string.action_failed));
					}
				}, BusTypeEntity.class);

		// The dialog is shown after the request is issued and is assigned before any response is
		// handled on the UI thread.
		mDialog = ProgressDialog.show(this, null, getResources().getString(
				R.string.load_txt), true);
		mDialog.setCancelable(true);
	}

	private void onTypeList(int pageIndex) {
		mTypeList = (ListView) this.findViewById(R.id.id_type_list);
		mTypeList.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mTypeAdapter = new TypeAdapter(this);
		mTypeList.setAdapter(mTypeAdapter);

		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams param = new HttpParams();
		// The kinds request sends the same paging and compId parameters as the stores request, in
		// a different order.
		param.put("cpage", pageIndex);
		param.put("pagesize", 30);

		if (!ShareCookie.isLoginAuth())
			param.put("compId", UrlConstant.ENTERPRISE_ID);
		else
			param.put("compId", ShareCookie.getUserContact().getRoleid());

		client.get(UrlConstants.getHttpUrl(UrlConstants.url_type_base), param,
				new HttpCallBack() {

					@Override
					public void onHttpSuccess(Object result) {
						if (mDialog.isShowing())
							mDialog.dismiss();
						TypeEntity entity = (TypeEntity) result;
						if (entity != null)
							mTypeAdapter.updateAdapter(entity.getRows());
						// The kind click listener is installed only after a successful response,
						// replacing whatever listener the list had before.
						mTypeList
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
										TypeBean bean = mTypeAdapter
												.getItem(position);
										if (bean != null) {
											String kID = bean.getGoodsKindID();
											String tName = bean.getKindName();
											Intent intent = new Intent(
													ActMarketType.this,
													ActMarket.class);
											// Here "storexml" carries a kind ID and "username" the
											// kind name; the keys match ActMarketBus, but
											// ActMarket receives kind data.
											intent.putExtra("storexml", kID);
											intent.putExtra("username", tName);
											startActivity(intent);
										}
									}
								});
					}

					@Override
					public void onHttpStarted() {
					}

					@Override
					public void onHttpFailure(Exception e) {
						if (mDialog.isShowing())
							mDialog.dismiss();
						ApplicationUtil
								.ToastMessage(ActMarketType.this,
										ActMarketType.this
												.getString(R.string.action_failed));
					}
				}, TypeEntity.class);

		mDialog = ProgressDialog.show(this, null, getResources().getString(
				R.string.load_txt), true);
		mDialog.setCancelable(true);
	}

	private void initByID() {
		UiControl.setTitle(this, "产品类别");
		mTypeGroup = (RadioGroup) this.findViewById(R.id.type_group);
		mTypeGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Every tab change reloads from the network; no rows are cached between switches.
		switch (checkedId) {
		case R.id.type_radio_btn:
			UiControl.setTitle(this, "产品类别");
			onTypeList(mPageIndex);
			break;
		case R.id.bus_radio_btn:
			UiControl.setTitle(this, "商家列表");
			onBusList(mPageIndex);
			break;
		default:
			break;
		}
	}

}

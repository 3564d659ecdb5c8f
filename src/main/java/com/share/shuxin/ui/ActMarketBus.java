/*
 * Shows one store's page. The store ID, name and logo file name come from the launching Intent,
 * and the logo is loaded into both image views. onLoadGoodsData then requests the first 30 goods
 * and shows a progress dialog, which both HTTP callbacks dismiss. On success, the first row's
 * counters fill two text views, the rows fill the grid, and the scroll view returns to the top.
 * Tapping a goods item opens ActMarketInfo under the "_type" key, which makes that screen hide its
 * store section.
 */
package com.share.shuxin.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.support.http.HttpCallBack;
import com.android.support.http.HttpClientAsync;
import com.android.support.http.HttpParams;
import com.share.shuxin.R;
import com.share.shuxin.ShareCookie;
import com.share.shuxin.adapter.MarketBusAdapter;
import com.share.shuxin.download.CornerImgView;
import com.share.shuxin.download.FuzzyImgView;
import com.share.shuxin.http.UrlConstant;
import com.share.shuxin.http.UrlConstants;
import com.share.shuxin.http.entity.MarketBusEntity;
import com.share.shuxin.mode.MarketBusBean;
import com.share.shuxin.ui.widget.MarketBusGridView;
import com.share.shuxin.utils.ApplicationUtil;
import com.share.shuxin.utils.StringUtil;

import java.util.List;

public class ActMarketBus extends ShareBaseActivity implements OnClickListener, HttpCallBack, OnItemClickListener{
	
	/**
	 * mID holds the "storexml" extra and is sent as storeID; mBusLogoImg is a bare file name that
	 * is joined under "ImgUpload/" before loading.
	 */
	private String mID, mBusLogoImg, mBusName;
	private FuzzyImgView mBusLogoLay;
	private CornerImgView mBusLogo;
	private MarketBusGridView mMarketList;
	private MarketBusAdapter mMakBusAdapter;
	/**
	 * Created in onLoadGoodsData right after the request is issued; both HTTP callbacks dismiss it
	 * if it is still showing.
	 */
	private ProgressDialog mDialog;
	private TextView mBusNameTxt, mNumTxt, mSeeTxt;
	
	/**
	 * The scroll view wraps the grid; onHttpSuccess resets it to the top after the rows are bound.
	 */
	private ScrollView scrollView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_market_bus);
		
		initByID();
	}

	/**
	 * The Intent extras must be read before the views are bound, because the name and logo are
	 * applied right away. The goods load runs last so the adapter already exists when the response
	 * arrives.
	 */
	private void initByID() {
		UiControl.setTitle(this, "商家主页");
		Intent intent = this.getIntent();
		// A missing Intent calls finish(), so the extras stay null.
		if (intent != null) {
			mBusName = intent.getStringExtra("username");
			mID = intent.getStringExtra("storexml");
			mBusLogoImg = intent.getStringExtra("userheadphoto");
		} else
			finish();
		
		mBusNameTxt = (TextView) this.findViewById(R.id.id_bus_txt);
		mBusNameTxt.setText(mBusName);
		mNumTxt = (TextView) this.findViewById(R.id.id_number_txt);
		mSeeTxt = (TextView) this.findViewById(R.id.id_see_txt);
		
		mBusLogoLay = (FuzzyImgView) this.findViewById(R.id.id_bus_logo_lay);
		mBusLogo = (CornerImgView) this.findViewById(R.id.id_bus_logo);
		
		scrollView = (ScrollView) this.findViewById(R.id.scrollView);
		
		// The logo loads only when a file name was passed; the same relative path goes to both
		// image views.
		if (!StringUtil.isNullOrEmpty(mBusLogoImg))
			mBusLogoLay.load("ImgUpload/" + mBusLogoImg);
		
		if (!StringUtil.isNullOrEmpty(mBusLogoImg))
			mBusLogo.load("ImgUpload/" + mBusLogoImg);
		
		mMarketList = (MarketBusGridView) this.findViewById(R.id.id_market_bus_list);
		// A transparent selector keeps grid taps from drawing the default highlight.
		mMarketList.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mMakBusAdapter = new MarketBusAdapter(this);
		mMarketList.setAdapter(mMakBusAdapter);
		mMarketList.setOnItemClickListener(this);
		
		onLoadGoodsData();
	}

	private void onLoadGoodsData() {
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams param = new HttpParams();
		
		// Guests send the fixed enterprise constant as compId; logged-in users send their
		// contact's role ID instead.
		if (!ShareCookie.isLoginAuth())
			param.put("compId", UrlConstant.ENTERPRISE_ID);
		else
			param.put("compId", ShareCookie.getUserContact().getRoleid());
		
		param.put("storeID", mID);
		// Only page 1 with up to 30 goods is requested; this class never asks for later pages.
		param.put("cpage", "1");
		param.put("pagesize", 30);
		client.get(UrlConstants.getHttpUrl(UrlConstants.url_bus_goods_list_base), param,
				this, MarketBusEntity.class);
		
		// Indeterminate and cancelable, so back closes the dialog while the request keeps running.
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
		// The client deserializes into the MarketBusEntity class passed to get, so the cast
		// matches.
		MarketBusEntity entity = (MarketBusEntity) result;
		if (entity != null) {
			List<MarketBusBean> list = entity.getRows();
			// The store's counters are read from the first row only; an empty list leaves the
			// counters and the grid unchanged.
			if (list.size() > 0) {
				MarketBusBean bean = list.get(0);
				String see = bean.getStoreLook();
				String num = bean.getStoreNum();
				mNumTxt.setText(num);
				mSeeTxt.setText(see);
				mMakBusAdapter.updateAdapter(entity.getRows());
			}
		}
		// Return to the top once the grid has been filled
		scrollView.post(new Runnable() {
            @Override
            public void run() {
            	scrollView.scrollTo(0, 0);
            }
        });
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		Log.d("Dream", "scroll:" + scrollView.getScrollX() + "," + scrollView.getScrollY());
		
		// A null bean means there is no row at that position, and the tap is ignored.
		MarketBusBean bean = mMakBusAdapter.getItem(position);
		if (bean != null) {
			String goodsId = bean.getGoodsID();
			Intent intent = new Intent(this, ActMarketInfo.class);
			// The "_type" key, not "storexml", makes ActMarketInfo hide its store section, since
			// the user came from this store.
			intent.putExtra("_type", goodsId);
			startActivity(intent);
		}
	}

}

/*
 * Shows one product's details. The goods ID arrives under "storexml" or "_type", and two
 * independent requests go out: one for the detail row and one for the slide images. The detail
 * response fills the text views and stores the phone, store ID, store name and logo, which onClick
 * later uses to dial or to open ActMarketBus. The slide request has its own anonymous callback
 * that only shows or hides the slideshow. The progress dialog belongs to the detail request alone.
 */
package com.share.shuxin.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.support.http.HttpCallBack;
import com.android.support.http.HttpClientAsync;
import com.android.support.http.HttpParams;
import com.share.shuxin.R;
import com.share.shuxin.download.LoadableImageView;
import com.share.shuxin.http.UrlConstants;
import com.share.shuxin.http.entity.MarketInfoEntity;
import com.share.shuxin.http.entity.MarketSlideImgEntity;
import com.share.shuxin.mode.MarketInfoBean;
import com.share.shuxin.mode.MarketSlideImg;
import com.share.shuxin.ui.widget.MarketSlideImgView;
import com.share.shuxin.utils.ApplicationUtil;
import com.share.shuxin.utils.StringUtil;

import java.util.ArrayList;

public class ActMarketInfo extends ShareBaseActivity implements OnClickListener, HttpCallBack {
	
	/**
	 * mID is the goods ID sent as goodID. sID, mPhone, mBusName and mBusLogo are filled only by
	 * onHttpSuccess, so until the detail response arrives the store tap sends null extras and the
	 * phone tap does nothing.
	 */
	private String mID, sID, mPhone, mBusName, mBusLogo;
	private TextView mPriceTxt, mSlideTit, mListTxt, mInfoTxt, mBusTit;
	private MarketSlideImgView mMarketView;
	private Button mPhoneBtn;
	private LoadableImageView mBusImg;
	private LinearLayout mBusLay;
	
	private ProgressDialog mDialog;
	
	/**
	 * Relative path for the slide-image service, resolved through getHttpUrl in onLoadPreviewImg.
	 */
	private String mAdUrl = "/Service/GoodsPic.aspx";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_market_info);
		
		initByID();
	}

	private void initByID() {
		UiControl.setTitle(this, "商品详细");
		
		getLayoutInflater().inflate(R.layout.layout_market_gallery, null);
		
		mSlideTit = (TextView) this.findViewById(R.id.slide_title);
		mBusLay = (LinearLayout) this.findViewById(R.id.id_bus_layout);
		
		Intent intent = this.getIntent();
		// "storexml" is checked first, so it wins when both extras are present; this is the key
		// used by ActMarketSearch.
		if (intent != null && intent.hasExtra("storexml")) {
			mID = intent.getStringExtra("storexml");
		} else if (intent != null && intent.hasExtra("_type")) {
			// Entry through "_type" (from ActMarketBus) hides the store section, which would only
			// lead back to the store page.
			mBusLay.setVisibility(View.GONE);
			mID = intent.getStringExtra("_type");
		} else {
			// Without either extra the activity finishes, and mID stays null.
			finish();
		}
		
		mMarketView = (MarketSlideImgView) this.findViewById(R.id.id_market_view);
		
		mPriceTxt = (TextView) this.findViewById(R.id.id_price_txt);
		mPhoneBtn = (Button) this.findViewById(R.id.id_phone_btn);
		mListTxt = (TextView) this.findViewById(R.id.id_list_txt);
		mInfoTxt = (TextView) this.findViewById(R.id.id_info_txt);
		mBusImg = (LoadableImageView) this.findViewById(R.id.id_bus_img);
		mBusTit = (TextView) this.findViewById(R.id.id_bus_tit);
		
		mPhoneBtn.setOnClickListener(this);
		mBusLay.setOnClickListener(this);
		
		// Both requests are issued back to back and may finish in either order, because each
		// writes different views.
		onLoadMarketInfo();
		onLoadPreviewImg();
	}
	
	private void onLoadMarketInfo() {
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams param = new HttpParams();
		param.put("goodID", mID);
		client.get(
				UrlConstants.getHttpUrl(UrlConstants.url_market_info_base), param,
				this, MarketInfoEntity.class);
		
		mDialog = ProgressDialog.show(this, null, getResources()
				.getString(R.string.load_txt), true);
		mDialog.setCancelable(true);
	}
	
	private void onLoadPreviewImg() {
		HttpClientAsync client = HttpClientAsync.getInstance();
		// Request logging is enabled on the client before the slide request is issued.
		client.setPrintLog(true);
		HttpParams params = new HttpParams();
		params.put("goodID", mID);
		client.get(getHttpUrl(mAdUrl), params, new HttpCallBack() {
			@Override
			public void onHttpSuccess(Object result) {
				MarketSlideImgEntity entity = (MarketSlideImgEntity) result;
				// The adapter is updated even when the list is null or empty; the view is then
				// hidden instead.
				ArrayList<MarketSlideImg> data = entity.getRows();
				mMarketView.updateAdapterView(data);
				if (data == null || data.size() == 0)
					mMarketView.setVisibility(View.GONE);
				else
					mMarketView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onHttpStarted() {
			}
			
			@Override
			public void onHttpFailure(Exception e) {
				// A failed slide request hides the slideshow without a toast; the detail request
				// reports errors on its own.
				mMarketView.setVisibility(View.GONE);
			}
		}, MarketSlideImgEntity.class);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.id_phone_btn:
			// Dialing is skipped until the detail response has supplied a non-empty phone number.
			if (!StringUtil.isNullOrEmpty(mPhone))
				ApplicationUtil.showPhone(this, mPhone);
			break;
		case R.id.id_bus_layout:
			intent = new Intent(this, ActMarketBus.class);
			// These three keys are the ones ActMarketBus reads, giving it the store's ID, name and
			// logo.
			intent.putExtra("storexml", sID);
			intent.putExtra("username", mBusName);
			intent.putExtra("userheadphoto", mBusLogo);
			startActivity(intent);
			break;
		default:
			break;
		}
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
		
		MarketInfoEntity entity = (MarketInfoEntity) result;
		// Only the first row is used. Null or empty results leave the text views unfilled and the
		// stored store fields null.
		if (entity != null && entity.getRows().size() > 0) {
			MarketInfoBean bean = entity.getRows().get(0);
			mPhone = bean.getStorePhone();
			String name = bean.getGoodsName();
			String price = bean.getGoodsPrice();
			String type = bean.getKindName();
			String info = bean.getGoodsAbout();
			sID = bean.getStoreID();
			mBusLogo = bean.getStorePic();
			mBusName = bean.getStoreName();
			
			mSlideTit.setText(name);
			mPriceTxt.setText(price);
			mListTxt.setText(type);
			mInfoTxt.setText(info);
			
			mBusTit.setText(mBusName);
			
			// The store logo uses the same "ImgUpload/" prefix as ActMarketBus and loads only when
			// a file name was returned.
			if (!StringUtil.isNullOrEmpty(mBusLogo))
				mBusImg.load("ImgUpload/" + mBusLogo);
		}
	}

}

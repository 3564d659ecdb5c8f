/*
 * Shows a convenience-services screen. It fetches service categories from the server, turns each
 * one into a radio tab in a horizontally scrolling bar, and loads the services of the checked tab
 * into the inherited list. Category loading uses an inner callback, while the activity itself is
 * the callback for list requests, so its own onHttpSuccess receives the service rows. Rows are
 * laid out by type code: "1" gets a phone layout and "2" a price layout, both with a call button.
 * Any other code gets an info row whose tap opens ActServiceWebView with the item's id, and scroll
 * events toggle the two arrow images.
 */
package com.share.shuxin.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.support.http.HttpCallBack;
import com.android.support.http.HttpClientAsync;
import com.android.support.http.HttpParams;
import com.share.shuxin.R;
import com.share.shuxin.http.UrlConstant;
import com.share.shuxin.http.UrlConstants;
import com.share.shuxin.http.entity.ServiceListEntity;
import com.share.shuxin.http.entity.ServiceTypeEntity;
import com.share.shuxin.mode.ServiceList;
import com.share.shuxin.mode.ServiceType;
import com.share.shuxin.ui.widget.HorizontalScrollView;
import com.share.shuxin.ui.widget.TemplateListActivity;
import com.share.shuxin.utils.ApplicationUtil;

import java.util.List;

public class ActService extends
		TemplateListActivity<ServiceList> implements
		HorizontalScrollView.OnScrollListener, HttpCallBack {

	// service top layout
	private RelativeLayout mTypeLay = null;
	private HorizontalScrollView mHScroll = null;
	private ImageView mLeft = null;
	private ImageView mRight = null;
	private RadioGroup mGroup = null;
	/**
	 * Holds only the most recently created tab; each tab's listener reads its own ServiceType from
	 * the button's tag, not from this field.
	 */
	private RadioButton mRadBtn = null;

	/**
	 * Id of the category whose services are shown; set to the first category when categories
	 * arrive and replaced whenever a tab becomes checked.
	 */
	private String mTypeID = null;
	/**
	 * Sent as cpage in both requests; nothing in this class changes it from 1, so every list
	 * response replaces the current rows instead of appending.
	 */
	private int mPageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is created once.
		if (mAdapter == null) {
			mAdapter = new Adapter(this);
			mListView.setAdapter(mAdapter);
		}
		// Starts the chain: a successful category load builds the tabs, and checking the first tab
		// fires the first list request.
		onLoadTypeData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Binds the category bar views and registers this activity as the scroller's listener so the
	 * arrow images follow scrolling.
	 */
	private void initById() {
		UiControl.setTitle(this, "便民服务");
		mTypeLay = (RelativeLayout) findViewById(R.id.id_type_layout);
		mHScroll = (HorizontalScrollView) findViewById(R.id.id_hscrollview);
		mGroup = (RadioGroup) findViewById(R.id.id_radiogroup);
		mLeft = (ImageView) findViewById(R.id.id_left);
		mRight = (ImageView) findViewById(R.id.id_right);
		mHScroll.setOnScrollListener(this);
	}

	@SuppressWarnings("rawtypes")
	private void onLoadTypeData() {
		HttpClientAsync client = HttpClientAsync.getInstance();
		client.setPrintLog(true);

		HttpParams param = new HttpParams();
		// Asks for at most 30 categories in a single page.
		param.put("pagesize", 30);
		param.put("cpage", mPageIndex);
		param.put("compId", UrlConstant.ENTERPRISE_ID);

		String url = UrlConstants
				.getHttpUrl(UrlConstants.url_service_type_base);
		client.get(url, param, new HttpCallBack(){

			@Override
			public void onHttpStarted() {
			}

			@Override
			public void onHttpSuccess(Object result) {
				// The client hands back a ServiceTypeEntity because that class is passed as the
				// last argument to get().
				ServiceTypeEntity entity = (ServiceTypeEntity) result;
				if (entity != null) {
					List<ServiceType> list = entity.getRows();
					// A non-empty list shows the bar, preselects the first type's id and builds
					// the tabs; an empty one shows a toast and hides the bar, and a null entity
					// leaves the bar unchanged.
					if (list != null && list.size() > 0) {
						if (list.size() >= 1) {
							mTypeLay.setVisibility(View.GONE);
						}
						mTypeLay.setVisibility(View.VISIBLE);
						ServiceType service = list.get(0);
						mTypeID = service.getTypeId();
						initToptag(list);
					}else{
						Toast.makeText(ActService.this, "暂无数据！", Toast.LENGTH_SHORT).show();
						mTypeLay.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onHttpFailure(Exception exception) {
			}
		}, ServiceTypeEntity.class);
	}

	/**
	 * Requests one page of services for a category, and the response comes back to this activity's
	 * onHttpSuccess. Example: typeId "7" with page 1 sends typeid=7, cpage=1, pagesize=30.
	 */
	private void loadListData(String typeId,int pageIndex) {
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams param = new HttpParams();
		param.put("compid", UrlConstant.ENTERPRISE_ID);
		param.put("cpage", pageIndex);
		param.put("typeid", typeId);
		param.put("pagesize", 30);
		client.get(UrlConstants.getHttpUrl(UrlConstants.url_service_list_base), param,
				this,ServiceListEntity.class);
	}

	/**
	 * Adds one tab per category, each carrying its ServiceType as the view tag so the checked
	 * listener can read the type id.
	 */
	private void initToptag(List<ServiceType> list) {
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				mRadBtn = new RadioButton(this);
				// An empty BitmapDrawable replaces the radio circle, leaving the background
				// drawable as the tab's only checked indicator.
				mRadBtn.setButtonDrawable(new BitmapDrawable());
				// A fixed width of 200 px with end ellipsis, so long category names are cut short
				// rather than widening the tab.
				RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(200, RadioGroup.LayoutParams.MATCH_PARENT);
				mRadBtn.setLayoutParams(param);
				mRadBtn.setText(list.get(i).getTypeName());
				mRadBtn.setPadding(20, 10, 20, 10);
				mRadBtn.setEllipsize(TextUtils.TruncateAt.END);
				mRadBtn.setTextColor(Color.BLACK);
				mRadBtn.setGravity(Gravity.CENTER);
				mRadBtn.setTag(list.get(i));
				mRadBtn.setBackgroundResource(R.drawable.service_top_btn_checkd);
				
				mRadBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						// Only the newly checked tab reacts; the tab being unchecked gets
						// isChecked false and is ignored. Old rows are cleared and redrawn empty
						// before the request, so the previous type's rows are not shown while
						// loading.
						if(isChecked){
							ServiceType bean = (ServiceType)buttonView.getTag();
							mTypeID = bean.getTypeId();
							mListData.clear();
							mAdapter.notifyDataSetChanged();
							loadListData(mTypeID, mPageIndex);
						}
					}
				});

				// Checking happens after addView, so the first tab's listener fires with the tab
				// already in the group and its category loads at once.
				mGroup.addView(mRadBtn);
				if (i == 0) {
					mRadBtn.setChecked(true);
				}
			}
		}
	}

	/**
	 * The left arrow hides when the scroller reports onLeft and the right arrow on onRight; any
	 * onScroll shows both again.
	 */
	@Override
	public void onLeft() {
		mLeft.setVisibility(View.GONE);
	}

	@Override
	public void onRight() {
		mRight.setVisibility(View.GONE);
	}

	@Override
	public void onScroll() {
		mLeft.setVisibility(View.VISIBLE);
		mRight.setVisibility(View.VISIBLE);
	}

	@Override
	public void onHttpFailure(Exception exception) {
	}

	@Override
	public void onHttpStarted() {
	}

	@Override
	public void onHttpSuccess(Object result) {
		ServiceListEntity entity = (ServiceListEntity)result;
		// With page 1 the old rows are dropped before the new ones are added.
		if(mPageIndex == 1){
			mListData.clear();
		}
		if (entity != null) {
			List<ServiceList> rows = entity.getRows();
			// putData receives both the rows and the result count from the entity.
			putData(rows, entity.getResults());
			mAdapter.notifyDataSetChanged();
		}
	}
	@Override
	protected int setContentView() {
		// Inflates the service layout, binds the category bar and returns R.id.id_bbs_list as the
		// list view id for the template.
		setContentView(R.layout.layout_service);
		initById();
		return R.id.id_bbs_list;
	}
	@Override
	protected void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads index position - 1, so tapping position 3 reads adapter item 2. Type "1" and "2"
		// rows open nothing here; they act through their call button.
		ServiceList bean = mAdapter.getItem(position - 1);
		if(bean!=null){
			String tCode = bean.getTypeCode();
			String webID = bean.getID();
			if (!"1".equals(tCode) && !"2".equals(tCode)) {
				Intent intent = new Intent(this,ActServiceWebView.class);
				// Only the item's id travels in the "_bean" extra, and ActServiceWebView appends
				// it to its page address.
				intent.putExtra("_bean", webID);
				startActivity(intent);
			}
		}
	}
	@Override
	protected View getView(int position, View convertView, final ViewGroup parent) {
		final ViewHolder holder;
		// Each call inflates a fresh row for the bean's type code and fills a new holder, so a
		// passed-in convertView of another type's layout is never reused.
		final ServiceList bean = mAdapter.getItem(position);
		
		String title = bean.getTitle();
		String info = bean.getInfo();
		String price = bean.getPrice();
		
		holder = new ViewHolder();
		if (bean != null) {
			String tCode = bean.getTypeCode();
			if ("1".equals(tCode)) {// 电话类型
				convertView = LayoutInflater.from(this).inflate(R.layout.layout_service_phone_item, parent, false);
				
				holder.mTitleTxt = (TextView) convertView.findViewById(R.id.id_title_txt);
				holder.mInfoTxt = (TextView) convertView.findViewById(R.id.id_info_txt);
				holder.mPhoneBtn = (ImageButton) convertView.findViewById(R.id.id_phone_btn);
				holder.mPhoneBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The number is read when the button is pressed, from the bean captured
						// for this row.
						String phone = bean.getTel();
						ApplicationUtil.showPhone(ActService.this, phone);
					}
				});
			} else if ("2".equals(tCode)) {// 价格类型
				convertView = LayoutInflater.from(this).inflate(R.layout.layout_service_price_item, parent, false);
				
				holder.mTitleTxt = (TextView) convertView.findViewById(R.id.id_title_txt);
				holder.mPriceTxt = (TextView) convertView.findViewById(R.id.id_price_txt);
				

				holder.mPhoneBtn = (ImageButton) convertView.findViewById(R.id.id_phone_btn);
				holder.mPhoneBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String phone = bean.getTel();
						ApplicationUtil.showPhone(ActService.this, phone);
					}
				});
			} else {
				convertView = LayoutInflater.from(this).inflate(R.layout.layout_service_webview_item, parent, false);
				
				holder.mTitleTxt = (TextView) convertView.findViewById(R.id.id_title_txt);
				holder.mInfoTxt = (TextView) convertView.findViewById(R.id.id_info_txt);
			}
		}
		// Phone rows show title and info, price rows title and price, and all other rows title and
		// info.
		if (bean != null) {
			String tCode = bean.getTypeCode();
			if ("1".equals(tCode)) {// 电话类型
				holder.mTitleTxt.setText(title);
				holder.mInfoTxt.setText(info);
			} else if ("2".equals(tCode)) {// 价格类型
				holder.mTitleTxt.setText(title);
				holder.mPriceTxt.setText(price);
			} else {// 其他类型
				holder.mTitleTxt.setText(title);
				holder.mInfoTxt.setText(info);
			}
		}
		return convertView;
	}
	/**
	 * mPriceTxt is set only for price rows, and mPhoneBtn only for phone and price rows.
	 */
	private static class ViewHolder{
		private TextView mTitleTxt;
		private TextView mInfoTxt;
		private TextView mPriceTxt;
		private ImageButton mPhoneBtn;
	}
}

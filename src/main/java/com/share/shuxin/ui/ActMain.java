/*
 * Builds the app's home screen: a paged grid of feature shortcuts with dot indicators, a weather
 * strip, an advert banner, a user header and a news list sized to sit inside an outer scroll view.
 * Creation lays out the header and ten built-in shortcuts, runs login-dependent startup work and
 * requests adverts and news. Each resume refreshes the weather and the user header, and fetches
 * extra shortcuts only while the isloadBtn flag is false. For guests, a Timer posts to a Handler
 * every five minutes so the main thread shows a login prompt popup; once the user is logged in,
 * that tick dismisses the popup and stops the timer.
 */
package com.share.shuxin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.support.http.HttpCallBack;
import com.android.support.http.HttpClientAsync;
import com.android.support.http.HttpParams;
import com.share.shuxin.R;
import com.share.shuxin.ShareCookie;
import com.share.shuxin.adapter.MainGridAdapter;
import com.share.shuxin.adapter.SharePagerAdapter;
import com.share.shuxin.download.LoadableImageView;
import com.share.shuxin.http.UrlConstant;
import com.share.shuxin.http.UrlConstants;
import com.share.shuxin.http.entity.SpecialEntity;
import com.share.shuxin.mode.AdvertiseEntity;
import com.share.shuxin.mode.AdvertiseResultWrapper;
import com.share.shuxin.mode.ContactItemValues;
import com.share.shuxin.mode.MainNewsEntity;
import com.share.shuxin.mode.MainNewsEntity.MainNewsBean;
import com.share.shuxin.mode.SpecialBean;
import com.share.shuxin.mode.WeatherEntity;
import com.share.shuxin.service.MessagePushService;
import com.share.shuxin.service.ShareService;
import com.share.shuxin.ui.widget.MainAdvImgView;
import com.share.shuxin.ui.widget.PullRefreshListView;
import com.share.shuxin.ui.widget.TemplateListActivity;
import com.share.shuxin.update.UpdateApp;
import com.share.shuxin.utils.ApplicationUtil;
import com.share.shuxin.utils.DensityUtil;
import com.share.shuxin.utils.JsonUtil;
import com.share.shuxin.utils.StringUtil;
import com.share.statistics.PublicMainStatistics;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ActMain extends TemplateListActivity<MainNewsBean> implements
		OnClickListener, HttpCallBack, OnPageChangeListener {
	private LoadableImageView mWeatherImg;
	private ViewPager mViewPager;
	private TextView mWeather, mAddress, mAbout, mUserName, mTouristTxt;
	private LoadableImageView mHeadPhotoImg;
	/**
	 * Shortcut entries shown in the pager: ten built-in entries first, then any rows the server
	 * returns, appended in order.
	 */
	private List<SpecialBean> list;
	private PullRefreshListView mPullList;
	private WeatherEntity mWeatherData;
	private String mWeatherImgName;
	private SharePagerAdapter adapter;
	private LinearLayout mWeatherBtn;
	private LinearLayout layoutMain;
	/**
	 * Coordinates last sent in the weather request; set on every loadWeatherData call, either from
	 * MessagePushService or from the fixed default pair.
	 */
	private String mapXVal = "";
	private String mapYVal = "";

	private MainAdvImgView mAdvertImg;
	private RelativeLayout mAdvertLay;
	private ImageView mPageSta;
	private ImageView mPageStop;
	private ImageButton mDelBtn;
	private ScrollView scrollView;
	/**
	 * Relative path of the advert list service, turned into a full URL through getHttpUrl.
	 */
	private String mAdUrl = "/Service/advertList.aspx";
	private LinearLayout mLayoutRadius;
	/**
	 * One GridView per pager page, built only when the shortcut request succeeds.
	 */
	private List<View> mViewSet;
	/**
	 * Set true once the feature grid is requested, so onResume does not fetch it again while it
	 * loads or after; reset on failure so the next onResume retries.
	 */
	private boolean isloadBtn = false;

	private Button mToastClose, mToastLogin;
	private PopupWindow popupWindow;
	/**
	 * Top of the window's content area in pixels, measured after layout and used to size and
	 * centre the login popup.
	 */
	private int top = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The timer has to exist before mainOperate, which schedules the guest popup task on it.
		timer = new Timer();
		mainOperate();
		// mAdapter and mListView are fields of the list base class; an adapter is created only if
		// none is there yet.
		if (mAdapter == null) {
			mAdapter = new Adapter(this);
			mListView.setAdapter(mAdapter);
		}
		loadHttpData();
	}

	private void loadMainBtn() {
		// Fetches up to 100 server-defined shortcuts (first page, parent id 0) and turns the
		// combined list into pages of eight shown in a four-column grid.
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams param = new HttpParams();
		param.put("compid", UrlConstant.ENTERPRISE_ID);
		param.put("cpage", "1");
		param.put("parentid", "0");
		param.put("pagesize", "100");
		client.get(UrlConstants.getHttpUrl(UrlConstants.url_special_base), param, new HttpCallBack() {

			@Override
			public void onHttpSuccess(Object result) {
				isloadBtn = true;
				SpecialEntity entity = (SpecialEntity) result;
				if (entity != null) {
					// Server rows go after the ten built-in entries from addViewPager, so this
					// relies on list having been created there first.
					list.addAll(entity.getRows());
				}
				int total = list == null ? 0 : list.size();
				// Rounds up to whole pages of eight. Example: 10 built-in plus 3 server rows gives
				// 13, 13 % 8 = 5, so 13 / 8 + 1 = 2 pages.
				int pageCount = total % 8 == 0 ? total / 8 : total / 8 + 1;
				for (int i = 0; i < pageCount; i++) {
					GridView gridview = new GridView(ActMain.this);
					gridview.setNumColumns(4);
					gridview.setLayoutParams(new LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					// Each page shows the slice [i*8, min((i+1)*8, size)); with 13 entries that is
					// [0,8) and [8,13).
					gridview.setAdapter(new MainGridAdapter(ActMain.this, list
							.subList(
									i * 8,
									(i + 1) * 8 >= list.size() ? list.size()
											: (i + 1) * 8)));
					mViewSet.add(gridview);
				}
				adapter = new SharePagerAdapter(mViewSet);
				mViewPager.setAdapter(adapter);

				// Adds one indicator dot per page, with 5dp padding on each side, then marks the
				// current page's dot as selected.
				int size = adapter.getCount();
				for (int i = 0; i < size; i++) {
					ImageView rd = (ImageView) LayoutInflater.from(ActMain.this)
							.inflate(R.layout.imageview_radius, null);
					rd.setPadding(DensityUtil.dip2px(ActMain.this, 5), 0,
							DensityUtil.dip2px(ActMain.this, 5), 0);
					mLayoutRadius.addView(rd);
				}
				refreshRadius(mViewPager.getCurrentItem());
			}

			@Override
			public void onHttpStarted() {
			}

			@Override
			public void onHttpFailure(Exception e) {
				// Clearing the flag lets the next onResume try the request again.
				isloadBtn = false;
			}
		}, SpecialEntity.class);
	}

	/**
	 * Binds the header views, picks which user views to show, wires click listeners and seeds the
	 * shortcut list; it must run before onResume can call loadMainBtn.
	 */
	private void addHeader() {
		mLayoutRadius = (LinearLayout) findViewById(R.id.layout_radius);
		scrollView = (ScrollView) findViewById(R.id.scrollView_main);
		mViewPager = (ViewPager) findViewById(R.id.tab_viewpagers);
		mPageSta = (ImageView) findViewById(R.id.page_img_sta);
		mPageSta.setBackgroundResource(R.drawable.page_img_sta);
		mPageStop = (ImageView) findViewById(R.id.page_img_stop);

		mWeatherImg = (LoadableImageView) findViewById(R.id.id_weather_img);
		mWeather = (TextView) findViewById(R.id.id_weather_txt);
		mAddress = (TextView) findViewById(R.id.id_address_txt);
		mAbout = (TextView) findViewById(R.id.id_about);
		mAdvertImg = (MainAdvImgView) findViewById(R.id.id_main_advert);
		mAdvertLay = (RelativeLayout) findViewById(R.id.id_advert_layout);
		mDelBtn = (ImageButton) findViewById(R.id.id_del_btn);

		mUserName = (TextView) findViewById(R.id.user_name);
		mTouristTxt = (TextView) findViewById(R.id.tourist_txt);
		mHeadPhotoImg = (LoadableImageView) findViewById(R.id.head_photo_img);
		// Logged in: name and photo are shown and the guest text is removed. Guest: the name and
		// photo are removed, and the guest text stays invisible but still takes up its space.
		if (ShareCookie.isLoginAuth()) {
			mTouristTxt.setVisibility(View.GONE);
			mUserName.setVisibility(View.VISIBLE);
			mHeadPhotoImg.setVisibility(View.VISIBLE);
		} else {
			mTouristTxt.setVisibility(View.INVISIBLE);
			mUserName.setVisibility(View.GONE);
			mHeadPhotoImg.setVisibility(View.GONE);
		}

		// 天气布局
		mWeatherBtn = (LinearLayout) findViewById(R.id.id_weather_layout);
		mWeatherBtn.setOnClickListener(this);
		mAdvertImg.setOnItemClickListener(new AdOnItemClickListener());
		mDelBtn.setOnClickListener(this);
		mHeadPhotoImg.setOnClickListener(this);

		addViewPager();
	}

	/**
	 * Fills the weather strip from the weather data saved in ShareCookie, so it has to run after
	 * loadWeatherData has stored a result.
	 */
	private void getWeather() {
		mWeatherData = ShareCookie.getWeatherContact();

		mAbout.setVisibility(View.VISIBLE);
		mWeatherImgName = mWeatherData.getImg1();
		// An empty image name falls back to a bundled drawable; otherwise the icon is loaded from
		// the relative "weather/" path.
		if (StringUtil.isNullOrEmpty(mWeatherImgName)) {
			mWeatherImg.setImageResource(R.drawable.user_head_img);
		} else {
			mWeatherImg.load("weather/" + mWeatherImgName);
		}
		mWeather.setText(new StringBuilder()
				.append(mWeatherData.getCity())
				.append(" - ")
				.append(mWeatherData.getWeather()).toString());
		mAddress.setText(new StringBuilder()
				.append(ShareCookie.getWeatherContact().getTemp1()).append(" ~ ")
				.append(ShareCookie.getWeatherContact().getTemp2()).toString());

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Weather and user details are refreshed on every resume, so changes made in other screens
		// show up when the user returns.
		loadWeatherData();
		setUserContact();
		// The flag is set before the request, so a resume that comes while the request is still
		// running does not start a second one.
		if (!isloadBtn) {
			isloadBtn = true;
			loadMainBtn();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	private void loadWeatherData() {
		HttpClientAsync client = HttpClientAsync.getInstance();
		client.setPrintLog(true);
		HttpParams param = new HttpParams();
		// && binds tighter than ||, so the default is used when both coordinates are 0.0, or when
		// either one is Double.MIN_VALUE.
		if (MessagePushService.mapX == 0.0 && MessagePushService.mapY == 0.0
				|| MessagePushService.mapX == Double.MIN_VALUE
				|| MessagePushService.mapY == Double.MIN_VALUE) {
			mapXVal = "119.030186";
			mapYVal = "33.606551";
		} else {
			mapXVal = String.valueOf(MessagePushService.mapX);
			mapYVal = String.valueOf(MessagePushService.mapY);
		}
		param.put("mapx", mapXVal);
		param.put("mapy", mapYVal);
		param.put("type", "1");
		param.put("compId", UrlConstant.ENTERPRISE_ID);
		client.get(UrlConstants
				.getHttpUrl(UrlConstants.url_main_weather_base), param,
				new HttpCallBack() {
					@Override
					public void onHttpSuccess(Object result) {
						// The response is handled as raw JSON: nothing happens unless "success" is
						// true; then the title and the parsed "weatherinfo" object are saved to
						// ShareCookie. Parse errors are printed and otherwise ignored.
						String json = result.toString();
						try {
							JSONObject object = new JSONObject(json);
							boolean isSucced = object.getBoolean("success");
							if (isSucced) {
								String tit = object.getString("title");
								ShareCookie.setWeatherTitle(tit);
								WeatherEntity contact = JsonUtil.getObject(object.get(
										"weatherinfo").toString(),
										WeatherEntity.class);
								ShareCookie.saveWeatherContact(contact);
								
								mAbout.setText(tit);
								// getWeather reads the data back from ShareCookie, so the save
								// above has to come first.
								getWeather();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onHttpStarted() {

					}

					@Override
					public void onHttpFailure(Exception e) {

					}
				});
	}

	/**
	 * Resets the shortcut list and page views and adds the ten built-in shortcuts. Each one keeps
	 * its icon as a drawable resource id turned into a string, plus the activity to open.
	 */
	private void addViewPager() {
		list = new ArrayList<SpecialBean>();
		mViewSet = new ArrayList<View>();
		SpecialBean bean = new SpecialBean();
		bean.setName("生活广场");
		bean.setPicName(String.valueOf(R.drawable.share_main_bbs_btn));
		bean.setToClass(ActNewBBS.class);
		list.add(bean);
		SpecialBean bean1 = new SpecialBean();
		bean1.setName("公共信息");
		bean1.setPicName(String.valueOf(R.drawable.share_main_public_btn));
		bean1.setToClass(ActGovment.class);
		list.add(bean1);
		SpecialBean bean2 = new SpecialBean();
		bean2.setName("生活方式");
		bean2.setPicName(String.valueOf(R.drawable.share_main_life_btn));
		bean2.setToClass(ActState.class);
		list.add(bean2);
		SpecialBean bean3 = new SpecialBean();
		bean3.setName("房屋租售");
		bean3.setPicName(String.valueOf(R.drawable.share_main_house_btn));
		bean3.setToClass(ActLease.class);
		list.add(bean3);
		SpecialBean bean4 = new SpecialBean();
		bean4.setName("跳蚤市场");
		bean4.setPicName(String.valueOf(R.drawable.share_main_market_btn));
		bean4.setToClass(ActSale.class);
		list.add(bean4);

		SpecialBean bean5 = new SpecialBean();
		bean5.setName("费用查询");
		bean5.setPicName(String.valueOf(R.drawable.share_main_query));
		bean5.setToClass(ActQuery.class);
		list.add(bean5);
		SpecialBean bean6 = new SpecialBean();
		bean6.setName("服务明星");
		bean6.setPicName(String.valueOf(R.drawable.share_main_servicestar_btnt));
		bean6.setToClass(ActServiceStar.class);
		list.add(bean6);
		SpecialBean bean7 = new SpecialBean();
		bean7.setName("便民服务");
		bean7.setPicName(String.valueOf(R.drawable.share_main_services_btn));
		bean7.setToClass(ActService.class);
		list.add(bean7);
		SpecialBean bean8 = new SpecialBean();
		bean8.setName("专题");
		bean8.setPicName(String.valueOf(R.drawable.share_main_special_btn));
		bean8.setToClass(ActSpecial.class);
		list.add(bean8);
		SpecialBean bean9 = new SpecialBean();
		bean9.setName("意见箱");
		bean9.setPicName(String.valueOf(R.drawable.share_main_feedback_btn));
		bean9.setToClass(ActOpiniion.class);
		list.add(bean9);

		// The activity is its own page listener, so page changes move the indicator dots and the
		// two page images.
		mViewPager.setOnPageChangeListener(this);
	}

	/** 新闻 */
	private void loadHttpData() {
		// The role id stays 0 unless auto-login is on, in which case the stored user's role is
		// sent.
		int rId = 0;
		if (ShareCookie.isAutoLogin()) {
			rId = ShareCookie.getUserContact().getRoleid();
		}
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams param = new HttpParams();
		param.put("compId", UrlConstant.ENTERPRISE_ID);
		param.put("roleid", rId);
		param.put("pageSize", 30);
		// Passing this as the callback sends the result to the activity's own onHttpSuccess.
		client.get(UrlConstants.getHttpUrl(UrlConstants.url_main_news_base),
				param, this, MainNewsEntity.class);
	}

	@Override
	public void onHttpFailure(Exception e) {

	}

	@Override
	public void onHttpStarted() {

	}

	@Override
	public void onHttpSuccess(Object result) {
		int size = 0;
		MainNewsEntity entity = (MainNewsEntity) result;
		if (entity != null) {
			List<MainNewsBean> notice = entity.getNotice();
			List<MainNewsBean> food = entity.getFood();
			// A notice is only added when a food list is present to hold it.
			if (notice != null && notice.size() > 0 && food != null) {
				food.add(0, notice.get(0));
			}
			if (food != null) {
				size = food.size();
				putData(food, food.size());
			}

		}
		int totalHeight = 0;
		int count = mAdapter.getCount();
		// Each pass measures a fresh row with an unspecified spec and replaces totalHeight, so the
		// final value is one row's height plus the divider.
		for (int i = 0; i < count; i++) {
			View view = getView(i, null, mListView);
			if (view != null) {
				view.measure(0, 0);
				totalHeight = view.getMeasuredHeight()
						+ mPullList.getDividerHeight();
			}
		}
		// Height is that row height times the item count. Example: 60px row, 1px divider, 5 items
		// gives 61 * 5 = 305px. With no food list, size stays 0 and the height is 0.
		mListView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, totalHeight * size));

		// Posted so it runs after the new layout pass; otherwise the resized list could leave the
		// outer ScrollView away from the top.
		scrollView.post(new Runnable() {
			public void run() {
				scrollView.scrollTo(0, 0);
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Without a network connection no click is handled; the network settings prompt is shown
		// instead.
		if (!ApplicationUtil.isNetWorkConnected(this)) {
			ApplicationUtil.showNetWorkSettings(this);
		} else {
			switch (v.getId()) {
			// 用户头像
			case R.id.head_photo_img:
				if (ShareCookie.isLoginAuth()) {
					turnToActivity(ActUserDate.class, false);
					overridePendingTransition(R.anim.activity_in,
							R.anim.activity_out);
				} else {
					Toast.makeText(this, R.string.toast_auth, Toast.LENGTH_SHORT).show();
				}

				break;
			case R.id.id_main_advert:
				turnToActivity(ActAdvert.class, false);
				break;
			case R.id.id_del_btn:
				mAdvertLay.setVisibility(View.GONE);
				break;

			case R.id.id_weather_layout:
				mWeatherData = ShareCookie.getWeatherContact();
				if (mWeatherData != null) {
					Intent intent = new Intent(ActMain.this, ActWeather.class);
					// The city id goes to the weather screen under the "_mute" key.
					intent.putExtra("_mute", mWeatherData.getCityid());
					startActivity(intent);
				}
				break;
			case R.id.tit_sett_btn:
				if (ShareCookie.isLoginAuth()) {
					turnToActivity(ActSetting.class, false);
				} else {
					Toast.makeText(this, R.string.toast_auth, Toast.LENGTH_SHORT)
							.show();
				}

				break;
			default:
				break;
			}
		}
	}

	@Override
	protected int setContentView() {
		setContentView(R.layout.layout_mains);
		layoutMain = (LinearLayout) findViewById(R.id.layout_main);
		Button backBtn = (Button) findViewById(R.id.tit_back_btn);
		backBtn.setVisibility(View.INVISIBLE);
		overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
		UiControl.setTitle(this, getString(R.string.tit_txt));
		mPullList = (PullRefreshListView) findViewById(R.id.id_main_list);

		// Building the popup is posted until after layout, because the content view's top is only
		// known once the window has been laid out.
		layoutMain.post(new Runnable() {
			@Override
			public void run() {
				View view = LayoutInflater.from(ActMain.this).inflate(
						R.layout.layout_popupwindow, null);
				mToastClose = (Button) view.findViewById(R.id.id_toast_close);
				mToastClose.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// popupWindow is created later in this same runnable, before the button
						// can be clicked, so it is not null here.
						if (popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
					}
				});
				mToastLogin = (Button) view.findViewById(R.id.id_toast_login);
				mToastLogin.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ActMain.this,
								ActUserCenter.class);
						intent.putExtra("_tag_usercontrol", "register");
						startActivity(intent);
					}
				});

				View viewTitle = getWindow().findViewById(
						Window.ID_ANDROID_CONTENT);
				top = viewTitle.getTop();
				Log.d("Dream", "top:" + viewTitle.getTop());
				// The popup covers the full display width and the height below the content top. It
				// is built with focusable set to false and is only shown later by the handler.
				popupWindow = new PopupWindow(view, getWindowManager().getDefaultDisplay()
						.getWidth(),
						getWindowManager().getDefaultDisplay().getHeight()
								- top, false);
			}
		});

		addHeader();
		// Asks the outer ScrollView not to intercept touches on the pager, so horizontal swipes
		// reach the pager. Returning false lets the pager handle the event as usual.
		mViewPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				scrollView.requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		return R.id.id_main_list;
	}

	@Override
	protected void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list position is shifted down by one before the adapter lookup, so list position 1
		// maps to the adapter's first news item.
		MainNewsBean bean = mAdapter.getItem(position - 1);
		if (bean != null) {
			Intent intent = new Intent(this, ActMainNews.class);
			intent.putExtra("id", bean.getNewsId());
			startActivity(intent);
		}
	}

	@Override
	protected View getView(int position, View convertView, ViewGroup parent) {
		// Uses the view holder pattern: a new row is inflated only when there is no view to
		// recycle, and the holder kept in the tag saves repeated findViewById calls.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this).inflate(
					R.layout.layout_main_item, null);
			holder.newsTitle = (TextView) convertView
					.findViewById(R.id.id_news_title);
			holder.newsContent = (TextView) convertView
					.findViewById(R.id.id_news_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MainNewsBean bean = mAdapter.getItem(position);
		if (bean != null) {
			holder.newsTitle.setText(bean.getNewsTitle());
			holder.newsContent.setText(bean.getNewsInfo());
		}

		return convertView;

	}
	/**
	 * Only runs the guest popup schedule. Once cancelled it cannot take new tasks, so a fresh
	 * Timer comes only from onCreate.
	 */
	private Timer timer;
	
	/**
	 * Runs the startup work that depends on login: statistics and an update check on auto-login,
	 * then either the background service or the guest reminder, and finally the advert request.
	 */
	private void mainOperate() {
		if (ShareCookie.isAutoLogin()) {
			PublicMainStatistics statis = new PublicMainStatistics(this);
			statis.setPublicStatistics(this, "0", "");
		}
		if (ShareCookie.isAutoLogin()) {// 如果自动登陆检查更新
			UpdateApp app = new UpdateApp(this);
			app.checkUpdate();
			Log.i("UPDATE_TAG", "自动登陆，检查更新！");
		}

		if (ShareCookie.isLoginAuth()) {
			startService(new Intent(this, ShareService.class));
		} else {
			// For guests the first tick comes after five minutes and then every five minutes
			// (300000 ms). The task runs on the timer's thread, so it only sends a message to the
			// main-thread handler.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(0);
				}
			}, 5 * 60 * 1000,5 * 60 * 1000);
			stopService(new Intent(this, ShareService.class));
		}
		onloadAdv();
	}
	
	/**
	 * Created when the activity is constructed on the main thread, so messages are handled there,
	 * where the popup can be shown safely.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// If a tick comes before the posted layout runnable has built the popup, it is
			// skipped.
			if(popupWindow != null){
				
				if(!ShareCookie.isLoginAuth()){
					// Guests see the popup again on every tick. A user who has logged in meanwhile
					// gets it dismissed and the timer stopped for good.
					popupWindow.showAtLocation(
							layoutMain,
							Gravity.CENTER,
							getWindowManager().getDefaultDisplay().getWidth()/2,(getWindowManager().getDefaultDisplay().getHeight()- top)/2
					);
				}else{
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
					timer.cancel();
				}
			}
		}
		
	};
	/**
	 * Stops any future popup ticks; it does nothing if the timer was never created.
	 */
	public void cancelTimer(){
		if(timer != null){
			timer.cancel();
		}
	}
	public static class ViewHolder {
		public TextView newsTitle;
		public TextView newsContent;
	}

	/**
	 * Fetches up to ten adverts of every type ("-1"). The banner stays hidden while the request
	 * runs and on failure, and is shown only when at least one row comes back.
	 */
	private void onloadAdv() {
		HttpClientAsync clientAsync = HttpClientAsync.getInstance();
		clientAsync.setPrintLog(true);
		HttpParams params = new HttpParams();
		params.put("cpage", "1");
		params.put("type", "-1");
		params.put("pagesize", "10");
		params.put("compId", UrlConstant.ENTERPRISE_ID);
		clientAsync.get(getHttpUrl(mAdUrl), params, new HttpCallBack() {
			@Override
			public void onHttpSuccess(Object result) {
				ArrayList<AdvertiseEntity> data = ((AdvertiseResultWrapper) result)
						.getRows();
				// The banner view gets the rows before the visibility check, including a null or
				// empty list.
				mAdvertImg.updateAdapterView(data);
				if (data == null || data.size() == 0) {
					mAdvertLay.setVisibility(View.GONE);
				} else {
					mAdvertLay.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onHttpStarted() {
				mAdvertLay.setVisibility(View.GONE);
			}

			@Override
			public void onHttpFailure(Exception e) {
				mAdvertLay.setVisibility(View.GONE);
			}
		}, AdvertiseResultWrapper.class);
	}

	private class AdOnItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			@SuppressWarnings("unchecked")
			AdvertiseEntity entity = (AdvertiseEntity) mAdvertImg
					.getItemObject(position);
			String url = entity.getUrl();
			// Adverts of type "0" open a detail page built from the server base URI and the advert
			// id. Other types use their own URL, and an empty URL leads nowhere.
			if (entity.getType().equals("0")) {
				url = new StringBuilder()
						.append(ShareCookie.getWebServerBaseUri())
						.append("/Service/advertinfo.aspx?id=")
						.append(entity.getId()).toString();
			}
			if (!StringUtil.isNullOrEmpty(url)) {
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				// The target screen gets the URL plus a fixed title under UiControl.newsType.
				bundle.putString(UiControl.newsType, "详细信息");
				UiControl.jump(ActMain.this, ActNewsDetail.class, bundle);
			}
		}
	}

	/**
	 * Only logged-in users are handled; for guests the header views keep the visibility that
	 * addHeader set.
	 */
	private void setUserContact() {
		if (ShareCookie.isLoginAuth()) {
			ContactItemValues contact = ShareCookie.getUserContact();
			String mobile = ShareCookie.getUserContact().getMobilecode();
			// The name is hidden when either the mobile code or the name is empty; otherwise the
			// contact name is shown in both branches.
			if (StringUtil.isNullOrEmpty(mobile)
					|| StringUtil.isNullOrEmpty(contact.getName())) {
				mUserName.setVisibility(View.GONE);
			} else {
				if ("公司客服".equals(mobile)) {
					mUserName.setText(contact.getName());
				} else if (!"公司客服".equals(mobile)) {
					mUserName.setText(contact.getName());
				}
			}
			if (!StringUtil.isNullOrEmpty(contact.getHeadphoto())) {
				// Head photos are loaded from the relative "Wap/ImgUpload/" path, and the bundled
				// default image is used when none is set.
				mHeadPhotoImg.load("Wap/ImgUpload/" + contact.getHeadphoto());
			} else {
				mHeadPhotoImg.setImageResource(R.drawable.user_head_img);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		refreshRadius(position);
		switch (position) {
		case 0:
			mPageStop.setBackgroundResource(R.drawable.page_img_stop);
			mPageSta.setBackgroundResource(R.drawable.page_img_sta);
			break;
		case 1:
			mPageStop.setBackgroundResource(R.drawable.page_img_sta);
			mPageSta.setBackgroundResource(R.drawable.page_img_stop);
			break;
		default:
			break;
		}
	}

	/**
	 * Selects only the dot at curr and clears all the others; a curr outside the dot range leaves
	 * every dot cleared.
	 */
	private void refreshRadius(int curr) {
		int size = mLayoutRadius.getChildCount();
		// 选中状态
		for (int i = 0; i < size; i++) {
			if (curr == i) {
				mLayoutRadius.getChildAt(i).setSelected(true);
			} else {
				mLayoutRadius.getChildAt(i).setSelected(false);
			}
		}

	}

	@Override
	public void onBackPressed() {
		ApplicationUtil.onExitAction(this);
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}

	/**
	 * Logs fling, down and scroll events with their coordinates or distances, then defers to the
	 * default handling, which reports none of them as consumed.
	 */
	class GestureListener extends SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			Log.d("Dream", "mX:" + (e2.getX() - e1.getX()) + ",,mY:" + (e2.getY() - e1.getY()));
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			Log.d("Dream", "down:" + e.getX() + "," + e.getY());
			return super.onDown(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {// 在此监听滑动方法重写
			Log.d("Dream", "scroll:" + distanceX + "," + distanceY);
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

	}

}

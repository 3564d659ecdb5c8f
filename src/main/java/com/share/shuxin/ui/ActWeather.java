/*
 * Shows a three-day forecast and an optional web advert. onStart sends the advert request and
 * onResume the forecast request, each as an insert on ShareQueryHandler, and
 * onInsertActionComplete tells them apart by token and reads the status from the first path
 * segment of the returned Uri. On status "1" the data is pulled from ShareCookie: getWeather fills
 * three rows of date, icon, temperature and weather text, and getWeatherAdvert picks a URL for the
 * WebView. On status "0" the forecast shows a toast, while the advert only logs and hides its
 * layout.
 */
package com.share.shuxin.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.share.shuxin.R;
import com.share.shuxin.ShareCookie;
import com.share.shuxin.download.LoadableImageView;
import com.share.shuxin.http.UrlConstant;
import com.share.shuxin.mode.WeatherAdvertiseEntity;
import com.share.shuxin.mode.WeatherAllEntity;
import com.share.shuxin.provider.ShareUris;
import com.share.shuxin.utils.ShareQueryHandler;
import com.share.shuxin.utils.StringUtil;
import com.share.shuxin.utils.TokenConstant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Weather screen built on two insert operations. TOKEN_WEATHER_ALL fetches the forecast for the
 * city in the "_mute" extra, and TOKEN_WEATHER_ADVERT fetches the advert. Both results are stored
 * in ShareCookie and read back when the operation completes.
 */
public class ActWeather extends ShareBaseActivity implements
		ShareQueryHandler.AsyncHandlerInsert {
	/**
	 * City id from the "_mute" extra; it stays null when the extra is absent and is then sent as
	 * it is.
	 */
	private String cityid;
	private ShareQueryHandler mQueryHandler;
	private LoadableImageView mWeatherImg1,mWeatherImg2,mWeatherImg3;
	private TextView mTime1,mTime2,mTime3;//时间
	private TextView mTemp1,mTemp2,mTemp3;//气温
	private TextView mWeather1,mWeather2,mWeather3;//天气
	private String mWeatherImgName1,mWeatherImgName2,mWeatherImgName3;//天气图片
	private ProgressBar mProgressBar;//进度条
	private WebView mWebClient;
	/**
	 * Base address to which an advert id is appended when the advert type is "0".
	 */
	private String mWebUrl=ShareCookie.getWebServerBaseUri()+"/Service/advertinfo.aspx?id=";
	private WeatherAdvertiseEntity mAdvertData;
	private WeatherAllEntity mDataVal;
	private LinearLayout mWartherLay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_weather);
		mQueryHandler = new ShareQueryHandler(this, this);
		Intent intent = getIntent();
		if (intent.hasExtra("_mute")) {
			cityid = intent.getStringExtra("_mute");
		}
		initById();
	}
	/**
	 * The fixed title set here replaces the one initById set from ShareCookie, since onStart runs
	 * after onCreate.
	 */
	private void onAdvertAction(){
		UiControl.setTitle(this, "天气预报");
		ContentValues values = new ContentValues();
		values.put("_auto", "1");
		values.put("exprise", "1");
		values.put("storexml", "-2");
		values.put("_serverid", UrlConstant.ENTERPRISE_ID);
		// Cancelling the pending TOKEN_WEATHER_ADVERT first keeps repeated onStart calls from
		// stacking advert requests.
		mQueryHandler.cancelOperation(TokenConstant.TOKEN_WEATHER_ADVERT);
		mQueryHandler.startInsert(TokenConstant.TOKEN_WEATHER_ADVERT,null, ShareUris.WEATHER_ADVERT_URL, values);
	}
	/**
	 * 获取天气预报广告的入口判断*/
	private void getWeatherAdvert(){
		// Type "1" means the advert carries its own URL; type "0" means the page is built from
		// mWebUrl plus the advert id, e.g. id 7 gives "...advertinfo.aspx?id=7". Any other type
		// loads nothing.
		mAdvertData=ShareCookie.getWeatherAdvertContact();
		String type=mAdvertData.getType();
		String url=mAdvertData.getUrl();
		if (type.equals("1")) {
			loadUrl(url);
		}else if (type.equals("0")) {
			loadUrl(mWebUrl+mAdvertData.getId());
		}
	}
	/**
	 * Does nothing when the WebView is absent.
	 */
	private void loadUrl(String url){
		if (mWebClient != null) {
			mWebClient.loadUrl(url);
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		onAdvertAction();
	}
	@Override
	protected void onResume() {
		super.onResume();
		onWeatherAction();
	}
	private void initById() {
		UiControl.setTitle(this,ShareCookie.getWeatherTitle());
		mWartherLay=(LinearLayout)findViewById(R.id.id_warther_layout);
		// The advert layout stays hidden until TOKEN_WEATHER_ADVERT reports "1".
		mWartherLay.setVisibility(View.GONE);
		mWeatherImg1=(LoadableImageView)findViewById(R.id.id_weather_img1);
		mTime1=(TextView)findViewById(R.id.id_time1);
		mTemp1=(TextView)findViewById(R.id.id_temp1);
		mWeather1=(TextView)findViewById(R.id.id_weather1);
		
		mWeatherImg2=(LoadableImageView)findViewById(R.id.id_weather_img2);
		mTime2=(TextView)findViewById(R.id.id_time2);
		mTemp2=(TextView)findViewById(R.id.id_temp2);
		mWeather2=(TextView)findViewById(R.id.id_weather2);
		
		mWeatherImg3=(LoadableImageView)findViewById(R.id.id_weather_img3);
		mTime3=(TextView)findViewById(R.id.id_time3);
		mTemp3=(TextView)findViewById(R.id.id_temp3);
		mWeather3=(TextView)findViewById(R.id.id_weather3);
		
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		mWebClient = (WebView) findViewById(R.id.news_web);
		// JavaScript is enabled for the advert pages, and SINGLE_COLUMN fits their content to the
		// screen width.
		mWebClient.getSettings().setJavaScriptEnabled(true);
		mWebClient.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebClient.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link opens inside this WebView; returning true stops the system from
				// handing it to another app.
				view.loadUrl(url);
				return true;
			}

		});
		mWebClient.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar follows load progress and is hidden at 100; this client does not show it
				// again for later pages.
				mProgressBar.setProgress(newProgress);
				mProgressBar.postInvalidate();
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
				}
			}
		});
	}
	 /**
	  * Adds val days through Calendar so month and year boundaries roll over, e.g. the last day of
	  * a month plus 1 gives the first of the next, then formats the result as month and day with
	  * Chinese markers.
	  */
	 private String getDate(Date date,int val){   
	        Calendar   calendar   =   new GregorianCalendar();  
	        calendar.setTime(date);  
	        calendar.add(Calendar.DATE,val);//日期往后推val天
	        date=calendar.getTime();
	        SimpleDateFormat   formatter   =   new SimpleDateFormat("MM月dd日");   
	        return formatter.format(date);
	    }   
	private void getWeather() {
		// date_y is parsed as year, month and day with Chinese markers, and the three rows show
		// the following three days (offsets 1, 2, 3), not the given date. An unparsable date is
		// only printed and the rows keep their old text, while icons and temperatures are still
		// filled.
		mDataVal=ShareCookie.getWeatherAllContact();
		String date1=mDataVal.getDate_y();
		try {
		    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");   
		    if (!StringUtil.isNullOrEmpty(date1)) {
		    	Date date = sdf.parse(mDataVal.getDate_y());
				mTime1.setText(getDate(date, 1));
				mTime2.setText(getDate(date, 2));
				mTime3.setText(getDate(date, 3));
			}
		    
	    } catch (ParseException e) {   
	      e.printStackTrace();   
	    }
			// Icons for the three days come from img3, img5 and img7, and each name becomes a
			// relative path, e.g. "1" loads "weather/d1.png"; an empty name falls back to the
			// user_head_img drawable.
			mWeatherImgName1=mDataVal.getImg3();
			mWeatherImgName2=mDataVal.getImg5();
			mWeatherImgName3=mDataVal.getImg7();
			if (StringUtil.isNullOrEmpty(mWeatherImgName1)) {
				mWeatherImg1.setImageResource(R.drawable.user_head_img);
			}else{
				mWeatherImg1.load("weather/d"+mWeatherImgName1+".png");
			}
			if (StringUtil.isNullOrEmpty(mWeatherImgName2)) {
				mWeatherImg2.setImageResource(R.drawable.user_head_img);
			}else{
				mWeatherImg2.load("weather/d"+mWeatherImgName2+".png");
			}
			if (StringUtil.isNullOrEmpty(mWeatherImgName3)) {
				mWeatherImg3.setImageResource(R.drawable.user_head_img);
			}else{
				mWeatherImg3.load("weather/d"+mWeatherImgName3+".png");
			}
			// Temperatures and weather texts use fields 2 to 4 for the three days in order.
			mTemp1.setText(mDataVal.getTemp2());
			mTemp2.setText(mDataVal.getTemp3());
			mTemp3.setText(mDataVal.getTemp4());
			mWeather1.setText(mDataVal.getWeather2());
			mWeather2.setText(mDataVal.getWeather3());
			mWeather3.setText(mDataVal.getWeather4());
	}
	private void onWeatherAction() {
		ContentValues values = new ContentValues();
		// The city id goes in under the "usernick" key.
		values.put("usernick", cityid);
		mQueryHandler.cancelOperation(TokenConstant.TOKEN_WEATHER_ALL);
		mQueryHandler.startInsert(TokenConstant.TOKEN_WEATHER_ALL, null,
				ShareUris.WEATHER_URL_ALL, values);
	}
	@Override
	public void onInsertActionComplete(int token, Uri uri) {
		if (token==TokenConstant.TOKEN_WEATHER_ADVERT) {
			// Statuses other than "1" and "0" change nothing.
			List<String> data = uri.getPathSegments();
			String status = data.get(0);
			if (status.equals("1")) {
				mWartherLay.setVisibility(View.VISIBLE);
				getWeatherAdvert();
			}else if (status.equals("0")) {
				mWartherLay.setVisibility(View.GONE);
				Log.i("TAG", "RETURN_FAILED:" + R.string.toast_failure_txt);
			}
		}
		else if (token == TokenConstant.TOKEN_WEATHER_ALL) {
			List<String> data = uri.getPathSegments();
			String status = data.get(0);
			if (status.equals("1")) {
				getWeather();
			} else if (status.equals("0")) {
				Toast.makeText(this, R.string.toast_failure_txt,
						Toast.LENGTH_LONG).show();
			}
		}
	}
	@Override
	public void onQueryActionComplete(int token, Cursor cursor) {
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}

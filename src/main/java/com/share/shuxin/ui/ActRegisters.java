/*
 * Registration screen that collects a house (filled in from the launching intent and read-only), a
 * phone-number account and a password typed twice, then sends a "reg" request. When the server
 * reports success, the credentials are stored and an automatic "login" request follows; its
 * success stores the returned contact and opens ActMain. On create it also fetches recent users
 * and adds one head-photo view per user. The activity is the callback for registration, while
 * login and the head-photo list use anonymous callbacks. All of them share mDialog, which is shown
 * after a request is issued and dismissed in the callbacks.
 */
package com.share.shuxin.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.support.http.HttpCallBack;
import com.android.support.http.HttpClientAsync;
import com.android.support.http.HttpParams;
import com.share.shuxin.R;
import com.share.shuxin.ShareCookie;
import com.share.shuxin.download.LoadableImageView;
import com.share.shuxin.http.UrlConstant;
import com.share.shuxin.http.UrlConstants;
import com.share.shuxin.mode.ContactItemValues;
import com.share.shuxin.mode.NewUser;
import com.share.shuxin.mode.User;
import com.share.shuxin.service.MessagePushService;
import com.share.shuxin.utils.ApplicationUtil;
import com.share.shuxin.utils.DensityUtil;
import com.share.shuxin.utils.JsonUtil;
import com.share.shuxin.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActRegisters extends ShareBaseActivity implements HttpCallBack, View.OnClickListener, View.OnTouchListener {
	
	/**
	 * The text comes from the "username" extra. Typing is disabled, and a tap opens ActHouse
	 * instead.
	 */
	private EditText mHouseUser;
	
	private EditText mUserName;
	private EditText mUserPass;
	private EditText mUserRePass;
	
	private Button mBtnRegister;
	
	private LinearLayout layoutNewUsers;
	
	/**
	 * This is one dialog slot for both registration and auto-login. The login step creates a new
	 * dialog into it, so later callbacks dismiss whichever dialog was shown last.
	 */
	private ProgressDialog mDialog;
	
	/**
	 * The "storexml" extra is the value sent as "codeno". The text shown in mHouseUser is only
	 * used to check that a house was chosen.
	 */
	private String mHouseID;
	private String mHouseName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_register);
		initByID();
		// This call must follow initByID, because its callback adds views to layoutNewUsers.
		loadNewUsersHead();
	}
	
	private void initByID() {
		Intent intent = getIntent();
		if (intent != null) {
			mHouseName = intent.getStringExtra("username");
			mHouseID = intent.getStringExtra("storexml");
		}
		mHouseUser = (EditText) findViewById(R.id.house_user);
		mHouseUser.setText(mHouseName);
		// TYPE_NULL keeps the soft keyboard from editing the field. The touch listener set below
		// is the only way to change the house.
		mHouseUser.setInputType(InputType.TYPE_NULL);
		
		mUserName = (EditText) findViewById(R.id.user_name);
		mUserPass = (EditText) findViewById(R.id.user_pass);
		mUserRePass = (EditText) findViewById(R.id.user_repass);
		
		mBtnRegister = (Button) findViewById(R.id.btn_register);
		
		layoutNewUsers = (LinearLayout) findViewById(R.id.layout_newusers);
		
		mBtnRegister.setOnClickListener(this);
		mHouseUser.setOnTouchListener(this);
	}
	/**
	 * 注册操作
	 * */
	private void onRegisterAction() {
		
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
		// The device id is read before any validation and sent as "accCode".
		String accCode = telephonyManager.getDeviceId();
		
		HttpClientAsync client = HttpClientAsync.getInstance();
		client.setPrintLog(false);//请求里有密码，不写日志
		HttpParams param = new HttpParams();
		
		String houseUser = this.mHouseUser.getText().toString().trim();//编码
		String user = this.mUserName.getText().toString().trim();//账号
		String pass = this.mUserPass.getText().toString().trim();//账号密码
		String repass = this.mUserRePass.getText().toString().trim();//重新输入密码
		
		
		// If the "username" extra was missing, the field is empty and registration stops here, so
		// a null mHouseID is never sent.
		if (StringUtil.isNullOrEmpty(houseUser)) {
			Toast.makeText(this, getString(R.string.check_house_txt), Toast.LENGTH_SHORT).show();
			return;
		} else {
			param.put("codeno", mHouseID);
		}
		if (StringUtil.isNullOrEmpty(user)) {
			Toast.makeText(this, getString(R.string.check_login_name), Toast.LENGTH_LONG).show();
			return;
		} else {
			// An empty account and one that fails ShareCookie.checkPhoneNumber show the same
			// message.
			if (!ShareCookie.checkPhoneNumber(user)) {
				Toast.makeText(this, getString(R.string.check_login_name), Toast.LENGTH_LONG).show();
				return;
			}
		}
		// Only equality is checked, so two empty passwords also pass this step.
		if (!TextUtils.equals(pass, repass)) {
			Toast.makeText(this, getString(R.string.check_the_same), Toast.LENGTH_SHORT).show();
			return;
		}
		param.put("type", "reg");
		param.put("acc", user);
		param.put("pwd", pass);
		param.put("accCode", accCode);//手机设备号
		param.put("comid", UrlConstant.ENTERPRISE_ID);
		// The request is issued before the dialog is created. The result arrives in onHttpSuccess
		// or onHttpFailure below.
		client.get(UrlConstants.getHttpUrl(UrlConstants.url_register_base), param, this);
		//system dialog
		mDialog = ProgressDialog.show(this, null, getResources().getString(R.string.load_txt), true);
		// A cancelable dialog can be dismissed while the request is still running, so the
		// callbacks check isShowing before dismissing it.
		mDialog.setCancelable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register://注册
			onRegisterAction();
			break;

		default:
			break;
		}
	}

	@Override
	public void onHttpFailure(Exception exception) {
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
		String json = result.toString();
		try {
			JSONObject object = new JSONObject(json);
			// A missing "success" or "msg" key throws a JSONException. It is caught below and only
			// printed, so the user sees no message.
			boolean isSucced = object.getBoolean("success");
			if (isSucced) {
				//注册成功
				String username = mUserName.getText().toString().trim();
				String userpass = mUserPass.getText().toString().trim();
				User user = new User(username, userpass);
				ShareCookie.saveUserInfo(user);
				ShareCookie.setLoginAuth(true);
				ApplicationUtil.ToastMessage(this, "注册成功!");
				// This chains straight into the login request without waiting for the user.
				this.onLoginAction(username, userpass);
			} else {
				ApplicationUtil.ToastMessage(this, object.getString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 自动登录
	 * */
	
	private void onLoginAction(String account, String pass) {
		// The login request also reports the app version code, device model, OS release, device id
		// and the MessagePushService map coordinates.
		int version = ApplicationUtil.getVerCode(this);
		String marker = Build.MODEL;//手机型号
		String release = Build.VERSION.RELEASE;//版本
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
		String accCode = telephonyManager.getDeviceId();
		HttpClientAsync client = HttpClientAsync.getInstance();
		client.setPrintLog(false);//请求里有密码，不写日志
		HttpParams param = new HttpParams();
		param.put("type", "login");
		param.put("acc", account);
		param.put("pwd", pass);
		param.put("kinds", "Android");
		param.put("version", version);
		param.put("marker", marker);
		param.put("mapy", MessagePushService.mapY);
		param.put("mapx", MessagePushService.mapX);
		param.put("pversion", release);
		param.put("MobileCode", accCode);//手机设备号
		param.put("CompanyID", UrlConstant.ENTERPRISE_ID);
		client.get(UrlConstants.getHttpUrl(UrlConstants.url_login_base), param, new HttpCallBack() {
			
			@Override
			public void onHttpSuccess(Object result) {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				String json = result.toString();
				try {
					JSONObject object = new JSONObject(json);
					boolean isSucced = object.getBoolean("success");
					if (isSucced) {
						// On success "msg" holds the contact as JSON rather than a text message.
						// The contact's id becomes the stored server user id.
						ContactItemValues contact = JsonUtil.getObject(object.get("msg").toString(), ContactItemValues.class);
						ShareCookie.setServierUserUid(contact.getId());
						ShareCookie.saveUserContact(contact);
						User user = new User(account, pass);
						ShareCookie.saveUserInfo(user);
						ShareCookie.setLoginAuth(true);
						// ActMain is opened with true here, as ActLogin is on failure; ActHouse is
						// opened with false.
						turnToActivity(ActMain.class, true);
					} else {
						ApplicationUtil.ToastMessage(ActRegisters.this, object.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onHttpStarted() {
				
			}
			
			@Override
			public void onHttpFailure(Exception exception) {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				// Registration has already saved the credentials and login auth, so a network
				// failure here still sends the user to the login screen.
				turnToActivity(ActLogin.class, true);
				ApplicationUtil.ToastMessage(ActRegisters.this, getString(R.string.action_failed));
			}
		});
		//system dialog
		mDialog = ProgressDialog.show(this, null, "操作中...请稍后！", true);
		mDialog.setCancelable(true);
	}
	/**
	 * 新用户头像
	 * */
	private void loadNewUsersHead() {
		HttpClientAsync client = HttpClientAsync.getInstance();
		// Unlike the two requests above, this one carries no password, so logging stays on.
		client.setPrintLog(true);
		HttpParams params = new HttpParams();
		params.put("compId", UrlConstant.ENTERPRISE_ID);
		client.get(UrlConstants.getHttpUrl(UrlConstants.url_new_users), params, new HttpCallBack() {
			
			@Override
			public void onHttpSuccess(Object result) {
				String json = result.toString();
				List<NewUser> users = new ArrayList<NewUser>();
				try {
					JSONObject response = new JSONObject(json);
					// Each row is parsed with fastjson into NewUser. If parsing fails partway, the
					// users added before the error are still shown, because the list is filled
					// before the catch.
					JSONArray arr = response.getJSONArray("rows");
					int len = arr.length();
					for (int i = 0; i < len; i++) {
						JSONObject object = (JSONObject) arr.get(i);
						NewUser user = JSON.parseObject(object.toString(), NewUser.class);
						users.add(user);
					}
					arr.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (users.size() > 0) {
					LayoutInflater inflater = LayoutInflater.from(ActRegisters.this);
					for (NewUser newUser : users) {
						// 添加imageview
						LoadableImageView imageView = (LoadableImageView) inflater.inflate(R.layout.imageview_newuser, null);
						// Each head is a fixed square: the same dp size is converted to pixels for
						// width and height.
						ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(DensityUtil.dip2px(ActRegisters.this, 60.5555f), DensityUtil.dip2px(ActRegisters.this, 60.5555f));
						imageView.setLayoutParams(lp);
						// A user without a head photo still gets an empty view, so there is always
						// one view per user.
						if (!TextUtils.isEmpty(newUser.getHeadphoto())) {
							// The photo name is prefixed with the upload folder path before it is
							// loaded.
							imageView.load("/Wap/ImgUpload/" + newUser.getHeadphoto());
						}
						layoutNewUsers.addView(imageView);
					}
					layoutNewUsers.postInvalidate();
				}
			}
			
			@Override
			public void onHttpStarted() {
				
			}
			
			@Override
			public void onHttpFailure(Exception exception) {
				
			}
		});
	}

	@Override
	public void onBackPressed() {
		ApplicationUtil.onExitAction(this);
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.house_user:
			// Acting only on ACTION_UP opens the picker once per tap. Returning false leaves the
			// event to the EditText as well.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				this.turnToActivity(ActHouse.class, false);
			}
			break;
		default:
			break;
		}
		return false;
	}
}

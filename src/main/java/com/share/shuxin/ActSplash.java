/*
 * Shows a splash image that fades in over 800 ms, while a push service starts and a background
 * thread refreshes the splash picture name from the web server. When the fade ends, it either
 * starts an asynchronous auto-login insert through ShareQueryHandler or opens the guide or
 * user-center screen. The insert's result returns in onInsertActionComplete, which routes to the
 * main screen or back to login. mCancel is the only state shared between the back handler and the
 * animation callback.
 */
package com.share.shuxin;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import com.share.shuxin.download.HttpDownloader;
import com.share.shuxin.http.UrlConstant;
import com.share.shuxin.mode.User;
import com.share.shuxin.provider.ShareUris;
import com.share.shuxin.service.MessagePushService;
import com.share.shuxin.ui.ActGuid;
import com.share.shuxin.ui.ActMain;
import com.share.shuxin.ui.ActUserCenter;
import com.share.shuxin.ui.ShareBaseActivity;
import com.share.shuxin.utils.ApplicationUtil;
import com.share.shuxin.utils.ShareQueryHandler;
import com.share.shuxin.utils.StringUtil;
import com.share.shuxin.utils.TokenConstant;

import java.util.List;

import org.json.JSONObject;

public class ActSplash extends ShareBaseActivity implements ShareQueryHandler.AsyncHandlerInsert {
    /**
     * Set only in onBackPressed; read when the animation ends to skip auto-login.
     */
    private boolean mCancel;
    private AlphaAnimation mAlphaAnimation;
    private ShareQueryHandler mQueryHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, MessagePushService.class));
        // Runs on its own thread, so the name it stores may only affect the picture shown on a
        // later launch.
        request();
        ImageView image = new ImageView(this);
        // A stored name only says a download was attempted; if loading.jpg is missing or
        // undecodable, decodeFile returns null and the bundled load_img drawable is used.
        if (!StringUtil.isNullOrEmpty(ShareCookie.getImageNmae())){
        	Bitmap bitmap = BitmapFactory.decodeFile(ShareCookie.getDownloadPath()+"loading.jpg");
        	if(bitmap != null){
        		image.setImageBitmap(bitmap);
        	}else{
        		image.setImageResource(R.drawable.load_img);
        	}
        }else{
        	image.setImageResource(R.drawable.load_img);
        }
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        // Fades from half to full opacity; its end callback drives all navigation out of this
        // screen.
        mAlphaAnimation = new AlphaAnimation(0.5f, 1);
        image.setAnimation(mAlphaAnimation);
        mAlphaAnimation.setDuration(800);
        mQueryHandler = new ShareQueryHandler(this, this);
        mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!mCancel) {
                    if (ShareCookie.isAutoLogin()) {
                        autoLogin();
                    } else {
                        Intent it;
                        if (ShareCookie.isFirstStart()) {
                            it = new Intent(ActSplash.this, ActGuid.class);
                        } else {
                            it = new Intent(ActSplash.this, ActUserCenter.class);
                        }
                        startActivity(it);
                        finish();
                    }
                } else {
                    Intent it;
                    if (ShareCookie.isFirstStart()) {
                        it = new Intent(ActSplash.this, ActGuid.class);
                    } else {
                        it = new Intent(ActSplash.this, ActUserCenter.class);
                    }
                    startActivity(it);
                    finish();
                }
            }
        });
        setContentView(image);
    }

    private void autoLogin() {
    	// Sends the saved credentials, the device ID, the location held by MessagePushService and
    	// device and app version details as ContentValues to the login provider URI.
    	TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
    	String accCode = tm.getDeviceId();
        User user = ShareCookie.getLoginUser();
        ContentValues values = new ContentValues();
        values.put("username", user.getUserName());
        values.put("userpass", user.getPassword());
        values.put("usernick", accCode);
        values.put("map_x", MessagePushService.mapX);
        values.put("map_y", MessagePushService.mapY);
        values.put("phone_marker", android.os.Build.MODEL);
        values.put("phone_pversion", android.os.Build.VERSION.RELEASE);
        values.put("phone_version", ApplicationUtil.getVerCode(this));
        values.put("phone_type", "Android");
        values.put("_auto", "login");
        values.put("_serverid", UrlConstant.ENTERPRISE_ID);
        // Cancelling any pending request with the same token first leaves only one login insert in
        // flight; its result arrives in onInsertActionComplete.
        mQueryHandler.cancelOperation(TokenConstant.TOKEN_USER_LOGIN);
        mQueryHandler.startInsert(TokenConstant.TOKEN_USER_LOGIN, null, ShareUris.USERS_LOGIN_URI, values);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mCancel = true;
        finish();
    }

	private void request() {
		// Compares the server's imgurl with the stored name, and only a changed, non-empty name
		// triggers a download; the new name is stored even when empty. Exceptions are only
		// printed, so failures never reach the UI.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String uri = ShareCookie.getWebServerBaseUri()+ "/Service/PictureInfo.aspx?compid=" + UrlConstant.ENTERPRISE_ID;
					String result = HttpDownloader.getRequest(uri);
					JSONObject json = new JSONObject(result);
					if (!json.getString("imgurl").equals(
							ShareCookie.getImageNmae())) {
						ShareCookie.putImageName(json.getString("imgurl"));
						if (!StringUtil.isNullOrEmpty(json
								.getString("imgurl"))) {
							HttpDownloader
									.download(ShareCookie
											.getFileServerAddress()
											+ "/ImgUpload/"
											+ json.getString("imgurl"));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onQueryActionComplete(int token, Cursor cursor) {
	}

	/**
	 * Clears the auto-login flag, so on the next launch the animation end opens the guide or
	 * user-center screen instead of logging in again.
	 */
	private void turnToLoginActivity() {
		ShareCookie.setAutoLogin(false);
		startActivity(new Intent(this, ActUserCenter.class));
	}

	@Override
	public void onInsertActionComplete(int token, Uri uri) {
		// The first path segment carries the login outcome: "1" sets login auth and opens ActMain,
		// "0" shows the generic failure toast, and any other text is shown verbatim; both failures
		// return to the login screen.
		List<String> list = uri.getPathSegments();
		if (list.get(0).equals("1")) {
			ShareCookie.setLoginAuth(true);
			turnToActivity(ActMain.class, true);
		} else {
			if (list.get(0).equals("0")) {
				Toast.makeText(this, R.string.toast_failure_txt,
						Toast.LENGTH_LONG).show();
				turnToLoginActivity();
			} else {
				Toast.makeText(this, list.get(0), Toast.LENGTH_LONG).show();
				turnToLoginActivity();
			}
		}
	}
}

package com.share.shuxin;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.share.shuxin.http.UrlConstant;
import com.share.shuxin.provider.ShareUris;
import com.share.shuxin.utils.ShareQueryHandler;

@RunWith(RobolectricTestRunner.class)
public class ProviderLoginTest implements ShareQueryHandler.AsyncHandlerInsert {
	private Uri mResult;

	@Before
	public void setUp() throws Exception {
		AppRun.host();
	}

	private String login(String user, String pass) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ContentValues values = new ContentValues();
		values.put("username", user);
		values.put("userpass", pass);
		values.put("usernick", "000000000000000");
		values.put("map_x", 0.0);
		values.put("map_y", 0.0);
		values.put("phone_marker", "robolectric");
		values.put("phone_pversion", "15");
		values.put("phone_version", 1);
		values.put("phone_type", "Android");
		values.put("_auto", "login");
		values.put("_serverid", UrlConstant.ENTERPRISE_ID);
		mResult = null;
		new ShareQueryHandler(activity, this).startInsert(1000, null, ShareUris.USERS_LOGIN_URI, values);
		AppRun.waitUntil("the login result", 10000, () -> mResult != null);
		return mResult.getPathSegments().get(0);
	}

	@Test
	public void loginChecksThePasswordAndSavesTheContact() {
		assertEquals("用户名或密码错误", login("13800000001", "wrong"));
		assertEquals("1", login("13800000001", "123456"));
		assertEquals("张明", ShareCookie.getUserContact().getName());
	}

	@Override
	public void onQueryActionComplete(int token, Cursor cursor) {
	}

	@Override
	public void onInsertActionComplete(int token, Uri uri) {
		mResult = uri;
	}
}

package com.share.shuxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.share.shuxin.download.HttpDownloader;
import com.share.shuxin.stubserver.StandInServer;
import com.share.shuxin.ui.ActGuid;
import com.share.shuxin.ui.ActHouse;
import com.share.shuxin.ui.ActLogin;
import com.share.shuxin.ui.ActMain;
import com.share.shuxin.ui.ActRegisters;
import com.share.shuxin.ui.ActUserCenter;

/** The account jobs: register, log in, guest, auto-login, splash picture, profile and password, settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() throws Exception {
		AppRun.host();
	}

	@Test
	public void registerPicksACommunityFromThePagedListAndOpensTheHomeScreen() throws Exception {
		StandInServer.start().change("communities", table -> {
			@SuppressWarnings("unchecked")
			List<JSONObject> communities = (List<JSONObject>) table;
			for (int i = 1; i <= 31; i++) {
				JSONObject c = new JSONObject(true);
				c.put("CompanyID", String.valueOf(6000 + i));
				c.put("SeniorID", "18");
				c.put("CompanyName", "枫林苑" + i + "期");
				communities.add(c);
			}
		});
		ActRegisters register = registerTab(userCenter());
		LinearLayout owners = (LinearLayout) register.findViewById(R.id.layout_newusers);
		AppRun.waitUntil("the new owners", 5000, () -> owners.getChildCount() > 0);

		// a bad phone number, then two different passwords: a toast each, nothing sent
		type(register, R.id.user_name, "1234567");
		register.findViewById(R.id.btn_register).performClick();
		assertTrue(ShadowToast.showedToast(register.getString(R.string.check_house_txt)));
		touch(register.findViewById(R.id.house_user));
		ActHouse house = (ActHouse) AppRun.follow(5000);
		ListView list = (ListView) house.findViewById(R.id.id_house_list);
		type(house, R.id.id_search_edit, "枫林苑");
		house.findViewById(R.id.id_search_btn).performClick();
		AppRun.waitUntil("page 1", 5000, () -> house.mAdapter.getCount() == 30);
		AppRun.scrollToEnd(list);
		AppRun.waitUntil("page 2", 5000, () -> house.mAdapter.getCount() == 31);
		AppRun.scrollToEnd(list);
		int last = list.getCount() - 1 - list.getFooterViewsCount();
		list.performItemClick(list.getChildAt(last - list.getFirstVisiblePosition()), last, 0);

		register = registerTab((ActUserCenter) AppRun.follow(5000));
		assertEquals("枫林苑31期", ((TextView) register.findViewById(R.id.house_user)).getText().toString());
		Dialog shown = ShadowDialog.getLatestDialog();
		type(register, R.id.user_name, "1234567");
		register.findViewById(R.id.btn_register).performClick();
		assertTrue(ShadowToast.showedToast(register.getString(R.string.check_login_name)));
		type(register, R.id.user_name, "15806000001");
		type(register, R.id.user_pass, "abc123");
		type(register, R.id.user_repass, "abc124");
		register.findViewById(R.id.btn_register).performClick();
		assertTrue(ShadowToast.showedToast(register.getString(R.string.check_the_same)));
		assertSame(shown, ShadowDialog.getLatestDialog());

		type(register, R.id.user_repass, "abc123");
		register.findViewById(R.id.btn_register).performClick();
		Activity main = AppRun.follow(10000);
		assertEquals(ActMain.class, main.getClass());
		assertTrue(AppRun.texts(main).contains("15806000001"));
		assertEquals(6031, ShareCookie.getUserContact().getRoleid());
	}

	@Test
	public void loginKeepsTheBoxesAndAGuestMeetsTheLoginOnlyButtons() {
		ActLogin login = (ActLogin) AppRun.tabContent(userCenter());
		type(login, R.id.id_username, "13800000001");
		type(login, R.id.id_password, "wrong");
		login.findViewById(R.id.btn_login).performClick();
		AppRun.waitUntil("the server's message", 10000, () -> ShadowToast.showedToast("用户名或密码错误"));
		CheckBox savePwd = (CheckBox) login.findViewById(R.id.check_pwd), auto = (CheckBox) login.findViewById(R.id.check_auto);
		auto.performClick();
		assertTrue(savePwd.isChecked() && ShareCookie.isSavePassword() && ShareCookie.isAutoLogin());
		savePwd.performClick();
		assertFalse(auto.isChecked() || ShareCookie.isSavePassword() || ShareCookie.isAutoLogin());
		savePwd.performClick();
		type(login, R.id.id_password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		Activity main = AppRun.follow(10000);
		assertEquals(ActMain.class, main.getClass());
		assertTrue(AppRun.texts(main).contains("张明"));

		login = (ActLogin) AppRun.tabContent(userCenter());
		assertEquals("13800000001", text(login, R.id.id_username));
		assertEquals("123456", text(login, R.id.id_password));
		assertTrue(((CheckBox) login.findViewById(R.id.check_pwd)).isChecked());
		login.findViewById(R.id.btn_guest).performClick();
		main = AppRun.follow(5000);
		assertFalse(ShareCookie.isLoginAuth());
		ViewPager pager = (ViewPager) main.findViewById(R.id.tab_viewpagers);
		AppRun.waitUntil("the feature grid", 10000, () -> pager.getAdapter() != null);
		GridView grid = (GridView) pager.getChildAt(0);
		int refused = 0;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			int toasts = ShadowToast.shownToastCount();
			grid.getAdapter().getView(i, null, grid).performClick();
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (ShadowToast.shownToastCount() > toasts) {
				assertEquals(main.getString(R.string.toast_auth), ShadowToast.getTextOfLatestToast());
				assertNull(started);
				refused++;
			}
		}
		assertTrue(refused > 0);
	}

	@Test
	public void autoLoginGoesFromTheSplashToTheHomeScreenUntilTheServerRefuses() throws Exception {
		serverCall("/Service/UserServerNew.aspx?type=reg&acc=15806000003&pwd=pass3&codeno=101&comid=18");
		ActLogin login = (ActLogin) AppRun.tabContent(userCenter());
		type(login, R.id.id_username, "15806000003");
		type(login, R.id.id_password, "pass3");
		login.findViewById(R.id.check_auto).performClick();
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(ActMain.class, AppRun.follow(10000).getClass());

		AppRun.start(ActSplash.class);
		assertEquals(ActMain.class, AppRun.follow(10000).getClass());
		assertTrue(ShareCookie.isLoginAuth());

		serverCall("/Service/UserServer.aspx?type=uppwd&acc=15806000003&oldpwd=pass3&pwd=pass3b");
		AppRun.start(ActSplash.class);
		assertEquals(ActUserCenter.class, AppRun.follow(10000).getClass());
		assertTrue(ShadowToast.showedToast("用户名或密码错误"));
		assertFalse(ShareCookie.isAutoLogin());
	}

	@Test
	public void theSplashPictureIsDownloadedAndShownOnTheNextStart() throws Exception {
		// the host's part: Robolectric gives each test new storage while the app's classes stay loaded, and
		// HttpDownloader keeps the download folder of the test that loaded it; a fresh process has this one
		Field folder = HttpDownloader.class.getDeclaredField("localfile");
		folder.setAccessible(true);
		folder.set(null, ShareCookie.getDownloadPath());
		ActSplash splash = AppRun.start(ActSplash.class);
		File picture = new File(ShareCookie.getDownloadPath() + "loading.jpg");
		AppRun.waitUntil("the splash picture", 10000, () -> picture.length() > 0);
		assertEquals("splash.jpg", ShareCookie.getImageNmae());
		Bitmap placeholder = BitmapFactory.decodeResource(splash.getResources(), R.drawable.load_img);
		assertEquals(placeholder.getWidth(), ((BitmapDrawable) splashImage(splash).getDrawable()).getBitmap().getWidth());

		Bitmap shown = ((BitmapDrawable) splashImage(AppRun.start(ActSplash.class)).getDrawable()).getBitmap();
		assertEquals(240, shown.getWidth()); // stubs/server/files/ImgUpload/splash.jpg is 240 x 400
		assertEquals(400, shown.getHeight());
	}

	// ------------------------------------------------------------------ helpers

	/** From the app's start (the guide on a first start) to the user center. */
	private static ActUserCenter userCenter() {
		AppRun.start(ActSplash.class);
		Activity next = AppRun.follow(5000);
		if (next instanceof ActGuid) {
			AppRun.leaveGuide((ActGuid) next);
			next = AppRun.follow(5000);
		}
		return (ActUserCenter) next;
	}

	private static ActRegisters registerTab(ActUserCenter center) {
		center.findViewById(R.id.radio_register).performClick();
		return (ActRegisters) AppRun.tabContent(center);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static ImageView splashImage(ActSplash splash) {
		return (ImageView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A request to the stand-in server, as another device of the user makes it. */
	private static JSONObject serverCall(String pathAndQuery) throws Exception {
		URL url = new URL(StandInServer.start().baseUrl() + pathAndQuery);
		try (InputStream in = url.openStream()) {
			return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	private static void touch(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
	}
}

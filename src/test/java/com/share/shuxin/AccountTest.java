/*
 * Drives the app's account screens end to end under Robolectric, against the StandInServer
 * backend. Each test clicks views and types into fields. It then follows each activity the app
 * queued through AppRun, since Robolectric builds no started activity by itself. Finally it checks
 * toasts, preferences, ShareCookie state and the server's stored data. The state shared between
 * steps is static: ShareCookie, the server's tables and the toast and started-activity queues.
 * Because of this, every screen change needs a follow call after the click that caused it.
 */
package com.share.shuxin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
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
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.alibaba.fastjson.JSONObject;
import com.share.shuxin.download.HttpDownloader;
import com.share.shuxin.download.LoadableImageView;
import com.share.shuxin.mode.ContactItemValues;
import com.share.shuxin.stubserver.StandInServer;
import com.share.shuxin.ui.ActGuid;
import com.share.shuxin.ui.ActHouse;
import com.share.shuxin.ui.ActInstallation;
import com.share.shuxin.ui.ActLogin;
import com.share.shuxin.ui.ActMain;
import com.share.shuxin.ui.ActRegisters;
import com.share.shuxin.ui.ActSetting;
import com.share.shuxin.ui.ActShareAbout;
import com.share.shuxin.ui.ActUserCenter;
import com.share.shuxin.ui.ActUserDate;
import com.share.shuxin.update.UpdateApp;

/** The account jobs: register, log in, guest, auto-login, splash picture, profile and password, settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() throws Exception {
		// Resets the server to its seed, empties the app's storage folders and grants permissions,
		// so each test stands alone whatever ran before it.
		AppRun.host();
	}

	@Test
	public void registerPicksACommunityFromThePagedListAndOpensTheHomeScreen() throws Exception {
		// Adds 31 matching communities, with CompanyIDs 6001 to 6031, before any screen loads. The
		// search then yields two pages: 30 rows, then 1.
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
		// The strip of new owners fills asynchronously. Its count before registering is the
		// baseline for the final check.
		AppRun.waitUntil("the new owners", 5000, () -> owners.getChildCount() > 0);
		int before = owners.getChildCount();

		// Registering before a community is chosen is refused with a toast.
		register.findViewById(R.id.btn_register).performClick();
		assertTrue(ShadowToast.showedToast(register.getString(R.string.check_house_txt)));
		// The community field is driven by a dispatched down and up touch, as a finger would,
		// rather than performClick.
		touch(register.findViewById(R.id.house_user));
		ActHouse house = (ActHouse) AppRun.follow(5000);
		ListView list = (ListView) house.findViewById(R.id.id_house_list);
		type(house, R.id.id_search_edit, "枫林苑");
		house.findViewById(R.id.id_search_btn).performClick();
		// The first page must hold 30 rows, all from the search term.
		AppRun.waitUntil("page 1", 5000, () -> house.mAdapter.getCount() == 30
				&& house.mAdapter.getItem(0).getCompanyName().startsWith("枫林苑"));
		// Reaching the last row asks for the next page, and a count of 31 means the second page
		// added one row.
		AppRun.scrollToEnd(list);
		AppRun.waitUntil("page 2", 5000, () -> house.mAdapter.getCount() == 31);
		AppRun.scrollToEnd(list);
		// Finds the index of the last data row, skipping footer rows. getChildAt needs the index
		// relative to the first visible position, because only visible rows exist as child views.
		int last = list.getCount() - 1 - list.getFooterViewsCount();
		list.performItemClick(list.getChildAt(last - list.getFirstVisiblePosition()), last, 0);

		// Choosing a community returns to the user center, whose register tab must be rebuilt to
		// read the chosen name.
		register = registerTab((ActUserCenter) AppRun.follow(5000));
		assertEquals("枫林苑31期", ((TextView) register.findViewById(R.id.house_user)).getText().toString());
		// a bad phone number, then two different passwords: a toast each, nothing sent
		Dialog shown = ShadowDialog.getLatestDialog();
		// Seven digits fails the phone rule tested in phoneAndDateRules.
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
		// With matching passwords the registration goes out and the app lands on the home screen.
		Activity main = AppRun.follow(10000);
		assertEquals(ActMain.class, main.getClass());
		assertTrue(AppRun.texts(main).contains("15806000001"));
		// The role id is the chosen community's CompanyID, 6000 + 31 = 6031.
		assertEquals(6031, ShareCookie.getUserContact().getRoleid());
		// the password went out in the register and login requests: no log line and, unsaved, no preference holds it
		assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("abc123")));
		assertFalse(main.getSharedPreferences("storexml", Context.MODE_PRIVATE).getAll().containsValue("abc123"));

		// the strip of new owners (the ten newest) now has the registered owner too
		LinearLayout strip = (LinearLayout) registerTab(userCenter()).findViewById(R.id.layout_newusers);
		// The strip holds at most ten owners. A baseline of 4 expects 5, while a full strip of 10
		// stays at 10.
		AppRun.waitUntil("the new owners", 5000, () -> strip.getChildCount() == Math.min(10, before + 1));
	}

	@Test
	public void loginKeepsTheBoxesAndAGuestMeetsTheLoginOnlyButtons() {
		// A wrong password must surface the server's own message as a toast.
		ActLogin login = (ActLogin) AppRun.tabContent(userCenter());
		type(login, R.id.id_username, "13800000001");
		type(login, R.id.id_password, "wrong");
		login.findViewById(R.id.btn_login).performClick();
		AppRun.waitUntil("the server's message", 10000, () -> ShadowToast.showedToast("用户名或密码错误"));
		CheckBox savePwd = (CheckBox) login.findViewById(R.id.check_pwd), auto = (CheckBox) login.findViewById(R.id.check_auto);
		// Ticking auto-login also ticks save-password, and unticking save-password clears
		// auto-login. Both flags change in ShareCookie at the moment of the click.
		auto.performClick();
		assertTrue(savePwd.isChecked() && ShareCookie.isSavePassword() && ShareCookie.isAutoLogin());
		savePwd.performClick();
		assertFalse(auto.isChecked() || ShareCookie.isSavePassword() || ShareCookie.isAutoLogin());
		// Save-password is ticked again so the successful login below stores the credentials.
		savePwd.performClick();
		type(login, R.id.id_password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		Activity main = AppRun.follow(10000);
		assertEquals(ActMain.class, main.getClass());
		assertTrue(AppRun.texts(main).contains("张明"));

		// A new app start must refill both boxes from the saved credentials and keep the box
		// ticked.
		login = (ActLogin) AppRun.tabContent(userCenter());
		assertEquals("13800000001", text(login, R.id.id_username));
		assertEquals("123456", text(login, R.id.id_password));
		assertTrue(((CheckBox) login.findViewById(R.id.check_pwd)).isChecked());
		// Guest entry opens the home screen without login authorization.
		login.findViewById(R.id.btn_guest).performClick();
		main = AppRun.follow(5000);
		assertFalse(ShareCookie.isLoginAuth());
		ViewPager pager = (ViewPager) main.findViewById(R.id.tab_viewpagers);
		// The feature grid's adapter is set asynchronously, so the test waits for it.
		AppRun.waitUntil("the feature grid", 10000, () -> pager.getAdapter() != null);
		GridView grid = (GridView) pager.getChildAt(0);
		int refused = 0;
		// Clicks every feature. A feature closed to guests shows the auth toast and starts
		// nothing, and at least one feature must be closed.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			int toasts = ShadowToast.shownToastCount();
			grid.getAdapter().getView(i, null, grid).performClick();
			// getNextStartedActivity removes the intent it returns, so an allowed feature's start
			// does not carry into the next iteration.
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
		// Registers a fresh account directly on the server, as another device would, then logs in
		// with auto-login ticked.
		serverCall("/Service/UserServerNew.aspx?type=reg&acc=15806000003&pwd=pass3&codeno=101&comid=18");
		logIn("15806000003", "pass3", true);

		// With auto-login on, the splash logs in by itself and goes straight to the home screen.
		AppRun.start(ActSplash.class);
		assertEquals(ActMain.class, AppRun.follow(10000).getClass());
		assertTrue(ShareCookie.isLoginAuth());

		// Changes the password on the server so the stored one is refused. The next splash then
		// shows the server's message, falls back to the user center and turns auto-login off.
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
		// The field is static, so set takes null as its target object.
		folder.set(null, ShareCookie.getDownloadPath());
		// the picture of an earlier start, bigger than the server's new one
		File picture = new File(ShareCookie.getDownloadPath() + "loading.jpg");
		byte[] splash = Files.readAllBytes(new File("stubs/server/files/ImgUpload/splash.jpg").toPath());
		picture.getParentFile().mkdirs();
		// A zero-filled file longer than the server's picture marks an earlier download. The wait
		// below ends only when the file's length matches the server's.
		Files.write(picture.toPath(), new byte[splash.length + 4096]);
		// A stored name that differs from the server's makes the splash fetch the picture again.
		ShareCookie.putImageName("old.jpg");
		AppRun.start(ActSplash.class);
		AppRun.waitUntil("the splash picture", 10000, () -> picture.length() == splash.length);
		assertArrayEquals(splash, Files.readAllBytes(picture.toPath()));
		assertEquals("splash.jpg", ShareCookie.getImageNmae());

		// A second start must show the downloaded picture at its full 240 x 400 size.
		Bitmap shown = ((BitmapDrawable) splashImage(AppRun.start(ActSplash.class)).getDrawable()).getBitmap();
		assertEquals(240, shown.getWidth()); // stubs/server/files/ImgUpload/splash.jpg is 240 x 400
		assertEquals(400, shown.getHeight());
	}

	@Test
	public void theProfileAndThePasswordAreKeptOnTheServer() throws Exception {
		serverCall("/Service/UserServerNew.aspx?type=reg&acc=15806000005&pwd=pass5&codeno=101&comid=18");
		ActMain main = logIn("15806000005", "pass5", false);
		assertFalse(main.getSharedPreferences("storexml", Context.MODE_PRIVATE).getAll().containsValue("pass5")); // not saved
		main.findViewById(R.id.head_photo_img).performClick();
		ActUserDate profile = (ActUserDate) AppRun.follow(5000);
		profile.findViewById(R.id.edit_btn).performClick();
		type(profile, R.id.ed_name, "王五");
		type(profile, R.id.ed_email, "wangwu@example.com");
		type(profile, R.id.ed_phone, "13912345678");
		profile.findViewById(R.id.ed_sex).performClick();
		// Item 1 of the sex dialog is the second choice, stored as false and shown as 女 below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		profile.findViewById(R.id.ed_birthday).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so 4 is May. The app then writes the date unpadded as
		// 1988-5-9.
		date.updateDate(1988, 4, 9);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the callbacks the dialog posted to the main looper, so the date reaches the field.
		shadowOf(Looper.getMainLooper()).idle();

		// the avatar: the gallery hands back a picture of the app's storage, the crop its 128 x 128 square
		File picture = new File(ShareCookie.SHARE_STORAGE_PHOTO_PATH, "gallery.png");
		picture.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// A blank 300 x 200 PNG that the gallery's answer will point to.
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		profile.findViewById(R.id.head_photo_img).performClick();
		// Item 0 of the photo dialog picks from the gallery, which the app starts with
		// ACTION_PICK.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent gallery = AppRun.nextStarted(5000);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// Feeds the gallery's answer back, after which the app must start a crop on the same URI.
		shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = AppRun.nextStarted(5000);
		assertEquals(Uri.fromFile(picture), crop.getData());
		// The crop answers with the bitmap in its "data" extra, here scaled to 128 x 128.
		Bitmap square = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(picture.getPath()), 128, 128, true);
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", square));
		profile.findViewById(R.id.save_btn).performClick();
		AppRun.waitUntil("the saved profile", 10000, () -> ShadowToast.showedToast(profile.getString(R.string.toast_success_txt)));

		ContactItemValues saved = ShareCookie.getUserContact();
		JSONObject kept = serverCall("/Service/UserDetail.aspx?acc=15806000005");
		// The avatar name must agree between ShareCookie and the server. The uploaded bytes must
		// equal the local file named after the user id.
		String avatar = saved.getHeadphoto();
		assertEquals(kept.getString("headphoto"), avatar);
		byte[] uploaded = serverBytes("/Wap/ImgUpload/" + avatar);
		assertArrayEquals(Files.readAllBytes(new File(ShareCookie.SHARE_PHOTO_PATH, saved.getId() + ".jpg").toPath()), uploaded);
		assertEquals(128, BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length).getWidth());
		assertEquals("王五|wangwu@example.com|13912345678|false|1988-5-9", kept.getString("name") + "|" + kept.getString("email")
				+ "|" + kept.getString("phone") + "|" + kept.getBoolean("sex") + "|" + kept.getString("birthday"));
		assertEquals("王五|wangwu@example.com|13912345678|false|1988-5-9", saved.getName() + "|" + saved.getEmail() + "|"
				+ saved.getPhone() + "|" + saved.isSex() + "|" + saved.getBirthday());

		// Reopening the profile must show every saved value and load the avatar from the server's
		// upload path.
		profile.onBackPressed();
		main.findViewById(R.id.head_photo_img).performClick();
		ActUserDate again = (ActUserDate) AppRun.follow(5000);
		assertTrue(AppRun.texts(again).containsAll(Arrays.asList("王五", "女", "1988-5-9", "wangwu@example.com", "13912345678")));
		assertEquals("Wap/ImgUpload/" + avatar, ((LoadableImageView) again.findViewById(R.id.head_photo_img)).getUrl());

		// The first tap opens the password fields and the second submits them. The app then
		// returns to the user center, where only the new password logs in.
		again.findViewById(R.id.sub_up_pwd_btn).performClick();
		type(again, R.id.user_old_pwd_edit, "pass5");
		type(again, R.id.user_new_pwd_edit, "pass5b");
		type(again, R.id.user_news_pwd_edit, "pass5b");
		again.findViewById(R.id.sub_up_pwd_btn).performClick();
		ActLogin login = (ActLogin) AppRun.tabContent((ActUserCenter) AppRun.follow(10000));
		type(login, R.id.id_password, "pass5");
		login.findViewById(R.id.btn_login).performClick();
		AppRun.waitUntil("the refusal", 10000, () -> ShadowToast.showedToast("用户名或密码错误"));
		type(login, R.id.id_password, "pass5b");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(ActMain.class, AppRun.follow(10000).getClass());
	}

	@Test
	public void settingsChecksForANewerVersionAndDownloadsIt() throws Exception {
		ActSetting settings = settings(logIn("13800000002", "123456", false));
		settings.findViewById(R.id.sett_check_update_btn).performClick();
		// At first the server's version equals the installed one, so no offer appears.
		AppRun.waitUntil("the same version", 10000, () -> ShadowToast.showedToast("当前已是最新版本"));

		StandInServer server = StandInServer.start();
		// Raises the server's versionCode to 2 so the check offers an update. The finally block
		// puts 1 back even when an assertion fails.
		server.change("app", app -> ((JSONObject) app).put("versionCode", 2));
		try {
			settings.findViewById(R.id.sett_check_update_btn).performClick();
			AppRun.waitUntil("the offer", 10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& settings.getString(R.string.update_new_txt).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Accepting downloads the APK and then starts a view intent on the downloaded file.
			Intent install = AppRun.nextStarted(10000);
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			File apk = new File(install.getData().getPath());
			assertEquals(serverBytes("/updatefile/SharePublic.apk").length, apk.length());
			// Inflates the download notification's content view to read its last progress text,
			// which must end at 100%.
			Notification done = shadowOf((NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE))
					.getAllNotifications().get(0);
			View shown = done.contentView.apply(settings, null);
			assertEquals(settings.getString(R.string.speed_of_progress) + "100%", ((TextView) shown.findViewById(R.id.n_text)).getText());
		} finally {
			server.change("app", app -> ((JSONObject) app).put("versionCode", 1));
		}
	}

	@Test
	public void settingsKeepPushShowAboutAndQrLogOffAndExit() throws Exception {
		ActMain main = logIn("13800000002", "123456", true);

		ActSetting settings = settings(main);
		// Item 0 stores ists = 0 in the userinfo preferences. The default of 1 makes a missing key
		// fail the check.
		settings.findViewById(R.id.sett_push_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(0, settings.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getInt("ists", 1));
		settings.findViewById(R.id.sett_push_btn).performClick();
		// Reopening the push dialog must show the stored choice checked.
		assertEquals(0, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());

		settings.findViewById(R.id.sett_about_share_btn).performClick();
		ActShareAbout about = (ActShareAbout) AppRun.follow(5000);
		View second = about.findViewById(R.id.page_twe);
		// The second page's dot starts unfocused. A right-to-left swipe moves to page two and
		// swaps which dot is focused.
		assertFalse(dot(second, R.drawable.share_dot_focused));
		AppRun.swipe(about.findViewById(R.id.share_about_scrolllayout), 0.9f, 0.5f, 0.1f, 0.5f);
		assertTrue(dot(second, R.drawable.share_dot_focused) && dot(about.findViewById(R.id.page_one), R.drawable.share_dot));

		settings(main).findViewById(R.id.sett_qr_btn).performClick();
		ActInstallation qr = (ActInstallation) AppRun.follow(5000);
		// Reads the QR image's pixels and decodes them with ZXing. The text must be the web
		// server's base URI plus the app info page.
		Bitmap image = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrimage)).getDrawable()).getBitmap();
		int[] pixels = new int[image.getWidth() * image.getHeight()];
		image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		BinaryBitmap code = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)));
		assertEquals(ShareCookie.getWebServerBaseUri() + "/appinfo/ShuXin.html", new QRCodeReader().decode(code).getText());

		// Logging off clears both auto-login and login authorization.
		settings(main).findViewById(R.id.sett_log_off_btn).performClick();
		ActUserCenter center = (ActUserCenter) AppRun.follow(5000);
		assertFalse(ShareCookie.isAutoLogin() || ShareCookie.isLoginAuth());

		((ActLogin) AppRun.tabContent(center)).findViewById(R.id.btn_guest).performClick();
		ActMain guest = (ActMain) AppRun.follow(5000);
		settings = settings(guest);
		// Only a guest sees the back-to-login row in settings.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.sett_back_login_lay).getVisibility());
		settings.findViewById(R.id.sett_back_login_btn).performClick();
		assertEquals(ActUserCenter.class, AppRun.follow(5000).getClass());

		settings = settings(guest);
		// Confirming exit must finish every activity, including the logged-in home screen from the
		// start of the test.
		settings.findViewById(R.id.sett_exit_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(settings.isFinishing() && guest.isFinishing() && main.isFinishing());
	}

	@Test
	public void phoneAndDateRules() {
		// Numbers starting 13, 15 or 18 with 11 digits pass. A 148 prefix, 10 or 12 digits, or a
		// letter fails.
		assertTrue(ShareCookie.checkPhoneNumber("13812345678") && ShareCookie.checkPhoneNumber("15012345678")
				&& ShareCookie.checkPhoneNumber("18912345678"));
		assertFalse(ShareCookie.checkPhoneNumber("14812345678") || ShareCookie.checkPhoneNumber("1381234567")
				|| ShareCookie.checkPhoneNumber("138123456789") || ShareCookie.checkPhoneNumber("1381234567a"));
		// getNextDay adds the offset in days across month and year ends.
		assertEquals("2014-02-01", ShareCookie.getNextDay("2014-01-31", "1"));
		assertEquals("2013-12-31", ShareCookie.getNextDay("2014-01-01", "-1"));
		assertEquals("2014-03-02", ShareCookie.getNextDay("2014-02-30", "0")); // lenient: the day rolls over
		// Text after a valid leading date is ignored.
		assertEquals("2014-01-31", ShareCookie.getNextDay("2014-01-31xyz", "0"));
		// Another date pattern or a non-numeric offset yields an empty string.
		assertEquals("", ShareCookie.getNextDay("31.01.2014", "1"));
		assertEquals("", ShareCookie.getNextDay("2014-01-31", "one"));
		assertNull(ShareCookie.strToDate("today"));
	}

	@Test
	public void theProviderAnswersOneZeroOrTheServersMessage() throws Exception {
		ActUserCenter center = userCenter(); // the update check: the server's message
		AppRun.waitUntil("the server's message", 10000, () -> ShadowToast.showedToast("当前已是最新版本"));
		ActLogin login = (ActLogin) AppRun.tabContent(center);
		type(login, R.id.id_username, "13800000001");
		type(login, R.id.id_password, "123456");
		// With no server, login shows the failure toast and the update check shows action_failed,
		// and neither starts an activity.
		StandInServer.stop(); // no answer: "0"
		try {
			login.findViewById(R.id.btn_login).performClick();
			AppRun.waitUntil("the failure", 20000, () -> ShadowToast.showedToast(login.getString(R.string.toast_failure_txt)));
			new UpdateApp(login).checkUpdate();
			AppRun.waitUntil("the failure", 20000, () -> ShadowToast.showedToast(login.getString(R.string.action_failed)));
			assertNull(AppRun.nextStarted(100));
		} finally {
			// Restarted even if an assertion fails, so the retried login below gets the answer
			// "1".
			StandInServer.start();
		}
		login.findViewById(R.id.btn_login).performClick(); // "1"
		assertEquals(ActMain.class, AppRun.follow(10000).getClass());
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

	/** Logs in through the login tab, from the app's start, with the auto-login box when asked. */
	private static ActMain logIn(String phone, String password, boolean auto) {
		// Each call starts the app anew from the splash, so a fresh user center and login tab are
		// built.
		ActLogin login = (ActLogin) AppRun.tabContent(userCenter());
		type(login, R.id.id_username, phone);
		type(login, R.id.id_password, password);
		if (auto) {
			login.findViewById(R.id.check_auto).performClick();
		}
		login.findViewById(R.id.btn_login).performClick();
		return (ActMain) AppRun.follow(10000);
	}

	/** The settings panel, from the title bar's settings button. */
	private static ActSetting settings(Activity screen) {
		screen.findViewById(R.id.tit_sett_btn).performClick();
		return (ActSetting) AppRun.follow(5000);
	}

	private static boolean dot(View view, int drawable) {
		// Drawables loaded from one resource share a ConstantState, so comparing the states tells
		// which resource the background came from.
		return view.getBackground().getConstantState() == view.getResources().getDrawable(drawable, null).getConstantState();
	}

	private static ActRegisters registerTab(ActUserCenter center) {
		// Clicking the radio switches the current tab, whose activity tabContent then builds.
		center.findViewById(R.id.radio_register).performClick();
		return (ActRegisters) AppRun.tabContent(center);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static ImageView splashImage(ActSplash splash) {
		// The splash's image is the first child of the content frame.
		return (ImageView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A request to the stand-in server, as another device of the user makes it. */
	private static JSONObject serverCall(String pathAndQuery) throws Exception {
		// Decodes the server's reply as UTF-8 and parses it as a JSON object.
		return JSON.parseObject(new String(serverBytes(pathAndQuery), StandardCharsets.UTF_8));
	}

	private static byte[] serverBytes(String path) throws Exception {
		// start() yields the server object, used here only for its base URL.
		try (InputStream in = new URL(StandInServer.start().baseUrl() + path).openStream()) {
			return in.readAllBytes();
		}
	}

	private static void touch(View view) {
		// A down at (1, 1) followed 10 ms later by an up reads as a tap to the view's touch
		// handling.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
	}
}

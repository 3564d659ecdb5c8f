/*
 * Checks the home screen and the information screens reached from it, with data served over HTTP
 * by a test server that a test can change. Each test starts from the splash screen through home(),
 * logging in or entering as a guest, and waits until home has loaded. It then taps the real views
 * and checks the texts, the started intents and the URLs loaded into web views. Grid buttons are
 * found by their text in the ViewPager and climbed to the adapter's item, and touches are sent as
 * down and up events. The daily-life search window is one instance for the whole process and keeps
 * its choices between screens, so every search first sets or clears the categories.
 */
package com.share.shuxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.share.shuxin.download.LoadableImageView;
import com.share.shuxin.mode.NewsEntity;
import com.share.shuxin.stubserver.StandInServer;
import com.share.shuxin.ui.ActBasicSearch;
import com.share.shuxin.ui.ActGovment;
import com.share.shuxin.ui.ActGuid;
import com.share.shuxin.ui.ActMain;
import com.share.shuxin.ui.ActMainNews;
import com.share.shuxin.ui.ActNecessitiesofLife;
import com.share.shuxin.ui.ActNewsDetail;
import com.share.shuxin.ui.ActSpecialColumn;
import com.share.shuxin.ui.ActStyleAbout;
import com.share.shuxin.ui.ActUserCenter;
import com.share.shuxin.ui.ActWeather;
import com.share.shuxin.ui.UiControl;
import com.share.shuxin.ui.widget.BasicSearchWindow;

/** Home, weather, news, company culture and daily-life screens, each from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeInfoTest {


	@Before
	public void setUp() throws Exception {
		AppRun.host();
	}

	@Test
	public void homeShowsWeatherUserGridAdvertsAndNoticesAndOpensThem() {
		// The home screen opens after a login as the first user, with everything home() waits for
		// already loaded.
		ActMain main = home("13800000001");
		List<String> texts = AppRun.texts(main);
		// texts.toString() is the failure message, so a failure shows what was on the screen.
		assertTrue(texts.toString(), texts.containsAll(List.of("张明", "淮安", "关于开展消防安全检查的公告", "和园二期火热认购中")));
		// Matches a range such as "-3℃ ~ 5℃", with a minus allowed on either end.
		assertTrue(text(main, R.id.id_address_txt), text(main, R.id.id_address_txt).matches("-?\\d+℃ ~ -?\\d+℃"));
		// The avatar loads asynchronously, so the test waits for its drawable before checking the
		// URL.
		AppRun.waitUntil("the avatar", 5000, () -> ((LoadableImageView) main.findViewById(R.id.head_photo_img)).getDrawable() != null);
		assertEquals("Wap/ImgUpload/head_1.png", ((LoadableImageView) main.findViewById(R.id.head_photo_img)).getUrl());

		main.findViewById(R.id.id_weather_layout).performClick();
		// The weather screen gets its code in the "_mute" extra.
		assertEquals("101190901", started(ActWeather.class).getStringExtra("_mute"));

		// ten built-in buttons and the server's column 社区风采: two pages of eight, the second page's dot selected
		ViewPager pager = (ViewPager) main.findViewById(R.id.tab_viewpagers);
		// Ten built-in buttons plus one server column make 11, at 8 per page: ceil(11 / 8) = 2
		// pages.
		assertEquals(2, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		// Dot 1 belongs to page 1, the page just selected.
		assertTrue(((ViewGroup) main.findViewById(R.id.layout_radius)).getChildAt(1).isSelected());
		// tapGridButton searches the whole pager, so the button doesn't have to be on the page
		// shown.
		tapGridButton(main, "公共信息");
		started(ActGovment.class);
		tapGridButton(main, "社区风采");
		Intent column = started(ActSpecialColumn.class);
		// The column's id goes in "storexml" and its name in "_columnname".
		assertEquals("201", column.getStringExtra("storexml"));
		assertEquals("社区风采", column.getStringExtra("_columnname"));

		AdapterView<?> adverts = (AdapterView<?>) main.findViewById(R.id.image_gallery);
		adverts.performItemClick(adverts.getChildAt(0), 0, 0);
		assertEquals(ShareCookie.getWebServerBaseUri() + "/Service/advertinfo.aspx?id=401",
				started(ActNewsDetail.class).getStringExtra("url"));
		// The close button hides the whole advert area, not just the gallery.
		main.findViewById(R.id.id_del_btn).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.id_advert_layout).getVisibility());

		ListView notices = (ListView) main.findViewById(R.id.id_main_list);
		// Row 1 is the second notice, which opens as news id 1005.
		notices.performItemClick(notices.getChildAt(1), 1, 1);
		Activity news = AppRun.follow(2000);
		assertEquals(ActMainNews.class, news.getClass());
		assertEquals(ShareCookie.getWebServerBaseUri() + "/System/News/NewsShow.aspx?id=1005",
				shadowOf((WebView) news.findViewById(R.id.news_web)).getLastLoadedUrl());
	}

	@Test
	public void weatherShowsTheNextThreeDaysAndTheWeatherAdvert() {
		ActMain main = home("13800000001");
		main.findViewById(R.id.id_weather_layout).performClick();
		Activity weather = AppRun.follow(2000);
		assertEquals(ActWeather.class, weather.getClass());
		// The third day's field fills last, so all three days are there once it has text.
		AppRun.waitUntil("the forecast", 5000, () -> text(weather, R.id.id_weather3).length() > 0);
		Calendar day = Calendar.getInstance();
		int[][] slots = { { R.id.id_time1, R.id.id_temp1 }, { R.id.id_time2, R.id.id_temp2 }, { R.id.id_time3, R.id.id_temp3 } };
		for (int[] slot : slots) {
			// The date is moved ahead before each slot, so the three slots are the next three
			// days, starting tomorrow.
			day.add(Calendar.DATE, 1);
			assertEquals(new SimpleDateFormat("MM月dd日").format(day.getTime()), text(weather, slot[0]));
			// Unlike home's range, the forecast has no spaces around the tilde.
			assertTrue(text(weather, slot[1]), text(weather, slot[1]).matches("-?\\d+℃~-?\\d+℃"));
		}
		// isShown also requires every ancestor to be visible.
		AppRun.waitUntil("the weather advert", 5000, () -> weather.findViewById(R.id.id_warther_layout).isShown());
		assertEquals(ShareCookie.getWebServerBaseUri() + "/Service/advertinfo.aspx?id=403",
				shadowOf((WebView) weather.findViewById(R.id.news_web)).getLastLoadedUrl());
	}

	@Test
	public void publicInformationListsEachCategoryPagesOnScrollAndOpensARow() {
		ActMain main = home("13800000001");
		tapGridButton(main, "公共信息");
		Activity gov = AppRun.follow(2000);
		ListView list = (ListView) gov.findViewById(R.id.pulish_listview);
		AppRun.waitUntil("教育户口", 5000, () -> AppRun.texts(gov).contains("秋季小学入学报名须知"));
		gov.findViewById(R.id.govment_shequ).performClick();
		// The first page holds 10 rows, and the earlier category's rows are gone.
		AppRun.waitUntil("社区信息 page 1", 5000, () -> list.getCount() == 10);
		assertFalse(AppRun.texts(gov).contains("秋季小学入学报名须知"));

		// the community has 12 items: scrolling to the last row asks for page 2
		list.smoothScrollToPosition(list.getCount() - 1);
		// 12 items: 10 from page 1 and the last 2 from page 2.
		AppRun.waitUntil("社区信息 page 2", 5000, () -> list.getAdapter().getCount() == 12);
		assertEquals("宠物文明饲养倡议", ((NewsEntity) list.getAdapter().getItem(11)).getNewsTitle());

		list.smoothScrollToPosition(11);
		AppRun.waitUntil("the last row", 5000, () -> AppRun.texts(gov).contains("宠物文明饲养倡议"));
		// find() returns the title's TextView; climbing to the list's direct child gives the row.
		View row = find(list, "宠物文明饲养倡议");
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		row.performClick();
		Intent detail = started(ActNewsDetail.class);
		// The detail screen gets the category name and the NewsEntity of the row.
		assertEquals("社区信息", detail.getStringExtra(UiControl.newsType));
		assertEquals("1071", ((NewsEntity) detail.getSerializableExtra(UiControl.newsObejct)).getNewsId());
	}

	@Test
	public void companyCultureShowsTheCompanyPageAndItsTwoNewsTabs() {
		ActMain main = home("13800000001");
		main.findViewById(R.id.tab_style_btn).performClick();
		Activity style = AppRun.follow(2000);
		assertEquals(ActStyleAbout.class, style.getClass());
		assertEquals(ShareCookie.getWebServerBaseUri() + "/System/News/CompanyShow.aspx?companyid=18",
				shadowOf((WebView) style.findViewById(R.id.style_about_webview)).getLastLoadedUrl());
		// The company news tab shows both of its items.
		style.findViewById(R.id.shuxin_xinwen).performClick();
		AppRun.waitUntil("公司新闻", 5000, () -> AppRun.texts(style).contains("公司召开年度服务质量提升会"));
		assertTrue(AppRun.texts(style).contains("和园物业荣获市级优秀物业服务企业称号"));
		style.findViewById(R.id.shuxin_xiangmu).performClick();
		AppRun.waitUntil("项目介绍", 5000, () -> AppRun.texts(style).contains("和园二期项目简介"));
		// Switching tabs replaces the list instead of adding to it.
		assertFalse(AppRun.texts(style).contains("公司召开年度服务质量提升会"));
		LoadableImageView picture = (LoadableImageView) style.findViewById(R.id.project_image);
		AppRun.waitUntil("the project's picture", 5000, () -> picture.getDrawable() != null);
		assertEquals("/ImgUpload/project_1.jpg", picture.getUrl());
	}

	@Test
	public void dailyLifeShowsAdvertsAndNewsAndSearchesByKeywordAndCategory() {
		ActMain main = home("13800000001");
		main.findViewById(R.id.tab_basic_btn).performClick();
		Activity life = AppRun.follow(2000);
		assertEquals(ActNecessitiesofLife.class, life.getClass());
		ListView list = (ListView) life.findViewById(R.id.id_basic_list);
		// The list and the texts are both checked, so the wait ends only when the rows are bound.
		AppRun.waitUntil("the news list", 5000, () -> list.getCount() == 5
				&& AppRun.texts(life).containsAll(List.of("和园二期火热认购中", "和园路美食街新店开业", "少儿书法暑期班招生")));
		AdapterView<?> adverts = (AdapterView<?>) life.findViewById(R.id.image_gallery);
		adverts.performItemClick(adverts.getChildAt(0), 0, 0);
		assertEquals("衣食住行", started(ActNewsDetail.class).getStringExtra(UiControl.newsType));

		PopupWindow search = openSearch(life);
		((EditText) search.getContentView().findViewById(R.id.basic_seach_text)).setText("书法");
		// A keyword plus one category, then the search button.
		search.getContentView().findViewById(R.id.basic_teach).performClick();
		search.getContentView().findViewById(R.id.basic_search_do).performClick();
		Activity results = AppRun.follow(2000);
		assertEquals(ActBasicSearch.class, results.getClass());
		ListView found = (ListView) results.findViewById(R.id.id_basic_list);
		// Two rows: the keyword row above the results and one result.
		AppRun.waitUntil("the results", 5000, () -> found.getCount() == 2);
		assertTrue(AppRun.texts(results).containsAll(List.of("书法", "少儿书法暑期班招生")));
		// Row 1 is the first result; row 0 is the keyword.
		found.performItemClick(found.getChildAt(1), 1, 1);
		assertEquals("1012", ((NewsEntity) started(ActNewsDetail.class).getSerializableExtra(UiControl.newsObejct)).getNewsId());
	}

	@Test
	public void searchCategoriesAreExclusiveMineOnlySendsTheCommunityAndNoMatchSaysSo() {
		ActMain main = home("13800000001");
		main.findViewById(R.id.tab_basic_btn).performClick();
		Activity life = AppRun.follow(2000);
		PopupWindow search = openSearch(life);
		View window = search.getContentView();
		// the window is one for the whole process and keeps its last choices
		((EditText) window.findViewById(R.id.basic_seach_text)).setText("");
		window.findViewById(R.id.basic_food).performClick();
		// Categories exclude each other, so choosing home replaces food.
		window.findViewById(R.id.basic_home).performClick();
		// The check box keeps its last state in the shared window, so it is clicked only when that
		// leaves it checked.
		if (!((CheckBox) window.findViewById(R.id.basic_search_check)).isChecked()) {
			window.findViewById(R.id.basic_search_check).performClick();
		}
		window.findViewById(R.id.basic_search_do).performClick();
		Intent intent = started(ActBasicSearch.class);
		// With the box checked, the intent carries these two extras.
		assertEquals("mx8", intent.getStringExtra("usernick"));
		assertEquals("101", intent.getStringExtra("_serverid"));

		// a second tap on the chosen category clears it: all categories; a new search from the results runs in place
		Activity results = AppRun.start(ActBasicSearch.class, intent);
		ListView found = (ListView) results.findViewById(R.id.id_basic_list);
		AppRun.waitUntil("家居旅游", 5000, () -> AppRun.texts(results).contains("周末湿地公园一日游"));
		search = openSearch(results);
		// The home category was chosen, so a second tap clears it and the search covers all
		// categories.
		search.getContentView().findViewById(R.id.basic_home).performClick();
		((EditText) search.getContentView().findViewById(R.id.basic_seach_text)).setText("没有这条");
		search.getContentView().findViewById(R.id.basic_search_do).performClick();
		// A search with no match shows this toast.
		AppRun.waitUntil("the empty result", 5000, () -> "没有搜索到匹配的内容".equals(ShadowToast.getTextOfLatestToast()));
		// Only the keyword row is left in the list.
		assertEquals(1, found.getCount());
		assertTrue(AppRun.texts(results).contains("没有这条"));
		// the keyword row above the results is no result: tapping it opens nothing
		tap(found, found.getChildAt(0));
		// null: nothing is started within 500 ms.
		assertEquals(null, AppRun.nextStarted(500));
	}

	@Test
	public void aResultWithoutAPictureShowsNoPictureOfTheResultBeforeIt() throws Exception {
		// Gives news 1012 a picture in the server's table before the app loads anything.
		StandInServer.start().change("news", table -> { // here 少儿书法暑期班招生 has a picture; 周末湿地公园一日游 has none
			((List<?>) table).stream().map(n -> (JSONObject) n).filter(n -> n.getString("newsId").equals("1012"))
					.forEach(n -> n.put("topPic", "news_1.jpg"));
		});
		ActMain main = home("13800000001");
		main.findViewById(R.id.tab_basic_btn).performClick();
		Activity results = search(AppRun.follow(2000), "书法", R.id.basic_teach);
		ListView found = (ListView) results.findViewById(R.id.id_basic_list);
		AppRun.waitUntil("少儿书法暑期班招生", 5000, () -> AppRun.texts(results).contains("少儿书法暑期班招生"));
		// Child 1 is the first result, under the keyword row.
		LoadableImageView picture = (LoadableImageView) found.getChildAt(1).findViewById(R.id.news_icon);
		assertEquals("/ImgUpload/news_1.jpg", picture.getUrl());
		// assertSame: no new screen is started, and the same results screen shows the new search.
		assertSame(results, search(results, "湿地", R.id.basic_home)); // a new search from the results runs in place
		AppRun.waitUntil("周末湿地公园一日游", 5000, () -> AppRun.texts(results).contains("周末湿地公园一日游"));
		// The row view is reused for a result with no picture, and its URL must now be null.
		assertEquals(null, ((LoadableImageView) found.getChildAt(1).findViewById(R.id.news_icon)).getUrl());
	}

	@Test
	public void aDailyLifeScreenOpenedAgainGetsASearchWindowOfItsOwn() throws Exception {
		// The window's static instance is cleared, so this test's first screen creates it.
		Field window = BasicSearchWindow.class.getDeclaredField("mInstance"); // the host's part: a new process has none yet
		window.setAccessible(true);
		window.set(null, null);
		ActMain main = home("13800000001");
		main.findViewById(R.id.tab_basic_btn).performClick();
		Activity life = AppRun.follow(2000);
		// The first screen's window is dismissed and that screen is left before daily life opens
		// again.
		openSearch(life).dismiss();
		life.onBackPressed();
		main.findViewById(R.id.tab_basic_btn).performClick();
		Activity again = AppRun.follow(2000);
		// The window's content view must belong to the new screen, not to the one that was left.
		assertSame(again, openSearch(again).getContentView().getContext());
	}

	@Test
	public void aNewsPageStartedWithoutExtrasOpensEmpty() {
		ActNewsDetail news = AppRun.start(ActNewsDetail.class);
		// Without extras, the web view is given no URL.
		assertEquals(null, shadowOf((WebView) news.findViewById(R.id.news_webview)).getLastLoadedUrl());
	}

	@Test
	public void aGuestSeesNoNameIsAskedToLogInForMemberButtonsAndGetsTheTimedLoginPrompt() throws Exception {
		// home(null) presses the guest button instead of logging in.
		ActMain main = home(null);
		assertFalse(main.findViewById(R.id.user_name).isShown());
		assertFalse(main.findViewById(R.id.head_photo_img).isShown());
		// A member-only button shows the login toast and starts nothing.
		tapGridButton(main, "生活广场");
		assertEquals(main.getString(R.string.toast_auth), ShadowToast.getTextOfLatestToast());
		assertEquals(null, AppRun.nextStarted(500));
		tapGridButton(main, "公共信息");
		started(ActGovment.class);

		// the guest's timer fires every five minutes of wall time; its tick is this message to the screen's handler
		Field handler = ActMain.class.getDeclaredField("handler");
		handler.setAccessible(true);
		((Handler) handler.get(main)).sendEmptyMessage(0);
		// The prompt is the latest popup window and must be showing.
		AppRun.waitUntil("the login prompt", 2000, () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		PopupWindow prompt = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		prompt.getContentView().findViewById(R.id.id_toast_login).performClick();
		// The prompt's login button opens the user center with "register" in "_tag_usercontrol".
		assertEquals("register", started(ActUserCenter.class).getStringExtra("_tag_usercontrol"));
		prompt.getContentView().findViewById(R.id.id_toast_close).performClick();
		assertFalse(prompt.isShowing());
	}

	/** From the app's start: the guide, the login tab, and a login (or the guest button) to the loaded home screen. */
	private static ActMain home(String user) {
		AppRun.start(ActSplash.class);
		AppRun.leaveGuide((ActGuid) AppRun.follow(5000));
		Activity login = AppRun.tabContent((ActUserCenter) AppRun.follow(5000));
		if (user == null) {
			login.findViewById(R.id.btn_guest).performClick();
		} else {
			((EditText) login.findViewById(R.id.id_username)).setText(user);
			((EditText) login.findViewById(R.id.id_password)).setText("123456");
			login.findViewById(R.id.btn_login).performClick();
		}
		Activity main = AppRun.follow(10000);
		assertEquals(ActMain.class, main.getClass());
		// Home counts as loaded once the weather line, the server column, the news and the adverts
		// have all arrived.
		AppRun.waitUntil("the home screen", 10000, () -> text(main, R.id.id_weather_txt).startsWith("淮安 - ")
				&& AppRun.texts(main).containsAll(List.of("社区风采", "和园路美食街新店开业"))
				&& main.findViewById(R.id.id_advert_layout).isShown());
		return (ActMain) main;
	}

	/** The screen the app started next, which must be of the given class. */
	private static Intent started(Class<? extends Activity> cls) {
		// nextStarted() may return null. The null is compared as it is, so the assert reports the
		// missing screen instead of throwing.
		Intent intent = AppRun.nextStarted(2000);
		assertEquals(cls.getName(), intent == null ? null : intent.getComponent().getClassName());
		return intent;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the home grid's button with this name. */
	private static void tapGridButton(Activity main, String name) {
		// find() returns the label's TextView; climbing until the parent is an AdapterView reaches
		// the grid item, which handles the click.
		View button = find(main.findViewById(R.id.tab_viewpagers), name);
		while (!(button.getParent() instanceof AdapterView)) {
			button = (View) button.getParent();
		}
		button.performClick();
	}

	private static View find(View view, String text) {
		// Depth-first: a view whose own text matches wins before any of its children.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		// For a view that isn't a ViewGroup the loop ends at once, and the method returns null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the title of a daily-life screen, which opens the search window. */
	private static PopupWindow openSearch(Activity activity) {
		View title = activity.findViewById(R.id.basic_name_txt);
		// A down event and then an up event 80 ms later at the same point make a quick tap on the
		// title.
		long t = SystemClock.uptimeMillis();
		title.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		title.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 10, 10, 0));
		// getInstance returns the process-wide window, which the tap has shown.
		PopupWindow window = BasicSearchWindow.getInstance(activity);
		assertTrue(window.isShowing());
		return window;
	}

	/** Searches a daily-life screen's keyword in one category; the screen of the results. */
	private static Activity search(Activity screen, String keyword, int category) {
		View window = openSearch(screen).getContentView();
		((EditText) window.findViewById(R.id.basic_seach_text)).setText(keyword);
		window.findViewById(R.id.basic_food).performClick(); // the window may keep an earlier choice: this clears all but food's
		// Chosen after food, the category replaces it.
		window.findViewById(category).performClick();
		window.findViewById(R.id.basic_search_do).performClick();
		Intent intent = AppRun.nextStarted(2000);
		// No started intent means the search ran in the same screen, so that screen is returned.
		return intent == null ? screen : AppRun.start(intent.getComponent().getClassName(), intent);
	}

	/** A finger's tap in the middle of a list's row. */
	private static void tap(ListView list, View row) {
		long t = SystemClock.uptimeMillis();
		// The row's centre, in the list's coordinates.
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
		// Runs the click that the touch posted before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}
}

/*
 * Drives the app under Robolectric against a StandInServer. Each test starts at the splash screen
 * and reaches the home screen as one of three users: a freshly registered resident, the account
 * 13800000002, or a guest. It then opens a feature screen from the home grid or the bottom bar and
 * checks the lists, pages, dialogs and intents that appear. The private helpers carry the shared
 * path: loginTab, login and guest reach ActMain; openGrid and tapRow find a shown view by its
 * text, click it and return the activity that AppRun.follow reports. waitText, dialogAfter and
 * background then poll or read the UI. The server keeps state within a test, so reopening a screen
 * shows whether a sign-up or vote was stored.
 */
package com.share.shuxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.share.shuxin.stubserver.StandInServer;
import com.share.shuxin.ui.ActActivities;
import com.share.shuxin.ui.ActChatOnline;
import com.share.shuxin.ui.ActGuid;
import com.share.shuxin.ui.ActLease;
import com.share.shuxin.ui.ActLogin;
import com.share.shuxin.ui.ActMain;
import com.share.shuxin.ui.ActMarket;
import com.share.shuxin.ui.ActNecessitiesofLife;
import com.share.shuxin.ui.ActProperty;
import com.share.shuxin.ui.ActService;
import com.share.shuxin.ui.ActServiceStar;
import com.share.shuxin.ui.ActServiceWebView;
import com.share.shuxin.ui.ActSpecial;
import com.share.shuxin.ui.ActSpecialColumn;
import com.share.shuxin.ui.ActSpecialWebView;
import com.share.shuxin.ui.ActState;
import com.share.shuxin.ui.ActStyleAbout;
import com.share.shuxin.ui.ActUserCenter;

/** Lifestyle, property notices, house rent and sale, topics, convenience services, service stars, the bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class InfoServicesTest {


	/**
	 * Every test calls AppRun.host() before anything else, since the helpers below start and
	 * follow activities through AppRun.
	 */
	@Before
	public void setUp() throws Exception {
		AppRun.host();
	}

	@Test
	public void lifestyleListsEventsAndGroupsAndAnEventSignsTheUserUp() throws Exception {
		// A new resident per test starts with no sign-ups or votes, because the server remembers
		// both per user and would otherwise refuse them.
		ActMain main = login(newResident());
		ActState state = (ActState) openGrid(main, "生活方式");
		waitText(state, "端午包粽子亲子活动");
		assertTrue(AppRun.texts(state).contains("业主篮球友谊赛"));
		// Switching to the groups tab must replace the list, so the event title has to vanish, not
		// just the group title appear.
		state.findViewById(R.id.life_xiaozu).performClick();
		waitText(state, "业主摄影兴趣小组招募");
		assertFalse(AppRun.texts(state).contains("端午包粽子亲子活动"));

		ActActivities event = (ActActivities) tapRow(state, R.id.list_news, "业主摄影兴趣小组招募");
		assertTrue(loadedUrl(event, R.id.news_webview).endsWith("/System/News/NewsShow.aspx?id=1019"));
		View signUp = event.findViewById(R.id.id_state_btn);
		// The button's background is set only once the event's state has loaded, so the test polls
		// for activities3, the open state, before tapping.
		AppRun.waitUntil("the open sign-up", 5000, () -> background(signUp) == R.drawable.activities3);
		AlertDialog answer = dialogAfter(signUp);
		assertEquals("报名成功", shadowOf(answer).getMessage().toString());
		// The negative button closes the dialog; idling the main looper runs the queued callbacks
		// so the button has switched to activities2 before the check.
		answer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.activities2, background(signUp));

		// the server counted it: the event opened again shows the user signed up
		ActActivities again = (ActActivities) tapRow(state, R.id.list_news, "业主摄影兴趣小组招募");
		// The reopened screen fetches the state again, so activities2 here shows that the server
		// stored the sign-up, not just that the old screen redrew.
		View signedUp = again.findViewById(R.id.id_state_btn);
		AppRun.waitUntil("the signed-up state", 5000, () -> background(signedUp) == R.drawable.activities2);
	}

	@Test
	public void propertyNoticesLeasesAndTopicsOpenTheItemsPages() throws Exception {
		ActMain main = guest();
		// The property tab sits on the bottom bar, not in the grid, so the click is followed
		// directly instead of through openGrid.
		main.findViewById(R.id.tab_property_btn).performClick();
		ActProperty property = (ActProperty) AppRun.follow(5000);
		waitText(property, "物业服务收费标准公示");
		// showsPage checks the screen class, that the loaded URL ends with the item's id, and that
		// fetching that URL returns the text.
		showsPage(tapRow(property, R.id.id_special_list, "物业服务收费标准公示"), "1022", "车位管理费每月60元");

		ActLease lease = (ActLease) openGrid(main, "房屋租售");
		waitText(lease, "3栋精装两室出租");
		assertTrue(AppRun.texts(lease).contains("8栋三室两厅出售"));
		showsPage(tapRow(lease, R.id.id_special_list, "3栋精装两室出租"), "1015", "月租1800元");

		ActSpecial topics = (ActSpecial) openGrid(main, "专题");
		waitText(topics, "垃圾分类");
		assertTrue(AppRun.texts(topics).contains("平安社区"));
		ActSpecialColumn column = (ActSpecialColumn) tapRow(topics, R.id.id_special_list, "垃圾分类");
		waitText(column, "可回收物怎么投放");
		assertTrue(AppRun.texts(column).contains("垃圾分类小知识之一"));
		// A column lists only its own items, so an item from another topic must be absent.
		assertFalse(AppRun.texts(column).contains("防范电信诈骗提醒"));
		showsPage(tapRow(column, R.id.id_special_list, "可回收物怎么投放"), "1024", "压扁后投放到蓝色垃圾桶");
	}

	@Test
	public void servicesShowTypeTabsWithArrowsCallPhoneRowsAndOpenWebRows() throws Exception {
		ActService services = (ActService) openGrid(guest(), "便民服务");
		waitText(services, "日常保洁");
		RadioGroup tabs = (RadioGroup) services.findViewById(R.id.id_radiogroup);
		assertEquals("家政服务", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals(3, tabs.getChildCount());
		assertTrue(AppRun.texts(services).contains("35元每小时"));

		// the arrows: the tab bar scrolled to its right end, to the middle, back to its left end
		android.widget.HorizontalScrollView bar = (android.widget.HorizontalScrollView) services
				.findViewById(R.id.id_hscrollview);
		View left = services.findViewById(R.id.id_left), right = services.findViewById(R.id.id_right);
		// HorizontalScrollView clamps scrollTo to its range, so asking for the full tab width puts
		// the bar at its right end; 10 then sits between the ends, where both arrows show, and 0
		// is the left end.
		bar.scrollTo(tabs.getWidth(), 0);
		assertEquals(View.GONE, right.getVisibility());
		bar.scrollTo(10, 0);
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());
		bar.scrollTo(0, 0);
		assertEquals(View.GONE, left.getVisibility());

		// a web row opens the service's page
		Activity page = tapRow(services, R.id.id_bbs_list, "家电清洗");
		assertEquals(ActServiceWebView.class, page.getClass());
		assertTrue(loadedUrl(page, R.id.news_web).endsWith("/Service/convenientinfo.aspx?id=812"));
		// The shadow WebView only records the URL, so the page body is checked by fetching it from
		// the server directly.
		assertTrue(fetch(loadedUrl(page, R.id.news_web)).contains("洗衣机清洗100元每台"));

		// a phone row dials its number
		tabs.getChildAt(2).performClick();
		waitText(services, "社区卫生服务中心");
		assertFalse(AppRun.texts(services).contains("日常保洁"));
		// The dial comes from the row's phone button, not from tapping the row itself; nextStarted
		// waits up to 2000 ms for the intent.
		rowView(services, R.id.id_bbs_list, "社区卫生服务中心").findViewById(R.id.id_phone_btn).performClick();
		Intent dial = AppRun.nextStarted(2000);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0517-83882120", dial.getData().toString());
	}

	@Test
	public void serviceStarsListTheStarsAndCountAVote() throws Exception {
		ActMain main = login(newResident());
		ActServiceStar stars = (ActServiceStar) openGrid(main, "服务明星");
		waitText(stars, "刘秀英");
		assertTrue(AppRun.texts(stars).contains("年度服务明星评选"));
		// Reading the count before voting makes the check relative, so it holds whatever votes the
		// server already had for this star.
		int before = votes(stars, "刘秀英");

		AlertDialog answer = dialogAfter(rowView(stars, R.id.id_list_star, "刘秀英").findViewById(R.id.star_vote));
		assertEquals("投票已成功，谢谢您的投票！", shadowOf(answer).getMessage().toString());

		// A fresh ActServiceStar reloads the counts from the server, so before + 1 proves the vote
		// was stored.
		ActServiceStar again = (ActServiceStar) openGrid(main, "服务明星");
		waitText(again, "刘秀英");
		assertEquals(before + 1, votes(again, "刘秀英"));
	}

	@Test
	public void bottomBarOpensItsFiveScreensAndMarksTheCurrentOne() throws Exception {
		// A logged-in account is needed because the online tab refuses guests, as the last test
		// checks.
		ActMain main = login("13800000002");
		Activity host = main;
		// Each row holds the button id, the activity class it must open, and the drawable that
		// button shows while its screen is current.
		Object[][] tabs = { { R.id.tab_property_btn, ActProperty.class, R.drawable.tab_property_stop },
				{ R.id.tab_cost_btn, ActMarket.class, R.drawable.tab_cost_stop },
				{ R.id.tab_basic_btn, ActNecessitiesofLife.class, R.drawable.tab_basic_stop },
				{ R.id.tab_style_btn, ActStyleAbout.class, R.drawable.tab_style_stop },
				{ R.id.tab_online_btn, ActChatOnline.class, R.drawable.tab_online_stop } };
		for (Object[] tab : tabs) {
			host.findViewById((Integer) tab[0]).performClick();
			Activity screen = AppRun.follow(5000);
			assertEquals(tab[1], screen.getClass());
			// the home screen stays under the bar's screens; each of those gives way to the next
			assertEquals(host != main, host.isFinishing());
			for (Object[] other : tabs) {
				// Exactly one tab shows its _stop drawable: the one for the screen now on top; the
				// Integer from the table is unboxed for the comparison.
				assertEquals(other == tab, background(screen.findViewById((Integer) other[0])) == (Integer) other[2]);
			}
			// its own tab opens nothing
			screen.findViewById((Integer) tab[0]).performClick();
			// Tapping the current screen's own tab must start nothing within 300 ms.
			assertNull(AppRun.nextStarted(300));
			host = screen;
		}
		// After all five switches the home screen is still alive underneath.
		assertFalse(main.isFinishing());
	}

	@Test
	public void closedEventsRefuseSignUpAndAStarTakesOneVoteAUserAndGuestsGetNoChat() throws Exception {
		ActMain main = login(newResident());
		ActState state = (ActState) openGrid(main, "生活方式");
		waitText(state, "业主篮球友谊赛");
		ActActivities closed = (ActActivities) tapRow(state, R.id.list_news, "业主篮球友谊赛");
		View signUp = closed.findViewById(R.id.id_state_btn);
		// activities1 is the closed-event background; the test waits for it so the tap comes after
		// the state is known.
		AppRun.waitUntil("the closed state", 5000, () -> background(signUp) == R.drawable.activities1);
		// The latest dialog is captured first; if it is still the same object after a second of
		// idling, the tap showed no dialog at all.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		signUp.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertTrue(before == ShadowAlertDialog.getLatestAlertDialog());

		ActServiceStar stars = (ActServiceStar) openGrid(main, "服务明星");
		waitText(stars, "王建国");
		AlertDialog first = dialogAfter(rowView(stars, R.id.id_list_star, "王建国").findViewById(R.id.star_vote));
		assertEquals("投票已成功，谢谢您的投票！", shadowOf(first).getMessage().toString());
		// The positive button dismisses the first answer before the second vote is tapped.
		first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A vote for a different star by the same user is refused, so the limit is one vote per
		// user across all stars, not one per star.
		AlertDialog second = dialogAfter(rowView(stars, R.id.id_list_star, "赵磊").findViewById(R.id.star_vote));
		assertEquals("您已经投过票了", shadowOf(second).getMessage().toString());

		ActMain visitor = guest();
		visitor.findViewById(R.id.tab_online_btn).performClick();
		// A guest tapping the online tab gets the toast_auth toast and no screen starts.
		assertTrue(ShadowToast.showedToast(visitor.getString(R.string.toast_auth)));
		assertNull(AppRun.nextStarted(300));
	}

	@Test
	public void aPullOrPageThatFailsEndsTheRefreshAndThatPageLoadsOnTheNextScroll() throws Exception {
		ActMain main = login(newResident());
		// The extra rows ensure each list has a full first page and more beyond it before the
		// screens below open.
		secondPages();
		// Page sizes differ: 10 for the events list, 30 for the other lists.
		failedPullAndPage(openGrid(main, "生活方式"), R.id.list_news, 10);
		failedPullAndPage(openGrid(main, "房屋租售"), R.id.id_special_list, 30);
		failedPullAndPage(openGrid(main, "专题"), R.id.id_special_list, 30);
		failedPullAndPage(openGrid(main, "社区风采"), R.id.id_special_list, 30);
		main.findViewById(R.id.tab_property_btn).performClick();
		failedPullAndPage(AppRun.follow(5000), R.id.id_special_list, 30);
	}

	@Test
	public void anEventScreenStartedWithoutExtrasOpensEmpty() throws Exception {
		login(newResident());
		// Started with no extras, ActActivities loads no URL, so the shadow reports null.
		assertNull(loadedUrl(AppRun.start(ActActivities.class), R.id.news_webview));
	}

	// ------------------------------------------------------------------ helpers

	/** Items for a second page: 10 more events, 30 more leases, notices, topics and items of the column 社区风采. */
	@SuppressWarnings("unchecked")
	private static void secondPages() throws Exception {
		// For i from 0 to 29 and each of the four types, a row is added, except that type "13"
		// gets rows only for i < 10: 10 rows of it and 30 of each other type. newsId is 9000 + i *
		// 4 + k, unique because k < 4; i = 2, k = 3 gives 9011.
		StandInServer.start().change("news", table -> {
			for (int i = 0; i < 30; i++) {
				String[] types = { "13", "12", "wy", "zt" };
				for (int k = 0; k < types.length; k++) {
					String type = types[k];
					if (i < 10 || !type.equals("13")) {
						JSONObject n = new JSONObject();
						n.putAll(java.util.Map.of("newsId", String.valueOf(9000 + i * 4 + k), "compId", "18",
								"type", type, "column", "201", "newsTitle", "第二页 " + type + " " + i, "newsInfo", "",
								"topPic", "", "CreateDate", "2020-01-01 00:00:00"));
						((List<JSONObject>) table).add(n);
					}
				}
			}
		});
		// Thirty specials with IDs 300 to 329, all under ParentID "1" and Sort "99".
		StandInServer.start().change("specials", table -> {
			for (int i = 0; i < 30; i++) {
				JSONObject s = new JSONObject();
				s.putAll(java.util.Map.of("ID", String.valueOf(300 + i), "Name", "专题 " + i, "PicName", "",
						"ParentID", "1", "compId", "18", "Sort", "99"));
				((List<JSONObject>) table).add(s);
			}
		});
	}

	/**
	 * With the stand-in server down, a pull to refresh and a scroll to the end of the screen's list (at page 1) fail:
	 * the pull ends; with the server back, the next scroll to the end loads page 2.
	 */
	private static void failedPullAndPage(Activity screen, int listId, int pageSize) throws Exception {
		ListView list = (ListView) screen.findViewById(listId);
		// The adapter count includes header and footer views, so they are subtracted to count data
		// rows. No pending layout means the list has settled before it is dragged.
		AppRun.waitUntil("page 1", 5000, () -> list.getAdapter().getCount() - list.getHeaderViewsCount()
				- list.getFooterViewsCount() == pageSize && !list.isLayoutRequested());
		// With the server stopped, both the refresh and the page load below fail.
		StandInServer.stop();
		TextView tips = (TextView) list.findViewById(R.id.head_tipsTextView);
		// Selecting position 0 and idling puts the list at its top, so the drag counts as a pull
		// to refresh and not a scroll.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Drags downward from y = 10 by twice the list's height, far enough to pass the refresh
		// threshold.
		AppRun.drag(list, 10, list.getHeight() * 2);
		assertEquals("正在刷新...", tips.getText().toString());
		// The tips text returning to 下拉刷新 shows that the failed request ended the refresh state
		// instead of leaving it spinning.
		AppRun.waitUntil("the failed refresh to end", 5000, () -> "下拉刷新".equals(tips.getText().toString()));
		// This scroll to the end asks for page 2 while the server is down, so it fails.
		dragAtEnd(list);
		StandInServer.start();
		// The rows are added again once the server is back, so page 2 exists for the next scroll.
		secondPages();
		// A second scroll at the end must still load page 2, so the earlier failure did not leave
		// paging blocked.
		dragAtEnd(list);
		AppRun.waitUntil("page 2", 5000, () -> list.getAdapter().getCount() - list.getHeaderViewsCount()
				- list.getFooterViewsCount() > pageSize);
	}

	/** Brings the list's last row into view and drags on past it, so that the list comes to rest at its end. */
	private static void dragAtEnd(ListView list) {
		// getCount includes the footer, so this selects the last view of the list. The upward drag
		// from near the bottom to y = 10 pushes past the end. Two seconds of idling let the list
		// settle and start its load.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		AppRun.drag(list, list.getHeight() - 10, 10);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
	}

	/** A new resident of community 101, registered at the stand-in server; password 123456. */
	private static String newResident() throws Exception {
		// The number is "1370" plus the first seven digits of System.nanoTime(), 11 characters in
		// all. nanoTime must have at least seven digits, or substring throws.
		String phone = "1370" + String.valueOf(System.nanoTime()).substring(0, 7);
		// Registers through type=reg with codeno 101 and password 123456, the same password login
		// types in.
		String answer = fetch(StandInServer.start().baseUrl() + "/Service/UserServerNew.aspx?type=reg&pwd=123456&codeno=101&acc="
				+ phone);
		// On failure, the server's answer is the assertion message.
		assertTrue(answer, answer.contains("\"success\":true"));
		return phone;
	}

	/** From the app's start: the guide, the login tab, name and password typed, the login button. */
	private static ActMain login(String user) {
		ActLogin login = loginTab();
		((EditText) login.findViewById(R.id.id_username)).setText(user);
		((EditText) login.findViewById(R.id.id_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		// Login waits on a server round trip, hence the longer 10-second follow.
		return (ActMain) AppRun.follow(10000);
	}

	private static ActMain guest() {
		loginTab().findViewById(R.id.btn_guest).performClick();
		return (ActMain) AppRun.follow(5000);
	}

	private static ActLogin loginTab() {
		// The splash screen leads either to the guide or to ActUserCenter. The guide is left first
		// when it appears, and the login form is the content of ActUserCenter's current tab.
		AppRun.start(ActSplash.class);
		Activity first = AppRun.follow(5000);
		if (first instanceof ActGuid) {
			AppRun.leaveGuide((ActGuid) first);
			first = AppRun.follow(5000);
		}
		return (ActLogin) AppRun.tabContent((ActUserCenter) first);
	}

	/** Pages the home grid to the button named name and taps it; returns the screen it opens. */
	private static Activity openGrid(ActMain main, String name) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.tab_viewpagers);
		// The grid's adapter appears only after the home screen has loaded, so the loop below
		// waits for it.
		AppRun.waitUntil("the feature grid", 5000, () -> pager.getAdapter() != null);
		// Each page is shown in turn because clickable skips views that are not shown, and buttons
		// on other pages are hidden.
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page);
			shadowOf(Looper.getMainLooper()).idle();
			View button = clickable(main.getWindow().getDecorView(), name);
			if (button != null) {
				button.performClick();
				return AppRun.follow(5000);
			}
		}
		throw new AssertionError("no grid button " + name);
	}

	/** The shown view with a click listener that holds the text. */
	private static View clickable(View view, String text) {
		// Hidden subtrees are skipped, so a matching button on an off-screen grid page is never
		// returned.
		if (!view.isShown()) {
			return null;
		}
		// The text is compared after trimming. The walk up the parents returns the first view with
		// a click listener, since the matching TextView itself may not be clickable.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
			for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
				if (v.hasOnClickListeners()) {
					return v;
				}
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = clickable(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The list's row that shows the text. */
	private static View rowView(Activity screen, int listId, String text) {
		AbsListView list = (AbsListView) screen.findViewById(listId);
		// Only the rows currently laid out are searched, so the row must be on screen.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (holds(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Taps the list's row that shows the text; returns the screen it opens. */
	private static Activity tapRow(Activity screen, int listId, String text) {
		AbsListView list = (AbsListView) screen.findViewById(listId);
		View row = rowView(screen, listId, text);
		// getPositionForView counts header views, which is the position performItemClick expects,
		// so the item listener gets what a real tap would give.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		return AppRun.follow(5000);
	}

	private static boolean holds(View view, String text) {
		// Unlike clickable, the text must match exactly, with no trimming.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (holds(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static void waitText(Activity screen, String text) {
		try {
			AppRun.waitUntil(text, 5000, () -> AppRun.texts(screen).contains(text));
		} catch (AssertionError e) {
			// Rethrows with every text on the screen appended, so a timeout shows what the screen
			// did show.
			throw new AssertionError(e.getMessage() + " on " + AppRun.texts(screen));
		}
	}

	/** Taps the view; returns the message dialog that the tap brings. */
	private static AlertDialog dialogAfter(View view) {
		// The previous dialog is recorded so the wait needs a new one; a ProgressDialog is skipped
		// so a loading dialog is not taken for the answer.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		view.performClick();
		AppRun.waitUntil("a dialog", 5000, () -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** A web page screen: it shows the item's page, and that page holds the text. */
	private static void showsPage(Activity screen, String id, String text) throws Exception {
		assertEquals(ActSpecialWebView.class, screen.getClass());
		String url = loadedUrl(screen, R.id.news_web);
		assertTrue(url, url.endsWith("/System/News/NewsShow.aspx?id=" + id));
		assertTrue(fetch(url).contains(text));
	}

	private static String loadedUrl(Activity screen, int webViewId) {
		// getLastLoadedUrl is null when the WebView never loaded a URL.
		return shadowOf((WebView) screen.findViewById(webViewId)).getLastLoadedUrl();
	}

	private static int background(View view) {
		// Returns 0 when there is no background; otherwise the resource id the drawable was
		// created from, to compare with R.drawable ids.
		return view.getBackground() == null ? 0 : shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** The votes a star's row shows: its info ends with （得票N）. */
	private static int votes(Activity stars, String name) {
		String info = ((TextView) rowView(stars, R.id.id_list_star, name).findViewById(R.id.star_info)).getText().toString();
		// The regex keeps only the digits in the trailing （得票N）; "…（得票12）" gives 12. If the text
		// lacks that ending, replaceAll leaves it unchanged and parseInt throws.
		return Integer.parseInt(info.replaceAll(".*（得票(\\d+)）$", "$1"));
	}

	private static String fetch(String url) throws Exception {
		// Reads the whole response body and decodes it as UTF-8; try-with-resources closes the
		// stream even when reading fails.
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString(StandardCharsets.UTF_8.name());
		}
	}
}

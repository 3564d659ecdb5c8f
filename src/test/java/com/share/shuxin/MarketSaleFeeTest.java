/*
 * Drives the app end to end under Robolectric. Each test logs in from ActSplash, clicks through
 * screens, takes every newly started activity with AppRun.follow and polls with AppRun.waitUntil
 * until asynchronous loads land. StandInServer.start().change edits the server's tables in place,
 * so a change must come before the screen that reads that table asks for it. The helpers below
 * find views by their text and wait for lists to have laid-out rows. They also drag lists with
 * synthetic touch events so paging requests fire, and feed gallery and crop results back to the
 * post screen so a photo post needs no device.
 */
package com.share.shuxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.share.shuxin.download.LoadableImageView;
import com.share.shuxin.mode.ContactItemValues;
import com.share.shuxin.mode.SaleEntity;
import com.share.shuxin.provider.ShareUris;
import com.share.shuxin.stubserver.StandInServer;
import com.share.shuxin.ui.ActGuid;
import com.share.shuxin.ui.ActMain;
import com.share.shuxin.ui.ActMarketBus;
import com.share.shuxin.ui.ActMarketInfo;
import com.share.shuxin.ui.ActMarketSearch;
import com.share.shuxin.ui.ActMarketType;
import com.share.shuxin.ui.ActNewsDetail;
import com.share.shuxin.ui.ActOpiniion;
import com.share.shuxin.ui.ActQuery;
import com.share.shuxin.ui.ActSale;
import com.share.shuxin.ui.ActSendSale;
import com.share.shuxin.ui.ActUserCenter;
import com.share.shuxin.ui.ActWuyeLogin;

/** Mall, flea market, feedback and fee jobs, each from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MarketSaleFeeTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test; each test then starts the app itself through login, so no screen
		// carries over between tests.
		AppRun.host();
	}

	@Test
	public void mallShowsGoodsSearchKindsStoresAndAGoodThatCallsItsStore() {
		// A freshly registered account per test, so the posts and settings this test makes sit
		// under a number no other test logs in with.
		ActMain main = login(newUser());
		main.findViewById(R.id.tab_cost_btn).performClick();
		// The mall screen is whatever activity the tab's click starts; follow is given five
		// seconds to find it.
		Activity market = AppRun.follow(5000);
		// This list of the first mall screen is kept and clicked again near the end, after the
		// search, kind and store screens have been opened on top of it.
		AdapterView<?> goods = loaded(market, R.id.id_market_list);
		assertTrue(AppRun.texts(market).containsAll(Arrays.asList("商城", "三层抽纸十包装", "29.90", "砂糖橘2公斤")));

		market.findViewById(R.id.market_search_btn).performClick();
		Activity search = AppRun.follow(5000);
		assertEquals(ActMarketSearch.class, search.getClass());
		// Clicking search while the field is still empty must only raise the toast checked next.
		search.findViewById(R.id.id_search_btn).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.id_search_edit)).setText("苹果");
		search.findViewById(R.id.id_search_btn).performClick();
		// Only one good matches the term, so the result list holds exactly one row, the apple good
		// named below.
		assertEquals(1, loaded(search, R.id.id_market_list).getCount());
		assertTrue(AppRun.texts(search).contains("红富士苹果2.5公斤"));

		market.findViewById(R.id.market_list_btn).performClick();
		Activity types = AppRun.follow(5000);
		assertEquals(ActMarketType.class, types.getClass());
		AdapterView<?> kinds = loaded(types, R.id.id_type_list);
		assertTrue(AppRun.texts(types).containsAll(Arrays.asList("日用百货", "新鲜水果", "粮油副食")));
		// Position 1 of the kinds list is the fruit kind; its screen must show the two fruit goods
		// and not the tissue pack of the first kind.
		clickItem(kinds, 1);
		Activity kind = AppRun.follow(5000);
		assertEquals(2, loaded(kind, R.id.id_market_list).getCount());
		assertTrue(AppRun.texts(kind).containsAll(Arrays.asList("新鲜水果", "红富士苹果2.5公斤", "砂糖橘2公斤")));
		assertFalse(AppRun.texts(kind).contains("三层抽纸十包装"));

		// The radio button switches the same id_type_list over to stores, so the list is looked up
		// again below instead of reusing kinds, whose adapter no longer holds kinds.
		types.findViewById(R.id.bus_radio_btn).performClick();
		AppRun.waitUntil("the stores", 5000, () -> AppRun.texts(types).contains("鲜果坊"));
		assertTrue(AppRun.texts(types).containsAll(Arrays.asList("商家列表", "和园便利店")));
		// Position 1 of the store list is the fruit store whose two goods the next screen lists.
		clickItem((AdapterView<?>) types.findViewById(R.id.id_type_list), 1);
		Activity store = AppRun.follow(5000);
		assertEquals(ActMarketBus.class, store.getClass());
		AdapterView<?> storeGoods = loaded(store, R.id.id_market_bus_list);
		assertEquals(2, storeGoods.getCount());
		assertEquals("鲜果坊", text(store, R.id.id_bus_txt));
		assertEquals("2", text(store, R.id.id_number_txt));
		// The view count is only required to parse as a number above zero; its exact value is not
		// fixed here.
		assertTrue(Integer.parseInt(text(store, R.id.id_see_txt)) > 0);
		clickItem(storeGoods, 0);
		Activity fromStore = AppRun.follow(5000);
		// A good opened from its own store must hide the store bar (id_bus_layout), unlike the
		// mall path below, where the same bar leads to the store.
		AppRun.waitUntil("the good", 5000, () -> AppRun.texts(fromStore).contains("红富士苹果2.5公斤"));
		assertFalse(fromStore.findViewById(R.id.id_bus_layout).isShown());

		// goods still belongs to the first mall screen under the later ones; its third row,
		// position 2, is the apple good.
		clickItem(goods, 2);
		Activity good = AppRun.follow(5000);
		assertEquals(ActMarketInfo.class, good.getClass());
		AppRun.waitUntil("the good's store", 5000, () -> AppRun.texts(good).contains("鲜果坊"));
		// The gallery fills later than the texts, so it gets its own wait; two slides are expected
		// before the title is read.
		AppRun.waitUntil("the slides", 5000, () -> ((AdapterView<?>) good.findViewById(R.id.image_gallery)).getCount() == 2);
		assertEquals("红富士苹果2.5公斤", text(good, R.id.slide_title));
		assertEquals("25.00", text(good, R.id.id_price_txt));
		assertEquals("新鲜水果", text(good, R.id.id_list_txt));
		assertEquals("脆甜多汁，产地直供。", text(good, R.id.id_info_txt));
		good.findViewById(R.id.id_phone_btn).performClick();
		// The phone button starts a dial intent rather than an activity of the app; nextStarted
		// takes that intent within two seconds.
		Intent dial = AppRun.nextStarted(2000);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0517-83887777", dial.getDataString());
		// For a good opened from the mall the store bar is shown and clickable, and leads to the
		// store's own goods list.
		good.findViewById(R.id.id_bus_layout).performClick();
		Activity store2 = AppRun.follow(5000);
		assertEquals(2, loaded(store2, R.id.id_market_bus_list).getCount());
		assertEquals("鲜果坊", text(store2, R.id.id_bus_txt));
	}

	@Test
	public void aGoodRemovedFromTheMallOpensWithoutDetails() throws Exception {
		ActMain main = login(newUser());
		main.findViewById(R.id.tab_cost_btn).performClick();
		AdapterView<?> goods = loaded(AppRun.follow(5000), R.id.id_market_list);
		// The goods table is emptied only after the list has loaded, so the row still shows while
		// the details request made by clicking it finds nothing.
		StandInServer.start().change("goods", table -> ((List<?>) table).clear());
		clickItem(goods, 2);
		Activity good = AppRun.follow(5000);
		// The dialog shown while the details load closing marks the reply; the title must then be
		// empty.
		AppRun.waitUntil("the details' answer", 5000, () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("", text(good, R.id.slide_title));
	}

	@Test
	public void aStoreWithoutALogoShowsNoLogoOfAStoreScrolledAway() throws Exception {
		// Clones the first store twelve times with ids 1111 to 1122 (1110 + i for i = 1..12),
		// names and an empty StorePic, so the store list is long enough to scroll and recycle
		// rows.
		StandInServer.start().change("stores", table -> { // twelve more stores, none with a logo
			@SuppressWarnings("unchecked")
			List<JSONObject> stores = (List<JSONObject>) table;
			for (int i = 1; i <= 12; i++) {
				JSONObject s = (JSONObject) stores.get(0).clone();
				s.put("StoreID", String.valueOf(1110 + i));
				s.put("StoreName", "小店" + i);
				s.put("StorePic", "");
				stores.add(s);
			}
		});
		ActMain main = login(newUser());
		main.findViewById(R.id.tab_cost_btn).performClick();
		AppRun.follow(5000).findViewById(R.id.market_list_btn).performClick();
		Activity types = AppRun.follow(5000);
		// Waits for the kinds to load before switching to stores, so the stores' answer is not
		// mixed with the kinds'.
		loaded(types, R.id.id_type_list);
		types.findViewById(R.id.bus_radio_btn).performClick();
		AppRun.waitUntil("the stores", 5000, () -> AppRun.texts(types).contains("鲜果坊"));
		ListView stores = (ListView) types.findViewById(R.id.id_type_list);
		scrollToEnd(stores); // the rows of 和园便利店 and 鲜果坊 come back for stores further down
		// After the scroll every visible row belongs to a store without a logo, so each row's
		// image view must hold a null url; the store name is the assertion's message.
		for (int i = 0; i < stores.getChildCount(); i++) {
			View row = stores.getChildAt(i);
			assertEquals(text(row, R.id.id_bus_name), null, ((LoadableImageView) row.findViewById(R.id.id_bus_logo)).getUrl());
		}
	}

	@Test
	public void fleaMarketPagesOpensARowAndShowsAPostedItemWithItsPhoto() throws Exception {
		ActMain main = login(newUser());
		// Ten posts of this user so the first page of the list, checked to hold ten rows, is full
		// and the server's own posts come on later pages.
		for (int i = 1; i <= 10; i++) {
			insert(ShareUris.POST_SALE, "title", "闲置物品" + i, "info", "八成新", "image", "");
		}
		tap(main, "跳蚤市场");
		Activity sale = AppRun.follow(5000);
		ListView list = (ListView) loaded(sale, R.id.pulish_listview);
		assertEquals(10, list.getAdapter().getCount());
		int before;
		// Keeps dragging while a drag grows the adapter; the loop ends on the first scroll that
		// brings no new page, so the last row is then the oldest post.
		do {
			before = list.getAdapter().getCount();
			scrollToEnd(list);
		} while (list.getAdapter().getCount() > before);
		SaleEntity last = (SaleEntity) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
		assertEquals("九成新儿童自行车", last.getNewsTitle());

		sale.findViewById(R.id.sale).performClick();
		ActSendSale send = (ActSendSale) AppRun.follow(5000);
		// The /sdcard path lives on the machine running the test; made records whether this test
		// created it, so the finally block removes only what it made.
		File sdcard = new File("/sdcard"), temp = new File(sdcard, "temp.jpg");
		boolean made = sdcard.mkdirs(); // the device's /sdcard, which ActSendSale names: the host's part
		try {
			pickPhoto(send);
			((EditText) send.findViewById(R.id.sendsale_title)).setText("八成新电饭煲");
			((EditText) send.findViewById(R.id.sendsale_content)).setText("三升容量，搬家出让，50元。");
			send.findViewById(R.id.sendsale_submit).performClick();
			// Only the toast's prefix is matched; the posting may take up to ten seconds with the
			// upload.
			AppRun.waitUntil("the post", 10000, () -> ShadowToast.getTextOfLatestToast().startsWith("恭喜您，发布成功"));
			assertEquals("", text(send, R.id.sendsale_title));
			// temp.jpg under /sdcard holds the photo ActSendSale sent; its bytes are compared
			// below with what the file server returns.
			byte[] photo = Files.readAllBytes(temp.toPath());

			tap(main, "跳蚤市场");
			Activity again = AppRun.follow(5000);
			ListView rows = (ListView) loaded(again, R.id.pulish_listview);
			// Position 0 is the newest post, so it must be the one just sent.
			SaleEntity mine = (SaleEntity) rows.getAdapter().getItem(0);
			assertEquals("八成新电饭煲", mine.getNewsTitle());
			assertTrue(rows.getChildAt(0).findViewById(R.id.sale_image_layout).isShown());
			// The uploaded picture is fetched by the post's TopPic name from the file server's
			// ImgUpload folder and must match byte for byte.
			assertTrue(Arrays.equals(photo, fetch(ShareCookie.getFileServerAddress() + "/ImgUpload/" + mine.getTopPic())));

			rows.getChildAt(0).performClick();
			Activity detail = AppRun.follow(5000);
			assertEquals(ActNewsDetail.class, detail.getClass());
			// The detail shows in a WebView; the URL it last loaded must end with the post's id,
			// and fetching it must return the post's text.
			String page = shadowOf((WebView) detail.findViewById(R.id.news_webview)).getLastLoadedUrl();
			assertTrue(page.endsWith("id=" + mine.getNewsId()));
			assertTrue(new String(fetch(page), "UTF-8").contains("三升容量，搬家出让，50元。"));
		} finally {
			// The photo file is always removed, and /sdcard only when this test made it.
			temp.delete();
			if (made) {
				sdcard.delete();
			}
		}
	}

	@Test
	public void feedbackIsSentAndItsHistoryPagesWithTheReplies() {
		// A fixed account, not a new one: the oldest entry of its history, with its reply, is
		// checked at the end.
		ActMain main = login("13800000001");
		// Ten inserted suggestions plus the one sent below make more than the first page of ten,
		// so the history must page to reach the oldest.
		for (int i = 1; i <= 10; i++) {
			insert(ShareUris.SUGGEST_POST_URI, "username", "robolectric", "usernick", "15", "useremail", "建议第" + i + "条",
					"storexml", "张明", "phone", "13800000001");
		}
		tap(main, "意见箱");
		Activity opinion = AppRun.follow(5000);
		assertEquals(ActOpiniion.class, opinion.getClass());
		((EditText) opinion.findViewById(R.id.id_edit_suggest)).setText("地下车库照明太暗，建议加装灯具。");
		opinion.findViewById(R.id.id_btn_suggest).performClick();
		// ProgressDialog is a subclass of AlertDialog, so the sending spinner is excluded to wait
		// for the thanks dialog only.
		AppRun.waitUntil("the thanks", 10000, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		ListView history = (ListView) loaded(opinion, R.id.id_suggest_list);
		assertTrue(history.isShown());
		// The first page holds ten rows, the newest first; the one just sent has no reply, so its
		// reply block is hidden.
		assertEquals(10, history.getCount());
		assertEquals("地下车库照明太暗，建议加装灯具。", text(history.getChildAt(0), R.id.id_ask_text));
		assertFalse(history.getChildAt(0).findViewById(R.id.id_reply_content).isShown());
		int before;
		do {
			before = history.getCount();
			scrollToEnd(history);
		} while (history.getCount() > before);
		// After the last page the last child on screen is the oldest entry, the one with a reply.
		View oldest = history.getChildAt(history.getChildCount() - 1);
		assertEquals("建议在儿童游乐区增加遮阳棚。", text(oldest, R.id.id_ask_text));
		assertEquals("感谢您的建议，遮阳棚已列入本月施工计划。", text(oldest, R.id.id_answer_text));
		assertTrue(oldest.findViewById(R.id.id_reply_content).isShown());
	}

	@Test
	public void feesNeedAPropertyAccountThenListArrearsAndPaymentsAndAWrongAccountGoesBackToItsLogin() throws Exception {
		ActMain main = login(newUser());
		tap(main, "费用查询");
		Activity wuye = AppRun.follow(5000);
		assertEquals(ActWuyeLogin.class, wuye.getClass());
		((EditText) wuye.findViewById(R.id.wuye_username)).setText("HY0101");
		((EditText) wuye.findViewById(R.id.wuye_password)).setText("888888");
		wuye.findViewById(R.id.wuye_login).performClick();
		// The property login opens ActQuery and stores the account code in the user contact,
		// checked next.
		Activity query = AppRun.follow(10000);
		assertEquals(ActQuery.class, query.getClass());
		assertEquals("HY0101", ShareCookie.getUserContact().getCodeno());
		assertEquals(2, loaded(query, R.id.pulish_listview).getCount());
		assertTrue(AppRun.texts(query).containsAll(Arrays.asList("2025年第一季度物业费", "￥ 456.00", "用水11吨")));
		// The first view lists arrears, which carry no receipt number, so no text starts with the
		// receipt label.
		assertFalse(AppRun.texts(query).stream().anyMatch(t -> t.startsWith("票据号")));

		query.findViewById(R.id.query_jiaofei).performClick();
		// Months are zero-based, as in DatePickerDialog: 9 is October and 0 is January, so the
		// range is 2024-10-01 to 2025-01-31.
		pickDate(query, R.id.query_start, 2024, 9, 1);
		pickDate(query, R.id.query_end, 2025, 0, 31);
		query.findViewById(R.id.query_search).performClick();
		AppRun.waitUntil("the payments", 10000, () -> AppRun.texts(query).contains("票据号:PJ20241201001"));
		assertEquals(2, ((ListView) query.findViewById(R.id.pulish_listview)).getCount());
		assertTrue(AppRun.texts(query).containsAll(Arrays.asList("2024年12月水费", "￥ 41.20", "[ 2025-01-05 ]", "银行代扣")));

		ContactItemValues contact = ShareCookie.getUserContact();
		contact.setPwd("000000"); // the stored account's password no longer holds
		ShareCookie.saveUserContact(contact);
		// Opening fees with the stored, now wrong password first shows ActQuery, which is refused,
		// toasts, finishes and opens the property login again.
		tap(main, "费用查询");
		Activity stale = AppRun.follow(5000);
		assertEquals(ActQuery.class, stale.getClass());
		Activity back = AppRun.follow(10000);
		assertEquals(ActWuyeLogin.class, back.getClass());
		assertEquals("物业帐号错误,请重新登录", ShadowToast.getTextOfLatestToast());
		assertTrue(stale.isFinishing());

		// a password with a space, an ampersand and an equals sign goes whole into the queries' URLs
		StandInServer.start().change("accounts", table -> ((JSONObject) ((List<?>) table).get(0)).put("pwd", "88 8&8=8"));
		((EditText) back.findViewById(R.id.wuye_username)).setText("HY0101");
		((EditText) back.findViewById(R.id.wuye_password)).setText("88 8&8=8");
		// The server's first account now has this password, so the login only succeeds when the
		// whole value reaches it unaltered.
		back.findViewById(R.id.wuye_login).performClick();
		Activity again = AppRun.follow(10000);
		assertEquals(ActQuery.class, again.getClass());
		// Two arrears rows again show the queries made with that password were answered.
		assertEquals(2, loaded(again, R.id.pulish_listview).getCount());
	}

	@Test
	public void postsAndFeeSearchesCheckTheirInputAndAFailedUploadPostsNothing() throws Exception {
		ActMain main = login(newUser());
		tap(main, "跳蚤市场");
		Activity sale = AppRun.follow(5000);
		loaded(sale, R.id.pulish_listview);
		sale.findViewById(R.id.sale).performClick();
		ActSendSale send = (ActSendSale) AppRun.follow(5000);
		// Submitting with both fields empty is refused by a toast before anything else.
		send.findViewById(R.id.sendsale_submit).performClick();
		assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.sendsale_title)).setText("旧书一箱");
		((EditText) send.findViewById(R.id.sendsale_content)).setText("免费赠送");
		File sdcard = new File("/sdcard");
		boolean made = sdcard.mkdirs();
		try {
			pickPhoto(send);
		} finally {
			new File(sdcard, "temp.jpg").delete(); // the photo is gone before it is sent: the upload fails
			if (made) {
				sdcard.delete();
			}
		}
		send.findViewById(R.id.sendsale_submit).performClick();
		// With the photo file missing the failed post shows as a toast reading 0, and the title is
		// kept for another try.
		AppRun.waitUntil("the failed post", 10000, () -> "0".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("旧书一箱", text(send, R.id.sendsale_title));
		// a photo that the server's upload refuses (it has no bytes): the post fails as well
		ContentValues refused = new ContentValues();
		// Inserts straight through the provider with an empty temp file as its image; the provider
		// answers 0 in the first path segment, where insert expects 1.
		refused.put("title", "旧书一箱");
		refused.put("info", "免费赠送");
		refused.put("image", File.createTempFile("empty", ".jpg").getPath());
		assertEquals("0", RuntimeEnvironment.getApplication().getContentResolver().insert(ShareUris.POST_SALE, refused).getPathSegments().get(0));
		tap(main, "跳蚤市场");
		ListView rows = (ListView) loaded(AppRun.follow(5000), R.id.pulish_listview);
		// The refused post must not be at the list's top.
		assertNotEquals("旧书一箱", ((SaleEntity) rows.getAdapter().getItem(0)).getNewsTitle());

		tap(main, "意见箱");
		Activity opinion = AppRun.follow(5000);
		((EditText) opinion.findViewById(R.id.id_edit_suggest)).setText("   ");
		// A text of spaces only counts as empty.
		opinion.findViewById(R.id.id_btn_suggest).performClick();
		assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());

		tap(main, "费用查询");
		Activity wuye = AppRun.follow(5000);
		// Both fields empty: the same empty-input toast as the post screen.
		wuye.findViewById(R.id.wuye_login).performClick();
		assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) wuye.findViewById(R.id.wuye_username)).setText("HY0101");
		((EditText) wuye.findViewById(R.id.wuye_password)).setText("123456");
		wuye.findViewById(R.id.wuye_login).performClick();
		AppRun.waitUntil("the refusal", 10000, () -> "物业帐号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong password starts no screen; nextStarted gives null within half a second.
		assertEquals(null, AppRun.nextStarted(500));
		((EditText) wuye.findViewById(R.id.wuye_password)).setText("888888");
		wuye.findViewById(R.id.wuye_login).performClick();
		Activity query = AppRun.follow(10000);
		loaded(query, R.id.pulish_listview);
		query.findViewById(R.id.query_jiaofei).performClick();
		query.findViewById(R.id.query_search).performClick();
		assertEquals("请选择开始日期和结束日期", ShadowToast.getTextOfLatestToast());
		// Start 2025-02-01 (month 1 is February) after end 2025-01-01, so the order check fires.
		pickDate(query, R.id.query_start, 2025, 1, 1);
		pickDate(query, R.id.query_end, 2025, 0, 1);
		query.findViewById(R.id.query_search).performClick();
		assertEquals("开始日期不能大于结束日期", ShadowToast.getTextOfLatestToast());
	}

	// ------------------------------------------------------------------ the person's part

	/** Registers a new resident of community 101 on the stand-in server and returns the phone number. */
	private static String newUser() {
		// 158 followed by the last eight digits of the microsecond clock, zero-padded to eleven
		// digits; e.g. 1234567890123456 ns is 1234567890123 µs, whose last eight digits 67890123
		// give 15867890123.
		String phone = String.format("158%08d", (System.nanoTime() / 1000) % 100000000L);
		// Registers directly over HTTP, not through the app, so the account exists before the
		// app's login screen uses it.
		String reply = new String(fetch(ShareCookie.getWebServerBaseUri() + "/Service/UserServerNew.aspx?type=reg&acc="
				+ phone + "&pwd=123456&codeno=101&comid=18"), StandardCharsets.UTF_8);
		// The server's reply is the failure message, so a refused registration shows its answer.
		assertTrue(reply, reply.contains("\"success\":true"));
		return phone;
	}

	/** From the app's first start through the guide and ActLogin to ActMain, with its grid loaded. */
	private static ActMain login(String user) {
		// The cast to ActGuid means the guide must show on this start.
		AppRun.start(ActSplash.class);
		AppRun.leaveGuide((ActGuid) AppRun.follow(5000));
		Activity login = AppRun.tabContent((ActUserCenter) AppRun.follow(5000));
		((EditText) login.findViewById(R.id.id_username)).setText(user);
		((EditText) login.findViewById(R.id.id_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		ActMain main = (ActMain) AppRun.follow(10000);
		// The grid is ready once the ViewPager has an adapter; tap relies on the grid's buttons
		// being there.
		AppRun.waitUntil("the home grid", 5000, () -> ((ViewPager) main.findViewById(R.id.tab_viewpagers)).getAdapter() != null);
		return main;
	}

	/** Inserts through the app's provider as its screens do (ShareUserProcessor), from the logged-in user. */
	private static void insert(Uri uri, String... pairs) {
		// pairs alternate key and value; an odd count fails on pairs[i + 1].
		ContentValues values = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			values.put(pairs[i], pairs[i + 1]);
		}
		// The provider's answer carries its result in the first path segment; 1 means inserted.
		assertEquals("1", RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values).getPathSegments().get(0));
	}

	/** Taps the home grid's button of that name. */
	private static void tap(Activity screen, String name) {
		// Finds the first TextView with exactly this name, then climbs to the nearest parent with
		// a click listener, since a grid label sits inside its clickable cell; a name nowhere on
		// screen leaves view null and fails.
		View view = withText(screen.getWindow().getDecorView(), name);
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	private static View withText(View view, String text) {
		// Depth-first, first match in child order; hidden views count too, and the text must match
		// without trimming.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The list of that id once it has rows. */
	private static AdapterView<?> loaded(Activity screen, int id) {
		// Waits for an adapter, at least one item and at least one laid-out child, since clickItem
		// and getChildAt need rows on screen, not just data.
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(id);
		AppRun.waitUntil("the rows of " + screen.getClass().getSimpleName(), 10000,
				() -> list.getAdapter() != null && list.getCount() > 0 && list.getChildCount() > 0);
		return list;
	}

	private static void clickItem(AdapterView<?> list, int position) {
		// getChildAt counts from the first visible row, so the position is offset by
		// getFirstVisiblePosition; a position off screen gives no view.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getItemIdAtPosition(position));
	}

	/** Drags the list up with a finger until its last row shows and lets go; then lets a page it asks for arrive. */
	private static void scrollToEnd(AbsListView list) {
		// Touches 10 px in from the top and bottom edges so the whole drag stays inside the list.
		float x = list.getWidth() / 2f, top = 10, bottom = list.getHeight() - 10;
		// At most 20 drags, stopping as soon as the last adapter row is visible.
		for (int drag = 0; drag < 20 && list.getLastVisiblePosition() < list.getCount() - 1; drag++) {
			long down = SystemClock.uptimeMillis();
			list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, bottom, 0));
			for (int step = 1; step <= 10; step++) {
				// Ten even steps from bottom to top; e.g. with a height of 810, bottom is 800 and
				// step 5 is at 800 - 790 * 5 / 10 = 405.
				float y = bottom - (bottom - top) * step / 10;
				list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 100, MotionEvent.ACTION_MOVE, x, y, 0));
			}
			// Moves are 100 ms apart and the release comes at 1500 ms; the looper then runs two
			// seconds so the scroll settles and any page request is made.
			list.dispatchTouchEvent(MotionEvent.obtain(down, down + 1500, MotionEvent.ACTION_UP, x, top, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		}
		int count = list.getCount();
		try {
			// A next page has 1.5 s to raise the count; the AssertionError of a page that never
			// comes is swallowed, as on the last page.
			AppRun.waitUntil("a next page", 1500, () -> list.getCount() > count);
		} catch (AssertionError lastPage) {
			// nothing more to load
		}
	}

	/** The gallery and the crop screen, as the device gives them: a picture in the app's storage, cropped to 256x256. */
	private static void pickPhoto(Activity send) throws Exception {
		// A uniform 320x240 JPEG written under the app's photo path is the picture the pick
		// returns.
		BufferedImage picture = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		Graphics2D pen = picture.createGraphics();
		pen.setColor(new java.awt.Color(200, 120, 40));
		pen.fillRect(0, 0, 320, 240);
		pen.dispose();
		File file = new File(ShareCookie.SHARE_STORAGE_PHOTO_PATH, "gallery.jpg");
		file.getParentFile().mkdirs();
		assertTrue(javax.imageio.ImageIO.write(picture, "jpg", file));
		send.findViewById(R.id.select).performClick();
		Intent chooser = AppRun.nextStarted(1000);
		// The select button starts a chooser whose wrapped EXTRA_INTENT must be an ACTION_PICK.
		assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		// The chooser's result hands back the picture's file URI, after which the screen starts
		// the crop.
		shadowOf(send).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		Intent crop = AppRun.nextStarted(1000);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop's result: the picture its data URI names, decoded and scaled to 256x256,
		// returned as the data extra.
		Bitmap cropped = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(crop.getData().getPath()), 256, 256, true);
		shadowOf(send).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
	}

	private static void pickDate(Activity query, int field, int year, int month, int day) {
		// The field's click opens the date dialog; updateDate takes a zero-based month.
		query.findViewById(field).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the date listener fill the field before the next step reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static byte[] fetch(String url) {
		// Any IO failure becomes an AssertionError, so the test fails with the cause.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}
}

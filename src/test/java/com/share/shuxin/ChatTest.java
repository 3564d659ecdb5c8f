package com.share.shuxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.util.StringUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.share.shuxin.dao.ChatMessageDao;
import com.share.shuxin.dao.RelationShipDao;
import com.share.shuxin.mode.ContactItemValues;
import com.share.shuxin.mode.FileMetadata;
import com.share.shuxin.mode.MessageEntiy;
import com.share.shuxin.net.PushConnection;
import com.share.shuxin.net.PushControl;
import com.share.shuxin.net.PushToTalkPresence;
import com.share.shuxin.service.ConnectionService;
import com.share.shuxin.service.ShareService;
import com.share.shuxin.ui.ActChatHistory;
import com.share.shuxin.ui.ActChatMain;
import com.share.shuxin.ui.ActChatOnline;
import com.share.shuxin.ui.ActGuid;
import com.share.shuxin.ui.ActLogin;
import com.share.shuxin.ui.ActMain;
import com.share.shuxin.ui.ActSetting;
import com.share.shuxin.ui.ActUserCenter;
import com.share.shuxin.ui.ActUserInfo;
import com.share.shuxin.utils.SoundUtil;

/**
 * Chat over the stand-in XMPP server (prosody, started by stubs/xmpp/start.sh before the tests): the session, the
 * online service, a chat, the conversations and presence. A second account, opened by the test with Smack, plays
 * the other person.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/**
	 * Every account and the XMPP domain use this host, so every jid in the assertions is built as
	 * user@HOST.
	 */
	private static final String HOST = "127.0.0.1";
	/**
	 * keepAlive() tells ConnectionService's alarm apart from any other scheduled alarm by this
	 * action on the alarm's saved intent.
	 */
	private static final String KEEP_ALIVE = "com.share.shuxin.action_xmpp_keep_alive";
	/**
	 * Set by login(). tearDown destroys it unless a test has already destroyed it and set it back
	 * to null.
	 */
	private ServiceController<ShareService> mService;
	/**
	 * Every screen built through open(). tearDown destroys those still alive.
	 */
	private final List<ActivityController<?>> mScreens = new ArrayList<ActivityController<?>>();
	/**
	 * Every Smack account opened by other(). tearDown disconnects them after the app's session has
	 * ended.
	 */
	private final List<XMPPConnection> mOthers = new ArrayList<XMPPConnection>();

	@Before
	public void setUp() throws Exception {
		AppRun.host();
	}

	/** The host's part at the end: what the platform would end with the process (screens, the service), and the test's accounts. */
	@After
	public void tearDown() {
		// Runs work still posted to the main looper before the screens go, so it doesn't run after
		// them.
		shadowOf(Looper.getMainLooper()).idle();
		for (ActivityController<?> screen : mScreens) {
			// Screens already ended by close() are skipped, so no controller is driven through
			// destroy twice.
			if (!screen.get().isDestroyed()) {
				screen.pause().stop().destroy();
			}
		}
		// It is null when the log-off test has already destroyed the service itself.
		if (mService != null) {
			mService.destroy();
		}
		for (XMPPConnection other : mOthers) {
			other.disconnect();
		}
	}

	@Test
	public void sessionLogsInKeepsAliveReconnectsAndStopsOnLogOff() throws Exception {
		ActMain main = login("13800000001");
		// The login jid is the bare address. The session's user below is a full jid, so only its
		// prefix up to the "/" before the resource is checked.
		assertEquals("13800000001101@" + HOST, ShareCookie.getLoginJid());
		PushConnection.PushXmppConnection first = PushConnection.getXmppConnection();
		assertTrue(first.getUser().startsWith("13800000001101@" + HOST + "/"));

		// connected, the alarm rings every 25 minutes; its keep-alive pass keeps the session
		AppRun.waitUntil("the 25 minute alarm", 10000, () -> keepAlive() != null && keepAlive().interval == 25 * 60 * 1000);
		// pass() returns only after the thread has taken and released its wake lock once more, so
		// the checks below see the state after the keep-alive pass.
		pass(ChatTest::fireKeepAlive);
		// assertSame: the keep-alive pass kept the same connection object instead of building a
		// new one.
		assertSame(first, PushConnection.getXmppConnection());
		assertTrue(PushConnection.isAuthenticated());

		// the stream drops: PushReconnect has the session torn down and built again (at once, or when the retry alarm rings)
		socket(first).close();
		// Each poll rings the retry alarm if it is set, so this passes whether the reconnect comes
		// at once or on the alarm. newSession() requires a connection object other than the first.
		AppRun.waitUntil("a new session", 20000, () -> {
			ringRetry();
			return newSession(first);
		});
		PushConnection.PushXmppConnection second = PushConnection.getXmppConnection();

		// without a network, a dropped session is not tried again and the alarm stops ...
		pass(() -> network(false));
		socket(second).close();
		AppRun.waitUntil("the torn down session", 10000, () -> !ConnectionService.getInstance().isConnected());
		AppRun.waitUntil("the alarm to stop", 10000, () -> {
			ringRetry();
			return keepAlive() == null;
		});
		assertFalse(PushConnection.isAuthenticated());

		// ... until the connectivity receiver hears that the network is back: it connects at once
		network(true);
		// ringRetry() is not called here, so the third session can only come from the connectivity
		// receiver.
		AppRun.waitUntil("a third session", 20000, () -> newSession(second));

		// logging off stops the service, and with it the session
		main.findViewById(R.id.tit_sett_btn).performClick();
		((ActSetting) AppRun.follow(5000)).findViewById(R.id.sett_log_off_btn).performClick();
		// Robolectric records each stopService call; this takes the oldest recorded stop not yet
		// taken.
		Intent stopped = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals(ShareService.class.getName(), stopped.getComponent().getClassName());
		// The platform would destroy a stopped service, so the test does it here. Setting mService
		// to null keeps tearDown from destroying it again.
		mService.destroy();
		mService = null;
		assertFalse(PushConnection.isAuthenticated());
		assertFalse(ShareCookie.isLoginAuth());
	}

	@Test
	public void onlineServiceListsTheServiceStaffAndOpensAChat() throws Exception {
		ActChatOnline online = onlineService(login("13800000001"));
		// The screen's texts hold the title and every staff name the roster list gave.
		assertTrue(AppRun.texts(online).containsAll(Arrays.asList("在线服务", "客服小王", "客服小陈")));

		Intent chat = tapContact(online, "客服小王");
		assertEquals(ActChatMain.class.getName(), chat.getComponent().getClassName());
		// The chat screen receives the other side's bare jid in the "_chatjid" extra.
		assertEquals("13900000001101@" + HOST, chat.getStringExtra("_chatjid"));
		ActivityController<ActChatMain> opened = open(ActChatMain.class, chat);
		assertTrue(AppRun.texts(opened.get()).contains("客服小王"));
		close(opened);
	}

	@Test
	public void chatSendsReceivesKeepsHistoryAndNotifiesWhenClosed() throws Exception {
		// The staff account connects before the user logs in, so nothing the app sends to it can
		// arrive unheard.
		XMPPConnection staff = other("13900000001101");
		// Smack's listener thread adds to the list while the test thread reads it, hence a
		// copy-on-write list.
		List<Message> got = new CopyOnWriteArrayList<Message>();
		staff.addPacketListener(p -> got.add((Message) p), new PacketTypeFilter(Message.class));
		Intent toChat = tapContact(onlineService(login("13800000001")), "客服小王");
		ActivityController<ActChatMain> chat = open(ActChatMain.class, toChat);

		// a text typed and sent reaches the staff account
		String mine = "三楼走廊的灯坏了 " + System.nanoTime();
		((EditText) chat.get().findViewById(R.id.input_message)).setText(mine);
		chat.get().findViewById(R.id.sms_send).performClick();
		AppRun.waitUntil("the text at the staff account", 10000, () -> !got.isEmpty());
		assertEquals(mine, got.get(0).getBody());
		// The sender's address is a full jid with the app's resource. parseBareAddress drops the
		// resource.
		assertEquals("13800000001101@" + HOST, StringUtils.parseBareAddress(got.get(0).getFrom()));

		// the answer shows in the open chat, with its sound
		String answer = "好的，马上派人修 " + System.nanoTime();
		send(staff, "13800000001101@" + HOST, answer);
		AppRun.waitUntil("the answer in the chat", 10000, () -> AppRun.texts(chat.get()).contains(answer));
		// sounds() reaches SoundUtil's private SoundPool, and its shadow records every resource
		// played.
		assertTrue(shadowOf(sounds()).wasResourcePlayed(R.raw.msg));

		// closed and opened again: both sides from the store, in order
		close(chat);
		ActivityController<ActChatMain> again = open(ActChatMain.class, toChat);
		List<String> texts = AppRun.texts(again.get());
		// indexOf returns -1 for a missing text, which fails the first clause. The sent text must
		// also come before the answer.
		assertTrue(texts.indexOf(mine) >= 0 && texts.indexOf(mine) < texts.indexOf(answer));

		// a message while the chat is closed posts a notification; opening that chat clears it
		close(again);
		String later = "师傅已经到了 " + System.nanoTime();
		send(staff, "13800000001101@" + HOST, later);
		NotificationManager nm = notifications();
		// Exactly one notification, for the message that arrived while no chat was open.
		AppRun.waitUntil("the notification", 10000, () -> shadowOf(nm).size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(later, shadowOf(n).getContentText().toString());
		// The notification's pending intent holds the intent the platform would start. Opening
		// that chat is expected to cancel the notification.
		ActivityController<ActChatMain> fromNotification = open(ActChatMain.class, shadowOf(n.contentIntent).getSavedIntent());
		assertEquals(0, shadowOf(nm).size());
		assertTrue(AppRun.texts(fromNotification.get()).contains(later));
		close(fromNotification);
	}

	@Test
	public void conversationsShowTheLastMessageAndUnreadMarkAndOpenTheChatAndTheProfile() throws Exception {
		// Here the Smack account is the resident, and the app's user is the staff member who
		// receives.
		XMPPConnection resident = other("13800000001101");
		ActMain main = login("13900000001");
		send(resident, "13900000001101@" + HOST, "物业费怎么交？");
		// The notification shows the first message has been stored before the conversation list is
		// opened.
		AppRun.waitUntil("the message", 10000, () -> shadowOf(notifications()).size() == 1);

		// the staff's bottom-bar entry: the conversations, each with its newest message and unread mark
		main.findViewById(R.id.tab_online_btn).performClick();
		Intent toHistory = AppRun.nextStarted(5000);
		assertEquals(ActChatHistory.class.getName(), toHistory.getComponent().getClassName());
		ActivityController<ActChatHistory> history = open(ActChatHistory.class, toHistory);
		ListView list = (ListView) history.get().findViewById(R.id.id_chat_history);
		String last = "还有水费 " + System.nanoTime();
		send(resident, "13900000001101@" + HOST, last);
		AppRun.waitUntil("the last message", 10000, () -> AppRun.texts(history.get()).contains(last));
		// row() finds the conversation by the name it shows.
		View row = row(list, "13800000001");
		// A row shows only its newest message, so the earlier text is absent from the list.
		assertFalse(AppRun.texts(history.get()).contains("物业费怎么交？"));
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_tips).getVisibility());

		// tapping it opens the chat, which marks it read
		list.performItemClick(row, list.getPositionForView(row), 0);
		Intent chat = AppRun.nextStarted(5000);
		assertEquals("13800000001101@" + HOST, chat.getStringExtra("_chatjid"));
		ActivityController<ActChatMain> opened = open(ActChatMain.class, chat);
		assertTrue(AppRun.texts(opened.get()).containsAll(Arrays.asList("物业费怎么交？", last)));
		// Paused and stopped as the platform would while the chat covers it. restart().resume()
		// then brings it back, as on returning from the chat.
		history.pause().stop();
		close(opened);
		history.restart().resume();
		// Runs the resumed screen's posted updates before the mark is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Looked up again, because after the reload the list may bind other child views.
		assertEquals(View.GONE, row(list, "13800000001").findViewById(R.id.item_tips).getVisibility());

		// the picture opens the person's profile (UserDetail)
		row(list, "13800000001").findViewById(R.id.item_image).performClick();
		Activity profile = AppRun.follow(5000);
		assertEquals(ActUserInfo.class, profile.getClass());
		AppRun.waitUntil("the profile", 10000, () -> AppRun.texts(profile).contains("张明"));
		assertTrue(AppRun.texts(profile).contains("远亲不如近邻"));
	}

	@Test
	public void subscriptionRequestsAreAnsweredAsTheRosterSaysAndPresenceReachesPushToTalkPresence() throws Exception {
		String me = "13800000002101@" + HOST, friend = "13900000002101@" + HOST, stranger = "13900000001101@" + HOST;
		// the user's roster on the server, as another device left it: the friend in it, the stranger not
		XMPPConnection device = other("13800000002101");
		// Removing first and then setting leaves the friend in the roster with no subscription
		// state, whatever an earlier run left.
		roster(device, friend, RosterPacket.ItemType.remove);
		roster(device, friend, null);
		// The stranger is taken out, and the unsubscribed presence below cancels any approval
		// given before.
		roster(device, stranger, RosterPacket.ItemType.remove);
		Presence refuse = new Presence(Presence.Type.unsubscribed);
		refuse.setTo(stranger);
		device.sendPacket(refuse);
		// Only the app's session is online for this user from here on.
		device.disconnect();
		login("13800000002");
		List<Object> seen = new CopyOnWriteArrayList<Object>();
		// Records the Observable that notified; the last assert checks that it is
		// PushToTalkPresence.
		Observer observer = (o, data) -> seen.add(o);
		PushToTalkPresence.getInstance().addObserver(observer);

		// a stranger's request is kept for the user, with the notify sound
		subscribe(other("13900000001101"), me);
		AppRun.waitUntil("the stored request", 10000, () -> requests().contains(stranger));
		assertTrue(shadowOf(sounds()).wasResourcePlayed(R.raw.system));

		// a friend's request is answered at once
		XMPPConnection b = other("13900000002101");
		// The collector exists before the request is sent, so the answer can't arrive unseen.
		PacketCollector answers = b.createPacketCollector(new PacketTypeFilter(Presence.class));
		subscribe(b, me);
		Presence answer;
		// Skips other presences until a subscribed one arrives. On a 10 s timeout nextResult
		// returns null, the loop ends and the next line fails.
		do {
			answer = (Presence) answers.nextResult(10000);
		} while (answer != null && answer.getType() != Presence.Type.subscribed);
		assertEquals(me, StringUtils.parseBareAddress(answer.getFrom()));
		// An answered friend request is not kept as a request.
		assertFalse(requests().contains(friend));

		// the friend's presence reaches PushToTalkPresence's observers and the roster
		seen.clear();
		Presence here = new Presence(Presence.Type.available);
		here.setTo(me);
		b.sendPacket(here);
		AppRun.waitUntil("the friend online", 10000, () -> !seen.isEmpty() && PushControl.getInstance().isOnline(friend));
		seen.clear();
		// When b disconnects, the server sends its unavailable presence to the user's session.
		b.disconnect();
		AppRun.waitUntil("the friend offline", 10000, () -> !seen.isEmpty() && !PushControl.getInstance().isOnline(friend));
		assertSame(PushToTalkPresence.getInstance(), seen.get(0));
	}

	@Test
	public void aServiceStoppedBeforeItsSessionLeavesNoSessionAndNoAlarm() throws Exception {
		AppRun.start(ActSplash.class);
		AppRun.leaveGuide((ActGuid) AppRun.follow(5000));
		ActLogin login = (ActLogin) AppRun.tabContent((ActUserCenter) AppRun.follow(5000));
		((EditText) login.findViewById(R.id.id_username)).setText("13800000001");
		((EditText) login.findViewById(R.id.id_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		AppRun.follow(10000);
		Intent started;
		// Skips any other service started before ShareService.
		do {
			started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!ShareService.class.getName().equals(started.getComponent().getClassName()));
		// startCommand(0, 1): no flags, start id 1.
		ServiceController<ShareService> service = Robolectric.buildService(ShareService.class, started).create().startCommand(0, 1);
		// the service ends while the thread waits for its first (3 s) alarm, the network being up
		ConnectionService worker = ConnectionService.getInstance();
		// The thread must be parked in WAITING on its first alarm, between passes, when the
		// service is destroyed.
		AppRun.waitUntil("the first alarm", 10000, () -> keepAlive() != null && worker.getState() == Thread.State.WAITING);
		service.destroy();
		// Waits at most 20 s. A thread still alive after that fails the next assert.
		worker.join(20000);
		// Neither the worker thread nor an authenticated session may outlive the service.
		assertFalse(worker.isAlive() || PushConnection.isAuthenticated());
		assertNull(keepAlive());
	}

	@Test
	public void historyQueryHoldsBothSidesOfOneChatInOrderWithTheirFiles() {
		String me = "history1@" + HOST, kf = "history2@" + HOST, other = "history3@" + HOST;
		ContactItemValues contact = new ContactItemValues();
		// The role id and the login jid are set straight into ShareCookie; no login happens in
		// this test.
		contact.setRoleid(101);
		ShareCookie.saveUserContact(contact);
		ShareCookie.setLoginJid(me);
		ChatMessageDao dao = ChatMessageDao.getInstance(RuntimeEnvironment.getApplication());
		// src is left null. The assert below shows saveMessage fills it in with the login jid.
		MessageEntiy sent = message(null, kf, "一");
		// saveMessage returns a positive value for a stored row and -1 for one it refuses, as the
		// two asserts below show.
		assertTrue(dao.saveMessage(sent) > 0);
		assertEquals(me, sent.getSrc());
		dao.saveMessage(message(kf, me, "二"));
		dao.saveMessage(message(other, me, "别人的"));
		dao.saveMessage(message(me, other, "回别人"));
		// A received voice message whose body is the file's path. Its FileMetadata and property
		// are read back below.
		MessageEntiy voice = message(kf, me, "/voice/a.amr");
		FileMetadata file = new FileMetadata();
		file.setSize(2048);
		file.setDuration(5);
		voice.setFile(file);
		// The property is read back as the file's type (1).
		voice.setProperty(1);
		voice.setStatus(2);
		dao.saveMessage(voice);
		// nothing is stored without a receiver or a body
		assertEquals(-1, dao.saveMessage(message(me, null, "丢")));
		assertEquals(-1, dao.saveMessage(message(me, kf, null)));

		List<MessageEntiy> chat = dao.queryHistoryMessage(me, kf);
		assertEquals(Arrays.asList("一", "二", "/voice/a.amr"), bodies(chat));
		// src of each row: the first was filled in with the login jid, and the other two are from
		// kf.
		assertEquals(Arrays.asList(me, kf, kf), chat.stream().map(MessageEntiy::getSrc).collect(Collectors.toList()));
		// A message saved without a FileMetadata comes back with none.
		assertNull(chat.get(1).getFile());
		FileMetadata got = chat.get(2).getFile();
		assertEquals("/voice/a.amr", got.getPath());
		assertEquals(2048, got.getSize());
		assertEquals(5, got.getDuration());
		assertEquals(1, got.getType());
		assertEquals(2, chat.get(2).getStatus());
		// The query gives the same rows in the same order whichever of the two jids comes first.
		assertEquals(bodies(chat), bodies(dao.queryHistoryMessage(kf, me)));
		// Messages with a third party stay out of the chat with kf and form their own history.
		assertEquals(Arrays.asList("别人的", "回别人"), bodies(dao.queryHistoryMessage(me, other)));
	}

	/** From the start: the guide, the login tab, the user's name and password, the home screen and the XMPP session. */
	private ActMain login(String phone) {
		AppRun.start(ActSplash.class);
		AppRun.leaveGuide((ActGuid) AppRun.follow(5000));
		ActLogin login = (ActLogin) AppRun.tabContent((ActUserCenter) AppRun.follow(5000));
		((EditText) login.findViewById(R.id.id_username)).setText(phone);
		((EditText) login.findViewById(R.id.id_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		// follow() returns the screen the app started next: the home screen once the login
		// succeeds.
		ActMain main = (ActMain) AppRun.follow(10000);
		// the host's part: the platform creates the service that ActMain started
		Intent started;
		// Skips any other started service until ShareService's intent comes.
		do {
			started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!ShareService.class.getName().equals(started.getComponent().getClassName()));
		mService = Robolectric.buildService(ShareService.class, started).create().startCommand(0, 1);
		// ConnectionService's first pass sets the keep-alive alarm 3 s ahead; when it rings, it connects
		fireKeepAlive();
		AppRun.waitUntil("the XMPP session", 20000, () -> ConnectionService.getInstance().isConnected());
		return main;
	}

	/** The other person: a second XMPP account on prosody, opened with Smack. */
	private XMPPConnection other(String user) throws Exception {
		// Port 5222 is XMPP's client port. The service name is the same host the app's jids use.
		ConnectionConfiguration config = new ConnectionConfiguration(HOST, 5222, HOST);
		// With SASL off, Smack logs in with the older non-SASL authentication.
		config.setSASLAuthenticationEnabled(false);
		// TLS is off, so the stream stays plain.
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection other = new XMPPConnection(config);
		other.connect();
		// Each extra account logs in under the resource "test", with the same password as the
		// app's users.
		other.login(user, "123456", "test");
		mOthers.add(other);
		return other;
	}

	/** Builds a screen the app started, to be closed at the end at the latest. */
	private <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
		// setup() takes the screen through create, start, postCreate and resume, and makes it
		// visible.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		mScreens.add(controller);
		return controller;
	}

	/** Back on the chat; the host's part: Robolectric destroys no finished activity by itself. */
	private static void close(ActivityController<ActChatMain> chat) {
		// Back must finish the chat. Robolectric doesn't destroy it, so the controller does.
		chat.get().onBackPressed();
		assertTrue(chat.get().isFinishing());
		chat.pause().stop().destroy();
	}

	/** The bottom bar's online entry, and the service staff that MyRosterList gives. */
	private static ActChatOnline onlineService(ActMain main) {
		main.findViewById(R.id.tab_online_btn).performClick();
		ActChatOnline online = (ActChatOnline) AppRun.follow(5000);
		GridView grid = (GridView) online.findViewById(R.id.id_online_chater);
		// The grid fills once the roster list has arrived, which happens after the screen is
		// shown.
		AppRun.waitUntil("the service staff", 10000, () -> grid.getChildCount() > 0);
		return online;
	}

	/** Taps the contact's picture; returns the chat the app starts. */
	private static Intent tapContact(ActChatOnline online, String name) {
		GridView grid = (GridView) online.findViewById(R.id.id_online_chater);
		// Only the children the grid has laid out are searched.
		for (int i = 0; i < grid.getChildCount(); i++) {
			View item = grid.getChildAt(i);
			if (name.equals(((TextView) item.findViewById(R.id.item_text)).getText().toString())) {
				item.findViewById(R.id.item_icon).performClick();
				// nextStarted() returns the intent the tap started, or null if none comes within 5
				// s.
				return AppRun.nextStarted(5000);
			}
		}
		throw new AssertionError(name + " is not listed");
	}

	/** The conversation row shown under that name. */
	private static View row(ListView list, String name) {
		// Only the rows the list has laid out are searched.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (name.equals(((TextView) row.findViewById(R.id.item_name)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError(name + " is not listed");
	}

	private static void send(XMPPConnection from, String to, String body) {
		// A chat-type message to the bare jid; the server routes it to the app's session.
		Message message = new Message(to, Message.Type.chat);
		message.setBody(body);
		from.sendPacket(message);
	}

	private static void subscribe(XMPPConnection from, String to) {
		Presence request = new Presence(Presence.Type.subscribe);
		request.setTo(to);
		from.sendPacket(request);
	}

	/** Sets (or with remove takes out) one item of the connected user's roster, without a subscription request. */
	private static void roster(XMPPConnection connection, String jid, RosterPacket.ItemType type) {
		// A roster set IQ changes the server-side roster directly. No presence is sent.
		RosterPacket set = new RosterPacket();
		set.setType(IQ.Type.SET);
		RosterPacket.Item item = new RosterPacket.Item(jid, null);
		// null leaves the item's subscription attribute unset. ItemType.remove takes the item out.
		item.setItemType(type);
		set.addRosterItem(item);
		// The collector is keyed on the IQ's packet id and made before sending, so the server's
		// reply can't be missed.
		PacketCollector reply = connection.createPacketCollector(new PacketIDFilter(set.getPacketID()));
		connection.sendPacket(set);
		// Waits up to 5 s for the reply without checking it. cancel() removes the collector from
		// the connection.
		reply.nextResult(5000);
		reply.cancel();
	}

	private static MessageEntiy message(String src, String dst, String body) {
		MessageEntiy m = new MessageEntiy();
		m.setSrc(src);
		m.setDst(dst);
		m.setBody(body);
		return m;
	}

	private static List<String> bodies(List<MessageEntiy> messages) {
		return messages.stream().map(MessageEntiy::getBody).collect(Collectors.toList());
	}

	/** The senders of the stored friend requests. */
	private static List<String> requests() {
		// Each stored request is a message whose src is the requester's jid.
		return RelationShipDao.getInstance(RuntimeEnvironment.getApplication()).queryHistoryMessage().stream()
				.map(MessageEntiy::getSrc).collect(Collectors.toList());
	}

	private static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static SoundPool sounds() throws Exception {
		// SoundUtil's pool is the private field mSound of its single instance.
		Field pool = SoundUtil.class.getDeclaredField("mSound");
		pool.setAccessible(true);
		return (SoundPool) pool.get(SoundUtil.getInstance());
	}

	private static Socket socket(XMPPConnection connection) throws Exception {
		// Smack keeps the connection's socket in the private field socket.
		Field socket = XMPPConnection.class.getDeclaredField("socket");
		socket.setAccessible(true);
		return (Socket) socket.get(connection);
	}

	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	/** ConnectionService's keep-alive alarm, or null when none is set. */
	private static ShadowAlarmManager.ScheduledAlarm keepAlive() {
		// The app's thread can set or cancel alarms meanwhile, so the list is copied before it is
		// walked.
		for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms().getScheduledAlarms())) {
			// alarm.operation is the alarm's PendingIntent, and its shadow keeps the intent it
			// would send.
			if (KEEP_ALIVE.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				return alarm;
			}
		}
		return null;
	}

	/**
	 * The host's part: Robolectric only records alarms, so the test rings the keep-alive alarm once it is set and
	 * ConnectionService's thread waits for it, as it does by the time a device rings it.
	 */
	private static void fireKeepAlive() {
		AppRun.waitUntil("the keep-alive alarm", 10000,
				() -> keepAlive() != null && ConnectionService.getInstance().getState() == Thread.State.WAITING);
		// fireAlarm sends the alarm's pending intent as if the time had come.
		alarms().fireAlarm(keepAlive());
	}

	/** Wakes ConnectionService's thread and waits until it has made its pass (it holds its wake lock for the pass). */
	private static void pass(Runnable wake) {
		// The wake lock created last is taken as ConnectionService's. It is read before waking, so
		// the count is from before the pass.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		int passes = shadowOf(lock).getTimesHeld();
		wake.run();
		// If the lock had been held 3 times, this waits for 4 and for the lock to be released: one
		// whole pass.
		AppRun.waitUntil("a pass of ConnectionService", 15000, () -> shadowOf(lock).getTimesHeld() > passes && !lock.isHeld());
	}

	/** True once ConnectionService holds a session other than the old one (read in this order: the connection, then the flag). */
	private static boolean newSession(XMPPConnection old) {
		XMPPConnection now = PushConnection.getXmppConnection();
		return now != null && now != old && PushConnection.isAuthenticated() && ConnectionService.getInstance().isConnected();
	}

	/** The host's part: rings ConnectionService's 3 s retry alarm when it is set (each poll of a waitUntil rings it again). */
	private static void ringRetry() {
		ShadowAlarmManager.ScheduledAlarm alarm = keepAlive();
		// The 3000 ms interval marks the retry alarm. The 25-minute alarm is never rung here.
		if (alarm != null && alarm.interval == 3000) {
			alarms().fireAlarm(alarm);
		}
	}

	/** The platform's part when the network goes and comes back: the active network and the connectivity broadcast. */
	private static void network(boolean up) {
		Context app = RuntimeEnvironment.getApplication();
		// A Wi-Fi NetworkInfo, marked available, that is connected when up and disconnected when
		// down.
		NetworkInfo info = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, up);
		// With the network down there is no active network at all, as on a device without one.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(up ? info : null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
		// Runs the receivers that the broadcast queued on the main looper now.
		shadowOf(Looper.getMainLooper()).idle();
	}
}

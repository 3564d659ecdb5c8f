/*
 * Exercises push polling, voice posts, image downloading and cache clearing against StandInServer
 * under Robolectric. Tests log in through the app's screens, then reach into services and threads
 * by reflection where no screen shows the state: MessagePushService's poll thread and
 * DownloadManager's worker. The microphone and SD card are played by writing hand-built AMR bytes
 * into the recorder's file and telling ShadowMediaPlayer their duration. Cache clearing is checked
 * by firing the scheduled alarm and then draining ShareExecutor, whose one thread runs the
 * receiver's work in order.
 */
package com.share.shuxin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.share.shuxin.download.DownloadFile;
import com.share.shuxin.download.DownloadManager;
import com.share.shuxin.download.DownloadObj;
import com.share.shuxin.download.DownloadStream;
import com.share.shuxin.download.LoadableImageView;
import com.share.shuxin.download.MainBtnLoadImgView;
import com.share.shuxin.http.UrlConstant;
import com.share.shuxin.provider.RecordVoice;
import com.share.shuxin.service.CacheClearReceiver;
import com.share.shuxin.service.MessagePushService;
import com.share.shuxin.service.ShareService;
import com.share.shuxin.stubserver.StandInServer;
import com.share.shuxin.ui.ActAudioPlay;
import com.share.shuxin.ui.ActGuid;
import com.share.shuxin.ui.ActLogin;
import com.share.shuxin.ui.ActMain;
import com.share.shuxin.ui.ActNewsDetail;
import com.share.shuxin.ui.ActUserCenter;
import com.share.shuxin.ui.GetPushInfo;
import com.share.shuxin.ui.widget.SyncSpeakView;
import com.share.shuxin.upload.UploadFile;
import com.share.shuxin.utils.FileUtils;
import com.share.shuxin.utils.ShareExecutor;
import com.share.shuxin.utils.StringUtil;
import com.share.shuxin.utils.ThreadPoolUtil;

/** Push messages, voice, image loading and cache clearing, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaServicesTest.CopyingNotificationManager.class)
public class MediaServicesTest {


	/** The host's part: a device's NotificationManager keeps a copy of what is posted (it crosses a binder), not the object. */
	@Implements(NotificationManager.class)
	public static class CopyingNotificationManager extends ShadowNotificationManager {
		/**
		 * Stores a clone, so later changes the app makes to the same Notification object do not
		 * alter what the test reads back.
		 */
		@Override
		@Implementation
		protected void notify(String tag, int id, Notification notification) {
			super.notify(tag, id, notification.clone());
		}
	}

	@Before
	public void setUp() throws Exception {
		AppRun.host();
	}

	// ------------------------------------------------------------------ push messages

	@Test
	public void pushMessagesArePostedWhenPushIsOnAndOpenTheScreenTheirTypeNames() throws Exception {
		// Registers over HTTP first so the app's login below succeeds.
		register("13700009061");
		ActMain main = login("13700009061");

		// push off in the settings: the next start's poll brings nothing
		choosePush(main, 0);
		// Each startPushService call creates a new service whose poll thread starts; this first
		// one keeps running until the end of the test.
		MessagePushService off = startPushService();
		// A poll is done once the thread sleeps: TIMED_WAITING with sleep on top of its stack.
		AppRun.waitUntil("the first poll", 30000, () -> pollThread(off).getState() == Thread.State.TIMED_WAITING
				&& pollThread(off).getStackTrace()[0].getMethodName().equals("sleep"));
		NotificationManager nm = (NotificationManager) off.getSystemService(Context.NOTIFICATION_SERVICE);
		// Push off: the first poll posted nothing.
		assertEquals(0, shadowOf(nm).size());

		// push on: the next start's poll posts a notification per new message of the user's community;
		// a first row whose type is no number is passed over
		StandInServer.start().change("pushes", table -> ((List<Object>) table).add(0, JSON.parseObject(
				"{\"propelid\":\"1400\",\"typeid\":\"x\",\"CorrelativeID\":\"\",\"compId\":\"101\",\"ptitle\":\"?\"}")));
		// The non-numeric row is added before push is turned on, so the next poll sees it.
		choosePush(main, 1);
		MessagePushService on = startPushService();
		// Exactly three notifications are expected; the added row with type x is not one of them.
		AppRun.waitUntil("the push notifications", 30000, () -> shadowOf(nm).size() == 3);
		// Keyed by each notification's text; the clones made in notify keep the extras as they
		// were when posted.
		Map<String, Notification> byText = new HashMap<String, Notification>();
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			byText.put(n.extras.getString(Notification.EXTRA_TEXT), n);
		}
		// Sending the content intent opens the screen that the message's type names, as a tap on
		// it would.
		byText.get("明天上午8点至12点小区停水，请提前储水。").contentIntent.send();
		Activity info = AppRun.follow(5000);
		assertEquals(GetPushInfo.class, info.getClass());
		assertTrue(AppRun.texts(info).contains("短消息"));
		// The page URL carries the id of the message whose text was tapped.
		assertTrue(shadowOf((WebView) info.findViewById(R.id.push_info_web)).getLastLoadedUrl().endsWith("/System/Propel/PropeShow.aspx?id=1401"));
		byText.get("端午包粽子亲子活动开始报名啦").contentIntent.send();
		Activity news = AppRun.follow(5000);
		assertEquals(ActNewsDetail.class, news.getClass());
		assertTrue(AppRun.texts(news).contains("活动进行时"));

		// the location comes from the LocationManager through the com.baidu.location stand-in
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(33.606551);
		fix.setLongitude(119.030186);
		shadowOf((LocationManager) on.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// mapX is compared with the longitude and mapY with the latitude.
		AppRun.waitUntil("the location", 5000, () -> MessagePushService.mapX == 119.030186 && MessagePushService.mapY == 33.606551);
		for (MessagePushService service : new MessagePushService[] {off, on}) { // the host's part: the process ends
			// Clearing isRunning and interrupting the sleep ends both poll loops, so no poll
			// thread outlives the test.
			setField(pollThread(service), "isRunning", false);
			pollThread(service).interrupt();
		}
	}

	/** The settings screen's push choice: 0 receives none, 1 receives. */
	private static void choosePush(ActMain main, int which) {
		main.findViewById(R.id.tit_sett_btn).performClick();
		Activity settings = AppRun.follow(5000);
		settings.findViewById(R.id.sett_push_btn).performClick();
		// clickOnItem picks the dialog's list item by index; finishing settings returns to ActMain
		// for the next step.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		settings.finish();
	}

	/** Starts the app again: the MessagePushService that ActSplash starts, created as the system does. */
	private static MessagePushService startPushService() {
		Application app = RuntimeEnvironment.getApplication();
		// Drains service starts queued earlier, so the one read after this ActSplash start is its
		// own.
		while (shadowOf(app).getNextStartedService() != null) {
			// the earlier starts' requests
		}
		AppRun.start(ActSplash.class);
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(MessagePushService.class.getName(), intent.getComponent().getClassName());
		// create runs onCreate with the very intent ActSplash sent.
		return Robolectric.buildService(MessagePushService.class, intent).create().get();
	}

	private static Thread pollThread(MessagePushService service) {
		try {
			// Reads the private mMsgThread by reflection; a missing field fails the test with an
			// AssertionError.
			Field f = MessagePushService.class.getDeclaredField("mMsgThread");
			f.setAccessible(true);
			return (Thread) f.get(service);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void setField(Object o, String name, Object value) throws Exception {
		// getDeclaredField looks only at o's own class, not its superclasses.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	// ------------------------------------------------------------------ voice

	@Test
	public void aPostsVoiceIsRecordedUploadedDownloadedAndPlayed() throws Exception {
		register("13700009071");
		ActMain main = login("13700009071");
		Activity send = newPost(main);

		// press the voice button, speak three seconds (the microphone's part: AMR frames into the recorder's file), release
		View voiceBtn = send.findViewById(R.id.id_audio_btn);
		// 150 frames of 20 ms is 3000 ms, matching the release at 3000 and the 3秒 label.
		byte[] amr = amr(150);
		// speak leaves the finger down; the release event below ends the recording.
		String recorded = speak(voiceBtn, amr);
		voiceBtn.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 0, 0, 0));
		assertTrue(AppRun.texts(send).contains("3秒"));
		((EditText) send.findViewById(R.id.id_send_edit)).setText("9071的语音帖");
		send.findViewById(R.id.tit_sett_btn).performClick();
		// The send screen finishing marks the post as accepted.
		AppRun.waitUntil("the post", 30000, send::isFinishing);

		// another look at the forum: the post's voice button downloads the voice, a tap plays it
		clickText(main, "生活广场");
		Activity list = AppRun.follow(5000);
		AppRun.waitUntil("the post in the list", 30000, () -> AppRun.texts(list).contains("9071的语音帖"));
		View row = rowWithText(list, "9071的语音帖");
		SyncSpeakView speak = (SyncSpeakView) row.findViewById(R.id.id_audio_btn);
		AppRun.waitUntil("the voice file", 30000, speak::isFileComplete);
		// The voice folder without the file just recorded; what remains must be the single
		// downloaded copy, with the same bytes.
		File[] voices = new File(ShareCookie.SHARE_STORAGE_VOICE_PATH).listFiles((d, n) -> !new File(d, n).getPath().equals(recorded));
		assertEquals(1, voices.length);
		assertArrayEquals(amr, Files.readAllBytes(voices[0].toPath()));
		// The player needs a duration for this path before it can play; 3000 ms here.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voices[0].getPath()), new ShadowMediaPlayer.MediaInfo(duration(amr), 0));
		speak.performClick();
		Activity play = AppRun.follow(5000);
		assertEquals(ActAudioPlay.class, play.getClass());
		assertFalse(play.isFinishing());
		// Four seconds is past the 3000 ms clip, so the play screen must finish on its own.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue("closes when the voice has played", play.isFinishing());
	}

	@Test
	public void aRecordingWhoseWindowTheBackKeyClosesStopsAndIsKeptAsOnRelease() throws Exception {
		register("13700009072");
		ActMain main = login("13700009072");
		Activity send = newPost(main);

		View voiceBtn = send.findViewById(R.id.id_audio_btn);
		// 100 frames are 2000 ms, matching the release at 2000 ms and the 2秒 label.
		speak(voiceBtn, amr(100));
		ShadowDialog.getLatestDialog().onBackPressed(); // the back key, while the finger still holds the button
		shadowOf(Looper.getMainLooper()).idle();
		voiceBtn.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 0, 0, 0));
		assertTrue(AppRun.texts(send).contains("2秒"));
	}

	@Test
	public void aVoiceTheFileServerHasNotIsNotTakenForDownloaded() throws Exception {
		// The first post's voice names a file the file server does not have, so its download gets
		// a 404.
		StandInServer.start().change("posts", table -> ((JSONObject) ((List<?>) table).get(0)).put("Sounds", "voice_gone.amr"));
		register("13700009073");
		ActMain main = login("13700009073");
		ThreadPoolExecutor downloads = (ThreadPoolExecutor) ThreadPoolUtil.getExecutor();
		// The download pool's completed count before the forum opens lets the wait tell that the
		// voice job has run.
		long before = downloads.getCompletedTaskCount();
		clickText(main, "生活广场");
		Activity list = AppRun.follow(5000);
		String post = "今晚小区广场放露天电影，大家带上小板凳一起来看！";
		AppRun.waitUntil("the post", 30000, () -> AppRun.texts(list).contains(post));
		SyncSpeakView speak = (SyncSpeakView) rowWithText(list, post).findViewById(R.id.id_audio_btn);
		// An idle pool with a higher completed count means the failed download ran.
		AppRun.waitUntil("the file server's 404", 30000, () -> downloads.getActiveCount() == 0 && downloads.getCompletedTaskCount() > before);
		// Idling delivers the failure's callback to the button on the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		// The failed file must not count as complete, so the click starts no play screen.
		assertFalse(speak.isFileComplete());
		speak.performClick();
		assertEquals(null, AppRun.nextStarted(500));
	}

	/** From the home screen to the forum's new post screen. */
	private static Activity newPost(ActMain main) {
		clickText(main, "生活广场");
		Activity forum = AppRun.follow(5000);
		// The post button shows once the forum's types have loaded.
		AppRun.waitUntil("the forum's types", 30000, () -> forum.findViewById(R.id.id_send_bbs_btn).isShown());
		forum.findViewById(R.id.id_send_bbs_btn).performClick();
		return AppRun.follow(5000);
	}

	/**
	 * Presses the voice button and speaks amr into the recorder's file (the SD card's and the microphone's part) for as long
	 * as it lasts; the finger stays down. Answers the recorder's file.
	 */
	private static String speak(View voiceBtn, byte[] amr) throws Exception {
		// Reports external storage as mounted before the press starts recording.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		voiceBtn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// The file name is taken from a new RecordVoice after the press, and the test's bytes are
		// written there.
		String recorded = new RecordVoice().getFileName();
		Files.write(new File(recorded).toPath(), amr);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recorded), new ShadowMediaPlayer.MediaInfo(duration(amr), 0));
		// Runs the main looper for the clip's length, so time-driven work of the recording screen
		// sees those seconds pass.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(duration(amr)));
		return recorded;
	}

	/** An AMR-NB file of frames 12.2 kbit/s frames (20 ms each), made here. */
	private static byte[] amr(int frames) {
		// Six header bytes, then 32 bytes per frame; 0x3C is the header byte of a 12.2 kbit/s
		// frame and the other 31 bytes stay zero.
		byte[] b = new byte[6 + 32 * frames];
		System.arraycopy("#!AMR\n".getBytes(), 0, b, 0, 6);
		for (int i = 0; i < frames; i++) {
			b[6 + 32 * i] = 0x3C;
		}
		return b;
	}

	/** What a decoder finds: the number of 12.2 kbit/s frames times 20 ms. */
	private static int duration(byte[] amr) {
		// e.g. 150 frames: (4806 - 6) / 32 * 20 = 3000 ms.
		return (amr.length - 6) / 32 * 20;
	}

	/** Taps the item showing the text, as a person does. */
	private static void clickText(Activity activity, String text) {
		// Waits for the text first, since screens fill asynchronously.
		AppRun.waitUntil(text, 30000, () -> AppRun.texts(activity).contains(text));
		View v = find(activity.getWindow().getDecorView(), text);
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** The list row that shows the text. */
	private static View rowWithText(Activity activity, String text) {
		View v = find(activity.getWindow().getDecorView(), text);
		// Climbs to the child right under a ListView, the row itself; text outside any list fails
		// on the way up.
		while (!(v.getParent() instanceof ListView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	private static View find(View view, String text) {
		// Only views on screen match, and the text is trimmed before comparing.
		if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ image loading

	@Test
	public void theHeaderImageLoadsFromTheFileServerResumingAPartialDownload() throws Exception {
		// the user's head photo: a picture uploaded through the app's upload path, set on the stand-in's profile
		File picture = new File("stubs/server/files/ImgUpload/head_2.png");
		// The original bytes are compared with the downloaded file at the end.
		byte[] bytes = Files.readAllBytes(picture.toPath());
		// The upload answers JSON whose msg is the stored name, set as the head photo.
		String name = JSON.parseObject(UploadFile.postFile(UrlConstant.UPLOAD_IMG, picture.getPath())).getString("msg");
		String id = register("13700009081");
		get("/Service/UserServer.aspx?type=up&userid=" + id + "&name=9081&Headphoto=" + name);

		// what an earlier run left behind: the first half of that picture in a chunk file, its layout in the metafile
		String dst = ShareCookie.getDownloadPath() + "_Wap_ImgUpload_" + name;
		// The metafile is named down. plus the destination's name; with the remaining length set
		// to the full size and half the bytes written, persist leaves a half-filled chunk file.
		DownloadFile partial = new DownloadFile(ShareCookie.getDownloadPath() + "down." + new File(dst).getName());
		partial.seek(0);
		partial.setChunkRemainingLength(bytes.length);
		partial.write(bytes, 0, bytes.length / 2);
		partial.persist();
		// The chunk file is found by its chunk. prefix; it must be gone once the download
		// completes.
		File chunk = new File(ShareCookie.getDownloadPath()).listFiles((d, n) -> n.startsWith("chunk."))[0];

		ActMain main = login("13700009081");
		LoadableImageView head = (LoadableImageView) main.findViewById(R.id.head_photo_img);
		// Waits for a bitmap 96 px wide on the head view; then the file must equal the original
		// bytes.
		AppRun.waitUntil("the head photo", 30000, () -> head.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 96);
		assertArrayEquals(bytes, Files.readAllBytes(new File(dst).toPath()));
		assertFalse("the chunk file became the picture", chunk.exists());
		assertFalse("the metafile is gone", new File(ShareCookie.getDownloadPath() + "down." + new File(dst).getName()).exists());
		// and the icons of the server's entries in the main grid
		AppRun.waitUntil("a grid icon", 30000, () -> loadedIcon(main.getWindow().getDecorView()));
	}

	private static boolean loadedIcon(View view) {
		// Any one grid icon holding a bitmap ends the search.
		if (view instanceof MainBtnLoadImgView && ((MainBtnLoadImgView) view).getDrawable() instanceof BitmapDrawable) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (loadedIcon(((ViewGroup) view).getChildAt(i))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void theDownloadQueueRunsOlderJobsFirstAndKeepsJobsOfTheSameMillisecond() throws Exception {
		File dir = new File(ShareCookie.getDownloadPath());
		dir.mkdirs();
		// Callbacks come from the download worker's thread, so the list is synchronized.
		List<String> done = Collections.synchronizedList(new ArrayList<String>());
		DownloadObj record = new DownloadObj() {
			public void onComplete(String url, File file) {
				done.add(new File(url).getName());
			}

			public void onProgress(String url, int percent) {
			}

			public void onFail(String url, Exception e) {
				done.add("fail " + url);
			}
		};
		String[] files = new String[4];
		for (int i = 0; i < files.length; i++) {
			File f = new File(dir, "queued" + i + ".png");
			Files.write(f.toPath(), new byte[] {1, 2, 3});
			files[i] = f.getPath();
		}
		DownloadManager manager = DownloadManager.getInstance();
		Field worker = DownloadManager.class.getDeclaredField("workerThread");
		worker.setAccessible(true);
		synchronized (worker.get(manager)) { // the worker waits until all are queued
			manager.download(files[0], record);
			// 5 ms gaps give the jobs distinct times, except jobs 1 and 2, which share one
			// millisecond.
			Thread.sleep(5);
			for (long t = System.currentTimeMillis(); t == System.currentTimeMillis();) {
				// starts the next two at the turn of a millisecond: both in the same one
			}
			manager.download(files[1], record);
			manager.download(files[2], record);
			Thread.sleep(5);
			manager.download(files[3], record);
			Thread.sleep(5);
			manager.download(files[0], record); // asked again: moves behind the others
		}
		AppRun.waitUntil("the queued jobs", 10000, () -> done.size() >= 5);
		// Jobs 1 and 2 are both kept despite sharing a millisecond, then 3, and job 0 completes
		// twice, both after the rest.
		assertEquals(List.of("queued1.png", "queued2.png", "queued3.png", "queued0.png", "queued0.png"), done);
	}

	@Test
	public void aPictureThatFailedOnceIsDownloadedWhenItIsShownAgain() throws Exception {
		List<String> results = Collections.synchronizedList(new ArrayList<String>());
		// Records each callback in order before the view's own handling.
		LoadableImageView view = new LoadableImageView(RuntimeEnvironment.getApplication()) {
			@Override
			public boolean onComplete(String url, Bitmap bitmap) {
				results.add("complete");
				return super.onComplete(url, bitmap);
			}

			@Override
			public void onFail(String url, Exception e) {
				results.add("fail");
				super.onFail(url, e);
			}
		};
		// With the server stopped the first load fails; the same path must then be loaded again
		// instead of the failure being remembered.
		StandInServer.stop(); // a brief network error while the picture loads
		view.load("ImgUpload/lease_1.jpg");
		AppRun.waitUntil("the failed load", 10000, () -> results.size() == 1);
		StandInServer.start();
		view.load("ImgUpload/lease_1.jpg");
		AppRun.waitUntil("the picture", 10000, () -> results.size() == 2);
		assertEquals(List.of("fail", "complete"), results);
		// The cached name turns the path's slashes into underscores, here _ImgUpload_lease_1.jpg.
		assertTrue("downloaded", new File(ShareCookie.getDownloadPath() + "_ImgUpload_lease_1.jpg").exists());
	}

	@Test
	public void aContentUriThatCannotBeOpenedIsReportedAsFailed() throws Exception {
		List<String> failed = Collections.synchronizedList(new ArrayList<String>());
		// No provider serves this authority, so opening it fails and onFail must be called once.
		DownloadManager.getInstance().download("content://com.share.shuxin.none/picture/1", new DownloadStream() {
			public void onComplete(InputStream is) {
			}

			public void onComplete(String url, File file) {
			}

			public void onProgress(String url, int percent) {
			}

			public void onFail(String url, Exception e) {
				failed.add(url);
			}
		});
		AppRun.waitUntil("the failure", 10000, () -> failed.size() == 1);
	}

	@Test
	public void closingADownloadClosesEachOfItsReaders() throws Exception {
		DownloadFile file = new DownloadFile(ShareCookie.getDownloadPath() + "down.readers");
		// Two readers are opened, and close must close both.
		file.inputStream();
		file.inputStream();
		file.close();
		assertEquals(0, file.getNumOpenStreams());
	}

	// ------------------------------------------------------------------ file and time utilities of these jobs

	@Test
	public void theFileUtilitiesAppendPastAnOffsetKnowM4aAndCloseTheLayoutFile() throws Exception {
		File dir = new File(ShareCookie.getDownloadPath());
		dir.mkdirs();
		// the bytes of a chunk past an offset of 2, appended to a chunk file not written yet
		File chunk = new File(dir, "chunk.b"), to = new File(dir, "chunk.a");
		Files.write(chunk.toPath(), new byte[] {1, 2, 3, 4, 5});
		// concat runs on a daemon thread joined for 10 s, so a hang fails the test instead of
		// blocking the run.
		Thread concat = new Thread(() -> {
			try {
				// Copies the bytes after offset 2 of {1,2,3,4,5}, that is {3,4,5}, into a file
				// that does not exist yet.
				FileUtils.concat(chunk.getPath(), 2, to.getPath());
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		});
		concat.setDaemon(true);
		concat.start();
		concat.join(10000);
		assertFalse("concat returned", concat.isAlive());
		assertArrayEquals(new byte[] {3, 4, 5}, Files.readAllBytes(to.toPath()));
		// an m4a clip is audio
		assertEquals(4, FileUtils.getFileType(new File(dir, "voice.m4a").getPath()));
		// a download's chunk layout saved and read a hundred times keeps no file open
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 100; i++) {
			new DownloadFile(new File(dir, "down.layout").getPath()).persist();
		}
		// Counts the process's open file descriptors; a hundred persists must add fewer than 50.
		assertTrue(new File("/proc/self/fd").list().length < open + 50);
	}

	@Test
	public void aServerTimeAtNoonReadsAsNoon() throws Exception {
		// Noon stays 12:30, both from the server's format and from the Date.toString format built
		// below.
		assertEquals("03-07 12:30", StringUtil.ourTime("2020-03-07 12:30:00"));
		// Formats that local time as Date.toString does, in US English, which StringUtil.time
		// reads back.
		String noon = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US)
				.format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2020-03-07 12:30"));
		assertEquals("03-07 12:30", StringUtil.time(noon));
	}

	// ------------------------------------------------------------------ cache clearing

	@Test
	public void theCacheClearAlarmOfShareServiceClearsTheOldestCacheFilesWhenSpaceIsLow() throws Exception {
		register("13700009091");
		login("13700009091");
		Application app = RuntimeEnvironment.getApplication();
		Intent start;
		do {
			// Takes queued service starts until ShareService's, skipping the others the login
			// made.
			start = shadowOf(app).getNextStartedService();
		} while (!start.getComponent().getClassName().equals(ShareService.class.getName()));
		ServiceController<ShareService> service = Robolectric.buildService(ShareService.class, start).create();

		// Three days: 259,200,000 ms, expected as both the interval and the delay before the first
		// trigger.
		long threeDays = 1000L * 60 * 60 * 24 * 3;
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = null;
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			// Picks the alarm whose saved intent carries the cache-clear action.
			if (CacheClearReceiver.CACHE_CLEAR_ACTION.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
				alarm = a;
			}
		}
		assertEquals(threeDays, alarm.interval);
		// The first trigger is three days from now, within a minute.
		assertTrue(Math.abs(alarm.triggerAtTime - System.currentTimeMillis() - threeDays) < 60000);

		// ten cached files of 100 KB, a day apart
		File[] cached = new File[10];
		for (int i = 0; i < cached.length; i++) {
			cached[i] = new File(ShareCookie.getDownloadPath(), "cached" + i + ".jpg");
			Files.write(cached[i].toPath(), new byte[102400]);
			// File i is 10 - i days old, so cached0 is the oldest at ten days and cached9 one day
			// old.
			cached[i].setLastModified(System.currentTimeMillis() - (10 - i) * 86400000L);
		}
		// the alarm goes off with 2 GB free: nothing to clear
		fire(alarm);
		for (File f : cached) {
			assertTrue(f.exists());
		}
		// three days later 1.2 MB are free: the cache (~1 MB) exceeds 30% of cache + free, the oldest go first
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2097152, 300, 300);
		fire(alarm);
		for (int i = 0; i < cached.length; i++) {
			// cached0 to cached3, the four oldest, must be gone and the rest kept.
			assertEquals(cached[i].getName(), i >= 4, cached[i].exists());
		}
		// Destroying the service ends it within this test.
		service.destroy();
	}

	/** The alarm going off: its broadcast, then the receiver's work on ShareExecutor (one thread, in order) done. */
	private static void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		// An empty task through the one-thread ShareExecutor returns only after all work queued
		// before it has run.
		ShareExecutor.getInstance().submit(() -> { }).get(10, TimeUnit.SECONDS);
	}

	// ------------------------------------------------------------------ helpers

	/** Registers a resident of community 101 on the stand-in (password 123456), or finds it registered; its id. */
	static String register(String acc) throws Exception {
		get("/Service/UserServer.aspx?type=reg&acc=" + acc + "&pwd=123456&codeno=101");
		// The registration's reply is ignored, so an account already registered is reused; the id
		// comes from the login's msg.id.
		return JSON.parseObject(get("/Service/UserServer.aspx?type=login&acc=" + acc + "&pwd=123456"))
				.getJSONObject("msg").getString("id");
	}

	static String get(String path) throws Exception {
		// start() gives the base URL the requests go to.
		HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.start().baseUrl() + path).openConnection();
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** Starts the app and logs in through ActLogin as a person does; the main screen it opens. */
	static ActMain login(String acc) {
		AppRun.start(ActSplash.class);
		Activity next = AppRun.follow(5000);
		// The guide only shows on some starts, so it is left when it appears.
		if (next instanceof ActGuid) {
			AppRun.leaveGuide((ActGuid) next);
			next = AppRun.follow(5000);
		}
		ActLogin login = (ActLogin) AppRun.tabContent((ActUserCenter) next);
		((EditText) login.findViewById(R.id.id_username)).setText(acc);
		((EditText) login.findViewById(R.id.id_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		// 30 s is allowed for the login's round trip to ActMain.
		return (ActMain) AppRun.follow(30000);
	}
}

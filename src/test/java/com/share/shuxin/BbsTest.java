/*
 * Robolectric tests that drive the forum screens through taps, drags and activity results against
 * a live StandInServer, seeding it beforehand with posts and replies sent over HTTP as other users
 * would. Each test logs in through the splash, guide and login screens, opens the forum, and
 * follows the screens the app starts. Those screens are built by hand with their lifecycle kept,
 * so the tests can pause, stop and restart them. Camera, gallery, crop and recorder results are
 * played back by helpers that feed activity results and write the files those tools would write.
 * Board ids 501, 502 and 503 and user ids 1 and 2 are shared by the seeding helpers and the
 * assertions.
 */
package com.share.shuxin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.share.shuxin.download.LoadableImageView;
import com.share.shuxin.http.UrlConstant;
import com.share.shuxin.provider.RecordVoice;
import com.share.shuxin.provider.ShareNewsProcessor;
import com.share.shuxin.provider.ShareUris;
import com.share.shuxin.stubserver.StandInServer;
import com.share.shuxin.ui.ActAudioPlay;
import com.share.shuxin.ui.ActBBSSendReview;
import com.share.shuxin.ui.ActGuid;
import com.share.shuxin.ui.ActImageViews;
import com.share.shuxin.ui.ActInfoImgViews;
import com.share.shuxin.ui.ActLogin;
import com.share.shuxin.ui.ActMain;
import com.share.shuxin.ui.ActNewBBS;
import com.share.shuxin.ui.ActNewBBSReply;
import com.share.shuxin.ui.ActNewSendBBS;
import com.share.shuxin.ui.ActUserCenter;
import com.share.shuxin.ui.widget.SyncSpeakView;
import com.share.shuxin.upload.UploadFile;

/** The forum (生活广场): boards and posts, a post with its replies, a new post and a new reply. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class BbsTest {


	/**
	 * The device's media scanner (authority "media"): for an app that targets SDK 19 the platform has the camera's
	 * file:// output scanned into a content:// address before it starts the camera; Robolectric has no media provider.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		public boolean onCreate() { return true; }
		/**
		 * The other provider operations answer null or 0, and no rows are ever stored or read
		 * back.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** A few bytes standing in for a recording (the AMR header and a frame). */
	private static final byte[] AMR = { '#', '!', 'A', 'M', 'R', '\n', 0x3c, 0x48, (byte) 0xf5, 0x1f, 0x6a };

	/**
	 * Runs before each test, so each test starts with mounted storage, a fresh MediaScanner and
	 * the default media length.
	 */
	@Before
	public void setUp() throws Exception {
		AppRun.host();
		// The device's part: an SD card is in, a media scanner answers, and the media player knows a voice file's length.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registering under MediaStore.AUTHORITY is what lets content resolver calls to the media
		// authority reach MediaScanner during the test.
		Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
		// Any source reports 3000 ms, so a recorded note reads as 3 seconds ("3秒") unless a test
		// sets another provider.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	/**
	 * Board 502 gets 31 posts from user 2 here, so its first page fills and a second page exists.
	 */
	@Test
	public void forumListsBoardsAndPostsWithImagesVoiceRefreshAndPaging() throws Exception {
		// Another resident posts in 宠物天地: enough for a second page, the newest with a photo and a voice note.
		String img = upload(UrlConstant.UPLOAD_IMG, image("cat.jpg"));
		String voice = upload(UrlConstant.UPLOAD_VOICE, file("cat.amr", AMR));
		for (int i = 1; i <= 30; i++) {
			serverPost("2", "502", "旧帖" + i, "", "");
		}
		serverPost("2", "502", "谁家的橘猫？", img, voice);

		ActNewBBS bbs = openForum(login("13800000001")).get();
		assertEquals("邻里交流", title(bbs));
		assertEquals(3, ((RadioGroup) bbs.findViewById(R.id.id_radiogroup)).getChildCount());
		assertTrue(infos(bbs).contains("今晚小区广场放露天电影，大家带上小板凳一起来看！"));

		tap(bbs, "宠物天地");
		// 30 rows after the board switch shows the page size; the 31st post waits for paging.
		AppRun.waitUntil("the second board", 10000, () -> bbs.mAdapter.getCount() == 30);
		assertEquals("宠物天地", title(bbs));
		// Position 1 is the first post, because position 0 of the list is the pull header.
		View row = rowAt(list(bbs), 1);
		assertEquals("谁家的橘猫？", text(row, R.id.id_con_txt));
		assertEquals("李芳", text(row, R.id.id_tit_txt));
		assertTrue(((LoadableImageView) row.findViewById(R.id.id_user_img)).getUrl().endsWith("head_2.png"));
		// The new post has no replies yet, so its reply count shows 0.
		assertEquals("0", text(row, R.id.id_number_txt));
		TableRow images = (TableRow) ((TableLayout) row.findViewById(R.id.id_tab_loadimg_lay)).getChildAt(0);
		assertEquals(1, images.getChildCount());

		((ViewGroup) images.getChildAt(0)).getChildAt(0).performClick();
		// The tap on the single thumbnail must start the image viewer, whose intent carries the
		// uploaded image names under "images".
		Activity viewer = AppRun.follow(5000);
		assertEquals(ActInfoImgViews.class, viewer.getClass());
		assertEquals(Arrays.asList(img), viewer.getIntent().getSerializableExtra("images"));
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.id_img_viewpagers)).getAdapter().getCount());

		SyncSpeakView speak = (SyncSpeakView) row.findViewById(R.id.id_audio_btn);
		assertEquals(View.VISIBLE, speak.getVisibility());
		// The voice button only opens the player once its download has finished, so the test waits
		// for isFileComplete first.
		AppRun.waitUntil("the voice download", 10000, speak::isFileComplete);
		speak.performClick();
		Activity player = AppRun.follow(5000);
		assertEquals(ActAudioPlay.class, player.getClass());
		// The player finishes itself when playback ends, after the 3000 ms reported in setUp.
		AppRun.waitUntil("the voice played to its end", 10000, player::isFinishing);

		serverPost("2", "502", "橘猫找到主人了", "", "");
		pull(list(bbs));
		// A pull refresh reloads page 1, so the post sent after the first load comes first.
		AppRun.waitUntil("the refresh", 10000, () -> "橘猫找到主人了".equals(first(bbs)));

		scrollToEnd(list(bbs));
		// 33 = the 32 posts sent to board 502 plus one the board already held; the second page
		// brings the rest.
		AppRun.waitUntil("the second page", 10000, () -> bbs.mAdapter.getCount() == 33);
	}

	@Test
	public void postWithRepliesPagesAndTheAuthorDeletesOwnReplyAndThePost() throws Exception {
		// The post is written by user 1, the account this test logs in as, so its delete buttons
		// show here.
		serverPost("1", "503", "电梯按钮失灵", "", "");
		String post = JSON.parseObject(call("/Service/BBSList.aspx", "typeid", "503", "cpage", "1", "pagesize", "1",
				"compID", UrlConstant.ENTERPRISE_ID)).getJSONArray("rows").getJSONObject(0).getString("ID");
		serverReply("1", post, "我先补充：是3号电梯");
		for (int i = 1; i <= 31; i++) {
			serverReply("2", post, "同感" + i);
		}

		ActivityController<ActNewBBS> board = openForum(login("13800000001"));
		ActNewBBS bbs = board.get();
		tap(bbs, "建议投诉");
		AppRun.waitUntil("the board", 10000, () -> "电梯按钮失灵".equals(first(bbs)));
		list(bbs).performItemClick(rowAt(list(bbs), 1), 1, 0);
		// Stopping the board the way the platform would lets restart() later run its
		// return-to-screen logic.
		board.pause().stop();
		ActivityController<ActNewBBSReply> screen = next(ActNewBBSReply.class);
		ActNewBBSReply reply = screen.get();
		AppRun.waitUntil("the replies", 10000, () -> reply.mAdapter.getCount() == 30);
		assertEquals("电梯按钮失灵", text(reply.getWindow().getDecorView(), R.id.id_con_txt));
		assertEquals(View.VISIBLE, reply.findViewById(R.id.id_delete_btn).getVisibility());
		// The reply count shows all 32 replies, not only the 30 on the first page.
		assertEquals("32", text(reply.getWindow().getDecorView(), R.id.id_number_txt));

		ListView replies = (ListView) reply.findViewById(R.id.id_reply_list);
		scrollToEnd(replies);
		// The second page appends the remaining 2 replies: 30 + 2 = 32.
		AppRun.waitUntil("the second page", 10000, () -> reply.mAdapter.getCount() == 32);

		// In the reply list, position 0 is the pull header, 1 is the post and 2 onward are
		// replies, so position 2 holds the oldest reply, the author's own.
		scrollTo(replies, 2);
		View own = rowAt(replies, 2);
		assertEquals("我先补充：是3号电梯", text(own, R.id.id_con_txt));
		// Replies from user 2 show no delete button to user 1.
		assertEquals(View.GONE, rowAt(replies, 3).findViewById(R.id.id_info_delete_btn).getVisibility());
		own.findViewById(R.id.id_info_delete_btn).performClick();
		// After the delete, 31 replies remain and the list reloads page 1: 30 rows that now start
		// with the first of user 2's replies.
		AppRun.waitUntil("the reloaded replies", 10000,
				() -> reply.mAdapter.getCount() == 30 && "同感1".equals(reply.mAdapter.getItem(0).getInfo()));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

		// Back on the screen after paging (say from an image): page 1 again, no page twice.
		scrollToEnd(replies);
		// With 31 replies, the second page adds just one row: 30 + 1 = 31.
		AppRun.waitUntil("the second page again", 10000, () -> reply.mAdapter.getCount() == 31);
		screen.pause().resume();
		// A pause and resume reloads page 1, so the count drops back to 30.
		AppRun.waitUntil("page 1 on return", 10000, () -> reply.mAdapter.getCount() == 30);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A second of idle time lets any delayed load run; the count staying at 30 shows the
		// second page was not fetched again on its own.
		assertEquals(30, reply.mAdapter.getCount());

		// The post's delete button sits in the post row at position 1, so that row is scrolled
		// into view before the click.
		scrollTo(replies, 1);
		reply.findViewById(R.id.id_delete_btn).performClick();
		AppRun.waitUntil("the post closes", 10000, reply::isFinishing);
		board.restart().resume();
		pull(list(bbs));
		// first(bbs) != null makes sure the refreshed list has loaded before the missing post is
		// taken as proof of the deletion.
		AppRun.waitUntil("the board without the post", 10000, () -> first(bbs) != null && !infos(bbs).contains("电梯按钮失灵"));
	}

	@Test
	public void newPostWithPhotosAndVoiceShowsInTheBoard() throws Exception {
		ActivityController<ActNewBBS> board = openForum(login("13800000002"));
		ActNewBBS bbs = board.get();
		bbs.findViewById(R.id.id_send_bbs_btn).performClick();
		board.pause().stop();
		ActNewSendBBS send = next(ActNewSendBBS.class).get();
		assertEquals("发布信息", title(send));
		send.findViewById(R.id.tit_sett_btn).performClick();
		// Sending with empty text only shows the bbs_hint toast and does not post.
		assertEquals(send.getString(R.string.bbs_hint), ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.id_send_edit)).setText("周六上午楼下旧物交换，欢迎参加");

		addPhoto(send, 0, image("gallery.jpg"));
		addPhoto(send, 1, image("camera.jpg"));
		GridView grid = (GridView) send.findViewById(R.id.id_tabrow_lay);
		AppRun.waitUntil("two thumbnails", 5000, () -> grid.getChildCount() == 2);
		// Tapping the second thumbnail (camera photo) opens the preview with both photos.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent previewIntent = AppRun.nextStarted(5000);
		ActImageViews viewer = preview(previewIntent, send);
		assertEquals(2, ((ViewPager) viewer.findViewById(R.id.id_img_viewpagers)).getAdapter().getCount());
		viewer.findViewById(R.id.id_delete_btn).performClick();
		// The delete asks for confirmation; the positive button confirms it, and idling runs the
		// removal and its toast.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(viewer.getString(R.string.del_toast_txt), ShadowToast.getTextOfLatestToast());
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.id_img_viewpagers)).getAdapter().getCount());
		viewer.onBackPressed();
		// Robolectric does not hand the viewer's result back on its own, so the result it set on
		// back is given to the compose screen by hand, which drops the deleted photo.
		shadowOf(send).receiveResult(previewIntent, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
		AppRun.waitUntil("one thumbnail", 5000, () -> grid.getChildCount() == 1);

		record(send, 3);
		// The text shows 3 seconds because setUp reports 3000 ms for the recording.
		assertEquals("3秒", text(send.getWindow().getDecorView(), R.id.id_audio_txt));
		send.findViewById(R.id.tit_sett_btn).performClick();
		// Sending uploads the photo and the voice before it posts, hence the longer wait.
		AppRun.waitUntil("the post is sent", 20000, send::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		board.restart().resume();
		pull(list(bbs));
		// The board opens on board 501, where the compose screen posted, so the new post shows
		// first after the pull.
		AppRun.waitUntil("the new post in the board", 10000, () -> "周六上午楼下旧物交换，欢迎参加".equals(first(bbs)));
		View row = rowAt(list(bbs), 1);
		assertEquals(1, ((TableRow) ((TableLayout) row.findViewById(R.id.id_tab_loadimg_lay)).getChildAt(0)).getChildCount());
		assertEquals(View.VISIBLE, row.findViewById(R.id.id_audio_btn).getVisibility());
	}

	@Test
	public void replyWithPhotoAndVoiceShowsUnderThePost() throws Exception {
		// Board 501 is the one the forum opens on, so no tab is tapped before waiting for the
		// post.
		serverPost("2", "501", "谁家有电钻？借用一下", "", "");
		ActNewBBS bbs = openForum(login("13800000001")).get();
		AppRun.waitUntil("the post", 10000, () -> "谁家有电钻？借用一下".equals(first(bbs)));
		list(bbs).performItemClick(rowAt(list(bbs), 1), 1, 0);
		ActivityController<ActNewBBSReply> screen = next(ActNewBBSReply.class);
		ActNewBBSReply reply = screen.get();
		// The post belongs to user 2 and the account is user 1, so the post's delete button is
		// hidden.
		assertEquals(View.GONE, reply.findViewById(R.id.id_delete_btn).getVisibility());
		reply.findViewById(R.id.id_reply_btn).performClick();
		screen.pause().stop();
		ActBBSSendReview review = next(ActBBSSendReview.class).get();
		assertEquals("发表回复", title(review));
		review.findViewById(R.id.tit_sett_btn).performClick();
		assertEquals(review.getString(R.string.bbs_hint), ShadowToast.getTextOfLatestToast());
		((EditText) review.findViewById(R.id.id_send_edit)).setText("我家有，下午来拿");
		addPhoto(review, 0, image("drill.jpg"));
		GridView grid = (GridView) review.findViewById(R.id.id_tabrow_lay);
		AppRun.waitUntil("the thumbnail", 5000, () -> grid.getChildCount() == 1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ActImageViews viewer = preview(AppRun.nextStarted(5000), review);
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.id_img_viewpagers)).getAdapter().getCount());
		// The preview's result is not delivered here, and no photo was deleted, so the grid keeps
		// its one photo.
		viewer.onBackPressed();
		record(review, 3);
		review.findViewById(R.id.tit_sett_btn).performClick();
		AppRun.waitUntil("the reply is sent", 20000, review::isFinishing);
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());

		screen.restart().resume();
		// Returning to the reply screen reloads the replies; the new one is the only reply.
		AppRun.waitUntil("the reply under the post", 10000, () -> reply.mAdapter.getCount() == 1);
		assertEquals("1", text(reply.getWindow().getDecorView(), R.id.id_number_txt));
		// Position 2 is the first reply, after the pull header (0) and the post (1).
		View row = rowAt((ListView) reply.findViewById(R.id.id_reply_list), 2);
		assertEquals("我家有，下午来拿", text(row, R.id.id_con_txt));
		assertEquals(1, ((TableRow) ((TableLayout) row.findViewById(R.id.id_tab_loadimg_lay)).getChildAt(0)).getChildCount());
		assertEquals(View.VISIBLE, row.findViewById(R.id.id_audio_btn).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.id_info_delete_btn).getVisibility());
	}

	@Test
	public void composeKeepsNinePhotosAtMostAndDropsShortOrCancelledVoice() throws Exception {
		openForum(login("13800000002")).get().findViewById(R.id.id_send_bbs_btn).performClick();
		ActNewSendBBS send = next(ActNewSendBBS.class).get();
		File pic = image("many.jpg");
		for (int i = 0; i < 9; i++) {
			// The same picture is added nine times; each addition is a separate photo on the
			// screen.
			addPhoto(send, 0, pic);
		}
		send.findViewById(R.id.id_add_img_btn).performClick();
		assertEquals("最多只能添加九张图片！", ShadowToast.getTextOfLatestToast());
		// The tenth tap shows the limit toast and starts no gallery or camera: nothing arrives
		// within 500 ms.
		assertNull(AppRun.nextStarted(500));

		// Under a second: the recorder throws it away.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600, 0));
		// With a 600 ms length and no hold time, the recording counts as too short and is
		// discarded, leaving the voice text empty.
		record(send, 0);
		assertEquals(send.getString(R.string.time_too_short), ShadowToast.getTextOfLatestToast());
		assertEquals("", text(send.getWindow().getDecorView(), R.id.id_audio_txt));

		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		record(send, 2);
		assertEquals("2秒", text(send.getWindow().getDecorView(), R.id.id_audio_txt));
		// Closing the voice cancels it, so the post is sent with no sound.
		send.findViewById(R.id.id_audio_close).performClick();
		assertEquals("语音已取消", text(send.getWindow().getDecorView(), R.id.id_audio_txt));
		((EditText) send.findViewById(R.id.id_send_edit)).setText("九张照片，没有语音");
		send.findViewById(R.id.tit_sett_btn).performClick();
		// Nine photo uploads take longer, hence the 30 s wait.
		AppRun.waitUntil("the post is sent", 30000, send::isFinishing);
		// The post is read back from the server's board 501 list, page 1 of size 1, which holds
		// the newest post.
		JSONObject post = JSON.parseObject(call("/Service/BBSList.aspx", "typeid", "501", "cpage", "1", "pagesize", "1",
				"compID", UrlConstant.ENTERPRISE_ID)).getJSONArray("rows").getJSONObject(0);
		assertEquals("九张照片，没有语音", post.getString("Info"));
		assertEquals(9, post.getJSONArray("Imgs").size());
		// An empty "Sounds" value shows the cancelled recording was never uploaded.
		assertEquals("", post.getString("Sounds"));
	}

	@Test
	public void uploadsAnswerTheStoredNameOrNothing() throws Exception {
		ActNewSendBBS send = AppRun.start(ActNewSendBBS.class);
		File pic = image("up.jpg");
		// upLoadImage answers the name the server stored, which is then fetched from the file
		// server's ImgUpload folder and compared byte for byte.
		String name = send.upLoadImage(pic.getPath());
		try (InputStream in = new URL(ShareCookie.getFileServerAddress() + "/Wap/ImgUpload/" + name).openStream()) {
			assertArrayEquals(Files.readAllBytes(pic.toPath()), in.readAllBytes());
		}
		// An empty file and a file that does not exist both give null instead of a name.
		assertNull(send.upLoadImage(file("empty.jpg", new byte[0]).getPath()));
		assertNull(send.upLoadAudio(new File(storage(), "missing.amr").getPath()));
	}

	@Test
	public void withoutNetworkTheForumSkipsNoPageAndRefreshesOnceItIsBack() throws Exception {
		for (int i = 1; i <= 31; i++) {
			serverPost("2", "502", "旧帖" + i, "", "");
		}
		ActNewBBS bbs = openForum(login("13800000001")).get();
		tap(bbs, "宠物天地");
		AppRun.waitUntil("the board", 10000, () -> bbs.mAdapter.getCount() == 30);
		// The pull and the scroll both fail while the server is down; the list must keep its 30
		// rows and its page number.
		offline(() -> pull(list(bbs)), () -> scrollToEnd(list(bbs)));
		// The restarted server holds only its seed again, so the same 31 posts and one newer post
		// are sent anew.
		for (int i = 1; i <= 31; i++) {
			serverPost("2", "502", "旧帖" + i, "", "");
		}
		serverPost("2", "502", "橘猫找到主人了", "", "");
		scrollToEnd(list(bbs));
		// If the failed offline request had moved the page counter on, this scroll would skip page
		// 2; reaching 33 (32 sent plus one already there) shows no page was skipped.
		AppRun.waitUntil("the second page", 10000, () -> bbs.mAdapter.getCount() == 33);
		pull(list(bbs));
		AppRun.waitUntil("the refresh", 10000, () -> "橘猫找到主人了".equals(first(bbs)));
	}

	@Test
	public void withoutNetworkTheRepliesSkipNoPageAndRefreshOnceItIsBack() throws Exception {
		String post = postWithReplies(31);
		ActNewBBS bbs = openForum(login("13800000001")).get();
		tap(bbs, "建议投诉");
		AppRun.waitUntil("the board", 10000, () -> "电梯按钮失灵".equals(first(bbs)));
		list(bbs).performItemClick(rowAt(list(bbs), 1), 1, 0);
		ActNewBBSReply reply = next(ActNewBBSReply.class).get();
		AppRun.waitUntil("the replies", 10000, () -> reply.mAdapter.getCount() == 30);
		ListView replies = (ListView) reply.findViewById(R.id.id_reply_list);
		offline(() -> pull(replies), () -> scrollToEnd(replies));
		// The server restarted from its seed, so a fresh post with 32 replies gets the same id as
		// before, and the open screen keeps showing that post.
		assertEquals(post, postWithReplies(32));
		scrollToEnd(replies);
		// Page 2 of 32 replies adds 2 rows to the 30 already shown.
		AppRun.waitUntil("the second page", 10000, () -> reply.mAdapter.getCount() == 32);
		pull(replies);
		// A pull reloads page 1, leaving 30 rows.
		AppRun.waitUntil("the refresh", 10000, () -> reply.mAdapter.getCount() == 30);
	}

	@Test
	public void aPhotoThatFailsToUploadEndsTheWaitWithAMessage() throws Exception {
		login("13800000002");
		// The same flow runs on both compose screens, each started directly after login.
		for (Activity screen : new Activity[] { AppRun.start(ActNewSendBBS.class), AppRun.start(ActBBSSendReview.class) }) {
			addPhoto(screen, 0, image("up.jpg"));
			((EditText) screen.findViewById(R.id.id_send_edit)).setText("照片传不上去");
			// The photo is already on the screen, so only the upload done on send meets the
			// stopped server.
			StandInServer.stop(); // no network
			screen.findViewById(R.id.tit_sett_btn).performClick();
			AppRun.waitUntil("the end of the wait", 10000, () -> !ShadowDialog.getLatestDialog().isShowing());
			// The server is started again before the assertion, so the next screen in the loop,
			// and later tests, have it.
			StandInServer.start();
			assertEquals(screen.getString(R.string.action_failed), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void photosAddedAMinuteApartKeepFilesOfTheirOwn() throws Exception {
		login("13800000002");
		twoPhotosAMinuteApart(AppRun.start(ActNewSendBBS.class));
		// The paths recorded in photoPaths must differ; a HashSet of size 2 shows the two photos
		// did not share a file.
		assertEquals(2, new HashSet<String>(ActNewSendBBS.photoPaths).size());
		twoPhotosAMinuteApart(AppRun.start(ActBBSSendReview.class));
		assertEquals(2, new HashSet<String>(ActBBSSendReview.photoPaths).size());
	}

	@Test
	public void theProviderAnswersTheForumsPostsAndAPostsReplies() throws Exception {
		String post = postWithReplies(3);
		// The selection args ask for page 1 with 30 rows; the result lands in the
		// ShareNewsProcessor singleton rather than in the returned cursor.
		RuntimeEnvironment.getApplication().getContentResolver().query(ShareUris.BBS_LIST_URI, null, null, new String[] { "1", "30" }, null);
		assertEquals(post, ShareNewsProcessor.getInstance().bbsEntity.getRows().get(0).getID());
		// The args here are page 1 and the post id; the reply total of 3 matches the replies sent.
		RuntimeEnvironment.getApplication().getContentResolver().query(ShareUris.BBS_INFO_LIST_URI, null, null, new String[] { "1", post }, null);
		assertEquals(3, ShareNewsProcessor.getInstance().bbsInfoEntity.getResults());
	}

	// ---------------------------------------------------------------- helpers

	/** From the start to the home screen, logged in as phone. */
	private static ActMain login(String phone) {
		// Login walks the same path a person takes: splash, then the guide, then the user centre
		// tab that holds the login screen.
		AppRun.start(ActSplash.class);
		AppRun.leaveGuide((ActGuid) AppRun.follow(5000));
		ActLogin login = (ActLogin) AppRun.tabContent((ActUserCenter) AppRun.follow(5000));
		((EditText) login.findViewById(R.id.id_username)).setText(phone);
		((EditText) login.findViewById(R.id.id_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		// A successful login starts the home screen, which is answered as ActMain.
		return (ActMain) AppRun.follow(10000);
	}

	/** Taps 生活广场 on the home screen: the forum, with its lifecycle kept. */
	private static ActivityController<ActNewBBS> openForum(ActMain main) {
		tap(main, "生活广场");
		ActivityController<ActNewBBS> board = next(ActNewBBS.class);
		// The forum is returned only once its adapter holds posts, so callers can read rows at
		// once.
		AppRun.waitUntil("the posts", 10000, () -> board.get().mAdapter.getCount() > 0);
		return board;
	}

	/** The next screen the app started, built with its lifecycle kept. */
	private static <T extends Activity> ActivityController<T> next(Class<T> cls) {
		Intent intent = AppRun.nextStarted(10000);
		// Fails the test if the app started a screen other than the one expected.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup() runs create, start, resume and visible, and the controller is kept so tests can
		// drive later lifecycle steps.
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** ActImageViews, started by caller for its result (the platform tells it its caller). */
	private static ActImageViews preview(Intent intent, Activity caller) {
		ActivityController<ActImageViews> c = Robolectric.buildActivity(ActImageViews.class, intent);
		// The calling activity has to be set before setup, so that it is already in place when the
		// viewer is created.
		shadowOf(c.get()).setCallingActivity(caller.getComponentName());
		return c.setup().get();
	}

	/**
	 * Adds a photo as a person does: the add button, gallery (0) or camera (1), then the crop screen. The gallery answers
	 * with picture, the camera writes it where the app asked; the crop screen answers with it scaled to the size asked for.
	 */
	private static void addPhoto(Activity screen, int source, File picture) throws Exception {
		screen.findViewById(R.id.id_add_img_btn).performClick();
		// The dialog's first item is the gallery and its second the camera, matching the source
		// values 0 and 1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
		Intent pick = AppRun.nextStarted(5000);
		if (source == 0) {
			assertEquals(Intent.ACTION_PICK, pick.getAction());
			shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		} else {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick.getAction());
			// The camera branch copies the picture to temp.jpg in the BBS photo folder and answers
			// with no data, so the app has to read the file it named.
			Files.copy(picture.toPath(), new File(ShareCookie.SHARE_STORAGE_BBS_PHOTO_PATH, "temp.jpg").toPath(),
					StandardCopyOption.REPLACE_EXISTING);
			shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, null);
		}
		Intent crop = AppRun.nextStarted(5000);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop request names the image in its data URI and the size in outputX/outputY; a
		// missing size reads as 0, which createScaledBitmap rejects.
		Bitmap cropped = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(crop.getData().getPath()),
				crop.getIntExtra("outputX", 0), crop.getIntExtra("outputY", 0), true);
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
	}

	/**
	 * Holds the record button down for the given seconds. Robolectric's MediaRecorder writes no sound, so the bytes of a
	 * recording are written here at the path the recorder was given (RecordVoice keeps it).
	 */
	private static void record(Activity screen, int seconds) throws Exception {
		View button = screen.findViewById(R.id.id_audio_btn);
		// Both touch events share one down time t; the up time is t plus the hold, e.g. 3 seconds
		// gives t + 3000.
		long t = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// The bytes are written after the press, once the recorder has been started and given its
		// file name.
		Files.write(new File(new RecordVoice().getFileName()).toPath(), AMR);
		// Idling the main looper for the hold time moves the clock on, so the screen's timers see
		// the button held that long.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + seconds * 1000L, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> infos(ActNewBBS bbs) {
		List<String> all = new ArrayList<String>();
		for (int i = 0; i < bbs.mAdapter.getCount(); i++) {
			all.add(bbs.mAdapter.getItem(i).getInfo());
		}
		return all;
	}

	/** The text of the first post the forum lists, or null while it lists none. */
	private static String first(ActNewBBS bbs) {
		// Item 0 is the first post in the adapter; the pull header is a list row, not an adapter
		// item.
		return bbs.mAdapter.getCount() == 0 ? null : bbs.mAdapter.getItem(0).getInfo();
	}

	private static String title(Activity a) {
		return text(a.getWindow().getDecorView(), R.id.tit_name_txt);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static ListView list(ActNewBBS bbs) {
		return (ListView) bbs.findViewById(R.id.id_bbs_list);
	}

	/** The child view at list position i (position 0 is the pull header), once the list has laid it out. */
	private static View rowAt(ListView list, int i) {
		// The row is read only after layout has settled and position i is between the first and
		// last visible positions; getChildAt takes an index relative to the first visible
		// position.
		AppRun.waitUntil("row " + i, 5000, () -> !list.isLayoutRequested() && list.getFirstVisiblePosition() <= i
				&& i <= list.getLastVisiblePosition());
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	/** Brings list position i to the top of the list (the list stops short of that at its end). */
	private static void scrollTo(ListView list, int i) {
		list.setSelection(i);
		rowAt(list, i);
	}

	/** Pulls the list down from its top. */
	private static void pull(ListView list) {
		// Position 1 is the first row below the header, so the list is at its top before the
		// downward drag.
		scrollTo(list, 1);
		AppRun.drag(list, 10, list.getHeight() - 10);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Scrolls to the last row and drags on past it, so that the list comes to rest at its end. */
	private static void scrollToEnd(ListView list) {
		// count - 2 is the row just before the list's last position, and the upward drag then
		// carries the list to its end.
		scrollTo(list, list.getCount() - 2);
		AppRun.drag(list, list.getHeight() - 10, 10);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Adds a photo, and another at the same second of the next minute. */
	private static void twoPhotosAMinuteApart(Activity screen) throws Exception {
		long start = SystemClock.uptimeMillis();
		addPhoto(screen, 0, image("first.jpg"));
		// Idles for what is left of the minute since the first addition, e.g. 2500 ms spent means
		// 57500 ms more, so the second photo lands at the same second of the next minute.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60000 - (SystemClock.uptimeMillis() - start)));
		addPhoto(screen, 0, image("second.jpg"));
	}

	/**
	 * Takes the steps with no network (the stand-in server stopped), each until its requests have failed (a refused
	 * connection fails at once); then the server starts again, from its seed.
	 */
	private static void offline(Runnable... steps) throws Exception {
		// StandInServer.start() brings the server back from its seed, so anything posted before is
		// gone afterwards.
		StandInServer.stop();
		for (Runnable step : steps) {
			step.run();
			// The real one-second sleep lets background requests meet the refused connection;
			// idling then delivers their failures on the main thread.
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idle();
		}
		StandInServer.start();
	}

	/** A post in 建议投诉 with replies, sent straight to the server; answers the post's id. */
	private static String postWithReplies(int replies) throws Exception {
		serverPost("1", "503", "电梯按钮失灵", "", "");
		// The newest post in board 503 is the one just sent, so page 1 of size 1 gives its id.
		String post = JSON.parseObject(call("/Service/BBSList.aspx", "typeid", "503", "cpage", "1", "pagesize", "1",
				"compID", UrlConstant.ENTERPRISE_ID)).getJSONArray("rows").getJSONObject(0).getString("ID");
		for (int i = 1; i <= replies; i++) {
			serverReply("2", post, "同感" + i);
		}
		return post;
	}

	/** Taps the clickable view that shows text. */
	private static void tap(Activity activity, String text) {
		View[] found = new View[1];
		// A one-element array carries the found view out of the lambda, which can only capture
		// effectively final locals.
		AppRun.waitUntil(text, 10000, () -> (found[0] = find(activity.getWindow().getDecorView(), text)) != null);
		View v = found[0];
		// The matching text is often a label inside the clickable view, so parents are climbed
		// until one has a click listener or is a CompoundButton, as radio buttons are.
		while (!v.hasOnClickListeners() && !(v instanceof CompoundButton)) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	private static View find(View view, String text) {
		// A depth-first search in child order that answers the first TextView whose trimmed text
		// equals text exactly.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View f = find(((ViewGroup) view).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	private static File storage() {
		return RuntimeEnvironment.getApplication().getFilesDir();
	}

	private static File file(String name, byte[] data) throws Exception {
		// Files.write replaces any file of that name, so each call leaves exactly the given bytes.
		return Files.write(new File(storage(), name).toPath(), data).toFile();
	}

	/** A real JPEG picture written into the app's storage. */
	private static File image(String name) throws Exception {
		// A 64x48 RGB picture with an orange rectangle, encoded by ImageIO as JPEG so
		// BitmapFactory can decode it.
		java.awt.image.BufferedImage pic = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = pic.createGraphics();
		g.setColor(java.awt.Color.ORANGE);
		g.fillRect(8, 8, 40, 30);
		g.dispose();
		File f = new File(storage(), name);
		javax.imageio.ImageIO.write(pic, "jpg", f);
		return f;
	}

	/** Uploads a file as the app does; answers the stored name. */
	private static String upload(String url, File f) throws Exception {
		// The upload answer is JSON, and its "msg" field holds the stored file name.
		return JSON.parseObject(UploadFile.postFile(url, f.getPath())).getString("msg");
	}

	/** A post in board by user id, sent straight to the server (another resident's phone). */
	private static void serverPost(String user, String board, String info, String img, String sounds) throws Exception {
		// "SendCreate" takes the user id; the post is filed under board typeid for the enterprise
		// in UrlConstant.
		sent(call("/Service/BBS.aspx", "SendCreate", user, "typeid", board, "Info", info, "Img", img, "Sounds", sounds,
				"CompanyID", UrlConstant.ENTERPRISE_ID));
	}

	private static void serverReply(String user, String post, String info) throws Exception {
		sent(call("/Service/BBSComment.aspx", "SendCreate", user, "bbsid", post, "Info", info, "Img", "", "Sounds", "",
				"CompanyID", UrlConstant.ENTERPRISE_ID));
	}

	private static void sent(String answer) {
		// The raw answer is the assertion message, so a failed post shows what the server replied.
		assertTrue(answer, JSON.parseObject(answer).getBooleanValue("Success"));
	}

	private static String call(String path, String... kv) throws Exception {
		// Builds a query from key/value pairs: the first pair gets "?" and the rest "&", and only
		// values are URL-encoded as UTF-8, e.g. ("cpage","1","typeid","503") gives
		// "?cpage=1&typeid=503". An odd number of arguments fails at kv[i + 1].
		StringBuilder q = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			q.append(i == 0 ? "?" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		// Answers the whole response body read as UTF-8.
		try (InputStream in = new URL(ShareCookie.getWebServerBaseUri() + path + q).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}

package com.share.shuxin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.share.shuxin.download.DownloadFile;
import com.share.shuxin.download.DownloadManager;
import com.share.shuxin.download.DownloadObj;
import com.share.shuxin.download.LoadableImageView;
import com.share.shuxin.http.UrlConstant;
import com.share.shuxin.stubserver.StandInServer;
import com.share.shuxin.ui.ActGuid;
import com.share.shuxin.ui.ActLogin;
import com.share.shuxin.ui.ActMain;
import com.share.shuxin.ui.ActUserCenter;
import com.share.shuxin.upload.UploadFile;

/** Issue 9, jobs 6-9: push messages, voice, image loading and cache clearing, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaServicesTest.RealAsyncQueryHandler.class)
public class MediaServicesTest {

	/**
	 * The host's part: Robolectric's own shadow runs AsyncQueryHandler's work and callback at once inside startInsert,
	 * before ActLogin has made its progress dialog; with none, the platform's worker thread does it, as on a device.
	 */
	@Implements(AsyncQueryHandler.class)
	public static class RealAsyncQueryHandler {
	}

	@Before
	public void setUp() throws Exception {
		AppRun.host();
	}

	// ------------------------------------------------------------------ job 8: image loading

	@Test
	public void theHeaderImageLoadsFromTheFileServerResumingAPartialDownload() throws Exception {
		// the user's head photo: a picture uploaded through the app's upload path, set on the stand-in's profile
		File picture = new File("stubs/server/files/ImgUpload/head_2.png");
		byte[] bytes = Files.readAllBytes(picture.toPath());
		String name = JSON.parseObject(UploadFile.postFile(UrlConstant.UPLOAD_IMG, picture.getPath())).getString("msg");
		String id = register("13700009081");
		get("/Service/UserServer.aspx?type=up&userid=" + id + "&name=9081&Headphoto=" + name);

		// what an earlier run left behind: the first half of that picture in a chunk file, its layout in the metafile
		String dst = ShareCookie.getDownloadPath() + "_Wap_ImgUpload_" + name;
		DownloadFile partial = new DownloadFile(ShareCookie.getDownloadPath() + "down." + new File(dst).getName());
		partial.seek(0);
		partial.setChunkRemainingLength(bytes.length);
		partial.write(bytes, 0, bytes.length / 2);
		partial.persist();
		File chunk = new File(ShareCookie.getDownloadPath()).listFiles((d, n) -> n.startsWith("chunk."))[0];

		ActMain main = login("13700009081");
		LoadableImageView head = (LoadableImageView) main.findViewById(R.id.head_photo_img);
		AppRun.waitUntil("the head photo", 10000, () -> head.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 96);
		assertArrayEquals(bytes, Files.readAllBytes(new File(dst).toPath()));
		assertFalse("the chunk file became the picture", chunk.exists());
		assertFalse("the metafile is gone", new File(ShareCookie.getDownloadPath() + "down." + new File(dst).getName()).exists());
	}

	@Test
	public void theDownloadQueueRunsOlderJobsFirstAndKeepsJobsOfTheSameMillisecond() throws Exception {
		File dir = new File(ShareCookie.getDownloadPath());
		dir.mkdirs();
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
		assertEquals(List.of("queued1.png", "queued2.png", "queued3.png", "queued0.png", "queued0.png"), done);
	}

	// ------------------------------------------------------------------ helpers

	/** Registers a resident of community 101 on the stand-in (password 123456), or finds it registered; its id. */
	static String register(String acc) throws Exception {
		get("/Service/UserServer.aspx?type=reg&acc=" + acc + "&pwd=123456&codeno=101");
		return JSON.parseObject(get("/Service/UserServer.aspx?type=login&acc=" + acc + "&pwd=123456"))
				.getJSONObject("msg").getString("id");
	}

	static String get(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.start().baseUrl() + path).openConnection();
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** Starts the app and logs in through ActLogin as a person does; the main screen it opens. */
	static ActMain login(String acc) {
		AppRun.start(ActSplash.class);
		Activity next = AppRun.follow(5000);
		if (next instanceof ActGuid) {
			AppRun.leaveGuide((ActGuid) next);
			next = AppRun.follow(5000);
		}
		ActLogin login = (ActLogin) AppRun.tabContent((ActUserCenter) next);
		((EditText) login.findViewById(R.id.id_username)).setText(acc);
		((EditText) login.findViewById(R.id.id_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		return (ActMain) AppRun.follow(10000);
	}
}

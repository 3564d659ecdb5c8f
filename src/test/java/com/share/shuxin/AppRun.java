/*
 * Static helpers that tests and the launcher share to play both host and person. host() resets the
 * server, the storage folders, permissions and SD card stats, and belongs before each test. start,
 * follow and tabContent build activities from the intents the app queued, because Robolectric does
 * not launch them itself. waitUntil and poll advance the main looper while background threads run
 * in real time. texts, leaveGuide, swipe and drag read the screen and imitate a finger.
 */
package com.share.shuxin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTabHost;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TabHost;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.share.shuxin.stubserver.StandInServer;
import com.share.shuxin.ui.ActGuid;

/** The host's part in tests and in the launcher: servers, permissions, starting and following screens. */
public final class AppRun {

	private AppRun() {
	}

	/** Starts the stand-in backend afresh and grants what a user grants at install. */
	public static void host() throws Exception {
		StandInServer.stop(); // each test starts from the stand-in's seed, whatever tests ran before it
		StandInServer.start();
		// and on a clean SD card: the app's folders are fixed when its classes load, so they outlive a test
		clean(new File(ShareCookie.SHARE_STORAGE_PATH));
		clean(new File(ShareCookie.SHARE_CACHE_PATH));
		// Granted up front so the app's permission checks pass without prompts.
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		// the device's SD card: 8 GB, 2 GB of it free (blocks of 4 KB)
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2097152, 524288, 524288);
	}

	/** Deletes the files below a folder and keeps the folders, which the app makes only when it starts. */
	private static void clean(File folder) {
		// listFiles gives null for a missing folder, which the loop's condition handles.
		File[] files = folder.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isDirectory()) {
				clean(files[i]);
			} else {
				files[i].delete();
			}
		}
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start, resume and visible, like a real
		// launch.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	public static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** How much longer than asked a wait for the app may take: the machines may be slower than a developer's. */
	private static final int PATIENCE = 3;

	/** Runs the main looper (and lets the app's background threads work) until the condition holds. */
	public static void waitUntil(String what, long millis, BooleanSupplier condition) {
		// For example, waitUntil with 5000 waits up to 15 s before failing.
		if (!poll(millis * PATIENCE, condition)) {
			fail("timed out waiting for " + what);
		}
	}

	private static boolean poll(long millis, BooleanSupplier condition) {
		// The deadline uses wall-clock time because background threads work in real time, not
		// looper time.
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// Advances the main looper 50 ms of simulated time, running posted and due delayed
			// messages, such as results sent from background threads.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			// Checked before the deadline test, so a condition that became true on the last pass
			// still counts.
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				// A short real sleep gives background threads time to progress.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Restores the interrupt flag, and polling continues until the deadline.
				Thread.currentThread().interrupt();
			}
		}
	}

	/** The next activity the app started, or null when it started none within the time. */
	public static Intent nextStarted(long millis) {
		// A one-element array lets the lambda hand the found intent back.
		Intent[] found = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so each started activity is
		// reported once.
		poll(millis, () -> (found[0] = shadowOf(
				(Application) RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return found[0];
	}

	/** Builds the activity that the app started next; fails if it started none. */
	public static Activity follow(long millis) {
		// Patience is applied here, not inside nextStarted, so follow(5000) waits up to 15 s while
		// nextStarted(5000) waits 5.
		Intent intent = nextStarted(millis * PATIENCE);
		if (intent == null) {
			fail("no activity was started");
		}
		// The intent must name a component, since its class name selects the activity to build.
		return start(intent.getComponent().getClassName(), intent);
	}

	/** Starts the current tab's activity inside its TabActivity: the platform's part, which Robolectric leaves out. */
	public static Activity tabContent(TabActivity group) {
		// The current tab spec's content intent is the activity the platform would run in the tab.
		TabHost.TabSpec spec = shadowOf(group.getTabHost()).getCurrentTabSpec();
		Intent content = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent();
		Activity tab = start(content.getComponent().getClassName(), content);
		// Registers the built activity as the group's current one, as the platform would.
		shadowOf(group).setCurrentActivity(tab);
		return tab;
	}

	/** Starts the activity that an intent of the app names. */
	public static Activity start(String className, Intent intent) {
		try {
			// asSubclass throws ClassCastException if the named class is not an Activity.
			return start(Class.forName(className).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			// An unknown class fails the test as an AssertionError.
			throw new AssertionError(e);
		}
	}

	/** Pages through the guide and taps its last page, as a person does on the first start. */
	public static void leaveGuide(ActGuid guide) {
		ViewPager pager = (ViewPager) guide.findViewById(R.id.id_guidePages);
		// Starts at page 1 because the pager opens on page 0. Idling after each move lets the
		// pager lay out the new page.
		for (int page = 1; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Defaults to the last child, then takes the child whose left edge equals the scroll
		// offset, the page in view, because child order need not follow page order.
		View last = pager.getChildAt(pager.getChildCount() - 1);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				last = pager.getChildAt(i);
			}
		}
		last.performClick();
	}

	/** The texts a person sees on the screen. */
	public static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// isShown is false when the view or any ancestor is not visible, so hidden subtrees are
		// skipped entirely.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Blank and whitespace-only texts are left out, and kept texts are trimmed.
			if (text != null && text.toString().trim().length() > 0) {
				texts.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** A finger's swipe across the view, from one point to another of it (fractions of its size), then the view settles. */
	public static void swipe(View view, float fromX, float fromY, float toX, float toY) {
		// Fractions scale by the view's size. For example, 0.9 of a 400 px wide view is x = 360.
		float w = view.getWidth(), h = view.getHeight();
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX * w, fromY * h, 0));
		// Ten moves 10 ms apart make a quick stroke, unlike drag's 100 ms steps.
		for (int step = 1; step <= 10; step++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE,
					(fromX + (toX - fromX) * step / 10) * w, (fromY + (toY - fromY) * step / 10) * h, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, toX * w, toY * h, 0));
		// Three seconds of looper time let the scroll or page animation settle.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
	}

	/** Swipes the list upward until its last row shows. */
	public static void scrollToEnd(AbsListView list) {
		// At most 30 swipes, so a list that keeps growing cannot hang the test. Each swipe moves
		// from 80% to 20% of the height.
		for (int i = 0; i < 30 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			swipe(list, 0.5f, 0.8f, 0.5f, 0.2f);
		}
	}

	/** A finger drag on the view from y0 to y1, slow enough not to fling. */
	public static void drag(View v, int y0, int y1) {
		long t = SystemClock.uptimeMillis();
		// x stays at the view's center, and ten moves 100 ms apart keep the speed low over the 1.1
		// s gesture.
		int x = v.getWidth() / 2;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
		}
		// Unlike swipe, drag does not idle the looper afterwards, so callers run it themselves
		// when needed.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, y1, 0));
	}
}

/*
 * Walks through two whole app starts, printing each screen's class and texts, plus its tab's when
 * it is a TabActivity. A start ends when a screen queues no activity within five seconds.
 */
package com.share.shuxin;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;

import com.share.shuxin.ui.ActGuid;

/**
 * The app's start here (README): does the host's part and no more. It starts the stand-in server, grants what a
 * user grants at install, launches ActSplash inside ShareApplication, follows each activity that the app itself
 * starts and prints each screen's class and visible texts. It starts the app twice: a first start, where the
 * person pages through the guide and taps its last page, and a second start.
 * Run by: mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		AppRun.host();
		for (int run = 1; run <= 2; run++) {
			System.out.println("== start " + run + " ==");
			Activity screen = AppRun.start(ActSplash.class);
			while (screen != null) {
				show(screen);
				Intent next = AppRun.nextStarted(5000);
				// Only the guide waits for the person. Any other screen that starts nothing ends
				// the current start.
				if (next == null && screen instanceof ActGuid) {
					// the person's part on a first start: page through the guide and tap its last page
					AppRun.leaveGuide((ActGuid) screen);
					next = AppRun.nextStarted(5000);
				}
				// The next screen is built from the class named by the intent's component.
				screen = next == null ? null : AppRun.start(next.getComponent().getClassName(), next);
			}
		}
	}

	private static void show(Activity screen) {
		System.out.println("screen " + screen.getClass().getName());
		List<String> texts = AppRun.texts(screen);
		System.out.println("  texts " + texts);
		// A TabActivity's visible content lives in its tab's activity, which tabContent builds so
		// its texts can be printed too.
		if (screen instanceof TabActivity) {
			Activity tab = AppRun.tabContent((TabActivity) screen);
			System.out.println("  tab " + tab.getClass().getName());
			System.out.println("    texts " + AppRun.texts(tab));
		}
	}
}

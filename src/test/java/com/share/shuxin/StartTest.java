/*
 * Walks the app through its first-run path: the splash screen leads to the guide, leaving the
 * guide leads to the user center, whose tab content is the login screen with its guest-login text,
 * and a second start from the splash screen goes straight to the user center.
 */
package com.share.shuxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import com.share.shuxin.ui.ActGuid;
import com.share.shuxin.ui.ActLogin;
import com.share.shuxin.ui.ActUserCenter;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		AppRun.host();
	}

	@Test
	public void firstStartShowsTheGuideThenTheUserCenterAndASecondStartSkipsTheGuide() {
		AppRun.start(ActSplash.class);
		Activity guide = AppRun.follow(5000);
		assertEquals(ActGuid.class, guide.getClass());

		AppRun.leaveGuide((ActGuid) guide);
		Activity center = AppRun.follow(5000);
		assertEquals(ActUserCenter.class, center.getClass());
		Activity login = AppRun.tabContent((ActUserCenter) center);
		assertEquals(ActLogin.class, login.getClass());
		assertTrue(AppRun.texts(login).contains("游客登录"));

		// This second start is in the same test, so whatever the first run kept about the guide is
		// still in place, and the assertion requires that to be enough to skip it.
		AppRun.start(ActSplash.class);
		assertEquals(ActUserCenter.class, AppRun.follow(5000).getClass());
	}
}

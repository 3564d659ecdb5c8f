/*
 * Posts a runnable to a view after one 60 fps frame: 1000 / 60 truncates to 16 ms.
 */
package com.share.shuxin.ui.widget;

import android.view.View;

public class Compat {

	public static void postOnAnimation(View view, Runnable runnable) {
		view.postDelayed(runnable, SIXTY_FPS_INTERVAL);
	}

	private static final int SIXTY_FPS_INTERVAL = 1000 / 60;
}

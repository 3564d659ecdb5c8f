/*
 * Makes each fling step the Gallery by exactly one item instead of letting it coast across
 * several.
 */
package com.share.shuxin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 轮播图Gallery
 * A fling moves one picture at a time, so positions stay the data indices the banners use.
 */
@SuppressWarnings("deprecation")
public class SlideGallery extends Gallery {

	public SlideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A fling to the right shows the previous picture, to the left the next one.
		int keyCode = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		// A synthetic D-pad press reuses the Gallery's own key handling, which moves the selection
		// by one position.
		onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		return true;
	}
}

/*
 * Subclass of the platform HorizontalScrollView. On every scroll change it compares the horizontal
 * offset with its first child's width and reports exactly one of three callbacks.
 */
package com.share.shuxin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横向滚动条
 * Tells its listener whether the tag bar sits at the left end, at the right end or in between,
 * so the screen can show or hide its arrow hints.
 */
public class HorizontalScrollView extends android.widget.HorizontalScrollView {

	public interface OnScrollListener {
		/** 滚动到最左边 */
		void onLeft();

		/** 滚动到最右边 */
		void onRight();

		/** 中间滚动 */
		void onScroll();
	}

	private OnScrollListener mOnScrollListener;

	public HorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// With no listener set, only the platform's scroll handling runs.
		if (mOnScrollListener == null) {
			return;
		}
		View child = getChildAt(0);
		// For example, with a view 300 wide and a child 800 wide: l = 0 gives onLeft, l = 500
		// gives onRight because 500 + 300 >= 800, and l = 200 gives onScroll.
		if (l <= 0) {
			mOnScrollListener.onLeft();
		} else if (child != null && l + getWidth() >= child.getWidth()) {
			mOnScrollListener.onRight();
		} else {
			mOnScrollListener.onScroll();
		}
	}
}

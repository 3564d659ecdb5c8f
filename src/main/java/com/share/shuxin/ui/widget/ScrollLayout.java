/*
 * Pages a row of full-width children horizontally: onLayout places them edge to edge, and the
 * view's scroll offset, a multiple of its width, picks the visible one. Touch handling drags the
 * offset with the finger. On release it picks a target screen from the fling velocity or the
 * nearest page. snapToScreen animates there through mScroller, which computeScroll advances frame
 * by frame. mCurScreen and mTouchState are shared by the touch methods, and the listener fires
 * when mCurScreen changes and on every setDefaultScreen call.
 */
package com.share.shuxin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 左右滑动分屏
 * Lays its children side by side, one screen wide each, and snaps to a whole screen after a drag
 * or fling. The listener gets the zero-based screen it settles on.
 */
public class ScrollLayout extends ViewGroup {

	/**
	 * Called with the clamped screen index; setDefaultScreen calls it every time, even when the
	 * index has not changed.
	 */
	public interface OnScrollToScreenListener {
		void doAction(int whichScreen);
	}

	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	/** 快速滑动翻页的速度 (px/s) */
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	/**
	 * Index of the current screen, clamped to the child range wherever it is set.
	 */
	private int mCurScreen;
	private int mTouchState = TOUCH_STATE_REST;
	/**
	 * Distance in pixels a move must exceed before the layout takes the gesture away from its
	 * children.
	 */
	private int mTouchSlop;
	private float mLastMotionX;
	private float mLastMotionY;
	private OnScrollToScreenListener mOnScrollToScreen;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnScrollToScreen(OnScrollToScreenListener listener) {
		mOnScrollToScreen = listener;
	}

	/**
	 * 设置默认屏, 并通知监听
	 */
	public void setDefaultScreen(int whichScreen) {
		mCurScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// Jumps without animation: with a width of 480, screen 2 scrolls straight to x = 960.
		scrollTo(mCurScreen * getWidth(), 0);
		if (mOnScrollToScreen != null) {
			mOnScrollToScreen.doAction(mCurScreen);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// Each child gets the parent's own measure specs, so under an exact width every child
			// is exactly one screen wide.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int childWidth = child.getMeasuredWidth();
				// Children sit edge to edge from x = 0; switching screens only moves the scroll
				// offset, never the children.
				child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
		if (changed) {
			// After a size change the offset is recomputed from the new width so the same screen
			// stays in view, e.g. screen 1 at a new width of 720 scrolls to 720.
			scrollTo(mCurScreen * (r - l), 0);
		}
	}

	/**
	 * 滑到离当前位置最近的一屏
	 */
	private void snapToDestination() {
		int screenWidth = getWidth();
		// Adding half a screen rounds to the nearest page: with width 480, scrollX 700 gives (700
		// + 240) / 480 = 1 and scrollX 730 gives 970 / 480 = 2.
		int destScreen = (getScrollX() + screenWidth / 2) / screenWidth;
		snapToScreen(destScreen);
	}

	private void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		if (delta != 0) {
			// Duration is two milliseconds per pixel, so a full 480 px page takes 960 ms;
			// invalidate starts the frame loop in computeScroll.
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
			invalidate();
		}
		// The listener fires only when the index really changes, and it fires as the animation
		// starts rather than when it ends.
		if (whichScreen != mCurScreen) {
			mCurScreen = whichScreen;
			if (mOnScrollToScreen != null) {
				mOnScrollToScreen.doAction(mCurScreen);
			}
		}
	}

	@Override
	public void computeScroll() {
		// Each frame moves to the scroller's current position and schedules another frame until
		// computeScrollOffset reports the animation finished.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		// Once a drag has been claimed, later moves are taken without checking the direction
		// again.
		if (action == MotionEvent.ACTION_MOVE && mTouchState != TOUCH_STATE_REST) {
			return true;
		}
		float x = ev.getX();
		float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mLastMotionY = y;
			// A down during an unfinished snap animation claims the gesture at once, so the user
			// can catch the moving page.
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			int xDiff = (int) Math.abs(mLastMotionX - x);
			int yDiff = (int) Math.abs(mLastMotionY - y);
			// Only a mostly horizontal move takes the touch from the children.
			if (xDiff > mTouchSlop && xDiff > yDiff) {
				mTouchState = TOUCH_STATE_SCROLLING;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		// Returning true routes this event and the rest of the gesture to onTouchEvent instead of
		// the child.
		return mTouchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// The offset follows the finger: a finger moving 30 px left gives deltaX = 30 and
			// scrolls by +30, showing more of the next screen.
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			scrollBy(deltaX, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity is in pixels per second, and a positive value means the finger moved right;
			// below 600 px/s either way, or at the first or last screen, the nearest page wins.
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				// 向右快滑, 上一屏
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				// 向左快滑, 下一屏
				snapToScreen(mCurScreen + 1);
			} else {
				snapToDestination();
			}
			// The tracker is released after every gesture and obtained anew on the next touch.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		// Always consuming the event keeps the move and up events of the gesture coming to this
		// view.
		return true;
	}
}

/*
 * A GridView that consumes every ACTION_MOVE in dispatchTouchEvent so drags never reach the grid,
 * while all other events pass to GridView unchanged. Its GestureListener holds the logic to scroll
 * a parent AbsListView vertically by a drag's distance.
 */
package com.share.shuxin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.GridView;

public class UnSlideGridView extends GridView {
	/**
	 * Set only by the (Context, AbsListView) constructor; with the other two it stays null and
	 * onScroll would throw NullPointerException.
	 */
	private AbsListView parent;
	private GestureDetector gestureDetector;
	
	public UnSlideGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		gestureDetector = new GestureDetector(context,new GestureListener());
	}

	public UnSlideGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context,new GestureListener());
	}

	public UnSlideGridView(Context context, AbsListView parent) {
		super(context);
		gestureDetector = new GestureDetector(context,new GestureListener());
		this.parent = parent;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(ev.getAction()==MotionEvent.ACTION_MOVE){
			// Returning true marks the move as handled, so the grid itself does not scroll.
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	class GestureListener extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onDown(MotionEvent e) {
			Log.d("Dream", "down:"+e.getX()+","+e.getY());
			return super.onDown(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Every branch ends at the parent's scrollY plus distanceY cut to an int: scrollY 100
			// and distanceY -30.5 give 70.
			int y = parent.getScrollY()+(int)distanceY;
			if (distanceY < 0){
				y = parent.getScrollY()-(int)Math.abs(distanceY);
			}else if (distanceY > 0){
				y = parent.getScrollY()+(int)Math.abs(distanceY);
			}
			Log.d("Dream", "dy:"+distanceY);
			// Clamped so the parent never scrolls above its top; y has no upper bound here.
			if(y<0){
				y = 0;
			}
			parent.scrollTo(0, y);
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}
	
}

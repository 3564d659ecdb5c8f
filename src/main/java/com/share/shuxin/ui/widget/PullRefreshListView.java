/*
 * ListView with a four-state pull header. DONE hides the header with negative top padding,
 * PULL_TO_REFRESH and RELEASE_TO_REFRESH move it with the finger, and REFRESHING pins it open with
 * a progress bar. onTouchEvent moves between these states according to the drag distance, then
 * always passes the event on to ListView. The owner must call onRefreshComplete when its onRefresh
 * work ends; until then, touches cannot change the header.
 */
package com.share.shuxin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.share.shuxin.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新列表
 * The pull header (pull_list_head) is added as the first header row in the constructor, so every
 * caller reads adapter rows at position - 1. The gesture is read in onTouchEvent with
 * getFirstVisiblePosition(), so callers may set their own OnScrollListener. Without a refresh
 * listener the header stays hidden and the list scrolls as a plain ListView.
 */
public class PullRefreshListView extends ListView {

	/** 刷新回调 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** 头部状态 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	/** The header follows the finger at a third of the pulled distance. */
	private static final int RATIO = 3;

	private View mHeadView;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mTipsTextView;
	private TextView mLastUpdatedTextView;

	private RotateAnimation mAnimation;
	private RotateAnimation mReverseAnimation;

	/**
	 * The header's natural height, measured once in the constructor. It serves both as the hiding
	 * padding and as the pull distance needed to reach RELEASE_TO_REFRESH.
	 */
	private int mHeadContentHeight;
	/**
	 * Y of the touch point where the pull was recorded as starting, taken only while row 0 is
	 * visible.
	 */
	private int mStartY;
	/** True once the start of a pull has been recorded for this touch. */
	private boolean mRecored;
	/** True when the pull went back from "release" to "pull", so the arrow turns back down. */
	private boolean mIsBack;
	private int mState = DONE;

	private OnRefreshListener mRefreshListener;

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeadView = LayoutInflater.from(context).inflate(R.layout.pull_list_head, this, false);
		mArrowImageView = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
		mProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
		mTipsTextView = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
		mLastUpdatedTextView = (TextView) mHeadView.findViewById(R.id.head_lastUpdatedTextView);

		// Measured unconstrained because the header is not attached yet and has no layout size of
		// its own.
		mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeadContentHeight = mHeadView.getMeasuredHeight();
		// 隐藏头部
		mHeadView.setPadding(0, -mHeadContentHeight, 0, 0);
		mHeadView.invalidate();
		// Added as not selectable, so tapping the header produces no item click.
		addHeaderView(mHeadView, null, false);

		// Turns the arrow by -180 degrees about its centre in 250 ms and holds the end pose,
		// because fillAfter is set.
		mAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mAnimation.setInterpolator(new LinearInterpolator());
		mAnimation.setDuration(250);
		mAnimation.setFillAfter(true);

		// Turns the arrow back over 200 ms when the pull falls below the threshold again.
		mReverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mReverseAnimation.setInterpolator(new LinearInterpolator());
		mReverseAnimation.setDuration(200);
		mReverseAnimation.setFillAfter(true);

		setLastUpdated();
		changeHeaderViewByState();
	}

	/**
	 * 设置刷新监听
	 */
	public void setonRefreshListener(OnRefreshListener refreshListener) {
		mRefreshListener = refreshListener;
	}

	/**
	 * 刷新完成, 隐藏头部
	 */
	public void onRefreshComplete() {
		// Going back to DONE restores the negative padding, which hides the header, and stamps the
		// current time.
		mState = DONE;
		setLastUpdated();
		changeHeaderViewByState();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mRefreshListener != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A press records a start only when the header row is the first visible row.
				if (getFirstVisiblePosition() == 0 && !mRecored) {
					mRecored = true;
					mStartY = (int) event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// During a refresh, lifting the finger leaves the header exactly as it is.
				if (mState != REFRESHING) {
					if (mState == PULL_TO_REFRESH) {
						// 没拉够, 收回
						mState = DONE;
						changeHeaderViewByState();
					} else if (mState == RELEASE_TO_REFRESH) {
						// 松开刷新
						mState = REFRESHING;
						changeHeaderViewByState();
						mRefreshListener.onRefresh();
					}
				}
				// Cleared on every lift or cancel, so the next gesture records a fresh start.
				mRecored = false;
				mIsBack = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				// Covers a drag that began below the top and scrolled up to it: the start is taken
				// at the first move where row 0 is visible.
				if (!mRecored && getFirstVisiblePosition() == 0) {
					mRecored = true;
					mStartY = tempY;
				}
				if (mState != REFRESHING && mRecored) {
					// For example, with a 60 px header, a 180 px drag gives offset 60, enough for
					// RELEASE_TO_REFRESH. A 90 px drag gives 30, which stays at PULL_TO_REFRESH
					// with top padding 30 - 60 = -30.
					int offset = (tempY - mStartY) / RATIO;
					if (mState == RELEASE_TO_REFRESH) {
						// Keeps the list at its top so the drag moves the header rather than the
						// rows.
						setSelection(0);
						if (offset < mHeadContentHeight && offset > 0) {
							mState = PULL_TO_REFRESH;
							mIsBack = true;
							changeHeaderViewByState();
						} else if (offset <= 0) {
							mState = DONE;
							changeHeaderViewByState();
						}
					} else if (mState == PULL_TO_REFRESH) {
						setSelection(0);
						if (offset >= mHeadContentHeight) {
							mState = RELEASE_TO_REFRESH;
							changeHeaderViewByState();
						} else if (offset <= 0) {
							mState = DONE;
							changeHeaderViewByState();
						}
					} else if (mState == DONE) {
						if (offset > 0) {
							mState = PULL_TO_REFRESH;
							changeHeaderViewByState();
						}
					}
					// 头部随手指下移
					if (mState == PULL_TO_REFRESH || mState == RELEASE_TO_REFRESH) {
						// Padding runs from -height at offset 0 up to 0 at full height, and beyond
						// that it pushes the header further down.
						mHeadView.setPadding(0, offset - mHeadContentHeight, 0, 0);
					}
				}
				break;
			}
		}
		// Always passed on, so the ListView still scrolls and dispatches clicks.
		return super.onTouchEvent(event);
	}

	/**
	 * 根据状态更新头部
	 */
	private void changeHeaderViewByState() {
		switch (mState) {
		case RELEASE_TO_REFRESH:
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText("松开刷新");
			mArrowImageView.clearAnimation();
			mArrowImageView.startAnimation(mAnimation);
			break;
		case PULL_TO_REFRESH:
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText("下拉刷新");
			mArrowImageView.clearAnimation();
			// The reverse animation runs only when coming back from RELEASE_TO_REFRESH, so
			// entering pull from DONE leaves the arrow unturned.
			if (mIsBack) {
				mIsBack = false;
				mArrowImageView.startAnimation(mReverseAnimation);
			}
			break;
		case REFRESHING:
			// Zero padding shows the whole header while the refresh runs.
			mHeadView.setPadding(0, 0, 0, 0);
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			mTipsTextView.setText("正在刷新...");
			break;
		case DONE:
			mHeadView.setPadding(0, -mHeadContentHeight, 0, 0);
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText("下拉刷新");
			break;
		}
	}

	private void setLastUpdated() {
		// A new SimpleDateFormat is built on each call, using the default locale and time zone.
		mLastUpdatedTextView.setText("最近更新:"
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}
}

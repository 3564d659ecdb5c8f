/*
 * Draws a row of page-indicator dots, one per item, with the dot at the selected position shown in
 * a different image. initView records the count (and optionally a title TextView), and each
 * setSelected call clears the row and adds one fresh ImageView per item, with 8-pixel side
 * margins.
 */
package com.share.shuxin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.share.shuxin.R;

public class RotateCircleView extends LinearLayout {
	private Context mContext;
	private int mCount;
	private TextView mTitle;

	public RotateCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Passes no title, so later selections leave the text unchanged.
	 */
	public void initView(int count) {
		initView(null, count);
	}

	public void initView(TextView title, int count) {
		mTitle = title;
		mCount = count;
	}

	public void setSelcted(int position) {
		setSelected(position, null);
	}

	/**
	 * Rebuilds every dot on each call, so a new count from initView takes effect at the next
	 * selection. A position outside 0 to mCount-1 highlights none.
	 */
	public void setSelected(int position, String title) {
		removeAllViews();

		if (mTitle != null) {
			mTitle.setText(title);
		}

		for (int i = 0; i < mCount; i++) {
			ImageView iv = new ImageView(mContext);

			if (position == i) {
				iv.setImageResource(R.drawable.market_adv_sta_img);
			} else {
				iv.setImageResource(R.drawable.market_adv_stop_img);
			}

			iv.setLayoutParams(new LinearLayout.LayoutParams(1, 0));
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = 8;
			layoutParams.rightMargin = 8;
			iv.setLayoutParams(layoutParams);
			addView(iv);
		}

	}

}

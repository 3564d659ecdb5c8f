/*
 * GridView that passes an AT_MOST height spec of Integer.MAX_VALUE >> 2 to its own measure, so it
 * takes the full height of all its rows.
 */
package com.share.shuxin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 商家商品表格
 * Sits inside a ScrollView, so it measures to the full height of all its rows and lets the
 * ScrollView do the scrolling.
 */
public class MarketBusGridView extends GridView {

	public MarketBusGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The shift keeps the size inside MeasureSpec's size bits, since the top two bits of the
		// spec hold the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}

/*
 * Serves a ViewPager from a fixed list of ready-made views, adding each view to the pager when its
 * page is created and removing it when its page is destroyed. Because the views are never rebuilt,
 * each view must belong to only one pager at a time.
 */
package com.share.shuxin.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Pages of a ViewPager made from a ready list of views; each page object is its view.
 */
public class SharePagerAdapter extends PagerAdapter {

	/**
	 * Null is allowed and yields no pages.
	 */
	private List<View> mViews;

	public SharePagerAdapter(List<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews == null ? 0 : mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Works because instantiateItem returns the view itself as the page key.
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(mViews.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(mViews.get(position));
		// Returns the view as the key that isViewFromObject compares against.
		return mViews.get(position);
	}

}

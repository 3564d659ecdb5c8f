/*
 * Shows the first-run guide as swipeable full-screen images, with a row of dots marking the
 * current page. onCreate builds one ImageView per drawable and one dot per image up front, and the
 * pager adapter only attaches and detaches these stored views. Tapping the last image clears the
 * first-start flag and moves on to ActUserCenter; taps on earlier pages do nothing.
 */
package com.share.shuxin.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.share.shuxin.R;
import com.share.shuxin.ShareCookie;

import java.util.ArrayList;

/***
 * 引导页(引导图)
 * 
 * 基于{@link ViewPager}实现
 * 
 *
 */
public class ActGuid extends ShareBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener
{
	private ViewPager mViewPager;

	private ViewGroup mGroup;
	
	private ImageView[] mGuidDot;

	private ArrayList<View> mPageViews;

	/**
	 * The array order is the page order. Its length sets the page count, the number of dots and
	 * the pager size, so adding an image here adds all three.
	 */
	private int[] ImageResource = new int[]
	{ R.drawable.guid_0, R.drawable.guid_1, R.drawable.guid_2, R.drawable.guid_3, R.drawable.guid_4 };

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mPageViews = new ArrayList<View>();
		for (int i = 0; i < ImageResource.length; i++)
		{
			ImageView view = new ImageView(this);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			view.setImageResource(ImageResource[i]);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setOnClickListener(this);
			mPageViews.add(view);
		}
		mGuidDot=new ImageView[ImageResource.length];
		// The layout is inflated by hand so its pager and dot group can be filled before it
		// becomes the content view.
		ViewGroup content=(ViewGroup) LayoutInflater.from(this).inflate(R.layout.layout_guid, null);
		mViewPager=(ViewPager) content.findViewById(R.id.id_guidePages);
		mGroup=(ViewGroup) content.findViewById(R.id.id_dotGroup);
		for(int j=0;j<ImageResource.length;j++)
		{
			ImageView imageView=new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			mGuidDot[j]=imageView;
			// Only the first dot starts focused, matching the pager's initial page 0.
			if(j==0)
			{
				mGuidDot[j].setBackgroundResource(R.drawable.share_dot_focused);
			}
			else
			{
				mGuidDot[j].setBackgroundResource(R.drawable.share_dot);
			}
			mGroup.addView(mGuidDot[j]);
		}
		setContentView(content);
		mViewPager.setAdapter(new GuidAdapter());
		mViewPager.setOnPageChangeListener(this);
	}


	@Override
	public void onPageScrollStateChanged(int arg0)
	{
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{
	}

	@Override
	public void onPageSelected(int position)
	{
		for (int i = 0; i < mGuidDot.length; i++)
		{
			// The selected dot is set on every pass and the others are reset, so after the loop
			// exactly one dot is focused.
			mGuidDot[position].setBackgroundResource(R.drawable.share_dot_focused);
			if (position != i)
			{
				mGuidDot[i].setBackgroundResource(R.drawable.share_dot);
			}
		}
	}

	@Override
	public void onClick(View view)
	{
		// This is an identity check against the last stored view: with five images, only the fifth
		// page ends the guide.
		if (view == mPageViews.get(mPageViews.size() - 1))
		{
			ShareCookie.setFirstStart(false);
			turnToActivity(ActUserCenter.class, true);
		}
	}

	@Override
	public void onBackPressed()
	{
		finishWithAnim();
	}

	private class GuidAdapter extends PagerAdapter
	{

		@Override
		public int getCount()
		{
			return ImageResource.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			// instantiateItem returns the page view itself, so a page matches its key by identity.
			return arg0 == arg1;
		}

		/**
		 * The view leaves the pager but stays in mPageViews, so the same instance is added again
		 * when the page returns.
		 */
		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager) container).removeView(mPageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position)
		{
			((ViewPager) container).addView(mPageViews.get(position));
			return mPageViews.get(position);
		}

	}

}

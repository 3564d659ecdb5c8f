/*
 * Read-only pager over server images named in an Intent extra. Each page is a LoadableImageView
 * that loads its file by a relative path, and a null name shows the default loading picture
 * instead. The shared layout's delete button is hidden, so the list is never changed here.
 */
package com.share.shuxin.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.share.shuxin.R;
import com.share.shuxin.download.LoadableImageView;

import java.util.ArrayList;

/**
 * 帖子图片浏览
 * Pages through a post's server images, passed as the file names in the "images" extra and loaded
 * from wap/ImgUpload/.
 */
public class ActInfoImgViews extends ShareBaseActivity {

	private ViewPager mViewPager;
	private ArrayList<String> mImages;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_imageviews);
		// The "images" extra must be present, because getCount reads its size without a null
		// check.
		mImages = (ArrayList<String>) getIntent().getSerializableExtra("images");
		// 只浏览, 不能删除
		findViewById(R.id.id_delete_btn).setVisibility(View.GONE);
		mViewPager = (ViewPager) findViewById(R.id.id_img_viewpagers);
		mViewPager.setAdapter(new ImgPagerAdapter());
	}

	class ImgPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			LoadableImageView imageView = new LoadableImageView(ActInfoImgViews.this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Null entries are allowed in the list. For a name such as a.jpg, the load path
			// becomes wap/ImgUpload/a.jpg.
			if (mImages.get(position) != null) {
				imageView.load("wap/ImgUpload/" + mImages.get(position));
			} else {
				imageView.setBackgroundResource(R.drawable.share_loading_photo_default);
			}
			((ViewPager) container).addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}
}

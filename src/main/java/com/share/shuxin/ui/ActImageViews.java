/*
 * Shows the calling screen's picked photos in a ViewPager and lets the user delete the current one
 * after confirming. onCreate chooses which static path list to edit by comparing the caller's
 * class name. The pager adapter reads that same list directly, so a removal followed by
 * notifyDataSetChanged redraws the pages at once. RESULT_OK is set only after a deletion, and the
 * screen closes itself once the list is empty.
 */
package com.share.shuxin.ui;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.share.shuxin.R;
import com.share.shuxin.utils.ApplicationUtil;

import java.util.ArrayList;

/**
 * 预览已添加的图片, 可删除
 * Started for result (1004) with no extras by ActNewSendBBS and ActBBSSendReview. Each keeps its
 * photos in its own static photoPaths list, so the calling activity tells which list is shown; a
 * deletion removes the path from that list in place, and the caller refreshes its grid on return.
 */
public class ActImageViews extends ShareBaseActivity {

	private ViewPager mViewPager;
	private ImgPagerAdapter mAdapter;
	/** 调用页面的图片路径 */
	private ArrayList<String> mPhotoPaths;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_imageviews);
		// getCallingActivity is null unless the screen was started for result. In that case, as
		// for any caller other than ActBBSSendReview, ActNewSendBBS's list is used.
		ComponentName caller = getCallingActivity();
		if (caller != null && ActBBSSendReview.class.getName().equals(caller.getClassName())) {
			mPhotoPaths = ActBBSSendReview.photoPaths;
		} else {
			mPhotoPaths = ActNewSendBBS.photoPaths;
		}
		mViewPager = (ViewPager) findViewById(R.id.id_img_viewpagers);
		mAdapter = new ImgPagerAdapter();
		mViewPager.setAdapter(mAdapter);
		Button deleteBtn = (Button) findViewById(R.id.id_delete_btn);
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops an empty list from opening a dialog when there is no page to delete.
				if (mPhotoPaths.size() > 0) {
					showDeleteDialog(mViewPager.getCurrentItem());
				}
			}
		});
	}

	/**
	 * 删除确认
	 */
	private void showDeleteDialog(final int position) {
		new AlertDialog.Builder(this)
				.setMessage(R.string.photo_delete)
				.setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// position is the page that was shown when the button was pressed,
						// captured before the dialog opened. Because the list belongs to the
						// caller, the caller sees the removal without any data in the result.
						mPhotoPaths.remove(position);
						mAdapter.notifyDataSetChanged();
						// Once set, this result stays for the life of the screen, so leaving with
						// the back button after a deletion still returns RESULT_OK.
						setResult(RESULT_OK);
						ApplicationUtil.ToastMessage(ActImageViews.this,
								getString(R.string.del_toast_txt));
						// 没有图片了, 返回
						if (mPhotoPaths.size() == 0) {
							finish();
						}
					}
				})
				.setNegativeButton(R.string.dialog_btn_no, null)
				.show();
	}

	class ImgPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPhotoPaths.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Pages are rebuilt after a deletion, so each page shows the path now at its position.
		 */
		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the pager drop every cached page on
			// notifyDataSetChanged and rebuild it.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ImageView imageView = new ImageView(ActImageViews.this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			try {
				// decodeFile returns null for a file it cannot decode, which leaves a blank page.
				// The catch covers thrown exceptions only.
				imageView.setImageBitmap(BitmapFactory.decodeFile(mPhotoPaths.get(position)));
			} catch (Exception e) {
				e.printStackTrace();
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

/*
 * Shows a titled picture carousel of AdvertiseEntity items that advances by itself, with dots
 * marking the current picture. updateAdapterView hands a list to the inner adapter, which stores
 * it in the outer mEntitylist, sets the dot count and restarts a TimerTask that posts to the
 * Handler every 5 seconds. The Handler selects the next gallery item, and the gallery's selection
 * callback updates the dots and the title. Unlike the other carousels, cancelTimer drops the
 * Timer, and updateAdapterView then schedules nothing.
 */
package com.share.shuxin.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.share.shuxin.R;
import com.share.shuxin.download.ThumbView;
import com.share.shuxin.mode.AdvertiseEntity;
import com.share.shuxin.utils.StringUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SlideImageView extends RelativeLayout implements
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {
	private SlideGallery mGallery;
	private RotateCircleView mCircle;
	private AdapterView.OnItemClickListener mListener;
	private AdapterGallery<?> mAdapter;
	private Context mContext;
	private TextView title;
	/**
	 * Index the next tick will select. Only the handler changes it, and a new list does not reset
	 * it.
	 */
	private int mSlideIndex = 0;
	private ArrayList<AdvertiseEntity> mEntitylist;

	/**
	 * Timer ticks are delivered here on the thread that created the view, so setSelection runs
	 * where views may be changed. For 2 items the ticks select 0, 1, 0, 1.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mEntitylist != null) {
				if (mSlideIndex < mEntitylist.size()) {
					mGallery.setSelection(mSlideIndex);
					mSlideIndex++;
				}
				// Reset after the increment keeps mSlideIndex below size, also when a shorter new list
				// leaves mSlideIndex beyond it. With an empty list mSlideIndex stays 0 and nothing is selected.
				if (mSlideIndex >= mEntitylist.size()) {
					mSlideIndex = 0;
				}
			}
		}
	};
	/**
	 * Built in each constructor and set to null by cancelTimer; null means the carousel has
	 * stopped for good.
	 */
	private Timer timer;
	/**
	 * The latest scheduled task, which the next list cancels before scheduling its own.
	 */
	private TimerTask task;

	public SlideImageView(Context context) {
		super(context);
		initControl(context);
		timer = new Timer();
	}

	public SlideImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initControl(mContext);
		timer = new Timer();
	}

	public SlideImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initControl(mContext);
		timer = new Timer();
	}

	/**
	 * Inflates layout_slide_gallery and attaches it to this view, then finds the gallery, dots and
	 * title by id and makes this view the gallery's selection and click listener.
	 */
	public void initControl(Context ctx) {
		LayoutInflater.from(ctx).inflate(R.layout.layout_slide_gallery, this,
				true);
		mGallery = (SlideGallery) findViewById(R.id.image_gallery);
		mCircle = (RotateCircleView) findViewById(R.id.image_circle);
		title = (TextView) findViewById(R.id.slide_title);
		mGallery.setOnItemSelectedListener(this);
		mGallery.setOnItemClickListener(this);
	}

	/**
	 * Target for forwarded clicks; none means clicks are ignored.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		mListener = l;
	}

	/**
	 * The adapter exists only after the first updateAdapterView; until a list is given the result
	 * is null.
	 */
	public Object getItemObject(int position) {
		return mAdapter.getItem(position);
	}

	/**
	 * The adapter is created and attached on the first call even when list is null. A null list
	 * changes nothing further and leaves any running task in place.
	 */
	public void updateAdapterView(ArrayList list) {
		if (mAdapter == null) {
			mAdapter = new AdapterGallery<AdvertiseEntity>(getContext());
			mGallery.setAdapter(mAdapter);
		}

		if (list != null) {
			mCircle.initView(list.size());
			mAdapter.updateData(list);
			mAdapter.notifyDataSetChanged();
			// 设置定时器
			// A later list cancels the earlier task, so the slides keep one period. A list that
			// arrives after cancelTimer finds no timer and schedules nothing.
			if (task != null) {
				task.cancel();
			}
			task = new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(0);
				}
			};
			if (timer != null) {
				// First tick 5000 ms from now, then repeating every 5000 ms after each run.
				timer.schedule(task, 5000, 5000);
			}
		}

	}

	/**
	 * Cancelling also drops every task scheduled on this Timer; clearing the field is what
	 * updateAdapterView checks before scheduling.
	 */
	public void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Handles both handler-driven and user selections. The dots and the title follow position,
	 * read from the list the adapter is showing.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		mCircle.setSelcted(position);
		if (mEntitylist != null) {
			title.setText(mEntitylist.get(position).getTitle());
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Position indexes the list last passed to updateAdapterView, as the gallery reports it.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mListener != null) {
			mListener.onItemClick(parent, view, position, id);
		}
	}

	/**
	 * The type parameter only hides the model name; the data stays in the enclosing view's
	 * mEntitylist, shared with the handler and onItemSelected.
	 */
	class AdapterGallery<AdvertiseEntity> extends BaseAdapter {
		private Context mContext;

		@SuppressWarnings("unchecked")
		protected void updateData(ArrayList list) {
			mEntitylist = list;
		}

		public AdapterGallery(Context ctx) {
			mContext = ctx;
		}

		@Override
		public int getCount() {
			return mEntitylist == null ? 0 : mEntitylist.size();
		}

		@Override
		public Object getItem(int position) {
			return mEntitylist == null ? null : mEntitylist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A ThumbView holder is built once per inflated row and stored as its tag; recycled rows
		 * fetch it from the tag.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ThumbView thumb = null;

			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.layout_widget_gallery_item, parent, false);
				thumb = new ThumbView(R.id.id_gallery_widget_item_icon,
						convertView, (Activity) mContext);
				convertView.setTag(thumb);
			} else {
				thumb = (ThumbView) convertView.getTag();
			}
			// Without an image URL the row loads nothing and shows the default picture, not the
			// recycled row's earlier one.
			if (!StringUtil
					.isNullOrEmpty(mEntitylist.get(position).getImgurl())) {
				// The image URL is a relative path; "c.jpg" becomes "/ImgUpload/c.jpg".
				thumb.mThumbView
						.load("/ImgUpload/"
								+ mEntitylist.get(position).getImgurl());
			} else {
				thumb.mThumbView.load(null);
			}
			return convertView;
		}
	}
}

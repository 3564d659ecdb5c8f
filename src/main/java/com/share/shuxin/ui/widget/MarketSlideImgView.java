/*
 * Shows an automatically cycling gallery of MarketSlideImg pictures with a row of dots marking the
 * current one. updateAdapterView sets the dot count, gives the list to the inner adapter (which
 * writes the outer mEntitylist) and restarts a TimerTask that every 5 seconds posts to the
 * Handler. The Handler advances the gallery selection, and the gallery calls back into
 * onItemSelected to move the highlighted dot. Clicks pass through to a listener set from outside.
 * No title is shown here.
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

import com.share.shuxin.R;
import com.share.shuxin.download.ThumbView;
import com.share.shuxin.mode.MarketSlideImg;
import com.share.shuxin.utils.StringUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({ "HandlerLeak", "HandlerLeak" })
public class MarketSlideImgView extends RelativeLayout implements
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	private SlideGallery mGallery;
	private RotateCircleView mCircle;
	private AdapterView.OnItemClickListener mListener;
	private AdapterGallery<?> mAdapter;
	private ArrayList<MarketSlideImg> mEntitylist;
	private Context mContext;
	// Next position to select, stepped and wrapped only by the handler and left unchanged when a
	// new list arrives.
	private int mSlideIndex = 0;
	// Posts from the timer thread end here, on the thread that created the view, which may safely
	// call setSelection. With 4 pictures the sequence is 0, 1, 2, 3, 0.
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
				// Runs after the increment so mSlideIndex wraps before it can reach size, and also when a
				// shorter new list leaves mSlideIndex beyond it. An empty list leaves mSlideIndex at 0.
				if (mSlideIndex >= mEntitylist.size()) {
					mSlideIndex = 0;
				}
			}
		}
	};
	// Created in each constructor, one per view; every scheduled task runs on its single
	// background thread.
	private Timer timer;
	// Kept so updateAdapterView can cancel the previous task before scheduling the next.
	private TimerTask task;

	public MarketSlideImgView(Context context) {
		super(context);
		initControl(context);
		timer = new Timer();
	}

	public MarketSlideImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initControl(mContext);
		timer = new Timer();
	}

	public MarketSlideImgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initControl(mContext);
		timer = new Timer();
	}

	// Inflates layout_market_gallery with this view as parent and attaches it, then registers this
	// view as the gallery's selection and click listener.
	public void initControl(Context ctx) {
		LayoutInflater.from(ctx).inflate(R.layout.layout_market_gallery, this,
				true);
		mGallery = (SlideGallery) findViewById(R.id.image_gallery);
		mCircle = (RotateCircleView) findViewById(R.id.image_circle);
		mGallery.setOnItemSelectedListener(this);
		mGallery.setOnItemClickListener(this);
	}

	// Stored for onItemClick; without one, clicks do nothing.
	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		mListener = l;
	}

	// Needs the adapter that the first updateAdapterView call creates; returns null until a list
	// has been set.
	public Object getItemObject(int position) {
		return mAdapter.getItem(position);
	}

	// The first call builds and attaches the adapter whatever list is. Only a non-null list
	// updates the dots and data and restarts the timer; a null list leaves the old task running.
	public void updateAdapterView(ArrayList list) {
		if (mAdapter == null) {
			mAdapter = new AdapterGallery<MarketSlideImg>(getContext());
			mGallery.setAdapter(mAdapter);
		}

		if (list != null) {
			mCircle.initView(list.size());
			mAdapter.updateData(list);
			mAdapter.notifyDataSetChanged();
			// 设置定时器
			// A later list cancels the earlier task, so the slides keep one period.
			if (task != null) {
				task.cancel();
			}
			task = new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(0);
				}
			};
			// Starts 5000 ms after this call and repeats every 5000 ms after each run.
			timer.schedule(task, 5000, 5000);
		}

	}

	// Stops the Timer and every task on it; the field still refers to the cancelled Timer.
	public void cancelTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}

	// Only the dot row follows the selection in this view, whether the handler or the user chose
	// it.
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		mCircle.setSelcted(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	// Position comes straight from the gallery and so indexes the list last passed to
	// updateAdapterView.
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mListener != null) {
			mListener.onItemClick(parent, view, position, id);
		}
	}

	// The type parameter only hides the model class name; the list itself lives in the enclosing
	// view's mEntitylist, shared with the handler.
	class AdapterGallery<MarketSlideImg> extends BaseAdapter {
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
		 * An inflated row carries its ThumbView as tag; a recycled row reuses it instead of
		 * looking up the icon again.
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
			// Items with no picture URL load nothing, which shows the default picture rather than the
			// recycled row's previous image.
			if (!StringUtil.isNullOrEmpty(mEntitylist.get(position)
					.getGoodsPic())) {
				// getGoodsPic holds a relative path; "b.png" is loaded as "/ImgUpload/b.png".
				thumb.mThumbView
						.load("/ImgUpload/"
								+ mEntitylist.get(position).getGoodsPic());
			} else {
				thumb.mThumbView.load(null);
			}
			return convertView;
		}
	}
}

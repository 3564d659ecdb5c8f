/*
 * Shows a self-advancing picture carousel of AdvertiseEntity items with a row of position dots and
 * a title line. updateAdapterView gives a list to the inner adapter, which stores it in the outer
 * mEntitylist, sizes the RotateCircleView and starts a java.util.Timer task. Every 5.5 seconds
 * that task posts an empty message to the Handler, which selects the next gallery item. The
 * gallery's selection callback then moves the highlighted dot and sets the title. The adapter, the
 * handler and the selection callback all read the one mEntitylist field, so each sees whichever
 * list was passed last.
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

public class MainAdvImgView extends RelativeLayout implements
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {
	private SlideGallery mGallery;
	private RotateCircleView mCircle;
	private AdapterView.OnItemClickListener mListener;
	private AdapterGallery<?> mAdapter;
	private Context mContext;
	private TextView title;
	/**
	 * Position the handler selects on its next tick. It runs 0 to size-1 and wraps, and
	 * updateAdapterView does not reset it.
	 */
	private int mSlideIndex = 0;
	private ArrayList<AdvertiseEntity> mEntitylist;

	/**
	 * Handles ticks on the thread that built the view, where the gallery can be changed; the
	 * TimerTask runs on the timer's own thread and only posts here. With 3 items the ticks select
	 * 0, 1, 2, 0, 1 and so on.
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
				// Checked after the increment, and with >= so an index left beyond a shorter new
				// list also goes back to 0. An empty list also lands here and keeps mSlideIndex at 0.
				if (mSlideIndex >= mEntitylist.size()) {
					mSlideIndex = 0;
				}
			}
		}
	};
	/**
	 * One Timer per view, created in every constructor.
	 */
	private Timer timer;
	/**
	 * Current repeating task, kept so that the next list can cancel it.
	 */
	private TimerTask task;

	public MainAdvImgView(Context context) {
		super(context);
		initControl(context);
		timer = new Timer();
	}

	public MainAdvImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initControl(mContext);
		timer = new Timer();
	}

	public MainAdvImgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initControl(mContext);
		timer = new Timer();
	}

	/**
	 * Inflates the carousel layout into this view with attach set to true, so the gallery, dots
	 * and title become children found by id. This view then listens to its own gallery for both
	 * selection and clicks.
	 */
	public void initControl(Context ctx) {
		LayoutInflater.from(ctx).inflate(R.layout.layout_main_slide_gallery,
				this, true);
		mGallery = (SlideGallery) findViewById(R.id.image_gallery);
		mCircle = (RotateCircleView) findViewById(R.id.image_circle);
		title = (TextView) findViewById(R.id.slide_title);
		mGallery.setOnItemSelectedListener(this);
		mGallery.setOnItemClickListener(this);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		mListener = l;
	}

	/**
	 * Reads through the adapter, which exists only after the first updateAdapterView call, and
	 * returns null while no list has been given.
	 */
	public Object getItemObject(int position) {
		return mAdapter.getItem(position);
	}

	/**
	 * The adapter is created and attached once, on the first call, even when list is null; a null
	 * list then changes nothing else and leaves any running task going. A non-null list resets the
	 * dot count, swaps in the shared list, refreshes the gallery and restarts the timer.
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
			// First tick 5500 ms from now, then every 5500 ms in Timer's fixed-delay mode, so a
			// late tick pushes the later ones back.
			timer.schedule(task, 5500, 5500);
		}

	}

	/**
	 * Cancelling the Timer also drops every task scheduled on it; the field keeps the cancelled
	 * Timer.
	 */
	public void cancelTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Runs for both handler-driven and user selections. The dot row is rebuilt for position and
	 * the title comes from the same list the adapter shows, so the position is valid for it.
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
	 * Passes the gallery's own arguments through, so position indexes the list given to
	 * updateAdapterView.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mListener != null) {
			mListener.onItemClick(parent, view, position, id);
		}
	}

	/**
	 * The type parameter is a local name that hides the model class; the data lives in the outer
	 * mEntitylist, so this adapter and the enclosing view share one list.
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
			// A row with no image URL loads nothing, which shows the default picture rather than the
			// one the recycled view last loaded.
			if (!StringUtil
					.isNullOrEmpty(mEntitylist.get(position).getImgurl())) {
				// The entity holds a relative path that is appended to "/ImgUpload/", so "a.jpg"
				// loads "/ImgUpload/a.jpg".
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

/*
 * Shows a thumbnail for each photo path in the static ActNewSendBBS.photoPaths list. The adapter
 * keeps no list of its own, so whatever code changes that list must call notifyDataSetChanged for
 * the grid to follow.
 */
package com.share.shuxin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.share.shuxin.ui.ActNewSendBBS;

/**
 * Thumbnails of the photos added to a new post, read from the static ActNewSendBBS.photoPaths.
 */
public class ImgsAdapter extends BaseAdapter {

	private Context mContext;

	public ImgsAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		// The count is read live from the shared static list, so a path added or removed elsewhere
		// changes the row count on the next redraw.
		return ActNewSendBBS.photoPaths.size();
	}

	@Override
	public Object getItem(int position) {
		// The position itself stands in for the item, since the path is looked up again in
		// getView.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(mContext);
			// Each cell is a fixed 120 by 120 pixels; centre-crop fills that square from photos of
			// any shape.
			imageView.setLayoutParams(new AbsListView.LayoutParams(120, 120));
			imageView.setAdjustViewBounds(false);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setPadding(2, 2, 2, 2);
		} else {
			imageView = (ImageView) convertView;
		}
		String path = ActNewSendBBS.photoPaths.get(position);
		try {
			// decodeFile reads the whole image at full size with no sampling. It returns null for
			// a file it cannot decode, which leaves the cell empty.
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			imageView.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageView;
	}

}

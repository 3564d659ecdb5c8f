/*
 * Lists stores, each row showing a logo, a name and a number from a BusTypeBean. updateAdapter
 * swaps in a whole new list and refreshes the view. getView then binds rows from that list,
 * recycling views through a holder kept in each row's tag.
 */
package com.share.shuxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.share.shuxin.R;
import com.share.shuxin.download.LoadableImageView;
import com.share.shuxin.mode.BusTypeBean;
import com.share.shuxin.utils.StringUtil;

import java.util.List;

public class BusTypeAdapter extends BaseAdapter {

	private List<BusTypeBean> 	mData;
	private Context				mContext;
	
	public BusTypeAdapter(Context context){
		mContext = context;
	}
	
	/**
	 * The list is replaced, not merged. Passing null leaves getCount at 0.
	 */
	public void updateAdapter(List<BusTypeBean> data){
		mData = data;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public BusTypeBean getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			// Inflating against the parent without attaching gives the row the list's layout
			// params while leaving it to the list to add the view.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_market_bus_item, parent, false);
			holder = new ViewHolder();
			holder.mBusLogo = (LoadableImageView)convertView.findViewById(R.id.id_bus_logo);
			holder.mBusName = (TextView)convertView.findViewById(R.id.id_bus_name);
			holder.mBusNum  = (TextView)convertView.findViewById(R.id.id_bus_num);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder)convertView.getTag();
		}
		BusTypeBean type = getItem(position);
		// A null entry skips binding and leaves the row's views as they were.
		if(type != null){
			String name = type.getStoreName();
			String num  = type.getStoreNum();
			String url	= type.getStorePic();
			holder.mBusName.setText(name);
			holder.mBusNum.setText(num);
			// Store pictures load from the relative path ImgUpload/<name>, with no leading slash.
			// A store without one loads nothing, which shows the default picture, not a recycled
			// row's logo.
			if(!StringUtil.isNullOrEmpty(url)){
				holder.mBusLogo.load("ImgUpload/" + url);
			}
			else {
				holder.mBusLogo.load(null);
			}
		}
		return convertView;
	}
	
	/**
	 * Caches the three child views per row so that recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		LoadableImageView 	mBusLogo;
		TextView 			mBusName;
		TextView			mBusNum;
	}

}

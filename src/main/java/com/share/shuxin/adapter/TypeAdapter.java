/*
 * Binds goods categories to rows with a logo and a name. Data arrives only through updateAdapter,
 * and rows are reused through a ViewHolder kept in each row's tag. The structure matches the
 * market goods adapter apart from the layout and the fields shown.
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
import com.share.shuxin.mode.TypeBean;
import com.share.shuxin.utils.StringUtil;

import java.util.List;

/**
 * Goods categories in the market type list.
 */
public class TypeAdapter extends BaseAdapter {

	/**
	 * Null until updateAdapter is first called; getCount treats that as an empty list.
	 */
	private List<TypeBean> 	mData;
	private Context			mContext;
	
	public TypeAdapter(Context context){
		mContext = context;
	}
	
	/**
	 * Replaces the whole list and redraws. Null is allowed and shows no rows.
	 */
	public void updateAdapter(List<TypeBean> data){
		mData = data;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public TypeBean getItem(int position) {
		// Safe to call only after getCount has seen a non-null list.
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
			// The parent is passed with attachToRoot false so the row gets its layout params while
			// the list still does the attaching.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_market_type_item, parent, false);
			holder = new ViewHolder();
			holder.mTypeLogo = (LoadableImageView)convertView.findViewById(R.id.id_type_logo);
			holder.mTypeName = (TextView)convertView.findViewById(R.id.id_type_name);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder)convertView.getTag();
		}
		TypeBean type = getItem(position);
		// A null element leaves the recycled row unchanged.
		if(type != null){
			String url = type.getKindPic();
			holder.mTypeName.setText(type.getKindName());
			if(!StringUtil.isNullOrEmpty(url)){
				// The category picture name is turned into a relative ImgUpload path before
				// loading; an empty name skips loading entirely.
				holder.mTypeLogo.load("ImgUpload/" + url);
			}
		}
		return convertView;
	}
	
	/**
	 * Caches the two child views so they are looked up once per inflated row.
	 */
	private static class ViewHolder {
		LoadableImageView 	mTypeLogo;
		TextView 			mTypeName;
	}

}

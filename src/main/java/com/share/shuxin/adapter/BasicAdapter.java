/*
 * Backs a news list whose rows each show a title, a summary and a top picture from NewsEntity
 * rows. initData replaces the loaded rows and the total with those of one result. updateData
 * appends a later result's rows and takes its total. getView reads the shared row list through
 * getItem.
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
import com.share.shuxin.mode.NewsEntity;
import com.share.shuxin.mode.NewsResultEntity;
import com.share.shuxin.utils.StringUtil;

import java.util.ArrayList;

public class BasicAdapter extends BaseAdapter {
	
	/**
	 * Total taken from the latest result, kept apart from the number of rows loaded. Example:
	 * initData with 10 rows and a total of 35, then updateData with 10 more, gives getCount 20 and
	 * getToTalCount 35.
	 */
	private int 						mCount = 0;
	private Context 					mContext;
	private ArrayList<NewsEntity> 		mCacheData;
	
	public BasicAdapter(Context context){
		mContext = context;
	}
	
	public int getToTalCount(){
		return mCount;
	}
	
	public void updateData(NewsResultEntity result){
		mCount = result.getResults();
		ArrayList<NewsEntity> rows = result.getRows();
		// The first result's rows become the cache list. Later rows are appended in arrival order,
		// with no check for duplicates.
		if(mCacheData == null){
			mCacheData = rows;
		}
		else{
			mCacheData.addAll(rows);
		}
	}
	
	public void initData(NewsResultEntity result){
		// A null result empties the adapter, so getCount returns 0.
		if(result == null){
			mCacheData = null;
			mCount		= 0;
		}
		else{
			mCacheData = result.getRows();
			mCount = result.getResults();
		}
	}

	@Override
	public int getCount() {
		return mCacheData == null ? 0 : mCacheData.size();
	}

	@Override
	public NewsEntity getItem(int position) {
		return mCacheData == null ? null : mCacheData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses NewsAdapter's holder type to cache the three child views, so findViewById runs
		// only when a row is first inflated.
		NewsAdapter.ViewHolder holder = null;
		if(convertView == null){
			holder = new NewsAdapter.ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_home_item, null);
			holder.image 	= (LoadableImageView)convertView.findViewById(R.id.news_icon);
			holder.title 	= (TextView) convertView.findViewById(R.id.news_title);
			holder.message	= (TextView) convertView.findViewById(R.id.news_info);
			convertView.setTag(holder);
		}
		else{
			holder = (NewsAdapter.ViewHolder)convertView.getTag();
		}
		NewsEntity news = getItem(position);
		holder.title.setText(news.getNewsTitle());
		holder.message.setText(news.getNewsInfo());
		String url = news.getTopPic();
		// The path is rooted at /ImgUpload/. Rows without a picture load nothing, which puts back
		// the default picture of a recycled row.
		if(!StringUtil.isNullOrEmpty(url)){
			holder.image.load("/ImgUpload/" + url);
		}
		else{
			holder.image.load(null);
		}
		return convertView;
	}

}

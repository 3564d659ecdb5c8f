/*
 * An abstract list screen that keeps rows in mListData and shows them through the inner Adapter,
 * which hands each row's view to the subclass's getView. onCreate asks the subclass for the list
 * view's id, finds that AbsListView and forwards item clicks to the abstract onItemClick. putData
 * appends rows and calls mAdapter.notifyDataSetChanged, so a subclass must assign mAdapter before
 * the first call.
 */
package com.share.shuxin.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.share.shuxin.ui.ShareBaseActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class TemplateListActivity<T> extends ShareBaseActivity{
	public Adapter mAdapter;
	protected List<T> mListData;
	protected AbsListView mListView;
	/**
	 * Total from the last putData call, kept apart from the row count: two pages of 10 with total
	 * 25 leave 20 rows and mTotal 25.
	 */
	protected int mTotal;
	
	public class Adapter  extends SimpleAdapter{ 
		 
		public Adapter(Context context) {
			// SimpleAdapter gets no data or mapping; count, items and row views come from the
			// overrides below.
			super(context, null, 0, null, null);
		}
		
		@Override
		public int getCount() {
			return mListData.size();
		}
		
		@Override
		public T getItem(int position) {
			// An out-of-range position gives null rather than throwing, e.g. position 5 of 5 rows.
			return (position > -1) && (position < mListData.size()) ? mListData.get(position) : null;
		}
		
		@Override
		public boolean isEnabled(int position) {
			return true;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return TemplateListActivity.this.getView(position, convertView, parent);
		}
	}
	
	public TemplateListActivity() {
		mListData = new ArrayList<T>();
	}
	
	/**
	 * Appends rather than replaces; data must not be null or addAll throws NullPointerException.
	 */
	public void putData(List<T> data, int total){
		mTotal = total;
		mListData.addAll(data);
		mAdapter.notifyDataSetChanged();
	}
	
	protected abstract View getView(int position, View convertView, ViewGroup parent);
	
	/**
	 * The returned id is looked up in onCreate and must name an AbsListView in the current content
	 * view, or the cast there fails.
	 */
	protected abstract int setContentView();
	
	protected abstract void onItemClick(AdapterView<?> parent, View view, int position, long id);

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		int resourceid = setContentView();
		mListView = (AbsListView) findViewById(resourceid);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TemplateListActivity.this.onItemClick(parent, view, position, id);
			} 
		});
	}
	
}

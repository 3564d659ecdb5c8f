/*
 * Flea-market list screen that loads sale entries page by page through ShareQueryHandler, using
 * the page index and a text flag as selection arguments. Results come back in
 * onQueryActionComplete. It reads the rows and total from ShareNewsProcessor's saleEntity, not
 * from the cursor, and appends them to the adapter's list. A scroll listener asks for the next
 * page when scrolling stops at the last item and fewer rows than the total are loaded, showing a
 * loading footer meanwhile.
 */
package com.share.shuxin.ui;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.share.shuxin.R;
import com.share.shuxin.ShareCookie;
import com.share.shuxin.adapter.SaleAdapter;
import com.share.shuxin.mode.ContactItemValues;
import com.share.shuxin.mode.NewsResultEntity;
import com.share.shuxin.mode.SaleEntity;
import com.share.shuxin.provider.ShareNewsProcessor;
import com.share.shuxin.provider.ShareUris;
import com.share.shuxin.utils.ShareQueryHandler;
import com.share.shuxin.utils.TokenConstant;
import com.share.statistics.PublicMainStatistics;

import java.util.ArrayList;
import java.util.List;

public class ActSale extends BaseTopBottomActivity implements ShareQueryHandler.AsyncHandlerCallBack{

	/**
	 * This is the server-reported total from saleEntity.getResults(). It stays 0 until the first
	 * response arrives.
	 */
	private int TotalCount = 0;
	private SaleAdapter adapter ;
	private ShareQueryHandler queryHandler;
	private List<SaleEntity> list;
	private ProgressDialog dialog;
	private ListView listview ;
	private int visibleLastIndex = 0;
	private int viewItemCount = 0;
	/**
	 * Page numbers start at 1 and are raised by one before each further query.
	 */
	private int pageIndex=1;
	private View loadMoreView;
	
	@Override
	public void addView(LinearLayout layout) {
		layout.addView(getLayoutInflater().inflate(R.layout.layout_sale, null));
		TextView send=(TextView)this.findViewById(R.id.sale);
		this.setOurTitle("跳蚤市场");
		
		PublicMainStatistics statistics=new PublicMainStatistics(ActSale.this);
		statistics.setPublicStatistics(ActSale.this, "13", "");
		
		dialog=new ProgressDialog(ActSale.this);
		dialog.setMessage("信息加载中,请稍候...");
		
		queryHandler=new ShareQueryHandler(ActSale.this,ActSale.this);
		
		send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				jump(ActSendSale.class);
			}
		});
		
		listview=(ListView)this.findViewById(R.id.pulish_listview);
		list=new ArrayList<SaleEntity>();
		adapter=new SaleAdapter(ActSale.this,list);
		listview.setAdapter(adapter);
		query();
		
		loadMoreView=getLayoutInflater().inflate(R.layout.layout_loading, null);
		   // query() is asynchronous, so unless a response has already arrived TotalCount is still
		   // 0 here and the else branch removes the footer.
		   if(listview.getFooterViewsCount()==0&&Integer.parseInt(NewsResultEntity.pageSize)<TotalCount){
		    	listview.addFooterView(loadMoreView);
		    }else{
		    	listview.removeFooterView(loadMoreView);
		    }
			
		   listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				 visibleLastIndex = view.getLastVisiblePosition();
                 // The count includes the footer when it is attached. For example, 10 rows plus
                 // the footer give a count of 11 and a last index of 10, so the check passes once
                 // position 10 is visible.
                 viewItemCount=view.getCount()-1;
                 if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                          && viewItemCount==visibleLastIndex){
       		          if(adapter.getCount()<TotalCount){
       		        	   pageIndex=pageIndex+1;
       		        	   query();
	     	              listview.addFooterView(loadMoreView);
       		          }
                 }      
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// This removes the footer once everything is loaded. For example, with TotalCount
				// 25 the list holds 26 items (25 rows plus the footer), and the footer is removed
				// when the last of them is on screen.
				if((firstVisibleItem+visibleItemCount==totalItemCount)&&((totalItemCount-1)==TotalCount)){
	            	 if(TotalCount>0){
	    		    	listview.removeFooterView(loadMoreView);
	    		    }
	             }
			}
		});
	}

	@Override
	public void onQueryActionComplete(int token, Cursor cursor) {
		if(dialog.isShowing())dialog.dismiss();
		// If no entity was parsed, the list stays unchanged, but the dialog and footer are still
		// cleared.
		if(ShareNewsProcessor.getInstance().saleEntity!=null){
			TotalCount=ShareNewsProcessor.getInstance().saleEntity.getResults();
			// Rows are appended rather than replaced, so pages build up in scroll order.
			list.addAll(ShareNewsProcessor.getInstance().saleEntity.getRows());
		}
		adapter.notifyDataSetChanged();
		listview.removeFooterView(loadMoreView);
		
	}
	
	public void query(){
		ContactItemValues contact=ShareCookie.getUserContact();
		String isTxt;
		// The user contact must already be stored, because its isText2 value becomes the "1"/"0"
		// flag sent with every page request.
		if(contact.isText2()){
			isTxt="1";
		}else{
			isTxt="0";
		}
		if(!dialog.isShowing())dialog.show();
		queryHandler.startQuery(TokenConstant.TOKEN_QUERY_SALE, null, ShareUris.SALE_LIST_URI, null, null, new String[]{String.valueOf(pageIndex),isTxt}, null);
	}

	@Override
	public void onBackPressed() {
		  ActSale.this.finish();
		  ActSale.this.finishWithAnim();
	}
}

/*
 * Shows forum posts grouped by type, paging through them 30 at a time. On creation it fetches the
 * list of types. A single type becomes the title; several become a strip of radio buttons, and
 * checking one loads that type's posts. Post pages go through loadListData, whose responses return
 * to this activity's onHttpSuccess and onHttpFailure. mPageIndex, mTypeID and mRequesting are
 * shared by the pull refresh, the scroll-to-end paging and the type switch. The send button opens
 * the compose screen for the current type, and rows open replies, images or audio.
 */
package com.share.shuxin.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.support.http.HttpCallBack;
import com.android.support.http.HttpClientAsync;
import com.android.support.http.HttpParams;
import com.share.shuxin.R;
import com.share.shuxin.ShareCookie;
import com.share.shuxin.download.LoadableImageView;
import com.share.shuxin.http.UrlConstant;
import com.share.shuxin.http.UrlConstants;
import com.share.shuxin.http.entity.NewBBSEntity;
import com.share.shuxin.http.entity.NewBBSListEntity;
import com.share.shuxin.mode.NewBBS;
import com.share.shuxin.mode.NewBBSList;
import com.share.shuxin.ui.widget.HorizontalScrollView;
import com.share.shuxin.ui.widget.PullRefreshListView;
import com.share.shuxin.ui.widget.SyncSpeakView;
import com.share.shuxin.ui.widget.TemplateListActivity;
import com.share.shuxin.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ActNewBBS extends TemplateListActivity<NewBBSList> implements HorizontalScrollView.OnScrollListener, HttpCallBack,View.OnClickListener  {
	private Button mSendBtn;
	private RadioButton mRadBtn;
	private HorizontalScrollView mHScroll;
	private PullRefreshListView mPullList;
	private View mFootView;
	private RadioGroup mGroup;
	private ImageView mLeft,mRight;
	/**
	 * 1-based page sent as cpage. It grows on scroll paging, goes back to 1 on refresh or type
	 * change, and steps back on failure.
	 */
	private int mPageIndex = 1;
	/**
	 * Stays empty until the type request returns a type; loadListData sends nothing while it is
	 * empty.
	 */
	private String mTypeID;
	/**
	 * Set in onHttpStarted and cleared on success or failure, so scroll paging does not start a
	 * second request while one is running.
	 */
	private boolean mRequesting;
	private RelativeLayout mTypeLay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
       // The adapter is only created when the base class has none yet, so it is set on the list
       // once.
       if (mAdapter == null){
    	   mAdapter = new Adapter(this);   
    	   mListView.setAdapter(mAdapter);
       }
	   // Types must load first because every post request needs a type id.
	   onLoadTypeData();       		
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Called from the setContentView override, so these views exist before onCreate goes on to use
	 * them.
	 */
	private void initById(){
		UiControl.setTitle(this, "生活广场");
		mSendBtn = (Button) findViewById(R.id.id_send_bbs_btn);
		mSendBtn.setOnClickListener(this);
		mTypeLay = (RelativeLayout) findViewById(R.id.id_type_layout);
		mPullList = (PullRefreshListView) findViewById(R.id.id_bbs_list);
		mPullList.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Page 1 makes onHttpSuccess clear the old rows before the fresh page is added.
				mPageIndex=1;
				loadListData(mTypeID,mPageIndex);
			}
		});
		mHScroll = (HorizontalScrollView) findViewById(R.id.id_hscrollview);
		mGroup = (RadioGroup) findViewById(R.id.id_radiogroup);
		mLeft = (ImageView) findViewById(R.id.id_left);
		mRight = (ImageView) findViewById(R.id.id_right);
		
		mPullList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Reached the last row: load the next page if more remain
					if (view.getCount()-1 == view.getLastVisiblePosition()) {
						// After page 1 the adapter holds 30 posts; if mTotal is 45 and no request
						// is running, page 2 is asked for.
						if (mAdapter.getCount() < mTotal && !mRequesting) {
							mPageIndex++;
							loadListData(mTypeID, mPageIndex);
						}
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// When the last row is visible and the list is not empty, the footer is removed
				// and then added, so it is never attached twice; onHttpSuccess removes it again.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount > 0) {
					if (totalItemCount <= mTotal) {
						mPullList.removeFooterView(mFootView);
						mPullList.addFooterView(mFootView);
					}
				}
			}
		});	
		// This activity gets the strip's onLeft, onRight and onScroll callbacks, which toggle the
		// arrow images.
		mHScroll.setOnScrollListener(this);
		mFootView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.pull_list_footer, null);
	}


	/**
	 * Asks for up to 30 types, using the current page index (1 at creation), and parses the reply
	 * as NewBBSEntity.
	 */
	private void onLoadTypeData() {
		HttpClientAsync client = HttpClientAsync.getInstance();
		client.setPrintLog(true);
		HttpParams param = new HttpParams();

		param.put("pagesize", 30);
		param.put("cpage", mPageIndex);
		param.put("compId", UrlConstant.ENTERPRISE_ID);
		client.get(UrlConstants.getHttpUrl(UrlConstants.url_bbs_type_base),param, new HttpCallBack() {
					@Override
					public void onHttpSuccess(Object result) {
						NewBBSEntity entity = (NewBBSEntity) result;
						if (entity != null) {
							List<NewBBS> list = entity.getRows();
							if (list != null && list.size() > 0) {
								// With one type the strip is hidden again and the type name
								// becomes the title; with several, a button is built for each one.
								mTypeLay.setVisibility(View.VISIBLE);
								NewBBS bbs = list.get(0);
								mTypeID = bbs.getTypeid();
								
								if (list.size() == 1) {
									mTypeLay.setVisibility(View.GONE);
									UiControl.setTitle(ActNewBBS.this, list.get(0).getTypename());
								} else {
									initToptag(list);
								}
							} else {
								// No types: the strip and the send button are both hidden, so no
								// post can be started without a type id.
								Toast.makeText(ActNewBBS.this, "暂无数据！", Toast.LENGTH_SHORT).show();
								mTypeLay.setVisibility(View.GONE);
								mSendBtn.setVisibility(View.GONE);
							}
						}
						// Runs even when no type was found; loadListData then sends nothing
						// because the type id is still empty.
						loadListData(mTypeID,mPageIndex);
						// Redraws the list with whatever rows are held at this point.
						mAdapter.notifyDataSetChanged();
					}
					@Override
					public void onHttpFailure(Exception e) {
					}
					@Override
					public void onHttpStarted() {
					}
				},NewBBSEntity.class);		
	}
	

	/**
	 * The callback is this activity, so the reply, parsed as NewBBSListEntity, reaches
	 * onHttpSuccess or onHttpFailure below.
	 */
	private void loadListData(String typeId,int pageIndex) {
		if (!TextUtils.isEmpty(typeId)) {
			HttpClientAsync client = HttpClientAsync.getInstance();
			HttpParams param = new HttpParams();
			param.put("compID", UrlConstant.ENTERPRISE_ID);
			param.put("cpage", pageIndex);
			param.put("typeid", typeId);
			param.put("pagesize", 30);
			client.get(
					UrlConstants.getHttpUrl(UrlConstants.url_bbs_type_list_base),
					param, this, NewBBSListEntity.class);
		}		
	}

	@SuppressWarnings("deprecation")
	private void initToptag(List<NewBBS> list) {
		if (list == null || list.size() <= 0) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			mRadBtn = new RadioButton(this);
			mRadBtn.setButtonDrawable(new BitmapDrawable());
			mRadBtn.setText("   "+list.get(i).getTypename()+"   ");
			mRadBtn.setGravity(Gravity.CENTER);
			mRadBtn.setTextColor(Color.BLACK);
			mRadBtn.setTag(list.get(i));
			mRadBtn.setBackgroundResource(R.drawable.wp_toptagbtn_checkd);
			mRadBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if (isChecked) {
						NewBBS bean = (NewBBS) buttonView.getTag();	
						String tID = bean.getTypeid();
						String typeName = bean.getTypename();
						UiControl.setTitle(ActNewBBS.this, typeName);
						mTypeID = tID;
						// Old rows are dropped at once, so the previous type's posts do not show
						// while the new page loads.
						mListData.clear();
						mAdapter.notifyDataSetChanged();
						mPageIndex = 1;
						loadListData(mTypeID,mPageIndex);
					}
				}
			});
			mGroup.addView(mRadBtn);
			if (i == 0) {
				mRadBtn.setChecked(true);
			}
		}
	}

    /**
     * Reaching an end of the strip hides that side's arrow, and any other scroll shows both arrows
     * again.
     */
    @Override
    public void onLeft(){
      mLeft.setVisibility(View.GONE);
    }
    @Override
    public void onRight(){
      mRight.setVisibility(View.GONE);
    }
    @Override
    public void onScroll(){
      mLeft.setVisibility(View.VISIBLE);
      mRight.setVisibility(View.VISIBLE);
    }
	@Override
	public void onHttpFailure(Exception e) {
		// Clearing the flag lets scroll paging ask again.
		mRequesting = false;
		// The page that failed is asked for again on the next scroll, and a refresh ends.
		if (mPageIndex > 1) {
			mPageIndex--;
		}
		mPullList.onRefreshComplete();
	}
	@Override
	public void onHttpStarted() {	
		mRequesting = true;
	}
	@Override
	public void onHttpSuccess(Object result) {
		NewBBSListEntity entity = (NewBBSListEntity) result;
		// Page 1 replaces the list (refresh or type change); later pages are appended to it by
		// putData together with the reported result count.
		if (mPageIndex == 1) {
			mListData.clear();
		}
		if (entity != null) {
			List<NewBBSList>bbsList = entity.getRows();
			putData(bbsList, entity.getResults());
			mPullList.onRefreshComplete();
			mPullList.removeFooterView(mFootView);
		}
		mRequesting = false;
	}
	
	@Override
	protected int setContentView() {
		setContentView(R.layout.layout_new_bbs);
		initById();
		return R.id.id_bbs_list;
	}
	@Override
	protected void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The position is shifted by one before the lookup, so position 1 maps to the first post.
		NewBBSList bean = mAdapter.getItem(position - 1);
		if(bean!=null){
			Intent intent = new Intent(ActNewBBS.this,ActNewBBSReply.class);
			intent.putExtra("_bean", bean);
			startActivity(intent);
		}
	}
	@Override
	protected View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			convertView = LayoutInflater.from(this).inflate(R.layout.layout_new_bbs_item, parent, false);
			holder = new ViewHolder();
			holder.mNumImg = (ImageView) convertView.findViewById(R.id.id_number_img);
			holder.mTime = (TextView) convertView.findViewById(R.id.id_time_txt);
			holder.mTitTxt = (TextView) convertView.findViewById(R.id.id_tit_txt);
			holder.mNum = (TextView) convertView.findViewById(R.id.id_number_txt);
			holder.mConTxt = (TextView) convertView.findViewById(R.id.id_con_txt);
			holder.mUerImg = (LoadableImageView) convertView.findViewById(R.id.id_user_img);
			holder.mTabLoadImgLay = (TableLayout) convertView.findViewById(R.id.id_tab_loadimg_lay);
			holder.mAudioBtn = (SyncSpeakView) convertView.findViewById(R.id.id_audio_btn);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Rows are recycled, so every field below is set again on each call, including the
		// visibility of the audio button.
		final NewBBSList bean = mAdapter.getItem(position);
		if(bean!=null){
			String tit=bean.getName();
			String num=bean.getComments();
			String time=bean.getSendDate();
			String info=bean.getInfo();
			final ArrayList<String>imgs = bean.getImgs();
			String uImg=bean.getHeadphoto();
			String audio = bean.getSounds();
			holder.mNum.setText(num);
			// A count of exactly "0" picks the no-comments icon; any other text picks the other
			// one.
			if(num.equals("0")){
				holder.mNumImg.setBackgroundResource(R.drawable.bbs_send_number_no);
			}else{
				holder.mNumImg.setBackgroundResource(R.drawable.bbs_send_number_yes);
			}
			if (StringUtil.isNullOrEmpty(uImg)) {
				holder.mUerImg.setBackgroundResource(R.drawable.share_loading_photo_default);
			} else {
				holder.mUerImg.load("wap/ImgUpload/" + uImg);
			}
			// A recycled row still holds the previous post's images, so the table is emptied
			// first.
			holder.mTabLoadImgLay.removeAllViews();
			TableRow tabRow=null;
			int imgSize= imgs.size();
			// Lay the images out three per table row
			for (int i = 0; i < imgSize; i++) {
				// With 5 images: i=0 makes the first row and adds it to the table, i=1 and 2 join
				// it, i=3 makes a second row that is added, and i=4 joins it, giving rows of 3 and
				// 2.
				if(i % 3 == 0){
				 tabRow  = new TableRow(this);
				}
				LinearLayout rowLLay  =new LinearLayout(this);
				LoadableImageView loadImg= new LoadableImageView(this);
				// Each thumbnail is 100 by 100 pixels with a 5-pixel margin.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 100);
				params.setMargins(5, 5, 5, 5);
				loadImg.setLayoutParams(params);
				if(imgs.get(i)!=null){			
				   loadImg.load("wap/ImgUpload/"+imgs.get(i));
                  loadImg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent(ActNewBBS.this,ActInfoImgViews.class);
						// The whole image list is passed, whichever thumbnail was tapped.
						intent.putExtra("images", imgs);
						startActivity(intent);
					}
				});
				}else{
					loadImg.setBackgroundResource(R.drawable.share_loading_photo_default);
				}			
				tabRow.addView(rowLLay);
				rowLLay.addView(loadImg);
				if(i % 3 == 0){
					 holder.mTabLoadImgLay.addView(tabRow);
				}

			} 						
			holder.mTitTxt.setText(tit);
			holder.mTime.setText(time);
			holder.mConTxt.setText(info);
			// The button is hidden when there is no sound and shown again further down, because a
			// recycled row may carry the other state.
			if (StringUtil.isNullOrEmpty(audio)) {
				holder.mAudioBtn.setVisibility(View.GONE);
			}else{
				final ViewHolder audioHolder = holder;
				String name = bean.getSounds();
				holder.mAudioBtn.setFileUrl(ShareCookie.getWebServerBaseUri() + "/UploadFile/Wap/AmrUpload/" + name,name);
				holder.mAudioBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The player opens only after the audio file has finished downloading;
						// earlier taps do nothing.
						if (audioHolder.mAudioBtn.isFileComplete()){
							Intent intent = new Intent(ActNewBBS.this,ActAudioPlay.class);
			                intent.putExtra("_key_object", bean.getSounds());
			                startActivity(intent);
						 }
					}
				});	
				holder.mAudioBtn.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
	/**
	 * Stored as the row's tag, so recycled rows skip the findViewById lookups.
	 */
	private static class ViewHolder {
		private ImageView mNumImg;
		private TextView mTime;
		private TextView mTitTxt;
		private TextView mNum;
		private TextView mConTxt;
		private LoadableImageView mUerImg;		
		private TableLayout mTabLoadImgLay;
		private SyncSpeakView mAudioBtn;
	}
	@Override
	public void onClick(View v) {
		// The current type id is passed as tid, so a new post is filed under the selected type.
		Intent intent = new Intent(this,ActNewSendBBS.class);
		intent.putExtra("tid", mTypeID);
		startActivity(intent);
	}
}

/*
 * Shows one forum post and its replies, loaded page by page. The post arrives as a serialized
 * NewBBSList in the "_bean" intent extra and is drawn into a header view above the reply list.
 * Replies are fetched 30 at a time from the reply endpoint, with this activity as the HTTP
 * callback. A pull refresh, onResume or a successful reply delete resets mPageIndex to 1, and the
 * next success then clears the list before adding rows. Scrolling to the end asks for the next
 * page while fewer rows than the server total are shown and no request is running. The poster can
 * delete the post, and each sender can delete their own replies; both deletes use their own
 * callbacks and share the one progress dialog in mDialog.
 */
package com.share.shuxin.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.support.http.HttpCallBack;
import com.android.support.http.HttpClientAsync;
import com.android.support.http.HttpParams;
import com.share.shuxin.R;
import com.share.shuxin.ShareCookie;
import com.share.shuxin.download.LoadableImageView;
import com.share.shuxin.http.UrlConstant;
import com.share.shuxin.http.UrlConstants;
import com.share.shuxin.http.entity.BBSReplyEntity;
import com.share.shuxin.mode.BBSReply;
import com.share.shuxin.mode.NewBBSList;
import com.share.shuxin.ui.widget.PullRefreshListView;
import com.share.shuxin.ui.widget.SyncSpeakView;
import com.share.shuxin.ui.widget.TemplateListActivity;
import com.share.shuxin.utils.ApplicationUtil;
import com.share.shuxin.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActNewBBSReply extends TemplateListActivity<BBSReply> implements
		OnClickListener, HttpCallBack {

	// ----------------head
	private PullRefreshListView mPullList;
	/**
	 * Header views for the post itself, filled by setBBSReply; mNumTxt and mNumImg are also
	 * updated with the server's reply total in onHttpSuccess.
	 */
	private TextView mUNameTxt, mTimeTxt, mInfoTxt, mNumTxt;
	private Button mDelBtn, mReplyBtn;
	private LoadableImageView mUImg;
	private TableLayout mTabLoadImgLay;
	private SyncSpeakView mAudioBtn;
	private ImageView mNumImg;

	private Intent mReplyIntent;
	/**
	 * Post data copied out of the "_bean" extra; mUID holds the poster's id and is compared with
	 * the logged-in id to show the delete button.
	 */
	private NewBBSList mListBean;
	private String mBBSID, mUID, mTitTxt, mNum, mTime, mConTxt, mUerImg,
			mAudioTxt;
	/**
	 * File names of the post's images, laid out in the header grid and passed whole to the image
	 * viewer.
	 */
	private ArrayList<String> mImgs;

	/**
	 * Loading footer shown at the list end while scrolling and removed after a successful load.
	 */
	private View mFootView;
	/**
	 * True from onHttpStarted until the list request succeeds or fails, so a scroll never starts a
	 * second page load on top of one in flight.
	 */
	private boolean mRequesting;
	/**
	 * One-based page number sent as "cpage"; with a page size of 30, page 3 covers replies 61 to
	 * 90.
	 */
	private int mPageIndex = 1;
	/**
	 * Assigned by whichever delete action ran last and read by that action's callbacks.
	 */
	private ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mAdapter == null) {
			mAdapter = new Adapter(this);
			mListView.setAdapter(mAdapter);
		}
		// mBBSID is set by initByID, which runs from setContentView(), so the first page is
		// requested for the post taken from the intent.
		onLoadReplyList(mBBSID, mPageIndex);
	}

	@Override
	protected int setContentView() {
		setContentView(R.layout.layout_bbs_reply);
		initByID();
		// Returns the id of the reply list view in the layout just set.
		return R.id.id_reply_list;
	}

	/**
	 * Sends a GET with the company id, page, post id and a fixed page size of 30; the result comes
	 * back as a BBSReplyEntity through this activity's HTTP callbacks.
	 */
	private void onLoadReplyList(String bbsID, int pageIndex) {
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams param = new HttpParams();
		param.put("compId", UrlConstant.ENTERPRISE_ID);
		param.put("cpage", pageIndex);
		param.put("bbs", bbsID);
		param.put("pagesize", 30);
		client.get(UrlConstants.getHttpUrl(UrlConstants.url_bbs_reply_base),
				param, this, BBSReplyEntity.class);
	}

	private void initByID() {
		UiControl.setTitle(this, "论坛回复");
		mReplyIntent = getIntent();
		// Without the extra the activity is closed.
		if (mReplyIntent != null && mReplyIntent.hasExtra("_bean")) {
			mListBean = (NewBBSList) mReplyIntent.getSerializableExtra("_bean");
			mUID = mListBean.getSendCreate();
			mBBSID = mListBean.getID();
			mTitTxt = mListBean.getName();
			mNum = mListBean.getComments();
			mTime = mListBean.getSendDate();
			mConTxt = mListBean.getInfo();
			mImgs = mListBean.getImgs();
			mUerImg = mListBean.getHeadphoto();
			mAudioTxt = mListBean.getSounds();
		} else {
			finish();
		}
		mPullList = (PullRefreshListView) findViewById(R.id.id_reply_list);
		mPullList
				.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// A refresh always restarts at page 1, so onHttpSuccess replaces the list
						// instead of appending.
						mPageIndex = 1;
						onLoadReplyList(mBBSID, mPageIndex);
					}
				});

		mPullList.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					// getCount includes header and footer views, so this is the position of the
					// last row the list holds.
					int lastIndex = view.getCount() - 1;
					// Example: 30 replies loaded, total 75, the last row visible and no request
					// running, so page 2 is asked for; at 75 of 75 nothing more is loaded.
					if (lastIndex == view.getLastVisiblePosition()
							&& mAdapter.getCount() < mTotal) {
						if (!mRequesting) {
							mPageIndex++;
							onLoadReplyList(mBBSID, mPageIndex);
						}
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: first visible 20 plus 10 visible equals 30 items in all, with 30 not
				// above the total, so the footer is shown.
				boolean atEnd = (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount > 0 && totalItemCount <= mTotal);
				if (atEnd) {
					// Removing first keeps the footer from being added twice while onScroll keeps
					// firing at the end.
					mPullList.removeFooterView(mFootView);
					mPullList.addFooterView(mFootView);
				}
			}
		});
		mFootView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.pull_list_footer, null);

		addHeader();
	}

	/**
	 * Builds the post header, keeps references to its views, wires the reply and delete buttons to
	 * onClick and fills it from the copied post fields.
	 */
	private void addHeader() {
		View replyHeader = getLayoutInflater().inflate(
				R.layout.layout_bbs_reply_header, null);
		mUNameTxt = (TextView) replyHeader.findViewById(R.id.id_uname_txt);
		mTimeTxt = (TextView) replyHeader.findViewById(R.id.id_time_txt);
		mDelBtn = (Button) replyHeader.findViewById(R.id.id_delete_btn);
		mInfoTxt = (TextView) replyHeader.findViewById(R.id.id_con_txt);
		mUImg = (LoadableImageView) replyHeader
				.findViewById(R.id.head_photo_img);
		mTabLoadImgLay = (TableLayout) replyHeader
				.findViewById(R.id.id_tab_loadimg_lay);
		mAudioBtn = (SyncSpeakView) replyHeader.findViewById(R.id.id_audio_btn);
		mNumImg = (ImageView) replyHeader.findViewById(R.id.id_number_img);
		mNumTxt = (TextView) replyHeader.findViewById(R.id.id_number_txt);
		mReplyBtn = (Button) replyHeader.findViewById(R.id.id_reply_btn);
		mPullList.addHeaderView(replyHeader);
		mReplyBtn.setOnClickListener(this);
		mDelBtn.setOnClickListener(this);

		setBBSReply();
	}

	@Override
	protected void onResume() {
		super.onResume();
		{
			// The adapter is created here too in case onResume runs before it exists.
			if (mAdapter == null) {
				mAdapter = new Adapter(this);
				mListView.setAdapter(mAdapter);
			}
			// Page 1 is reloaded each time the screen returns, for example after posting a reply.
			mPageIndex = 1;
			onLoadReplyList(mBBSID, mPageIndex);
			// Redraws the current rows at once; the reloaded page replaces them when it arrives.
			mAdapter.notifyDataSetChanged();
		}
		// Copies the post fields again from the same intent and redraws the header, which also
		// rebuilds its image grid.
		if (mReplyIntent != null && mReplyIntent.hasExtra("_bean")) {
			mListBean = (NewBBSList) mReplyIntent.getSerializableExtra("_bean");
			mTitTxt = mListBean.getName();
			mNum = mListBean.getComments();
			mTime = mListBean.getSendDate();
			mConTxt = mListBean.getInfo();
			mImgs = mListBean.getImgs();
			mUerImg = mListBean.getHeadphoto();
			mAudioTxt = mListBean.getSounds();
			setBBSReply();
		}
	}

	private void setBBSReply() {
		// The counter first shows the rows held locally; onHttpSuccess replaces it with the server
		// total.
		int listSize = mListData.size();
		mNumTxt.setText(listSize + "");
		String uid = ShareCookie.getUserContact().getId();
		mUNameTxt.setText(mTitTxt);
		mInfoTxt.setText(mConTxt);
		mTimeTxt.setText(mTime);
		// With no logged-in id the delete button keeps whatever visibility it already has.
		if (!StringUtil.isNullOrEmpty(uid)) {
			if (uid.equals(mUID)) {
				mDelBtn.setVisibility(View.VISIBLE);
			} else {
				mDelBtn.setVisibility(View.GONE);
			}
		}
		if (!StringUtil.isNullOrEmpty(mNum)) {
			// Only the exact text "0" picks the empty icon; any other non-empty count picks the
			// filled one.
			if (mNum.equals("0")) {
				mNumImg.setBackgroundResource(R.drawable.bbs_send_number_no);
			} else {
				mNumImg.setBackgroundResource(R.drawable.bbs_send_number_yes);
			}
		}
		if (StringUtil.isNullOrEmpty(mUerImg)) {
			mUImg.setBackgroundResource(R.drawable.share_loading_photo_default);
		} else {
			mUImg.load("/wap/ImgUpload/" + mUerImg);
		}

		if (StringUtil.isNullOrEmpty(mAudioTxt)) {
			mAudioBtn.setVisibility(View.GONE);
		} else {
			// The audio URL is the server base plus the upload folder plus the file name, which is
			// also passed as the name.
			mAudioBtn.setFileUrl(ShareCookie.getWebServerBaseUri()
					+ "/UploadFile/Wap/AmrUpload/" + mAudioTxt, mAudioTxt);
			mAudioBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The player opens only once isFileComplete() reports true; earlier taps do
					// nothing.
					if (mAudioBtn.isFileComplete()) {
						Intent intent = new Intent(ActNewBBSReply.this,
								ActAudioPlay.class);
						intent.putExtra("_key_object", mAudioTxt);
						startActivity(intent);
					}
				}
			});
			mAudioBtn.setVisibility(View.VISIBLE);
		}

		// The grid is cleared first because setBBSReply runs again on each resume.
		mTabLoadImgLay.removeAllViews();
		int imgSize = mImgs.size();
		TableRow tabRow = null;
		for (int i = 0; i < imgSize; i++) {
			// A new TableRow starts at every third image and is added to the table when it starts;
			// 5 images give two rows of 3 and 2.
			if (i % 3 == 0) {
				tabRow = new TableRow(this);
			}
			LinearLayout rowLLay = new LinearLayout(this);
			LoadableImageView loadImg = new LoadableImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					100, 100);
			params.setMargins(5, 5, 5, 5);
			loadImg.setLayoutParams(params);
			// A null name shows the default photo instead of loading.
			if (mImgs.get(i) != null) {
				loadImg.load("wap/ImgUpload/" + mImgs.get(i));
			} else {
				loadImg.setBackgroundResource(R.drawable.share_loading_photo_default);
			}
			tabRow.addView(rowLLay);
			rowLLay.addView(loadImg);

			if (i % 3 == 0) {
				mTabLoadImgLay.addView(tabRow);
			}
			loadImg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ActNewBBSReply.this,
							ActInfoImgViews.class);
					// Every image opens the viewer with the full image list, not only the tapped
					// one.
					intent.putExtra("images", mImgs);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	public void onHttpFailure(Exception exception) {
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
		// Cleared before anything else so a later scroll can load again even if the entity is
		// null.
		mRequesting = false;
		BBSReplyEntity entity = (BBSReplyEntity) result;
		// Page 1 means a refresh or reload, so old rows are dropped before the new page is added.
		if (mPageIndex == 1) {
			mListData.clear();
		}
		if (entity != null) {
			List<BBSReply> bbsList = entity.getRows();
			// Passes the page's rows together with the server's total count of replies.
			putData(bbsList, entity.getResults());
			int listSize = entity.getResults();
			// The counter shows the server's total of replies.
			mNumTxt.setText(listSize + "");
			if (listSize > 0) {
				mNumImg.setBackgroundResource(R.drawable.bbs_send_number_yes);
			} else {
				mNumImg.setBackgroundResource(R.drawable.bbs_send_number_no);
			}
			mPullList.onRefreshComplete();
			// The footer is dropped once the page is in, until onScroll adds it again at the list
			// end.
			mPullList.removeFooterView(mFootView);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_delete_btn:
			// Visible only to the poster, as set in setBBSReply.
			bbsDelAction();
			break;
		case R.id.id_reply_btn:
			Intent intent = new Intent(ActNewBBSReply.this,
					ActBBSSendReview.class);
			// Only the post id goes to the compose screen; on return onResume reloads page 1,
			// showing the new reply.
			intent.putExtra("bbsID", mBBSID);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Asks the send endpoint to delete the whole post, naming the logged-in user as sender.
	 */
	private void bbsDelAction() {
		String uID = ShareCookie.getUserContact().getId();
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams param = new HttpParams();
		param.put("bbsid", mBBSID);
		param.put("SendCreate", uID);
		param.put("type", "del");
		param.put("CompanyID", UrlConstant.ENTERPRISE_ID);
		client.get(UrlConstants.getHttpUrl(UrlConstants.url_send_bbs_base),
				param, new HttpCallBack() {
					@Override
					public void onHttpSuccess(Object result) {
						// The dialog is dismissed before parsing, so a malformed reply still
						// closes it; the parse error is only printed.
						if (mDialog.isShowing()) {
							mDialog.dismiss();
						}
						String json = result.toString();
						try {
							JSONObject object = new JSONObject(json);
							boolean isSucced = object.getBoolean("Success");
							// On success the screen closes and the server's "Msg" is toasted
							// either way.
							if (isSucced) {
								finish();
								ApplicationUtil.ToastMessage(
										ActNewBBSReply.this,
										object.getString("Msg"));
							} else {
								ApplicationUtil.ToastMessage(
										ActNewBBSReply.this,
										object.getString("Msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onHttpStarted() {
						if (!mDialog.isShowing()) {
							mDialog.show();
						}
					}

					@Override
					public void onHttpFailure(Exception exception) {
						if (mDialog.isShowing()) {
							mDialog.dismiss();
						}
						ApplicationUtil.ToastMessage(ActNewBBSReply.this,
								getString(R.string.action_failed));
					}
				});
		// The dialog is created right after the request is queued, shows the waiting text with an
		// indeterminate spinner and can be cancelled with back.
		mDialog = ProgressDialog.show(this, null, getResources().getString(
				R.string.toast_operation_waiting), true);
		mDialog.setCancelable(true);
	}

	/**
	 * Taps on reply rows do nothing.
	 */
	@Override
	protected void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	protected View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once per inflated row and kept in a ViewHolder tag, so recycled rows
		// skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(ActNewBBSReply.this).inflate(
					R.layout.layout_bbs_reply_item, parent, false);
			holder = new ViewHolder();
			holder.mTime = (TextView) convertView.findViewById(R.id.id_time_txt);
			holder.mUName = (TextView) convertView.findViewById(R.id.id_uame_txt);
			holder.mCon = (TextView) convertView.findViewById(R.id.id_con_txt);
			holder.mUImg = (LoadableImageView) convertView
					.findViewById(R.id.id_user_img);
			holder.mTabLoadImgLay = (TableLayout) convertView
					.findViewById(R.id.id_tab_loadimg_lay);
			holder.mAudioBtn = (SyncSpeakView) convertView
					.findViewById(R.id.id_audio_btn);
			holder.mBBSItemDel = (Button) convertView
					.findViewById(R.id.id_info_delete_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final BBSReply bean = (BBSReply) mAdapter.getItem(position);
		// equals is called on the logged-in id, so a reply with a null sender just hides the
		// delete button; with no logged-in id it is hidden too.
		String uID = ShareCookie.getUserContact().getId(); //先赋值
		String senderID = bean.getSendCreate();				//再判断、顺序
		if (!StringUtil.isNullOrEmpty(uID) && uID.equals(senderID)) {
			holder.mBBSItemDel.setVisibility(View.VISIBLE);
			// A new listener is set on each bind so a recycled row deletes the reply it now shows.
			holder.mBBSItemDel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bean != null) {
						String comID = bean.getID();
						ArrayList<String> imgs = bean.getImgs();
						bbsDelItemAction(comID, imgs);
					}
				}
			});
		} else {
			holder.mBBSItemDel.setVisibility(View.GONE);
		}
		if (bean != null) {
			final String tit = bean.getName(), time = bean.getSendDate(), info = bean
					.getInfo(), uImg = bean.getHeadphoto(), audio = bean.getSounds();
			final ArrayList<String> imgs = bean.getImgs();
			holder.mTime.setText(time);
			holder.mUName.setText(tit);
			holder.mCon.setText(info);
			final ViewHolder audioHolder = holder;
			// Recycled rows still hold the previous reply's images, so the grid is emptied before
			// it is rebuilt.
			holder.mTabLoadImgLay.removeAllViews();
			int imgSize = imgs.size();
			TableRow tabRow = null;
			// Same three-per-row layout as the header grid, but only non-null images get a click
			// that opens the viewer.
			for (int i = 0; i < imgSize; i++) {
				if (i % 3 == 0) {
					tabRow = new TableRow(this);
				}
				LinearLayout rowLLay = new LinearLayout(this);
				LoadableImageView loadImg = new LoadableImageView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						100, 100);
				params.setMargins(5, 5, 5, 5);
				loadImg.setLayoutParams(params);
				if (imgs.get(i) != null) {
					loadImg.load("wap/ImgUpload/" + imgs.get(i));
					loadImg.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ActNewBBSReply.this,
									ActInfoImgViews.class);
							intent.putExtra("images", imgs);
							startActivity(intent);
						}
					});
				} else {
					loadImg.setBackgroundResource(R.drawable.share_loading_photo_default);
				}
				tabRow.addView(rowLLay);
				rowLLay.addView(loadImg);
				if (i % 3 == 0) {
					holder.mTabLoadImgLay.addView(tabRow);
				}
			}
			if (StringUtil.isNullOrEmpty(uImg)) {
				holder.mUImg
						.setBackgroundResource(R.drawable.share_loading_photo_default);
			} else {
				holder.mUImg.load("/wap/ImgUpload/" + uImg);
			}
			if (StringUtil.isNullOrEmpty(audio)) {
				holder.mAudioBtn.setVisibility(View.GONE);
			} else {
				String name = bean.getSounds();
				String url = ShareCookie.getWebServerBaseUri()
						+ "/UploadFile/Wap/AmrUpload/" + name;
				holder.mAudioBtn.setFileUrl(url, name);
				holder.mAudioBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// audioHolder is a final copy of the holder so the listener can reach this
						// row's audio view.
						if (audioHolder.mAudioBtn.isFileComplete()) {
							Intent intent = new Intent(ActNewBBSReply.this,
									ActAudioPlay.class);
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
	 * Deletes one reply, sending the post id, the reply id, the logged-in user and that reply's
	 * image names.
	 */
	private void bbsDelItemAction(String comID, ArrayList<String> imgs) {
		String uID = ShareCookie.getUserContact().getId();
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams param = new HttpParams();
		param.put("bbsid", mBBSID);
		param.put("bbscommentid", comID);
		param.put("SendCreate", uID);
		param.put("type", "del");
		param.put("Img", imgs);
		param.put("CompanyID", UrlConstant.ENTERPRISE_ID);
		client.get(UrlConstants.getHttpUrl(UrlConstants.url_send_review_base),
				param, new HttpCallBack() {
					@Override
					public void onHttpSuccess(Object result) {
						if (mDialog.isShowing()) {
							mDialog.dismiss();
						}
						String json = result.toString();
						try {
							JSONObject object = new JSONObject(json);
							boolean isSucced = object.getBoolean("Success");
							if (isSucced) {
								ApplicationUtil.ToastMessage(
										ActNewBBSReply.this,
										object.getString("Msg"));
								// Reloads from page 1, which clears the list first.
								mPageIndex = 1;
								// The reload makes the deleted reply vanish and updates the
								// counter with the new server total.
								onLoadReplyList(mBBSID, mPageIndex);
							} else {
								ApplicationUtil.ToastMessage(
										ActNewBBSReply.this,
										object.getString("Msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onHttpStarted() {
						if (!mDialog.isShowing()) {
							mDialog.show();
						}
					}

					@Override
					public void onHttpFailure(Exception exception) {
						if (mDialog.isShowing()) {
							mDialog.dismiss();
						}
						ApplicationUtil.ToastMessage(ActNewBBSReply.this,
								getString(R.string.action_failed));
					}
				});
		mDialog = ProgressDialog.show(this, null, getResources().getString(
				R.string.toast_operation_waiting), true);
		mDialog.setCancelable(true);
	}

	/**
	 * Caches the views of one reply row; only getView creates and reads it.
	 */
	private static class ViewHolder {
		private TextView mTime, mUName, mCon;
		private LoadableImageView mUImg;
		private TableLayout mTabLoadImgLay;
		private SyncSpeakView mAudioBtn;
		private Button mBBSItemDel;
	}
}

/*
 * Shows the service-star list under a header and lets the user vote for a star. addView inflates
 * the layout into the given container, records a statistics hit, adds the header and adapter, and
 * starts the load request (type=sel). The adapter forwards row clicks to onClick, which sends a
 * vote (type=add) for the Star stored in the clicked view's tag. The server's answer is then shown
 * in a dialog. Both requests go to /Service/Star.aspx and share the mDialog progress dialog.
 */
package com.share.shuxin.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.support.http.HttpCallBack;
import com.android.support.http.HttpClientAsync;
import com.android.support.http.HttpParams;
import com.share.shuxin.R;
import com.share.shuxin.ShareCookie;
import com.share.shuxin.adapter.ServiceStarAdapter;
import com.share.shuxin.http.UrlConstant;
import com.share.shuxin.mode.ServerResponse;
import com.share.shuxin.mode.Star;
import com.share.shuxin.mode.StarEntity;
import com.share.shuxin.utils.StringUtil;
import com.share.statistics.PublicMainStatistics;

public class ActServiceStar extends BaseTopBottomActivity implements
		View.OnClickListener {

	private ListView mList = null;
	private View mHeadView = null;
	private TextView mHeadText = null;
	private TextView mHeadTitle = null;

	private ServiceStarAdapter mAdapter = null;

	/**
	 * Shared by the load and vote requests; doVoteAction replaces it with a new dialog, so each
	 * callback dismisses whichever dialog is current.
	 */
	private ProgressDialog mDialog = null;

	@Override
	public void addView(LinearLayout layout) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		View view = getLayoutInflater().inflate(R.layout.layout_star, null);
		view.setLayoutParams(params);
		layout.addView(view);
		new PublicMainStatistics(this).setPublicStatistics(this, "1", "");
		UiControl.setTitle(this, "服务明星");
		mDialog = new ProgressDialog(this);
		mDialog.setMessage("信息加载中,请稍候...");
		mList = (ListView) findViewById(R.id.id_list_star);
		mHeadView = getLayoutInflater().inflate(R.layout.layout_star_header,
				null);
		mHeadTitle = (TextView) mHeadView.findViewById(R.id.id_header_title);
		mHeadText = (TextView) mHeadView.findViewById(R.id.id_header_text);
		// The header is added before setAdapter, which older ListView versions require for header
		// views.
		mList.addHeaderView(mHeadView);
		mAdapter = new ServiceStarAdapter(this);
		mList.setAdapter(mAdapter);
		// Lets the adapter route clicks on its row views, such as the vote button, to onClick
		// below.
		mAdapter.setOnClickListener(this);
		onLoadData();
	}

	private void onLoadData() {
		mDialog.show();
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams param = new HttpParams();
		param.put("type", "sel");
		param.put("CompanyID", UrlConstant.ENTERPRISE_ID);
		param.put("roleid", String.valueOf(ShareCookie.getUserContact().getRoleid()));

		String url = getHttpUrl("/Service/Star.aspx");

		client.get(url, param, new HttpCallBack() {
			@Override
			public void onHttpStarted() {
			}

			@Override
			public void onHttpSuccess(Object result) {
				mDialog.dismiss();
				StarEntity entity = (StarEntity) result;
				if (entity != null) {
					// Header texts change only when a title came back; with no star users the
					// whole header is hidden, but the adapter still receives the entity.
					if (!StringUtil.isNullOrEmpty(entity.getTitle())) {
						mHeadTitle.setText(entity.getTitle());
						mHeadText.setText(entity.getInfo());
					}

					if (entity.getStarUser() == null
							|| entity.getStarUser().size() <= 0) {
						mHeadView.setVisibility(View.GONE);
					}
					mAdapter.onShow(entity);
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onHttpFailure(Exception exception) {
				mDialog.dismiss();
			}
		}, StarEntity.class);
	}

	@SuppressWarnings({ "rawtypes" })
	private void doVoteAction(Star entity) {
		mDialog = ProgressDialog.show(this, null,
				getResources().getString(R.string.toast_operation_waiting), false);
		// Cancelable, so the user can close the wait dialog while the vote is pending.
		mDialog.setCancelable(true);

		HttpClientAsync client = HttpClientAsync.getInstance();
		client.setPrintLog(true);
		HttpParams param = new HttpParams();
		param.put("type", "add");
		param.put("starid", entity.getId());
		param.put("userid", String.valueOf(ShareCookie.getServierUserUid()));
		param.put("Roleid", String.valueOf(ShareCookie.getUserContact().getRoleid()));

		String url = getHttpUrl("/Service/Star.aspx");
		client.get(url, param, new HttpCallBack() {

			@Override
			public void onHttpStarted() {
			}

			@Override
			public void onHttpSuccess(Object result) {
				mDialog.dismiss();
				ServerResponse entity = (ServerResponse) result;
				// On success a fixed thank-you text is shown; otherwise the server's own message
				// is shown.
				if (entity.isSuccess()) {
					showMessageDialog("投票已成功，谢谢您的投票！");
				} else {
					showMessageDialog(entity.getMsg());
				}
			}

			@Override
			public void onHttpFailure(Exception exception) {
				mDialog.dismiss();
			}
		}, ServerResponse.class);
	}

	@Override
	public void onClick(View v) {
		// Only the vote button is handled, and its tag must hold that row's Star.
		if (v.getId() == R.id.star_vote) {
			Star entity = (Star) v.getTag();
			doVoteAction(entity);
		}
	}

	private void showMessageDialog(String message) {
		AlertDialog.Builder mess_builder = new AlertDialog.Builder(ActServiceStar.this);
		mess_builder.setMessage(message);
		mess_builder.setPositiveButton("关闭",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	public void onBackPressed() {
		this.finish();
		finishWithAnim();
	}
}

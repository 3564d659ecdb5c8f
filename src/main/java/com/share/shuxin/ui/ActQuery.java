/*
 * Runs a fee lookup with two tabs: arrears, queried on entry with token 1012, and payments over a
 * date range with token 1014. Results are not read from the cursor but from the qianfei and
 * jiaofei fields of the ShareNewsProcessor singleton. The flags qianfeiFlag and jiaofeiFlag decide
 * whether a completed query may fill the list. Switching tab clears the other flag, and cancelling
 * the shared progress dialog clears both, so late results are dropped. A result marked
 * unsuccessful sends the user to the property login screen.
 */
package com.share.shuxin.ui;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.share.shuxin.R;
import com.share.shuxin.adapter.CostAdapter;
import com.share.shuxin.provider.ShareNewsProcessor;
import com.share.shuxin.provider.ShareUris;
import com.share.shuxin.utils.ShareQueryHandler;
import com.share.statistics.PublicMainStatistics;

import java.util.Calendar;

public class ActQuery extends BaseTopBottomActivity implements View.OnClickListener,ShareQueryHandler.AsyncHandlerCallBack {
	private ListView listview;
	private ProgressDialog dialog;
	private ShareQueryHandler queryHandler;
	private TextView start;
	private TextView end;
	/**
	 * Set once a start date is picked; search needs both this and endFlag.
	 */
	private boolean startFlag = false;
	private boolean endFlag = false;
	private CostAdapter adapter;
	private LinearLayout inputlayout;
	/**
	 * Set when an arrears query starts and cleared by the payment tab or a cancelled dialog; a
	 * 1012 result is shown only while it is true.
	 */
	private boolean qianfeiFlag = true;
	private boolean jiaofeiFlag = true;
	@Override
	public void onClick(View v) {
		// Statistic "14" is logged on every click, date fields included.
		getStatistics("14", "");
		switch (v.getId()) {
		case R.id.query_start:
			show(0);
			break;
		case R.id.query_end:
			show(1);
			break;
		case R.id.query_search:

			if (startFlag && endFlag) {
				// Removing the dashes turns year-MM-dd into the eight-digit number yyyyMMdd, whose
				// numeric order matches date order.
				int start_day = Integer.parseInt(start.getText().toString().replace("-", ""));
				int end_day = Integer.parseInt(end.getText().toString().replace("-", ""));
				// Equal start and end dates are allowed.
				if (start_day <= end_day) {
					queryJiaofei(start.getText().toString(), end.getText().toString());
				} else {
					Toast.makeText(this, "开始日期不能大于结束日期", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "请选择开始日期和结束日期", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * field 0 fills the start field and field 1 the end field. The picker opens at today.
	 */
	private void show(final int field) {
		Calendar c = Calendar.getInstance();
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker datePicker, int year, int month, int day) {

				switch (field) {
				case 0:
					// The picker's month is 0-based; formatMonth adds one before padding.
					start.setText(new StringBuilder().append(year).append(formatMonth(month)).append(formatDay(day)).toString());
					startFlag = true;
					break;
				case 1:
					end.setText(new StringBuilder().append(year).append(formatMonth(month)).append(formatDay(day)).toString());
					endFlag = true;
					break;
				default:
					break;
				}

			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * Turns a 0-based month into "-MM": 8 gives "-09", 10 gives "-11".
	 */
	private String formatMonth(int month) {
		int temp = month + 1;
		if (temp < 10) {
			return "-0" + temp;
		} else {
			return "-" + temp;
		}
	}

	/**
	 * Pads the day to two digits: 5 gives "-05".
	 */
	private String formatDay(int day) {
		if (day < 10) {
			return "-0" + day;
		} else {
			return "-" + day;
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
		finishWithAnim();
	}

	@Override
	public void addView(LinearLayout layout) {
		setOurTitle("费用查询");
		layout.addView(getLayoutInflater().inflate(R.layout.layout_query, null));
		RadioGroup group = (RadioGroup) findViewById(R.id.query_group);
		inputlayout = (LinearLayout) findViewById(R.id.query_input);
		TextView search = (TextView) findViewById(R.id.query_search);
		start = (TextView) findViewById(R.id.query_start);
		end = (TextView) findViewById(R.id.query_end);
		listview = (ListView) findViewById(R.id.pulish_listview);
		// One dialog serves both queries; cancelling it clears both flags.
		dialog = new ProgressDialog(this);
		dialog.setMessage("信息查询中，请稍候...");
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				qianfeiFlag = false;
				jiaofeiFlag = false;
			}
		});
		queryHandler = new ShareQueryHandler(this, this);

		search.setOnClickListener(this);
		start.setOnClickListener(this);
		end.setOnClickListener(this);
		
		//进入时默认查询欠费
		queryQianfei();
		//为radiogroup添加选择监听器
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.query_qianfei:
					// Clears the previous rows so stale results are not shown while the new query
					// runs, and drops the result of a payment query still running.
					listview.setAdapter(null);
					jiaofeiFlag = false;
					inputlayout.setVisibility(View.GONE);
					queryQianfei();
					break;
				case R.id.query_jiaofei:
					// The payment tab shows the date inputs and queries from the first of the
					// current month to today, e.g. month index 2, day 7 gives "-03-01" to
					// "-03-07". The date fields are not filled, so Search still needs both dates
					// picked.
					inputlayout.setVisibility(View.VISIBLE);
					listview.setAdapter(null);
					// Drops the result of an arrears query that is still running.
					qianfeiFlag = false;
					Calendar t = Calendar.getInstance();
					String szTime = new StringBuilder().append(t.get(Calendar.YEAR)).append(formatMonth(t.get(Calendar.MONTH))).append("-01").toString();
					String endTime = new StringBuilder().append(t.get(Calendar.YEAR)).append(formatMonth(t.get(Calendar.MONTH))).append(formatDay(t.get(Calendar.DAY_OF_MONTH))).toString();
					queryJiaofei(szTime, endTime);
					break;
				default:
					break;
				}
			}
		});

	}
	private void getStatistics(String type, String infoId) {
		PublicMainStatistics statistics = new PublicMainStatistics(this);
		statistics.setPublicStatistics(this, type, infoId);
	}
	/**
	 * 欠费查询
	 */
	private void queryQianfei() {
		// The flag is set before the query, so its result is accepted unless the tab changes or
		// the dialog is cancelled first.
		qianfeiFlag = true;
		if (!dialog.isShowing()) {
			dialog.show();
		}
		queryHandler.cancelOperation(1012);
		queryHandler.startQuery(1012, null, ShareUris.QUERY_QIANFEI_URI, null, null, null, null);
	}

	/**
	 * 缴费查询
	 */
	private void queryJiaofei(String start, String end) {
		jiaofeiFlag = true;
		if (!dialog.isShowing()) {
			dialog.show();
		}
		queryHandler.cancelOperation(1014);
		// The two dates are passed as the selection arguments, start first.
		queryHandler.startQuery(1014, null, ShareUris.QUERY_JIAOFEI_URI, null, null, new String[] { start, end }, null);

	}


	@Override
	public void onQueryActionComplete(int token, Cursor cursor) {
		// Dismissed for either token, even when the result is then dropped.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		switch (token) {
		case 1012:
			if(qianfeiFlag){
			// A null result means the query failed; a result that is not successful means a bad
			// property account, which leads to the login screen.
			if (ShareNewsProcessor.getInstance().qianfei != null) {
				if (ShareNewsProcessor.getInstance().qianfei.isSuccess()) {
					adapter = new CostAdapter(this, ShareNewsProcessor.getInstance().qianfei.getRows(), "qianfei");
					listview.setAdapter(adapter);
				} else {
					jump(ActWuyeLogin.class, true);
					Toast.makeText(this, "物业帐号错误,请重新登录", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "查询失败请稍后重试", Toast.LENGTH_LONG).show();
			}
			}
			break;
		case 1014:
			if(jiaofeiFlag){
			if (ShareNewsProcessor.getInstance().jiaofei != null) {
				if (ShareNewsProcessor.getInstance().jiaofei.isSuccess()) {
					adapter = new CostAdapter(this, ShareNewsProcessor.getInstance().jiaofei.getRows(), "jiaofei");
					listview.setAdapter(adapter);
				} else {
					jump(ActWuyeLogin.class, true);
					Toast.makeText(this, "物业帐号错误,请重新登录", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "查询失败请稍后重试", Toast.LENGTH_LONG).show();
			}
			}
			break;
		default:
			break;
		}
	}

}

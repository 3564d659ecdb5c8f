/*
 * Shows billing entries in one of two row layouts, chosen by the type string given at
 * construction. "qianfei" rows show a name, an amount and a description, and "jiaofei" rows add a
 * bill number and a date. Because type never changes after construction, every recycled view
 * already has the layout that getView expects.
 */
package com.share.shuxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.share.shuxin.R;
import com.share.shuxin.mode.CostEntity;

import java.util.List;

public class CostAdapter extends BaseAdapter {

	private List<CostEntity> list;
	private String type = "";
	private LayoutInflater inflater;

	public CostAdapter(Context context, List<CostEntity> list, String type) {
		super();
		this.list = list;
		this.type = type;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The qianfei layout fills only three holder fields, leaving cardNo and date null, so
			// those two are set only for jiaofei below.
			if (type.equals("qianfei")) {
				convertView = inflater.inflate(R.layout.layout_query_qianfei, null);
				holder.name = (TextView) convertView.findViewById(R.id.tit_txt);
				holder.amout = (TextView) convertView.findViewById(R.id.price_txt);
				holder.desc = (TextView) convertView.findViewById(R.id.con_txt);
			} else if(type.equals("jiaofei")) {
				convertView = inflater.inflate(R.layout.layout_query_jiaofei, null);
				holder.name = (TextView) convertView.findViewById(R.id.tit_txt);
				holder.amout = (TextView) convertView.findViewById(R.id.price_txt);
				holder.cardNo = (TextView) convertView.findViewById(R.id.bill_txt);
				holder.desc = (TextView) convertView.findViewById(R.id.date_txt);
				holder.date = (TextView) convertView.findViewById(R.id.time_txt);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CostEntity item = (CostEntity) getItem(position);
		if(type.equals("jiaofei")){
			// The bill number gets a fixed label prefix, and a date X shows as "[ X ]".
			holder.cardNo.setText("票据号:"+item.getBillNo());
			holder.date.setText("[ " + item.getDate() + " ]");
		}
		holder.name.setText(item.getName());
		// The amount is prefixed with the yuan sign and a space, so 12.5 shows as "￥ 12.5".
		holder.amout.setText("￥ " + item.getAmount());
		holder.desc.setText(item.getDesc());
		return convertView;
	}

	private class ViewHolder {
		TextView name, amout, desc, cardNo, date;
	}

}

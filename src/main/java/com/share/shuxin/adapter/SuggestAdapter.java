/*
 * Shows suggestion entries, each a question with its time and, when answered, a reply with its
 * time. Data comes from the shared ShareNewsProcessor instance. onShow copies its current
 * suggestion rows and result count, and getTotal returns that count. The count is kept apart from
 * getCount, which is the number of rows held. onShow does not notify the view, so the caller
 * refreshes the list afterwards.
 */
package com.share.shuxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.share.shuxin.R;
import com.share.shuxin.mode.SuggestEntity;
import com.share.shuxin.provider.ShareNewsProcessor;
import com.share.shuxin.utils.StringUtil;

import java.util.ArrayList;

public class SuggestAdapter extends BaseAdapter {

    private static class ViewHolder {
        public TextView mAskText;
        public TextView mAskTime;
        public LinearLayout mContent;
        public TextView mAnswerText;
        public TextView mAnswerTime;
    }

    private Context mContext;
    private ArrayList<SuggestEntity> mData;
    /**
     * Result count taken from the processor's suggestion data; stays 0 until onShow finds that
     * data.
     */
    private int mTotal;

    public SuggestAdapter(Context context) {
        mContext = context;
    }

    public int getTotal() {
        return mTotal;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public SuggestEntity getItem(int position) {
        // Returns null before onShow has loaded any rows.
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_opinion_item, null);
            holder = new ViewHolder();
            holder.mAskText = (TextView) convertView.findViewById(R.id.id_ask_text);
            holder.mAskTime = (TextView) convertView.findViewById(R.id.id_ask_time);
            holder.mContent = (LinearLayout) convertView.findViewById(R.id.id_reply_content);
            holder.mAnswerText = (TextView) convertView.findViewById(R.id.id_answer_text);
            holder.mAnswerTime = (TextView) convertView.findViewById(R.id.id_answer_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SuggestEntity entity = getItem(position);
        if (entity == null) {
            return null;
        }
        holder.mAskText.setText(entity.getInfo());
        holder.mAskTime.setText(entity.getCreateDate());

        String answer = entity.getEvent();
        // Both branches set visibility because rows are reused: a row that showed a reply must be
        // hidden again when bound to an unanswered entry.
        if (StringUtil.isNullOrEmpty(answer)) {
            holder.mContent.setVisibility(View.GONE);
        } else {
            holder.mContent.setVisibility(View.VISIBLE);
            holder.mAnswerText.setText(answer);
            holder.mAnswerTime.setText(entity.getReplyTime());
        }

        return convertView;
    }

    public void onShow() {
        // If the processor has no suggestion data yet, the previous rows and total are kept
        // unchanged.
        if (ShareNewsProcessor.getInstance().mSuggest != null) {
            mData = ShareNewsProcessor.getInstance().mSuggest.getRows();
            mTotal = ShareNewsProcessor.getInstance().mSuggest.getResults();
        }
    }
}

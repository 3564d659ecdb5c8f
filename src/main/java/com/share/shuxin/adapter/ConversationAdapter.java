/*
 * Lists messages loaded from ConversationDao, one row each, showing the sender name, time, text
 * preview and a tips marker. onShow is expected to run before rows are drawn: it sets the role
 * suffix used to trim names, loads every stored message and refreshes. update appends one message.
 * Tapping a row's avatar opens ActUserInfo for that message's sender.
 */
package com.share.shuxin.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.share.shuxin.R;
import com.share.shuxin.ShareCookie;
import com.share.shuxin.dao.ConversationDao;
import com.share.shuxin.mode.MessageEntiy;
import com.share.shuxin.net.RosterManager;
import com.share.shuxin.ui.ActUserInfo;
import com.share.shuxin.utils.StringUtil;

import java.util.ArrayList;

import org.jivesoftware.smack.util.StringUtils;

public class ConversationAdapter extends BaseAdapter implements View.OnClickListener {

    private ArrayList<MessageEntiy> mData;
    private Context mContext;
    /**
     * Role id of the logged-in user as text, set in onShow. When the roster has no name, getView
     * strips it from the end of a JID local part.
     */
    private String mTag;

    public ConversationAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactItem item = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_widget_conversation_item, null);
            item = new ContactItem();
            item.mImage = (ImageView) convertView.findViewById(R.id.item_image);
            item.mName = (TextView) convertView.findViewById(R.id.item_name);
            item.mTime = (TextView) convertView.findViewById(R.id.item_time);
            item.mText = (TextView) convertView.findViewById(R.id.item_text);
            item.mTips = (TextView) convertView.findViewById(R.id.item_tips);
            convertView.setTag(item);
        } else {
            item = (ContactItem) convertView.getTag();
        }
        MessageEntiy message = (MessageEntiy) getItem(position);

        item.mImage.setTag(message);
        item.mImage.setOnClickListener(this);
        // parseName keeps only the part before the @. Without a roster name, a local part ending
        // in the role suffix is shown with the suffix cut off: with mTag "25", "user25" shows as
        // "user". One without the suffix shows "unknown".
        String jid = StringUtils.parseName(message.getSrc());
        String name = RosterManager.getInstance().getShowName(jid);
        if (StringUtil.isNullOrEmpty(name)) {
            if (jid.endsWith(mTag)) {
                item.mName.setText(jid.substring(0, jid.lastIndexOf(mTag)));
            } else {
                item.mName.setText("unknown");
            }
        } else {

            item.mName.setText(name);
        }
        item.mName.setTypeface(Typeface.MONOSPACE);
        item.mTime.setText(message.getTime());
        // Only property 0 messages show their body. Any other property shows a fixed placeholder.
        if (message.getProperty() == 0) {
            item.mText.setText(message.getBody());
        } else {
            item.mText.setText("unknown message");
        }
        // The tips view shows for any nonzero count and hides at 0. Both branches are set because
        // rows are recycled.
        if (message.getNumber() == 0) {
            item.mTips.setVisibility(View.GONE);
        } else {
            item.mTips.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public void onShow() {
        mTag = String.valueOf(ShareCookie.getUserContact().getRoleid());
        mData = ConversationDao.getInstance(mContext).queryAllMessage();
        notifyDataSetChanged();
    }

    /**
     * Appends at the end, creating the list if onShow has not loaded one, then refreshes.
     */
    public void update(MessageEntiy message) {
        if (mData == null) {
            mData = new ArrayList<MessageEntiy>();
        }
        mData.add(message);
        notifyDataSetChanged();
    }

    public static class ContactItem {
        ImageView mImage;
        TextView mName;
        TextView mTime;
        TextView mText;
        TextView mTips;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_image:
                MessageEntiy entity = (MessageEntiy) v.getTag();
                Intent it = new Intent(mContext, ActUserInfo.class);
                // Passes the sender's local part, not the bare address, under _chatjid.
                it.putExtra("_chatjid", StringUtils.parseName(entity.getSrc()));
                mContext.startActivity(it);
                break;
        }
    }
}

/*
 * Shows a chat conversation as message bubbles. For each row, getView compares bare addresses to
 * decide whether the logged-in user sent the message. initView then mirrors the avatar and bubble,
 * and bindView fills in the text. The bubble's tag holds the row position, which both the holder's
 * click handler and the adapter's long-click handler read to find the message. A long click on a
 * type 0 message offers to delete that message or the whole conversation through ChatMessageDao,
 * and the in-memory list changes only after the database call succeeds.
 */
package com.share.shuxin.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.share.shuxin.R;
import com.share.shuxin.ShareCookie;
import com.share.shuxin.dao.ChatMessageDao;
import com.share.shuxin.download.LoadableMedia;
import com.share.shuxin.mode.MessageEntiy;

import java.util.ArrayList;

import org.jivesoftware.smack.util.StringUtils;

public class ChatMessageAdapter extends BaseAdapter implements View.OnLongClickListener {

    /**
     * Messages in display order. onChange appends, deleteMessage removes one and clearMessage
     * empties the list.
     */
    private ArrayList<MessageEntiy> mCacheData;
    private Context mContext;
    /**
     * Sender label for messages not sent by the logged-in user.
     */
    private String mName;

    public ChatMessageAdapter(Context context, ArrayList<MessageEntiy> data) {
        mCacheData = data;
        mContext = context;
    }

    public void setName(String name) {
        mName = name;
    }

    @Override
    public int getCount() {
        return mCacheData == null ? 0 : mCacheData.size();
    }

    @Override
    public Object getItem(int position) {
        return mCacheData == null ? null : mCacheData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MessageEntiy message = (MessageEntiy) getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_message_item, null);
            holder = new ViewHolder(convertView);
            holder.mContent = (LinearLayout) convertView.findViewById(R.id.msg_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // parseBareAddress drops the resource part of the sender JID, so the comparison ignores
        // which client resource the message came from.
        String from = StringUtils.parseBareAddress(message.getSrc());
        boolean is_from = ShareCookie.getLoginJid().equals(from);
        initView(holder, position, is_from);
        bindView(holder, position, is_from, message);
        return convertView;
    }

    // 根据消息方向调整头像与内容的位置和背景
    private void initView(ViewHolder holder, int position, boolean is_from) {
        RelativeLayout.LayoutParams params_img = (RelativeLayout.LayoutParams) holder.mItemImage.getLayoutParams();
        RelativeLayout.LayoutParams params_content = (RelativeLayout.LayoutParams) holder.mContent.getLayoutParams();
        if (is_from == true) { // 自己发送的消息
            // Every rule is written in both branches (TRUE sets a rule, 0 clears it). Without
            // that, a recycled row would keep the other direction's rules.
            params_img.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            params_img.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params_content.addRule(RelativeLayout.LEFT_OF, R.id.msg_img);
            params_content.addRule(RelativeLayout.RIGHT_OF, 0);
            // Margins are raw pixels, not dp. The 32 px gap goes on the side away from the avatar:
            // left for own messages, right for the peer's.
            params_content.setMargins(32, 0, 0, 0);
            holder.mContent.setBackgroundResource(R.drawable.chat_to_bg);
        } else {
            params_img.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            params_img.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            params_content.addRule(RelativeLayout.RIGHT_OF, R.id.msg_img);
            params_content.addRule(RelativeLayout.LEFT_OF, 0);
            params_content.setMargins(0, 0, 32, 0);
            holder.mContent.setBackgroundResource(R.drawable.chat_from_bg);
        }

        // The tag is reset on every bind because rows are recycled. Click handlers find the
        // message by this position, so a stale tag would act on the wrong item.
        holder.mContent.setTag(position);
        holder.mContent.setOnLongClickListener(this);
    }

    private void bindView(ViewHolder holder, int position, boolean is_from, MessageEntiy msg) {
        holder.mItemText.setText(msg.getBody());
        holder.mItemTime.setText(msg.getTime());
        // Own messages get the fixed label for "me". Others use mName, which stays null until
        // setName is called.
        if (is_from == true) {
            holder.mItemFrom.setText("我");
        } else {
            holder.mItemFrom.setText(mName);
        }
    }

    /**
     * Creates the list on first use even when message is null. Only a non-null message is appended
     * and triggers a refresh.
     */
    public void onChange(MessageEntiy message) {
        if (mCacheData == null) {
            mCacheData = new ArrayList<MessageEntiy>();
        }
        if (message != null) {
            mCacheData.add(message);
            notifyDataSetChanged();
        }
    }

    /**
     * Non-static so that onClick can reach the enclosing adapter's getItem and mContext. The
     * listener is set once here, and the position it reads comes from the tag that initView
     * refreshes.
     */
    private class ViewHolder implements View.OnClickListener {
        public ViewHolder(View view) {
            mContent = (LinearLayout) view.findViewById(R.id.msg_content);
            mItemImage = (ImageView) view.findViewById(R.id.msg_img);
            mItemFrom = (TextView) view.findViewById(R.id.msg_fromuser);
            mItemText = (TextView) view.findViewById(R.id.msg_text);
            mItemTime = (TextView) view.findViewById(R.id.msg_time);
            mContent.setOnClickListener(this);
        }

        ImageView mItemImage;
        TextView mItemFrom;
        TextView mItemText;
        TextView mItemTime;
        LinearLayout mContent;

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            MessageEntiy entity = (MessageEntiy) getItem(position);
            // Only a message with property 1 and status 2 hands its file path to LoadableMedia.
            // Any other click does nothing.
            if (entity.getProperty() == 1 && entity.getStatus() == 2) {
                LoadableMedia.getInstance(mContext).load(entity.getFile().getPath());
            }
        }

    }

    @Override
    public boolean onLongClick(View v) {
        int position = (Integer) v.getTag();
        MessageEntiy msg = (MessageEntiy) getItem(position);
        // Only type 0 messages get the delete dialog. Returning true for every type consumes the
        // long press, so no click follows it.
        if (msg.getType() == 0) {
            showTextTipDialog(position);
        }
        return true;
    }

    /**
     * Deletes from the database first, by message id. The row leaves the list only on success;
     * otherwise a failure toast shows. Example: deleting position 2 of 5 leaves 4 rows, and later
     * positions shift down by one.
     */
    private boolean deleteMessage(int position) {
        MessageEntiy msg = (MessageEntiy) getItem(position);
        boolean ret = ChatMessageDao.getInstance(mContext).deleteMessage(msg.getId());
        if (ret == true) {
            mCacheData.remove(position);
            notifyDataSetChanged();
        } else {
            Toast.makeText(mContext, R.string.toast_failure_txt, Toast.LENGTH_LONG).show();
        }
        return ret;
    }

    /**
     * Clears every stored message between the chosen message's source and destination, then
     * empties the whole list on success.
     */
    private void clearMessage(int position) {
        MessageEntiy msg = (MessageEntiy) getItem(position);
        boolean ret = ChatMessageDao.getInstance(mContext).clearMessage(msg.getSrc(), msg.getDst());
        if (ret == true) {
            mCacheData.clear();
            notifyDataSetChanged();
        } else {
            Toast.makeText(mContext, R.string.toast_failure_txt, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Choice 0 deletes the long-pressed message and choice 1 clears the conversation. The position
     * is captured final so the callback acts on the row that was pressed.
     */
    private void showTextTipDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.title_choice);
        String[] items = new String[]{mContext.getString(R.string.delete_one), mContext.getString(R.string.delete_all)};
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) { // delete-one
                    deleteMessage(position);
                } else if (which == 1) { // delete-all
                    clearMessage(position);
                }
            }
        });
        builder.show();
    }

}

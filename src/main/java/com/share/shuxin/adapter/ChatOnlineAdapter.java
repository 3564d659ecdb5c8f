/*
 * Shows contacts held by the ShareNewsProcessor singleton as avatar-and-name rows and opens a chat
 * when an avatar is tapped. updateData takes the contact list from that singleton. getView binds
 * each contact and stores it in the avatar's tag, and onClick reads that tag to start ActChatMain.
 */
package com.share.shuxin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.share.shuxin.R;
import com.share.shuxin.download.LoadableCornerImage;
import com.share.shuxin.mode.ContactBase;
import com.share.shuxin.mode.ContactBaseWrapper;
import com.share.shuxin.provider.ShareNewsProcessor;
import com.share.shuxin.ui.ActChatMain;
import com.share.shuxin.utils.StringUtil;

import java.util.ArrayList;

import org.jivesoftware.smack.util.StringUtils;

public class ChatOnlineAdapter extends BaseAdapter implements View.OnClickListener {

	private ArrayList<ContactBase> 	mContact;
	private Context 				mContext;
	
	public ChatOnlineAdapter(Context context){
		mContext = context;
	}
	
	public void updateData(){
		ContactBaseWrapper wrapper = ShareNewsProcessor.getInstance().mContactChatOnline;
		// A missing wrapper or an empty list keeps the previous contacts, so this call never
		// clears the adapter.
		if(wrapper != null && wrapper.getMykf().size() > 0){
			mContact = wrapper.getMykf();
		}
	}
	
	@Override
	public int getCount() {
		return mContact == null ? 0 : mContact.size();
	}

	@Override
	public ContactBase getItem(int position) {
		return mContact.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_chatonline_item, parent, false);
			holder = new ItemViewHolder();
			holder.mImage = (LoadableCornerImage)convertView.findViewById(R.id.item_icon);
			holder.mText  = (TextView)convertView.findViewById(R.id.item_text);
			convertView.setTag(holder);
		}
		else{
			holder = (ItemViewHolder)convertView.getTag();
		}
		ContactBase contact = getItem(position);
		String img = contact.getHeadphoto();
		// Avatars load from Wap/ImgUpload/<name>. Without one, the default head drawable is set
		// directly instead of being loaded.
		if(!StringUtil.isNullOrEmpty(img)){
			holder.mImage.load("Wap/ImgUpload/" + img);
		}
		else{
			holder.mImage.setImageResource(R.drawable.user_head_img);
		}
		// The contact is re-tagged on every bind, so a recycled avatar opens the chat of the
		// contact it now shows.
		holder.mImage.setOnClickListener(this);
		holder.mImage.setTag(contact);
		holder.mText.setText(contact.getName());
		return convertView;
	}
	
	private static class ItemViewHolder {
		public LoadableCornerImage 	mImage;
		public TextView 			mText;
	}

	@Override
	public void onClick(View v) {
		ContactBase contact = (ContactBase) v.getTag();
		Intent intent = new Intent(mContext, ActChatMain.class);
		// The chat screen gets the bare JID, without resource, under _chatjid and the display name
		// under username.
		String jid = StringUtils.parseBareAddress(contact.getJid());
		intent.putExtra("_chatjid", jid);
		intent.putExtra("username", contact.getName());
		mContext.startActivity(intent);
	}

}

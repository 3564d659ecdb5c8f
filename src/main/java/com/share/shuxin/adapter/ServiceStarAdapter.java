/*
 * Lists service stars with a photo, name, department and description, plus a vote view while
 * voting is open. onShow copies the voting flag and star list from a StarEntity but does not call
 * notifyDataSetChanged, so the caller must refresh the list. Vote taps reach this adapter's
 * onClick, which forwards them to the listener given through setOnClickListener. The tapped star
 * travels as the vote view's tag.
 */
package com.share.shuxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.share.shuxin.R;
import com.share.shuxin.download.LoadableImageView;
import com.share.shuxin.mode.Star;
import com.share.shuxin.mode.StarEntity;
import com.share.shuxin.utils.StringUtil;

import java.util.ArrayList;

public class ServiceStarAdapter extends BaseAdapter implements View.OnClickListener {

    private class ViewHolder {
        LoadableImageView image;
        TextView name;
        TextView department;
        TextView info;
        TextView vote;
    }

    private Context mContext;
    /**
     * Null until onShow, so the adapter reports zero rows before then.
     */
    private ArrayList<Star> mData;
    /**
     * Copied from the entity in onShow; decides in getView whether vote views get the click
     * handler.
     */
    private boolean mIsVoting;
    private View.OnClickListener mListenner;

    public ServiceStarAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Star getItem(int position) {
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
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_star_item, null);
            holder.image = (LoadableImageView) convertView.findViewById(R.id.star_image);
            holder.name = (TextView) convertView.findViewById(R.id.star_name);
            holder.department = (TextView) convertView.findViewById(R.id.star_department);
            holder.info = (TextView) convertView.findViewById(R.id.star_info);
            holder.vote = (TextView) convertView.findViewById(R.id.star_vote);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Star entity = getItem(position);
        String url = entity.getImgurl();
        // A non-empty image name loads "/ImgUpload/" plus the name; otherwise the bundled default
        // head image is shown so a recycled row does not keep another star's photo.
        if (!StringUtil.isNullOrEmpty(url)) {
            holder.image.load("/ImgUpload/"+url);
        } else {
            holder.image.setImageResource(R.drawable.user_head_img);
        }

        holder.name.setText(entity.getName());
        holder.department.setText(entity.getOgrn());
        holder.info.setText(entity.getInfo());

        if (mIsVoting) {
            // The Star is stored as the tag so the outer listener can read v.getTag() to know
            // which star was tapped.
            holder.vote.setOnClickListener(this);
            holder.vote.setTag(entity);
        } else {
            holder.vote.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Replaces both the voting flag and the list reference together from one entity.
     */
    public void onShow(StarEntity entity) {
        mIsVoting = entity.isIsvoting();
        mData = entity.getStarUser();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mListenner = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, vote taps are dropped.
        if (mListenner != null) {
            mListenner.onClick(v);
        }
    }

}

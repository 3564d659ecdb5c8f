/*
 * Binds flea-market posts to rows with a title, a summary and an optional picture, and makes each
 * row open the post in ActNewsDetail. The adapter keeps the caller's list reference, so rows
 * appended by the caller show up after notifyDataSetChanged. A ViewHolder in each row's tag avoids
 * repeated lookups.
 */
package com.share.shuxin.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.share.shuxin.R;
import com.share.shuxin.download.LoadableImageView;
import com.share.shuxin.mode.SaleEntity;
import com.share.shuxin.ui.ActNewsDetail;
import com.share.shuxin.ui.UiControl;
import com.share.shuxin.utils.StringUtil;

import java.util.List;

/**
 * 跳蚤市场列表
 * A view over the caller's list: the caller appends pages to it and calls notifyDataSetChanged.
 * A tap opens the item in ActNewsDetail.
 */
public class SaleAdapter extends BaseAdapter {

    private Activity context;
    /**
     * The same list object the caller owns and extends; it is never copied or replaced here.
     */
    private List<SaleEntity> list;
    private LayoutInflater inflater;

    public SaleAdapter(Activity context, List<SaleEntity> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public Object getItem(int i) {
        return list.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(final int position, View contentView, ViewGroup viewgroup) {
        ViewHolder holder;
        if (contentView == null) {
            holder = new ViewHolder();
            // Inflating with a null root means the row's own layout params from the XML are not
            // applied; the list supplies default ones.
            contentView = inflater.inflate(R.layout.layout_sale_item, null);
            holder.imageLayout = contentView.findViewById(R.id.sale_image_layout);
            holder.image = (LoadableImageView) contentView.findViewById(R.id.sale_image);
            holder.title = (TextView) contentView.findViewById(R.id.news_title);
            holder.message = (TextView) contentView.findViewById(R.id.news_describe);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        // Kept final so the click listener below can capture the entity of this exact position.
        final SaleEntity entity = list.get(position);
        holder.title.setText(entity.getNewsTitle());
        holder.message.setText(entity.getNewsInfo());
        // A post without a picture hides the picture box.
        if (StringUtil.isNullOrEmpty(entity.getTopPic())) {
            holder.imageLayout.setVisibility(View.GONE);
        } else {
            // Visibility is set on both branches because a recycled row may have been hidden for
            // an earlier post without a picture.
            holder.imageLayout.setVisibility(View.VISIBLE);
            // This path starts with "/ImgUpload/", whereas the market and type adapters use the
            // form without a slash.
            holder.image.load("/ImgUpload/" + entity.getTopPic());
        }
        // The listener is replaced on every bind, so a recycled row always opens the post it
        // currently shows.
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The fixed label tells the detail screen which section the post came from.
                bundle.putString(UiControl.newsType, "跳蚤市场");
                // The whole entity goes into the bundle as a Serializable, so it reaches the
                // detail screen in a Bundle and no extra fetch is needed.
                bundle.putSerializable(UiControl.newsObejct, entity);
                UiControl.jump(context, ActNewsDetail.class, bundle);
            }
        });

        return contentView;
    }

    /**
     * Caches row views so findViewById runs only when a row is inflated.
     */
    public static class ViewHolder {
        /**
         * The container that holds the picture. Hiding it removes the whole picture area, not only
         * the image.
         */
        View imageLayout;
        LoadableImageView image;
        TextView title;
        TextView message;
    }

}

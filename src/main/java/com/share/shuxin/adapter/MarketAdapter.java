/*
 * Binds goods beans to rows that show a picture, a name and a price, reusing inflated rows through
 * a ViewHolder kept in each row's tag. The list comes only through updateAdapter. Until then
 * getCount is 0, so getView and getItem are never asked for a row.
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
import com.share.shuxin.mode.MarketBean;
import com.share.shuxin.utils.StringUtil;

import java.util.List;

/**
 * Goods of a market category or search. The adapter shows nothing until updateAdapter supplies a
 * list.
 */
public class MarketAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holds the caller's list reference, not a copy; it is null before the first updateAdapter
     * call.
     */
    private List<MarketBean> mData;

    private static class ViewHolder {
        LoadableImageView pic;
        TextView tit;
        TextView price;
    }

    public MarketAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the given list reference and redraws. Passing null empties the list.
     */
    public void updateAdapter(List<MarketBean> list) {
        mData = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public MarketBean getItem(int position) {
        // Relies on getCount having reported a non-null list; calling this directly while mData is
        // null would throw.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Passing the parent with attachToRoot false applies the parent's layout params to the
            // row without adding it, which the list does itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_market_item, parent,
                    false);
            holder = new ViewHolder();
            holder.pic = (LoadableImageView) convertView.findViewById(R.id.id_market_img);
            holder.tit = (TextView) convertView.findViewById(R.id.id_market_title);
            holder.price = (TextView) convertView.findViewById(R.id.id_market_number);
            // The holder stored in the tag is read back on the else branch, so findViewById runs
            // once per inflated row.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MarketBean info = getItem(position);
        // A null element in the list leaves the recycled row showing whatever it held before.
        if (info != null) {
            String picUrl = info.getGoodsPic();
            holder.tit.setText(info.getGoodsName());
            holder.price.setText(info.getGoodsPrice());
            if (!StringUtil.isNullOrEmpty(picUrl)) {
                // The bean holds a bare file name; prefixing it with "ImgUpload/" without a
                // leading slash gives the path handed to the image loader.
                holder.pic.load("ImgUpload/" + picUrl);
            }
        }

        return convertView;
    }

}

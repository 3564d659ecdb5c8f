/*
 * Shows market goods rows, each with a picture, title and price, from a list the caller supplies
 * through updateAdapter. Until updateAdapter runs, the list is unset and the adapter reports no
 * rows. Each call replaces the list and asks the attached view to redraw. getView stores a
 * ViewHolder in each inflated row's tag, so child views are looked up once per row and reused when
 * the row is recycled.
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
import com.share.shuxin.mode.MarketBusBean;
import com.share.shuxin.utils.StringUtil;

import java.util.List;

public class MarketBusAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holds the caller's list reference; null until updateAdapter is called.
     */
    private List<MarketBusBean> mData;

    private static class ViewHolder {
        LoadableImageView pic;
        TextView tit;
        TextView price;
    }

    public MarketBusAdapter(Context context) {
        mContext = context;
    }

    public void updateAdapter(List<MarketBusBean> list) {
        mData = list;
        // Without this call, the list view keeps its old row count and content after the list is
        // swapped.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public MarketBusBean getItem(int position) {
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
            // Passing the parent with false gives the row layout params from the parent without
            // attaching it; the list attaches the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_market_item, parent,
                    false);
            holder = new ViewHolder();
            holder.pic = (LoadableImageView) convertView.findViewById(R.id.id_market_img);
            holder.tit = (TextView) convertView.findViewById(R.id.id_market_title);
            holder.price = (TextView) convertView.findViewById(R.id.id_market_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        MarketBusBean info = getItem(position);
        // A null element leaves the recycled row showing whatever it held before.
        if (info != null) {
            String picUrl =  info.getGoodsPic();
            String title = info.getGoodsName();
            String price = info.getGoodsPrice();
            
            holder.tit.setText(title);
            holder.price.setText(price);
            // A non-empty picture name gets the "ImgUpload/" prefix, e.g. "p1.jpg" loads
            // "ImgUpload/p1.jpg".
            if(!StringUtil.isNullOrEmpty(picUrl)){
                holder.pic.load("ImgUpload/"+picUrl);
            } else {
                // Loading nothing shows the default picture instead of a recycled row's one.
                holder.pic.load(null);
            }
            
        }
        
        return convertView;
    }

}

/*
 * Lists news entries and opens a detail screen for the tapped one. A type code string, "1" by
 * default, chooses both the row layout and the category label sent to the detail screen. Codes
 * "12" and "11" use layouts with a top picture; every other code uses a text-only layout. The
 * layout is picked only when a row is inflated, while the picture load and the label read the
 * current type on every bind and tap.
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
import com.share.shuxin.mode.NewsEntity;
import com.share.shuxin.ui.ActNewsDetail;
import com.share.shuxin.ui.UiControl;

import java.util.List;

public class NewsAdapter extends BaseAdapter {

    private Activity context;
    private List<NewsEntity> list;
    /**
     * Category code; the click handler maps "1" to "14" to labels, and "11" and "12" also select
     * picture layouts.
     */
    private String type = "1";
    /**
     * Created once from the activity and reused for every row inflation.
     */
    private LayoutInflater inflater;

    public NewsAdapter(Activity context, List<NewsEntity> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    public void setType(String type) {
        // A null argument is ignored, so type stays non-null for the equals calls below.
        if (type != null)
            this.type = type;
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
            // The sale and project layouts each have their own image view id; the plain news
            // layout has none, so holder.image stays null for those rows.
            if (type.equals("12")) {
                contentView = inflater.inflate(R.layout.layout_sale_item, null);
                holder.image = (LoadableImageView) contentView.findViewById(R.id.sale_image);
            } else if (type.equals("11")) {
                contentView = inflater.inflate(R.layout.layout_project_item, null);
                holder.image = (LoadableImageView) contentView.findViewById(R.id.project_image);
            } else {
                contentView = inflater.inflate(R.layout.layout_news_item, null);
            }
            // All three layouts share the same title and description ids, so these lookups work
            // whichever layout was inflated.
            holder.title = (TextView) contentView.findViewById(R.id.news_title);
            holder.message = (TextView) contentView.findViewById(R.id.news_describe);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        holder.title.setText(list.get(position).getNewsTitle());
        holder.message.setText(list.get(position).getNewsInfo());
        // Only the two picture codes load an image, with the path "/ImgUpload/" followed by the
        // entry's top picture name.
        if (type.equals("12") || type.equals("11")) {
            holder.image.load("/ImgUpload/" + list.get(position).getTopPic());
        }
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A code outside "1" to "14" puts no label in the bundle; the entity is still
                // added.
                Bundle bundle = new Bundle();
                if (type.equals("1"))
                    bundle.putString(UiControl.newsType, "\u516c\u53f8\u65b0\u95fb");
                else if (type.equals("2"))
                    bundle.putString(UiControl.newsType, "\u7269\u4e1a\u516c\u544a");
                else if (type.equals("3"))
                    bundle.putString(UiControl.newsType, "\u6559\u80b2\u6237\u53e3");
                else if (type.equals("4"))
                    bundle.putString(UiControl.newsType, "\u4ea4\u901a\u51fa\u884c");
                else if (type.equals("5"))
                    bundle.putString(UiControl.newsType, "\u533b\u7597\u536b\u751f");
                else if (type.equals("6"))
                    bundle.putString(UiControl.newsType, "\u793e\u533a\u4fe1\u606f");
                else if (type.equals("7"))
                    bundle.putString(UiControl.newsType, "\u9910\u996e\u5a31\u4e50");
                else if (type.equals("8"))
                    bundle.putString(UiControl.newsType, "\u5bb6\u5c45\u65c5\u6e38");
                else if (type.equals("9"))
                    bundle.putString(UiControl.newsType, "\u6559\u80b2\u57f9\u8bad");
                else if (type.equals("10"))
                    bundle.putString(UiControl.newsType, "\u751f\u6d3b\u5bfc\u822a");
                else if (type.equals("11"))
                    bundle.putString(UiControl.newsType, "\u9879\u76ee\u4ecb\u7ecd");
                else if (type.equals("12"))
                    bundle.putString(UiControl.newsType, "\u623f\u5c4b\u79df\u552e");
                else if (type.equals("13"))
                    bundle.putString(UiControl.newsType, "\u6d3b\u52a8\u8fdb\u884c\u65f6");
                else if (type.equals("14"))
                    bundle.putString(UiControl.newsType, "\u4e1a\u4e3b\u5174\u8da3\u5c0f\u7ec4");

                // The tapped entity is read from the list at tap time, using the position this row
                // was bound to, and passed whole as a Serializable.
                bundle.putSerializable(UiControl.newsObejct, list.get(position));
                UiControl.jump(context, ActNewsDetail.class, bundle);
            }
        });

        return contentView;
    }

    /**
     * Caches a row's child views in its tag; image is set only for the picture layouts.
     */
    public static class ViewHolder {
        TextView title;
        TextView message;
        LoadableImageView image;
    }

}

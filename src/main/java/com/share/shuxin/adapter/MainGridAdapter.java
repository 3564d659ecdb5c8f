/*
 * Supplies grid cells for a list of SpecialBean entries, each showing a name and an icon, and
 * sends a tap on a cell to another screen. getCount and getItem read the list handed to the
 * constructor. getView inflates or reuses a cell and picks the icon source from the bean's picture
 * name. It then attaches a click listener that does one of four things: shows an authorization
 * toast, opens the bean's target activity, opens ActWuyeLogin before the query screen, or opens
 * the special-column screen with the bean's id.
 */
package com.share.shuxin.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.share.shuxin.R;
import com.share.shuxin.ShareCookie;
import com.share.shuxin.download.MainBtnLoadImgView;
import com.share.shuxin.mode.ContactItemValues;
import com.share.shuxin.mode.SpecialBean;
import com.share.shuxin.ui.ActQuery;
import com.share.shuxin.ui.ActSpecialColumn;
import com.share.shuxin.ui.ActWuyeLogin;
import com.share.shuxin.utils.StringUtil;

import java.util.List;

public class MainGridAdapter extends BaseAdapter {

    /**
     * Used both to inflate cells and to start the activities chosen on a tap.
     */
    private Context context;
    private List<SpecialBean> list;

    public MainGridAdapter(Context context, List<SpecialBean> list) {
        this.context = context;
        this.list = list;
    }

    public int getCount() {
        // A null list is treated as an empty grid rather than failing.
        return list == null ? 0 : list.size();
    }

    public Object getItem(int i) {
        return list.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(final int position, View view, ViewGroup viewgroup) {
        // A recycled cell keeps its child views; its text, icon and click listener are all set
        // again below for the new position.
        if (view == null)
            view = LayoutInflater.from(context).inflate(
                    R.layout.maingrid_item, null);
        MainBtnLoadImgView icon=(MainBtnLoadImgView) view
                .findViewById(R.maingrid.icon);
        TextView title = (TextView) view.findViewById(R.maingrid.title);
        title.setText(list.get(position).getName());

        // A numeric picture name is a local drawable resource id; anything else is a server image
        try {
            // For example, "12345" parses and is used as the background resource id, while
            // "logo.png" throws and is handled in the catch block.
            icon.setBackgroundResource(Integer.parseInt(list.get(position)
                    .getPicName()));

        } catch (Exception e) {
            // An empty picture name also fails to parse, so it lands here and shows the bundled
            // default button image instead of requesting a server image.
            if ("".equals(list.get(position).getPicName())) {

                icon.setImageResource(R.drawable.share_main_default_btn);

            } else {

                // Other names are requested under the "ImgUpload/" path, e.g. "a.png" loads
                // "ImgUpload/a.png".
                icon.load("ImgUpload/"+list.get(position).getPicName());
            }
        }
        // Captured per binding, so the listener set on this cell acts on the bean for the position
        // it was last bound to.
        final SpecialBean bean = (SpecialBean) getItem(position);
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final String name = bean.getName();
                // Without login authorization, a tap on any of the six fixed column names shows
                // only a toast; every other name proceeds as if authorized.
                if(!ShareCookie.isLoginAuth()&&(TextUtils.equals(name, "\u751f\u6d3b\u5e7f\u573a")||TextUtils.equals(name, "\u751f\u6d3b\u65b9\u5f0f")||TextUtils.equals(name, "\u8df3\u86a4\u5e02\u573a")||TextUtils.equals(name, "\u610f\u89c1\u7bb1")||TextUtils.equals(name, "\u670d\u52a1\u660e\u661f")||TextUtils.equals(name, "\u8d39\u7528\u67e5\u8be2")))
                {
                    Toast.makeText(context, R.string.toast_auth,
                            Toast.LENGTH_SHORT).show();
                }else{
                    Class<?> toClass = bean.getToClass();
                    if (toClass != null) {
                        // The query screen needs a stored account number and password; if either
                        // is null or empty, the login screen opens instead and the query screen is
                        // not started.
                        if (ActQuery.class == toClass){
                            ContactItemValues contact = ShareCookie.getUserContact();
                            String accno = contact.getCodeno();
                            String pwd = contact.getPwd();
                            if (StringUtil.isNullOrEmpty(accno) || StringUtil.isNullOrEmpty(pwd)) {
                                Intent intent = new Intent(context, ActWuyeLogin.class);
                                context.startActivity(intent);
                                return;
                            }
                        }
                        Intent intent = new Intent(context, toClass);
                        context.startActivity(intent);
                    } else {
                        // Beans without a target class open the special-column screen, which
                        // receives the bean id under "storexml" and the column name under
                        // "_columnname".
                        if (bean != null) {

                            String id = bean.getID();
                            Intent intent = new Intent(context, ActSpecialColumn.class);
                            intent.putExtra("storexml", id);
                            intent.putExtra("_columnname", name);
                            context.startActivity(intent);
                        }
                    }
                }
            }
        });

        return view;
    }

}

/*
 * Shows notice titles as a single-column list in which one row, chosen by index, is drawn
 * highlighted. Titles are URL-decoded before display, and each getView call paints the row's
 * colors from the selected index, so setSelected and the redraw it triggers move the highlight.
 * Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.brabevio.sdk.oversea.core.floatwindow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brabevio.sdk.oversea.core.common.entity.NoticeData;
import com.brabevio.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class NoticeListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<NoticeData> notices = new ArrayList<NoticeData>();
    private ViewHolder holder;
    /**
     * Index of the highlighted row; 0 by default, so the first notice is highlighted before any
     * click.
     */
    private int selected = 0;

    public NoticeListAdapter(Context context, ArrayList<NoticeData> notices) {
        this.context = context;
        this.notices = notices;
    }

    public NoticeData getNotice(int position) {
        return notices.get(position);
    }

    public void setSelected(int selected) {
        this.selected = selected;
        // Redraws the visible rows so the old highlight is cleared and the new one drawn in the
        // same pass.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public Object getItem(int position) {
        return getNotice(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        //初始化
        if (view == null) {
            view = LayoutInflater.from(context).inflate(ResourcesUtils.getLayoutID("turing_sdk_notice_item", context), null);
            holder = new ViewHolder();
            holder.titleView = view.findViewById(ResourcesUtils.getID("title_item", context));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        //填充数据到View中
        String title = notices.get(position).getTitle();
        try {
            // Percent escapes and plus signs become characters, so "Spring%20Event+Notice" is
            // shown as "Spring Event Notice".
            title = URLDecoder.decode(title, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        holder.titleView.setText(title);

        //刷新背景选中效果（白底或蓝底）
        if (selected == position) {
            holder.titleView.setBackgroundColor(ResourcesUtils.getColor("turing_sdk_color_blue_bg", context));
            holder.titleView.setTextColor(ResourcesUtils.getColor("turing_sdk_color_white_bg", context));
        } else {
            holder.titleView.setBackgroundColor(ResourcesUtils.getColor("turing_sdk_color_white_bg", context));
            holder.titleView.setTextColor(ResourcesUtils.getColor("turing_sdk_color_blue_bg", context));
        }

        return view;
    }


    /**
     * 缓存View,提高运行效率
     */
    public class ViewHolder {
        public TextView titleView;
    }

}

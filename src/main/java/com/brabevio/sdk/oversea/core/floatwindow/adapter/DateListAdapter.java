/*
 * Adapts a list of TRListDate entries to rows of a selection list, each row built from one
 * inflated layout with a left and a right text view. The type given to the constructor is compared
 * with the constants of SelectListFragment to decide which fields of an entry fill the two views.
 * Rows are recycled through a ViewHolder kept in the row's tag, so the id lookups happen once per
 * inflated row.
 */
package com.brabevio.sdk.oversea.core.floatwindow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabevio.sdk.oversea.core.common.entity.TRListDate;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.view.account.SelectListFragment;
import com.brabevio.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

import java.util.ArrayList;

/**
 * 数据选择框的Adapter
 */
public class DateListAdapter extends BaseAdapter {

    /**
     * Replaced by the list given to the constructor; the adapter keeps that reference, so later
     * changes to the list appear once the list view redraws.
     */
    private ArrayList<TRListDate> dates = new ArrayList<TRListDate>();
    /**
     * Holds the holder of the row handled last; each getView call assigns it before use, so
     * nothing carries over between rows.
     */
    private ViewHolder holder;

    private Context context;
    private int type;

    public DateListAdapter(Context context, int type, ArrayList<TRListDate> dates) {
        this.context = context;
        this.type = type;
        this.dates = dates;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1, as
     * ArrayList.get does.
     */
    public TRListDate getDate(int position) {
        return dates.get(position);
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public Object getItem(int position) {
        return getDate(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an entry's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        //初始化
        if (view == null) {
            view = LayoutInflater.from(context).inflate(ResourcesUtils.getLayoutID("turing_sdk_list_date", context), null);
            holder = new ViewHolder();
            holder.container = view.findViewById(ResourcesUtils.getID("tr_list_date", context));
            holder.countryView = view.findViewById(ResourcesUtils.getID("tr_date_left", context));
            holder.numberView = view.findViewById(ResourcesUtils.getID("tr_date_right", context));
            // Storing the holder in the tag lets the else branch reuse the three looked-up views
            // when the list passes back a recycled row.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        //填充数据到View中
        if (type == SelectListFragment.typeLocation) {
            holder.countryView.setText(dates.get(position).getCountry());
            // Clearing the right view matters for recycled rows, which could otherwise still show
            // a number from a phone-area row.
            holder.numberView.setText("");

        } else if (type == SelectListFragment.typePhoneArea) {
            holder.countryView.setText(dates.get(position).getCountry());
            // Concatenating with an empty string hands setText text, whatever type getNumber
            // returns.
            holder.numberView.setText("" + dates.get(position).getNumber());

        } else if (type == SelectListFragment.typeCommunication) {
            holder.countryView.setText(dates.get(position).getCommunication());
            holder.numberView.setText("");

        }

        return view;
    }


    /**
     * 缓存View,提高运行效率
     */
    class ViewHolder {
        public LinearLayout container;
        public TextView countryView;
        public TextView numberView;
    }

}

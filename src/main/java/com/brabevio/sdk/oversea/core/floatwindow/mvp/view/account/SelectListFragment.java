/*
 * Shows one of three pick lists, chosen by the integer under listTypeKey in the arguments.
 * Locations and phone area codes are both built from LocationDate.getLocationDate(); communication
 * ways come from LocationDate.getCommunication(). setupList runs from onCreateView once the title
 * and list views are found, fills items and wires a DateListAdapter. A tap posts a ListDateEvent
 * with the picked value and the list type on the default EventBus, for a subscriber such as
 * UserInfoFragment, and then goes back.
 */
package com.brabevio.sdk.oversea.core.floatwindow.mvp.view.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brabevio.sdk.oversea.core.common.entity.LocationDate;
import com.brabevio.sdk.oversea.core.common.entity.TRListDate;
import com.brabevio.sdk.oversea.core.common.entity.TRLocationDate;
import com.brabevio.sdk.oversea.core.floatwindow.adapter.DateListAdapter;
import com.brabevio.sdk.oversea.core.floatwindow.event.ListDateEvent;
import com.brabevio.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.brabevio.sdk.oversea.core.ui.BaseFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述: 该类是选择列表的Fragment
 */

public class SelectListFragment extends BaseFragment implements AdapterView.OnItemClickListener{

    /**
     * Argument key and the three list types. A missing or unmatched type reads as 0, which no
     * branch takes, so the title keeps its layout text and the list stays empty.
     */
    public static String listTypeKey = "listType";
    public static int typeLocation = 1;
    public static int typePhoneArea = 2;
    public static int typeCommunication = 3;

    private TextView titleView;
    private ListView listView;
    private DateListAdapter adapter;

    private int listType;
    /**
     * Rows in adapter order. onItemClick reads items.get(position), so this list must match what
     * the adapter shows row for row.
     */
    private ArrayList<TRListDate> items = new ArrayList<>();

    public static SelectListFragment newInstance(Bundle data) {
        SelectListFragment fragment = new SelectListFragment();
        if (data != null) {
            fragment.setArguments(data);
        }
        return fragment;
    }

    /**
     * Requires an arguments bundle, so callers must pass a non-null Bundle to newInstance.
     */
    private void setupList() {
        listType = getArguments().getInt(listTypeKey, 0);
        if (listType == typeLocation) {
            titleView.setText(ResourcesUtils.getString("turing_sdk_choose_location",getActivity()));
            for (TRLocationDate location : LocationDate.getLocationDate()) {
                String country = location.getChName();
                int number = location.getAreaCode();
                items.add(new TRListDate(country, number, ""));
            }
        } else if (listType == typePhoneArea) {
            titleView.setText(ResourcesUtils.getString("turing_sdk_phone_area_code",getActivity()));
            for (TRLocationDate location : LocationDate.getLocationDate()) {
                String country = location.getChName();
                int number = location.getAreaCode();
                items.add(new TRListDate(country, number, ""));
            }
        } else if (listType == typeCommunication) {
            titleView.setText(ResourcesUtils.getString("turing_sdk_communication_way",getActivity()));
            for (TRLocationDate locationDate : LocationDate.getCommunication()) {
                String communication = locationDate.getCommunication();
                // Communication rows carry only the third field; the name is blank and the number
                // is 0.
                items.add(new TRListDate("", 0, communication));
            }
        }

        adapter = new DateListAdapter(getActivity(), listType, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourcesUtils.getLayoutID("turing_sdk_fragment_user_info_list",getActivity()), null);

        titleView = rootView.findViewById(ResourcesUtils.getID("tr_info_title",getActivity()));
        listView = rootView.findViewById(ResourcesUtils.getID("tr_info_list",getActivity()));
        setupList();
        return rootView;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listType == typeLocation) {
            // Each type posts a different field as text. Location gives the name, phone area gives
            // the area code joined with "" (for example 44 is posted as "44"), and communication
            // gives its string.
            EventBus.getDefault().post(new ListDateEvent(items.get(position).getCountry(), listType));
        } else if (listType == typePhoneArea) {
            EventBus.getDefault().post(new ListDateEvent(items.get(position).getNumber() + "", listType));
        } else if (listType == typeCommunication) {
            EventBus.getDefault().post(new ListDateEvent(items.get(position).getCommunication(), listType));
        }

        // Leaves the list right after posting, so one tap picks exactly one value.
        goBack();
    }
}

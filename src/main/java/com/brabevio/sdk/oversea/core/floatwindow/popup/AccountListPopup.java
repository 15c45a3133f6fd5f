/*
 * Popup listing the saved accounts by account name. A tap on row n hands the account and password
 * of the n-th User to the listener. Rows and accounts share one order, because names is built by
 * walking accounts front to back.
 */
package com.brabevio.sdk.oversea.core.floatwindow.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brabevio.sdk.oversea.core.common.entity.User;
import com.brabevio.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

import java.util.ArrayList;

/**
 * Drop-down list of the saved accounts; picking one hands its account and password to the
 * listener.
 */
public class AccountListPopup extends PopupWindow {

    private AccountSelectListener selectListener;

    public AccountListPopup(Context context, int layoutId, int width, int height, final ArrayList<User> accounts) {
        // The layout is inflated with no parent. The final true makes the popup focusable.
        super(LayoutInflater.from(context).inflate(layoutId, null), width, height, true);
        ArrayList<String> names = new ArrayList<>();
        for (User user : accounts) {
            names.add(user.getAccount());
        }
        // The layout passed as layoutId must contain a ListView with the id tr_account_list.
        ListView listView = getContentView().findViewById(ResourcesUtils.getID("tr_account_list", context));
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The listener is read at tap time, so it must be set with setSelectListener
                // before the popup is shown. The position indexes accounts directly because names
                // was built in the same order.
                selectListener.onAccountSelected(accounts.get(position).getAccount(), accounts.get(position).getPwd());
            }
        });
    }

    public void setSelectListener(AccountSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * The popup opens just under the anchor, aligned to its left edge.
     */
    public void showBelow(View anchor) {
        showAsDropDown(anchor);
    }

    public void dismissPopup() {
        dismiss();
    }

    public interface AccountSelectListener {
        void onAccountSelected(String account, String pwd);
    }
}

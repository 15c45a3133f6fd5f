/*
 * Shows the string passed under dateKey and offers two buttons. Confirm pops two fragments, while
 * unbind opens an UnbindDialog titled with the logged-in account and showing that string.
 * Confirming the dialog replaces this fragment with EmailBindFragment, handing the same string as
 * its email argument with the bind flag set to true.
 */
package com.brabevio.sdk.oversea.core.floatwindow.mvp.view.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brabevio.sdk.oversea.core.floatwindow.dialog.UnbindDialog;
import com.brabevio.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.brabevio.sdk.oversea.core.manager.LocalAccountManager;
import com.brabevio.sdk.oversea.core.ui.BaseFragment;

/**
 * 描述: 该类是解除绑定的Fragment
 */

public class UnbindFragment extends BaseFragment {

    /**
     * Argument key for the displayed string, which is also passed on as the email argument to
     * EmailBindFragment.
     */
    public static String dateKey = "date";
    private Button confirmButton;
    private String date;
    private TextView dateView;
    private Button unbindButton;

    public static UnbindFragment newInstance(Bundle data) {
        UnbindFragment fragment = new UnbindFragment();
        if (data != null) {
            fragment.setArguments(data);
        }
        return fragment;
    }

    private void loadDate() {
        // A missing key gives an empty string, which is both shown and passed on as it is.
        date = getArguments().getString(dateKey, "");
        dateView.setText(date);
    }

    /**
     * BaseFragment must be a View.OnClickListener for setOnClickListener(this) to compile. Any
     * click not from confirmButton is treated as unbind, and unbindButton is the only other view
     * registered.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == confirmButton.getId()) {
            // Pops two entries at once through BaseFragment.popFragments, not only this fragment.
            popFragments(2);
        } else {  //确认解绑
            String account = LocalAccountManager.getInstance().getLoginData().getAccount();
            UnbindDialog dialog = new UnbindDialog(getActivity(), ResourcesUtils.getStyleID("turing_sdk_unbind_dialog_theme", getActivity()));
            dialog.setTitle(account);
            dialog.setMessage(date);
            dialog.setListener(new UnbindDialog.UnbindListener() {
                @Override
                public void onUnbind() {
                    // 解除绑定
                    Bundle data = new Bundle();
                    data.putString(EmailBindFragment.EMAIL_KEY, date);
                    data.putBoolean(EmailBindFragment.BIND_KEY, true);
                    replaceFragment(EmailBindFragment.newInstance(data));
                }
            });
            dialog.show();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourcesUtils.getLayoutID("turing_sdk_fragment_unbind",getActivity()), null);

        dateView = rootView.findViewById(ResourcesUtils.getID("tr_date",getActivity()));
        confirmButton = rootView.findViewById(ResourcesUtils.getID("tr_confirm_btn",getActivity()));
        unbindButton = rootView.findViewById(ResourcesUtils.getID("tr_unbind_btn",getActivity()));

        confirmButton.setOnClickListener(this);
        unbindButton.setOnClickListener(this);

        // Runs after dateView is found, since loadDate writes into it.
        loadDate();

        return rootView;
    }
}

/*
 * Welcome page of the user centre. It greets the user by name and leads to user info, email
 * binding or the password dialog. A click shows the loading state with onRefresh and asks the
 * presenter to load. The presenter answers through showUserInfo, showBindInfo or showError; each
 * of these calls onReset first, then either swaps in the next page or puts a message up via
 * setActivityTag. The name comes from the login data unless a WelcomeEvent has supplied one, and
 * the fragment stays subscribed to EventBus from onCreate to onDestroy.
 */
package com.brabevio.sdk.oversea.core.floatwindow.mvp.view.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brabevio.sdk.oversea.core.common.entity.UserDate;
import com.brabevio.sdk.oversea.core.floatwindow.event.WelcomeEvent;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.contract.AccountInfoContract;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.presenter.AccountInfoPresenter;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.view.dialog.ChangePwdDialog;
import com.brabevio.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.brabevio.sdk.oversea.core.manager.LocalAccountManager;
import com.brabevio.sdk.oversea.core.ui.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述: 该类是用户中心欢迎页(账号信息)的Fragment
 */

public class AccountInfoFragment extends BaseFragment implements AccountInfoContract.AccountInfoView {

    private TextView welcomeView;
    private TextView userInfoView;
    private TextView bindEmailView;
    private TextView changePwdView;
    private AccountInfoContract.AccountInfoPresenterContract presenter;

    /**
     * The name saved on the user info page, shown instead of the login name once it is set.
     */
    private String name;

    /**
     * With null data no arguments are set. This fragment reads none of its own arguments.
     */
    public static AccountInfoFragment newInstance(Bundle data) {
        AccountInfoFragment fragment = new AccountInfoFragment();
        if (data != null) {
            fragment.setArguments(data);
        }
        return fragment;
    }

    /**
     * The login name is looked up only while name is empty, so a name from a WelcomeEvent wins.
     * The text is the name, a comma, then the localized turing_sdk_come_back string.
     */
    private void showWelcome() {
        if (TextUtils.isEmpty(name)) {
            name = LocalAccountManager.getInstance().getLoginData().getName();
        }
        welcomeView.setText(name + "," + ResourcesUtils.getString("turing_sdk_come_back", getActivity()));
    }

    public void setPresenter(AccountInfoContract.AccountInfoPresenterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showUserInfo(UserDate userDate) {
        // The loading state is cleared before navigating, so the next page does not open with it
        // still showing.
        onReset();
        Bundle data = new Bundle();
        // The next page reads the UserDate back, as a Serializable, under
        // UserInfoFragment.userInfoKey.
        data.putSerializable(UserInfoFragment.userInfoKey, userDate);
        replaceFragment(UserInfoFragment.newInstance(data));
    }

    /**
     * A bound email leads to the unbind page, no email to the bind page; "msg" is a failure.
     */
    @Override
    public void showBindInfo(Bundle bundle) {
        onReset();
        // "msg" is checked first, so a bundle holding both msg and email is handled as a failure.
        if (bundle.containsKey("msg")) {
            setActivityTag(bundle.getString("msg"));
        } else if (!TextUtils.isEmpty(bundle.getString("email"))) {
            Bundle data = new Bundle();
            data.putString(UnbindFragment.dateKey, bundle.getString("email"));
            replaceFragment(UnbindFragment.newInstance(data));
        } else {
            Bundle data = new Bundle();
            // BIND_KEY false opens EmailBindFragment in bind mode, with an empty, editable email
            // field.
            data.putBoolean(EmailBindFragment.BIND_KEY, false);
            replaceFragment(EmailBindFragment.newInstance(data));
        }
    }

    @Override
    public void showError(String msg) {
        onReset();
        setActivityTag(msg);
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view by id against the three views found in onCreateView.
        if (v.getId() == userInfoView.getId()) {
            onRefresh();
            presenter.loadUserInfo();
        } else if (v.getId() == bindEmailView.getId()) {
            onRefresh();
            presenter.loadBindInfo();
        } else if (v.getId() == changePwdView.getId()) {
            // The password dialog opens straight away, with no loading state and no presenter
            // call.
            new ChangePwdDialog(getActivity()).show();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events still arrive while this page
        // sits on the back stack with its view destroyed. That is why the handler only stores the
        // name.
        EventBus.getDefault().register(this);
        // Created before onCreateView, so the click handlers always find a presenter.
        setPresenter(new AccountInfoPresenter(getActivity(), this));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourcesUtils.getLayoutID("turing_sdk_fragment_account_info", getActivity()), null);
        welcomeView = rootView.findViewById(ResourcesUtils.getID("tr_info_welcome", getActivity()));
        userInfoView = rootView.findViewById(ResourcesUtils.getID("tr_info_user", getActivity()));
        bindEmailView = rootView.findViewById(ResourcesUtils.getID("tr_info_email", getActivity()));
        changePwdView = rootView.findViewById(ResourcesUtils.getID("tr_info_change_pwd", getActivity()));

        userInfoView.setOnClickListener(this);
        bindEmailView.setOnClickListener(this);
        changePwdView.setOnClickListener(this);

        // Runs each time the view is rebuilt, so coming back to this page shows any name stored
        // since.
        showWelcome();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivery writes name on the main thread, the same thread on which showWelcome reads it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWelcomeEvent(WelcomeEvent event) {
        // The user info page covers this one then; the name shows when this page's view comes back.
        name = event.getName();
    }
}

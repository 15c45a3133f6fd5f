/*
 * One page serves both binding a new email and unbinding the bound one; the BIND_KEY argument
 * picks which. The user first requests a code with the send button, then enters it and confirms.
 * Both steps use the logged-in account from LocalAccountManager and the current text of the email
 * field. Each request shows the loading state with onRefresh; its answer calls onReset and shows
 * the server's text via setActivityTag. A successful bind goes back one page, and a successful
 * unbind (code 2013) pops two pages.
 */
package com.brabevio.sdk.oversea.core.floatwindow.mvp.view.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brabevio.sdk.oversea.core.api.SDKResult;
import com.brabevio.sdk.oversea.core.api.TSdkCallback;
import com.brabevio.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.brabevio.sdk.oversea.core.manager.AccountManager;
import com.brabevio.sdk.oversea.core.manager.LocalAccountManager;
import com.brabevio.sdk.oversea.core.ui.BaseFragment;

/**
 * 描述: 该类是邮箱绑定/解绑的Fragment
 */

public class EmailBindFragment extends BaseFragment {

    /**
     * Argument keys: the email to show, and whether it is the bound email that is to be unbound
     * (true, the email is then fixed) or a new email to bind (false).
     */
    public static String EMAIL_KEY = "email";
    public static String BIND_KEY = "bind";

    private EditText emailEdit;
    private EditText codeEdit;
    private Button sendCodeButton;
    private Button confirmButton;
    /**
     * Defaults to false, so a page opened without arguments binds.
     */
    private boolean bound;

    public static EmailBindFragment newInstance(Bundle data) {
        EmailBindFragment fragment = new EmailBindFragment();
        if (data != null) {
            fragment.setArguments(data);
        }
        return fragment;
    }

    /**
     * Must run after emailEdit has been found, because it writes into it. A missing email key
     * leaves the field empty.
     */
    private void loadArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            bound = arguments.getBoolean(BIND_KEY, false);
            emailEdit.setText(arguments.getString(EMAIL_KEY, ""));
        }
        // Runs even without arguments. In unbind mode the field is locked, so the code is checked
        // against the email that was passed in.
        emailEdit.setEnabled(!bound);
    }

    @Override
    public void onClick(View v) {
        // Read on every click, before the button is identified, so each request uses the account
        // that is logged in at that moment.
        String account = LocalAccountManager.getInstance().getLoginData().getAccount();
        String email = emailEdit.getText().toString();
        if (v.getId() == sendCodeButton.getId()) {
            // Type 1 sends the code for binding, any other type the code for unbinding.
            onRefresh();
            // For example, the unbind page (bound true) sends type 2 and the bind page sends type
            // 1.
            AccountManager.getInstance().requestEmailAction(account, email, bound ? 2 : 1, new AccountManager.AccountCallback() {
                @Override
                public void onSuccess(String date) {
                    onReset();
                    // On success the returned data string itself is shown as the status text.
                    setActivityTag(date);
                }

                @Override
                public void onFailure(String msg) {
                    onReset();
                    setActivityTag(msg);
                }
            });
        } else if (v.getId() == confirmButton.getId()) {
            String code = codeEdit.getText().toString();
            onRefresh();
            if (bound) {
                // 解除绑定: back past the unbind page once done
                AccountManager.getInstance().verifyEmailCode(account, code, email, new TSdkCallback() {
                    @Override
                    public void onResult(SDKResult result) {
                        onReset();
                        setActivityTag(result.msg);
                        // Only 2013 leaves the page. Any other code keeps the user here with the
                        // message shown, so they can retry.
                        if (result.code == 2013) {
                            popFragments(2);
                        }
                    }
                });
            } else {
                // 绑定邮箱
                AccountManager.getInstance().submitEmailCode(account, code, email, new AccountManager.AccountCallback() {
                    @Override
                    public void onSuccess(String date) {
                        onReset();
                        setActivityTag(date);
                        // Bind success steps back a single page, unlike unbind, which pops two.
                        goBack();
                    }

                    @Override
                    public void onFailure(String msg) {
                        onReset();
                        setActivityTag(msg);
                    }
                });
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourcesUtils.getLayoutID("turing_sdk_fragment_email_bind", getActivity()), null);
        emailEdit = rootView.findViewById(ResourcesUtils.getID("tr_email_et", getActivity()));
        codeEdit = rootView.findViewById(ResourcesUtils.getID("tr_code_et", getActivity()));
        sendCodeButton = rootView.findViewById(ResourcesUtils.getID("tr_send_code_btn", getActivity()));
        confirmButton = rootView.findViewById(ResourcesUtils.getID("tr_confirm_btn", getActivity()));

        sendCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // Called last, after all four views are found.
        loadArguments();
        return rootView;
    }
}

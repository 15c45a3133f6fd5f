/*
 * A dialog that lets the logged-in user set a new password. The account field is filled from the
 * stored login data and locked. The two new-password fields are checked locally before
 * ChangePwdPresenter is asked to change the password. The presenter reports back through
 * showToast, or through onChangeSuccess, which confirms the change and closes the dialog.
 * onCreateView binds the fields that setUiBeforeShow and onClick use, so it must run first. show
 * resizes the window after it appears.
 */
package com.brabevio.sdk.oversea.core.floatwindow.mvp.view.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.brabevio.sdk.oversea.core.common.entity.LoginDate;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.contract.ChangePwdContract.ChangePwdPresenter;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.contract.ChangePwdContract.ChangePwdView;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.presenter.ChangePwdPresenterImpl;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.brabevio.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.brabevio.sdk.oversea.core.manager.LocalAccountManager;
import com.brabevio.sdk.oversea.core.ui.BaseDialog;
import com.brabevio.sdk.oversea.core.utils.ScreenUtils;
import com.brabevio.sdk.oversea.core.utils.ToastUtils;

public class ChangePwdDialog extends BaseDialog<ChangePwdDialog> implements ChangePwdView {

    // 标题
    private BaseTitleView titleView;
    // 输入帐号
    private EditText accountEt;
    // 输入新密码
    private EditText newPwdEt;
    // 重复新密码
    private EditText repeatPwdEt;
    // 确认按钮
    private Button confirmBtn;

    // 接口回调
    private ChangePwdPresenter presenter;


    public ChangePwdDialog(Context mContext) {
        super(mContext);
        // mActivity comes from BaseDialog. The presenter is created before any view exists.
        setPresenter(new ChangePwdPresenterImpl(mActivity, this));
    }

    /**
     * The back arrow only closes the dialog and discards what was typed.
     */
    private void initTitle() {
        titleView.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        titleView.setLeftShow(true);
        titleView.setLogoShow(true);
    }

    public void setPresenter(ChangePwdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public void onChangeSuccess() {
        // 修改密码成功，提示用户
        ToastUtils.showShort(ResourcesUtils.getString("turing_sdk_change_success", mContext));
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // The stored password from this data is sent as the old password, so the user never types
        // it.
        LoginDate loginData = LocalAccountManager.getInstance().getLoginData();

        // 输入新密码验证
        String newPwd = newPwdEt.getText().toString();
        String repeatPwd = repeatPwdEt.getText().toString();
        String msgKey = "";
        // For example, "abc" and "" select the not-null key, and "abc" and "abd" select the
        // not-same key. Matching non-empty inputs leave the key empty, which counts as valid.
        if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(repeatPwd)) {
            // 密码不为空
            msgKey = "turing_sdk_password_not_null";
        } else if (!newPwd.equals(repeatPwd)) {
            // 两次输入的密码不一致
            msgKey = "turing_sdk_password_not_same";
        }

        // On a validation failure a localized message is shown and the presenter is not called.
        // The account sent comes from login data, not from the disabled field.
        if (!TextUtils.isEmpty(msgKey)) {
            showShortToast(ResourcesUtils.getString(msgKey, mContext));
            return;
        } else {
            // 修改密码
            presenter.changePassword(loginData.getAccount(), loginData.getPwd(), newPwdEt.getText().toString(),
                    repeatPwdEt.getText().toString());
        }
    }

    @Override
    public View onCreateView() {
        int layoutID = ResourcesUtils.getLayoutID("turing_sdk_dialog_change_pwd", mContext);

        // The layout is inflated with a null parent, so its root layout params are dropped. The
        // width is set in show instead.
        View view = LayoutInflater.from(mContext).inflate(layoutID, null);

        accountEt = view.findViewById(ResourcesUtils.getID("tr_input_account_et", mContext));
        newPwdEt = view.findViewById(ResourcesUtils.getID("tr_input_new_password_et", mContext));
        repeatPwdEt = view.findViewById(ResourcesUtils.getID("tr_input_repeat_new_password_et", mContext));
        confirmBtn = view.findViewById(ResourcesUtils.getID("tr_confirm_btn", mContext));
        titleView = view.findViewById(ResourcesUtils.getID("tr_title", mContext));

        // The dialog itself is the listener, and onClick does not check the view id, so any view
        // wired to it would submit the form.
        confirmBtn.setOnClickListener(this);

        initTitle();
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        LoginDate loginData = LocalAccountManager.getInstance().getLoginData();

        // Precondition: login data must exist, here and in onClick, or these calls throw.
        accountEt.setText(loginData.getAccount());
        accountEt.setEnabled(false);
    }

    @Override
    public void show() {
        // Window attributes are changed after super.show(), once the window exists.
        super.show();

        int orientation = mActivity.getResources().getConfiguration().orientation;

        WindowManager.LayoutParams lp = getWindow().getAttributes();

        // 80% of screen width in portrait, 50% otherwise, for
        // example 1080 px becomes 864 px or 540 px.
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            // 竖屏
            lp.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.80f);
        } else {
            lp.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.50f);
        }

        // Without setAttributes, the changed width is not applied to the window that is already
        // shown.
        getWindow().setAttributes(lp);
    }
}

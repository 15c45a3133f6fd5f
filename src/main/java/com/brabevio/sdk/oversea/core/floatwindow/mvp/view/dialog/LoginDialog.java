/*
 * Provides the SDK login screen. It takes an account and password, fills in the last saved
 * account, and offers a dropdown of locally stored accounts, plus one-key, Facebook, Line and
 * Google logins. Every login action is forwarded to a LoginPresenter, created in onCreate with
 * this dialog as its LoginView. The presenter answers through loginSuccess or loginFail. On
 * success, the dialog sets TSdkCore's login flags and stores the login type. It then picks a
 * follow-up dialog type into a Bundle, shows the float window, dismisses itself and notifies the
 * LoginListener. Views are bound in onCreateView and wired in setUiBeforeShow. show() sizes the
 * window to a fraction of the screen width.
 */
package com.brabevio.sdk.oversea.core.floatwindow.mvp.view.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brabevio.sdk.oversea.core.common.entity.User;
import com.brabevio.sdk.oversea.core.config.SdkConfig;
import com.brabevio.sdk.oversea.core.core.TSdkCore;
import com.brabevio.sdk.oversea.core.floatwindow.dialog.SmileDialog;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.contract.login.LoginPresenter;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.contract.login.LoginView;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.presenter.LoginPresenterImpl;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.brabevio.sdk.oversea.core.floatwindow.popup.AccountListPopup;
import com.brabevio.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.brabevio.sdk.oversea.core.manager.LocalAccountManager;
import com.brabevio.sdk.oversea.core.ui.BaseDialog;
import com.brabevio.sdk.oversea.core.utils.LogUtils;
import com.brabevio.sdk.oversea.core.utils.ScreenUtils;

import java.util.ArrayList;

public class LoginDialog extends BaseDialog<LoginDialog> implements LoginView {

    private BaseTitleView titleView;
    private Button registerButton;
    private Button loginButton;
    private TextView forgetPasswordView;
    private LinearLayout oneKeyLayout;
    private LinearLayout facebookLayout;
    private LinearLayout lineLayout;
    private LinearLayout googleLayout;
    private EditText accountEdit;
    private EditText passwordEdit;
    private ImageView passwordToggle;
    private ImageView accountPullIcon;
    private LoginPresenter presenter;
    /**
     * Tracks whether passwordEdit shows plain text. setupViews and the toggle branch of onClick
     * both read it to choose the eye icon and transformation method, so the two must change
     * together. It starts false, so the first show masks the password.
     */
    private boolean passwordVisible;
    /**
     * Created in onCreateView. showLoading and hideLoading test for null, so calling them earlier
     * does nothing.
     */
    private SmileDialog loadingDialog;
    private ProgressBar progressBar;

    private LoginListener listener;
    /**
     * One Bundle for the dialog's lifetime. Each handled login type overwrites its "type" key. The
     * default branch of loginSuccess writes nothing, so an unhandled type leaves whatever an
     * earlier success stored.
     */
    private Bundle resultBundle = new Bundle();

    public LoginDialog(Context context) {
        super(context);
    }

    private void setupTitle() {
        titleView.setLeftShow(false);
        titleView.setLogoShow(true);
    }

    private void setupViews() {
        setupTitle();
        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        oneKeyLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        accountPullIcon.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);
        lineLayout.setOnClickListener(this);
        googleLayout.setOnClickListener(this);
        if (passwordVisible) {
            passwordToggle.setImageDrawable(
                    ResourcesUtils.getDrawable("turing_sdk_icon_open_eye", mContext));
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordToggle.setImageDrawable(
                    ResourcesUtils.getDrawable("turing_sdk_icon_close_eye", mContext));
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        // Only the value 1 shows the Facebook or Google entry; any other value hides it.
        if (SdkConfig.facebookLoginSwitch == 1) {
            facebookLayout.setVisibility(View.VISIBLE);
        } else {
            facebookLayout.setVisibility(View.GONE);
        }
        if (SdkConfig.googleLoginSwitch == 1) {
            googleLayout.setVisibility(View.VISIBLE);
        } else {
            googleLayout.setVisibility(View.GONE);
        }

        // The "late_account" key in configStore names the last account used. If
        // LocalAccountManager still holds that account, both its name and its stored password are
        // filled in. An empty key or an unknown account leaves the fields untouched.
        String lateAccount = TSdkCore.getInstance().configStore.getString("late_account", "");
        if (!TextUtils.isEmpty(lateAccount)) {
            User user = LocalAccountManager.getInstance().findAccount(lateAccount);
            if (user != null) {
                accountEdit.setText(user.getAccount());
                passwordEdit.setText(user.getPwd());
            }
        }
    }

    private void showLoading(String msg) {
        // Showing only when not already showing keeps repeated taps from re-showing the dialog.
        // The message is set after show.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
            loadingDialog.showMessage(msg);
        }
    }

    private void showAccountList() {
        ArrayList accountList = LocalAccountManager.getInstance().getAccountList();
        LogUtils.d("getAccountList accountList -->" + accountList);
        // The popup takes the account field's measured width so it lines up under the field; 200
        // is passed as its height.
        AccountListPopup popup = new AccountListPopup(mContext,
                ResourcesUtils.getLayoutID("turing_sdk_pop_account_list", mContext),
                accountEdit.getMeasuredWidth(), 200, accountList);
        popup.setSelectListener(new AccountListPopup.AccountSelectListener() {
            @Override
            public void onAccountSelected(String account, String pwd) {
                // Picking an entry fills both the account and the password, then closes the popup.
                accountEdit.setText(account);
                passwordEdit.setText(pwd);
                popup.dismissPopup();
            }
        });
        popup.showBelow(accountEdit);
    }

    private void hideLoading(String msg) {
        // Dismisses only if the loading dialog is currently showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void loginSuccess(int type) {
        // 根据登录类型决定返回给监听者的弹窗类型
        TSdkCore.getInstance().isAuthorized = true;
        TSdkCore.getInstance().isLogin = true;
        TSdkCore.getInstance().loggedOut = false;
        LogUtils.d("jay TRLoginFragment loginSuccess type-->" + type);
        // The raw login type is saved to configStore before it is mapped below.
        TSdkCore.getInstance().configStore.putInt("login_type", type);
        progressBar.setVisibility(View.GONE);
        // Type 1 maps to TYPE_SWITCH_ACCOUNT. Type 2 maps to TYPE_SET_PWD when the local login
        // data has a non-empty password and to TYPE_SWITCH_ACCOUNT otherwise. Types 3, 5 and 7 map
        // to TYPE_BIND_ACCOUNT, and type 6 maps to TYPE_BIND_OR_SET. For example, type 2 with a
        // saved password "abc" puts TYPE_SET_PWD. Only types 1 and 2 hide the loading dialog here.
        switch (type) {
            case 1: {
                hideLoading(ResourcesUtils.getString("turing_sdk_login_success", mContext));
                resultBundle.putInt("type", ComeBackDialog.TYPE_SWITCH_ACCOUNT);
                break;
            }
            case 2: {
                hideLoading(ResourcesUtils.getString("turing_sdk_login_success", mContext));
                String password = LocalAccountManager.getInstance().getLoginData().getPwd();
                resultBundle.putInt("type", ComeBackDialog.TYPE_SWITCH_ACCOUNT);
                if (!TextUtils.isEmpty(password)) {
                    resultBundle.putInt("type", ComeBackDialog.TYPE_SET_PWD);
                } else {
                    resultBundle.putInt("type", ComeBackDialog.TYPE_SWITCH_ACCOUNT);
                }
                break;
            }
            case 3:
            case 5:
            case 7: {
                resultBundle.putInt("type", ComeBackDialog.TYPE_BIND_ACCOUNT);
                break;
            }
            case 6: {
                resultBundle.putInt("type", ComeBackDialog.TYPE_BIND_OR_SET);
                break;
            }
            default:
                break;
        }
        // The float window is shown and this dialog dismissed before the listener runs. The
        // listener therefore sees the updated TSdkCore flags and can open the follow-up dialog
        // named by the bundle.
        TSdkCore.getInstance().showFloatWindow();
        dismiss();
        listener.onLoginSuccess(type, resultBundle);
    }

    public void setPresenter(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void loginFail(String result) {
        // Failure clears isLogin but leaves isAuthorized as it was. The dialog stays open, the raw
        // message is toasted, and it is passed on to the listener, which must be set.
        progressBar.setVisibility(View.GONE);
        TSdkCore.getInstance().isLogin = false;
        hideLoading(result);
        showShortToast(result);
        listener.onLoginFail(result);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == registerButton.getId()) {
            // RegisterDialog gets no arguments, so it opens in plain register mode on top of this
            // dialog. Its success closes this dialog and shows the float window.
            RegisterDialog registerDialog = new RegisterDialog(mContext);
            registerDialog.setListener(new RegisterDialog.RegisterListener() {
                @Override
                public void onSuccess() {
                    dismiss();
                    TSdkCore.getInstance().showFloatWindow();
                }
            });
            registerDialog.show();
        } else if (view.getId() == forgetPasswordView.getId()) {
            // 忘记密码：不做处理
        } else if (view.getId() == loginButton.getId()) {
            // 登录
            if (!TextUtils.isEmpty(accountEdit.getText()) && !TextUtils
                    .isEmpty(passwordEdit.getText())) {
                // TextUtils.isEmpty checks only the length, so whitespace-only input passes this
                // check and is sent to the presenter.
                showLoading(ResourcesUtils.getString("turing_sdk_login_ing", mContext));
                String account = accountEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                presenter.login(account, password);
            } else {
                showShortToast(ResourcesUtils.getString("turing_sdk_input_error_tip", mContext));
            }
        } else if (view.getId() == oneKeyLayout.getId()) {
            // 一键登陆
            showLoading(ResourcesUtils.getString("turing_sdk_login_ing", mContext));
            // One-key login shows the loading dialog and passes mContext. The third-party branches
            // below pass mActivity and show no loading dialog.
            presenter.oneKeyLogin(mContext);
        } else if (view.getId() == facebookLayout.getId()) {
            presenter.thirdPartyLogin(mActivity, "Facebook");
        } else if (view.getId() == passwordToggle.getId()) {
            // Flips the state and swaps both the icon and the transformation method, matching what
            // setupViews applies on show.
            if (passwordVisible) {
                passwordToggle.setImageDrawable(
                        ResourcesUtils.getDrawable("turing_sdk_icon_close_eye", mContext));
                passwordEdit
                        .setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordVisible = false;
            } else {
                passwordToggle.setImageDrawable(
                        ResourcesUtils.getDrawable("turing_sdk_icon_open_eye", mContext));
                passwordEdit
                        .setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordVisible = true;
            }
        } else if (view.getId() == accountPullIcon.getId()) {
            showAccountList();
        } else if (view.getId() == lineLayout.getId()) {
            presenter.thirdPartyLogin(mActivity, "Line");
        } else if (view.getId() == googleLayout.getId()) {
            presenter.thirdPartyLogin(mActivity, "Google");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter exists only from onCreate on. Any click handler that reaches presenter
        // before then would hit null.
        setPresenter(new LoginPresenterImpl(mActivity, this));
    }

    @Override
    public View onCreateView() {
        View rootView = LayoutInflater
                .from(mContext).inflate(ResourcesUtils
                        .getLayoutID("turing_sdk_dialog_login", mContext), null);
        titleView = rootView.findViewById(ResourcesUtils.getID("tr_title", mContext));
        accountEdit = rootView.findViewById(ResourcesUtils.getID("tr_input_account_et", mContext));
        passwordEdit = rootView
                .findViewById(ResourcesUtils.getID("tr_input_password_et", mContext));
        registerButton = rootView.findViewById(ResourcesUtils.getID("tr_register", mContext));
        loginButton = rootView.findViewById(ResourcesUtils.getID("tr_login", mContext));
        forgetPasswordView = rootView
                .findViewById(ResourcesUtils.getID("tr_forget_password", mContext));
        oneKeyLayout = rootView.findViewById(ResourcesUtils.getID("tr_login_one_key_ll", mContext));
        facebookLayout = rootView
                .findViewById(ResourcesUtils.getID("tr_login_facebook_ll", mContext));
        accountPullIcon = rootView.findViewById(ResourcesUtils.getID("tr_account_pull", mContext));
        passwordToggle = rootView.findViewById(ResourcesUtils.getID("tr_password_display", mContext));
        progressBar = rootView.findViewById(ResourcesUtils.getID("tr_fl_progress", mContext));
        lineLayout = rootView.findViewById(ResourcesUtils.getID("tr_login_line_ll", mContext));
        googleLayout = rootView.findViewById(ResourcesUtils.getID("tr_login_google_ll", mContext));
        // A fresh loading dialog is created every time the view is created.
        loadingDialog = new SmileDialog(mContext);
        return rootView;
    }

    @Override
    public void setUiBeforeShow() {
        setupViews();
        // Back presses and outside taps do not close the dialog. It is dismissed from loginSuccess
        // or from the register callback.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        // super.show() runs first so the window exists before its attributes are changed. The
        // width is 80% of the screen in portrait and 50% otherwise; for example, a 1081-pixel
        // width gives (int) 864.8 = 864.
        super.show();
        // Device screen direction change
        int orientation = mActivity.getResources().getConfiguration().orientation;
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            attributes.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8F);
        } else {
            attributes.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.5F);
        }
        getWindow().setAttributes(attributes);
    }

    public interface LoginListener {

        /**
         * data carries a "type" key holding one of the ComeBackDialog constants chosen in
         * loginSuccess.
         */
        void onLoginSuccess(int type, Bundle data);

        void onLoginFail(String errMsg);
    }
}

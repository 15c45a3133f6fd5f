/*
 * Handles two flows in one dialog: plain registration, and binding a new account to an existing
 * one. initView picks the mode from the arguments Bundle. A non-empty "account" means bind mode,
 * which shows the confirm-password row and the bind label; anything else means register mode. In
 * register mode, a successful register triggers presenter.login with the same credentials, and
 * onLoginSuccess sets TSdkCore's flags, shows the float window, notifies the listener and
 * dismisses. In bind mode, the presenter's bind call ends in onBindSuccess or onBindFail. Each
 * submit shows the progress bar, and the result callbacks hide it.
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

import com.brabevio.sdk.oversea.core.common.entity.LoginDate;
import com.brabevio.sdk.oversea.core.core.TSdkCore;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.contract.register.RegisterPresenter;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.contract.register.RegisterView;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.presenter.RegisterPresenterImpl;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.brabevio.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.brabevio.sdk.oversea.core.manager.LocalAccountManager;
import com.brabevio.sdk.oversea.core.ui.BaseDialog;
import com.brabevio.sdk.oversea.core.utils.LogUtils;
import com.brabevio.sdk.oversea.core.utils.ScreenUtils;

public class RegisterDialog extends BaseDialog<RegisterDialog> implements
        RegisterView {

    private BaseTitleView titleView;
    private Button registerButton;
    private EditText accountEdit;
    private EditText passwordEdit;
    private EditText confirmEdit;
    private ImageView passwordToggle;
    private ImageView confirmToggle;
    private TextView agreementText;
    private LinearLayout repeatLayout;
    private ImageView agreeToggle;
    private ProgressBar progressBar;
    /**
     * Loaded from the app's assets and passed to WebDialog under the "url" key when the agreement
     * text is tapped.
     */
    private String agreementUrl = "file:///android_asset/userAgree.html";
    private RegisterPresenter presenter;
    private boolean passwordVisible;
    private boolean confirmVisible;
    private boolean agreed;

    /**
     * The existing account to bind to; it comes from the "account" argument and is empty in
     * register mode.
     */
    private String boundAccount;
    private String boundName;

    private boolean binding = false;
    /**
     * Read from the "type" argument. The value 2 makes initView prefill the email and lock the
     * account field, and makes a bind submit call bindEmailAccount instead of bindAccount.
     */
    private int accountType = 0;

    /**
     * Null when the one-argument constructor is used, which always gives register mode.
     */
    private Bundle arguments;

    private RegisterListener listener;

    public RegisterDialog(Context context) {
        super(context);
    }

    public RegisterDialog(Context context, Bundle arguments) {
        super(context);
        this.arguments = arguments;
    }

    private void initView() {
        setupTitle();
        passwordToggle.setImageDrawable(
                ResourcesUtils.getDrawable("turing_sdk_icon_open_eye", mContext));
        // All three flags start true. In particular, agreed starts true, so a submit passes the
        // agreement check unless the user unchecks it.
        passwordVisible = true;
        confirmVisible = true;
        agreed = true;

        // For example, {"account": "u1"} gives bind mode, while {"account": ""} or null arguments
        // give register mode with the confirm row hidden.
        if (arguments != null) {
            boundAccount = arguments.getString("account", "");
            boundName = arguments.getString("name", "");
            accountType = arguments.getInt("type", 0);

            if (!TextUtils.isEmpty(boundAccount)) {
                //绑定账号
                binding = true;
                repeatLayout.setVisibility(View.VISIBLE);
            } else {
                //注册账号
                binding = false;
                repeatLayout.setVisibility(View.GONE);
            }
        } else {
            //注册账号
            binding = false;
            repeatLayout.setVisibility(View.GONE);
        }

        // The email prefill depends only on the type, so it applies in either mode. The field is
        // disabled, so the user cannot change it.
        if (accountType == 2) {
            //自动填入邮箱
            LoginDate data = LocalAccountManager.getInstance().getLoginData();
            accountEdit.setText(data.getEmail());
            accountEdit.setEnabled(false);
        }

        if (binding) {
            registerButton
                    .setText(ResourcesUtils.getString("turing_sdk_bind_now", mContext));
        } else {
            registerButton
                    .setText(ResourcesUtils.getString("turing_sdk_register_now", mContext));
        }
        LogUtils.d("BindFacebook ==" + binding);
    }

    private void setupTitle() {
        titleView.setLeftShow(true);
        titleView.setLogoShow(true);
        // The back arrow closes the dialog without calling the listener.
        titleView.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * showLoading shows the bar when a request starts; removeLoading hides it
     * (GONE) when the answer comes.
     */
    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void removeLoading() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Unlike onLoginSuccess, a bind success does not change any TSdkCore login flags.
     */
    @Override
    public void onBindSuccess() {
        removeLoading();
        showShortToast(ResourcesUtils.getString("turing_sdk_test_bind_success", mContext));

        if (listener != null) {
            listener.onSuccess();
        }
        dismiss();
    }

    public void setPresenter(RegisterPresenter presenter) {
        this.presenter = presenter;
    }

    public void setListener(RegisterListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRegisterFail(String errMsg) {
        removeLoading();
        // The presenter's message is appended straight after the localized failure prefix, with no
        // separator.
        showShortToast(ResourcesUtils.getString("turing_sdk_text_register_fail", mContext) + errMsg);
    }

    @Override
    public void onRegisterSuccess(String account, String pwd) {
        // The progress bar stays visible here: the login that follows ends in onLoginSuccess or
        // onLoginFail, and both of those hide it.
        showShortToast(ResourcesUtils.getString("turing_sdk_text_register_success", mContext));
        presenter.login(account, pwd);
    }

    @Override
    public void onLoginSuccess() {
        removeLoading();
        // When opened from LoginDialog, the listener it receives dismisses LoginDialog and shows
        // the float window a second time.
        TSdkCore.getInstance().isAuthorized = true;
        TSdkCore.getInstance().isLogin = true;
        TSdkCore.getInstance().showFloatWindow();
        if (listener != null) {
            listener.onSuccess();
        }
        dismiss();
    }

    @Override
    public void onBindFail(String errMsg) {
        removeLoading();
        showShortToast(ResourcesUtils.getString("turing_sdk_test_bind_fail", mContext) + errMsg);
    }

    @Override
    public void onLoginFail(String errMsg) {
        removeLoading();
        showShortToast(errMsg);
        // The dialog stays open, so the user can retry.
        TSdkCore.getInstance().isLogin = false;
    }

    @Override
    public void onClick(View view) {
        // Checks run in this order: an empty account or password gives the input tip, and an
        // unchecked agreement gives the agreement tip. In bind mode the password must also equal
        // the confirmation; for example, "p1" and "p2" only show the mismatch toast and send no
        // request. Register mode never reads the confirmation, since that row is hidden.
        if (view.getId() == registerButton.getId()) {
            String account = accountEdit.getText().toString();
            String pwd = passwordEdit.getText().toString();
            String pwdConfirm = confirmEdit.getText().toString();
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
                showShortToast(
                        ResourcesUtils.getString("turing_sdk_input_error_tip", mContext));
            } else {
                if (agreed) {
                    if (binding) {
                        //注册绑定
                        if (pwd.equals(pwdConfirm)) {
                            // 注册开始
                            showLoading();
                            if (accountType == 2) {
                                // Both bind calls receive the existing account, the new account,
                                // both passwords and the bound name. Only the type chooses between
                                // them.
                                presenter.bindEmailAccount(boundAccount, account, pwd, pwdConfirm, boundName);
                            } else {
                                presenter.bindAccount(boundAccount, account, pwd, pwdConfirm, boundName);
                            }
                        } else {
                            showShortToast(
                                    ResourcesUtils.getString("turing_sdk_api_both_pwd_not_same", mContext));
                        }
                    } else {
                        // 注册开始
                        showLoading();
                        // Register mode sends only the account and the password.
                        presenter.register(account, pwd);
                    }
                } else {
                    showShortToast(
                            ResourcesUtils.getString("turing_sdk_agree_the_agreement", mContext));
                }
            }
        } else if (view.getId() == passwordToggle.getId()) {
            // 切换密码显示
            if (passwordVisible) {
                passwordToggle.setImageDrawable(
                        ResourcesUtils.getDrawable("turing_sdk_icon_close_eye", mContext));
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordVisible = false;
            } else {
                passwordToggle.setImageDrawable(
                        ResourcesUtils.getDrawable("turing_sdk_icon_open_eye", mContext));
                passwordEdit
                        .setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordVisible = true;
            }
        } else if (view.getId() == confirmToggle.getId()) {
            if (confirmVisible) {
                confirmToggle.setImageDrawable(
                        ResourcesUtils.getDrawable("turing_sdk_icon_close_eye", mContext));
                confirmEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                confirmVisible = false;
            } else {
                confirmToggle.setImageDrawable(
                        ResourcesUtils.getDrawable("turing_sdk_icon_open_eye", mContext));
                confirmEdit
                        .setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                confirmVisible = true;
            }
        } else if (view.getId() == agreeToggle.getId()) {
            // The checkbox is drawn with two images, and this flag is what the submit check reads.
            if (agreed) {
                agreeToggle.setImageDrawable(
                        ResourcesUtils.getDrawable("turing_sdk_btn_unchecked", mContext));
                agreed = false;
            } else {
                agreeToggle.setImageDrawable(
                        ResourcesUtils.getDrawable("turing_sdk_btn_checked", mContext));
                agreed = true;
            }
        } else if (view.getId() == agreementText.getId()) {
            //协议
            Bundle bundle = new Bundle();
            bundle.putString("url", agreementUrl);
            new WebDialog(mContext, bundle).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only outside taps are blocked here; cancelability on back press is not changed. The
        // presenter gets the host activity and this dialog as its RegisterView.
        setCanceledOnTouchOutside(false);
        setPresenter(new RegisterPresenterImpl(mActivity, this));
    }

    @Override
    public View onCreateView() {
        View rootView = LayoutInflater
                .from(mContext).inflate(ResourcesUtils
                        .getLayoutID("turing_sdk_dialog_register", mContext), null);
        titleView = rootView.findViewById(ResourcesUtils.getID("tr_title", mContext));
        accountEdit = rootView.findViewById(ResourcesUtils.getID("tr_input_account_et", mContext));
        passwordEdit = rootView
                .findViewById(ResourcesUtils.getID("tr_input_password_et", mContext));
        passwordToggle = rootView
                .findViewById(ResourcesUtils.getID("tr_password_display", mContext));
        registerButton = rootView.findViewById(ResourcesUtils.getID("tr_register_btn", mContext));
        agreeToggle = rootView.findViewById(ResourcesUtils.getID("tr_check_iv", mContext));
        agreementText = rootView.findViewById(ResourcesUtils.getID("tr_agreement_tv", mContext));
        repeatLayout = rootView.findViewById(ResourcesUtils.getID("tr_repeat_password_ll", mContext));
        confirmEdit = rootView.findViewById(ResourcesUtils.getID("tr_confirm_password_et", mContext));
        confirmToggle = rootView.findViewById(ResourcesUtils.getID("tr_password_display2", mContext));

        // Click listeners are attached as soon as the views are bound, so onClick can run before
        // initView has set the mode flags.
        passwordToggle.setOnClickListener(this);
        confirmToggle.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        agreeToggle.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        progressBar = rootView.findViewById(ResourcesUtils.getID("tr_fl_progress", mContext));
        return rootView;
    }

    @Override
    public void setUiBeforeShow() {
        initView();
    }

    @Override
    public void show() {
        // Same sizing as the login dialog: 80% of the screen width in portrait and 50% otherwise,
        // applied after super.show() creates the window.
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

    public interface RegisterListener {
        /**
         * One callback covers both a login after registering and a bind. It is not called on
         * failure or when the dialog is closed with the back arrow.
         */
        void onSuccess();
    }
}

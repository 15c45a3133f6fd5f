/*
 * A welcome-back dialog that greets the stored user and offers one secondary action. The action is
 * chosen by the "type" int in the given Bundle: log out to switch account, bind an account, bind
 * or set a password, or set a password. refreshView reads LocalAccountManager's login data and
 * sets three flags and the button text, and onClick reads the flags to choose a follow-up. Closing
 * may open the notice dialog, depending on showNoticeOnDismiss and SdkConfig.noticeMode. The
 * secondary action clears that flag first, while the enter-game button sets it and only closes.
 */
package com.brabevio.sdk.oversea.core.floatwindow.mvp.view.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brabevio.sdk.oversea.core.common.entity.LoginDate;
import com.brabevio.sdk.oversea.core.config.SdkConfig;
import com.brabevio.sdk.oversea.core.core.TSdkCore;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.brabevio.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.brabevio.sdk.oversea.core.manager.LocalAccountManager;
import com.brabevio.sdk.oversea.core.manager.NoticeManager;
import com.brabevio.sdk.oversea.core.ui.BaseDialog;
import com.brabevio.sdk.oversea.core.utils.ScreenUtils;

public class ComeBackDialog extends BaseDialog<ComeBackDialog> {

    /**
     * This is the Bundle key for the mode, whose values are the four constants below.
     */
    public static String TYPE_KEY = "type";
    public static int TYPE_SWITCH_ACCOUNT = 1; // 切换账户
    public static int TYPE_BIND_ACCOUNT = 2; // 绑定账户
    public static int TYPE_BIND_OR_SET = 3; // 绑定或者设置密码
    public static int TYPE_SET_PWD = 4; // 设置密码

    private Bundle args;

    // 标题
    private BaseTitleView titleView;
    // 欢迎回来
    private TextView comeBackText;
    // 帐号名
    private TextView accountText;
    // 换个帐号
    private Button switchAccountBtn;
    // 进入游戏
    private Button enterGameBtn;
    // 是否是绑定账号
    private boolean isBindAccount = false;
    // 是否是绑定或者注册提示框
    private boolean isBindOrSet = false;
    // 是否是修改密码
    private boolean isSetPwd = false;

    /**
     * bindStatus starts as "0" and is replaced from login data in refreshView.
     */
    private String userName, account, bindStatus = "0";

    public ComeBackDialog(Context context, Bundle b) {
        super(context);
        // The Bundle is read only in refreshView; a null Bundle throws there.
        args = b;
    }

    // 关闭时是否显示公告
    private boolean showNoticeOnDismiss = true;

    private void refreshView() {
        initTitle();

        // Precondition: login data must exist, or the lines below throw.
        LoginDate loginData = LocalAccountManager.getInstance().getLoginData();
        userName = loginData.getName();
        account = loginData.getAccount();
        bindStatus = loginData.getBind_status();

        // A missing "type" falls back to 1, switch account. A value outside 1 to 4 keeps the
        // inflated button text and leaves the flags false, so the button then logs out as in mode
        // 1.
        int type = args.getInt(TYPE_KEY, 1);// 1切换账户,2绑定账户
        if (type == TYPE_SWITCH_ACCOUNT) {
            // 一般账户
            isBindAccount = false;
            isBindOrSet = false;
            isSetPwd = false;
            switchAccountBtn.setText(ResourcesUtils.getString("turing_sdk_switch_account", mContext));
            accountText.setText(ResourcesUtils.getString("turing_sdk_account_name", mContext) + account);
        } else if (type == TYPE_BIND_ACCOUNT) {
            // Only this flag is set in this mode; isBindOrSet and isSetPwd keep their false
            // defaults.
            isBindAccount = true;
            switchAccountBtn.setText(ResourcesUtils.getString("turing_sdk_bind_account", mContext));
            // A bind_status of "1" hides the button, so an already bound account cannot start
            // binding again.
            if ("1".equals(bindStatus)) {
                // 该账号已经绑定

                switchAccountBtn.setVisibility(View.GONE);
            } else {
                // 该账号未绑定

                switchAccountBtn.setVisibility(View.VISIBLE);
            }
            accountText.setText(ResourcesUtils.getString("turing_sdk_account_name", mContext) + account);

        } else if (type == TYPE_BIND_OR_SET) {
            isBindOrSet = true;
            // An account_status of "1" selects the set-password wording. onClick rereads the same
            // field to route to ChangePwdDialog instead of RegisterDialog.
            if ("1".equals(loginData.getAccount_status())) {
                // 设置密码

                switchAccountBtn.setText(ResourcesUtils.getString("turing_sdk_set_pwd", mContext));
            } else {
                // 绑定帐号

                switchAccountBtn.setText(ResourcesUtils.getString("turing_sdk_bind_account", mContext));
            }
            // A bound account shows its email instead of the account name.
            if ("1".equals(bindStatus)) {
                // 该账号已经绑定

                switchAccountBtn.setVisibility(View.GONE);
                accountText.setText(
                        ResourcesUtils.getString("turing_sdk_account_name", mContext) + loginData.getEmail());
            } else {
                // 该账号未绑定

                if (TextUtils.isEmpty(loginData.getPwd())) {
                    // An unbound account with an empty stored password gets no action button.
                    switchAccountBtn.setVisibility(View.GONE);
                } else {
                    switchAccountBtn.setVisibility(View.VISIBLE);
                }

                // For example, an unbound account with status "1" shows the account name, and any
                // other status shows the email.
                if ("1".equals(loginData.getAccount_status())) {
                    accountText
                            .setText(ResourcesUtils.getString("turing_sdk_account_name", mContext) + account);
                } else {
                    accountText.setText(
                            ResourcesUtils.getString("turing_sdk_account_name", mContext) + loginData.getEmail());
                }
            }
        } else if (type == TYPE_SET_PWD) {
            // This mode sets no account line, so accountText keeps the text from the layout.
            isSetPwd = true;
            switchAccountBtn.setText(ResourcesUtils.getString("turing_sdk_set_pwd", mContext));
        }
        comeBackText.setText(userName + "," + ResourcesUtils.getString("turing_sdk_come_back", mContext));
    }

    private void initTitle() {
        titleView.setLeftShow(false);
        titleView.setLogoShow(true);
    }

    @Override
    public void dismiss() {
        // The notice opens only when the flag is on and noticeMode is 3. It is requested before
        // super.dismiss closes this dialog.
        if (showNoticeOnDismiss && SdkConfig.noticeMode == 3) {
            // 判断开关开启
            NoticeManager.getInstance().showNoticeDialog();
        }

        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // The buttons are told apart by id, so they need distinct ids in the layout.
        if (v.getId() == switchAccountBtn.getId()) {
            // 切换账户
            showNoticeOnDismiss = false;
            // dismiss runs with the flag already cleared, so no notice appears over the follow-up
            // dialog or the logout.
            dismiss();
            // Precedence is isBindAccount, then isBindOrSet, then isSetPwd. When all are false,
            // the button logs the user out.
            if (!isBindAccount) {
                if (!isBindOrSet) {
                    if (!isSetPwd) {
                        // 游戏内切换帐号
                        TSdkCore.getInstance().userLogout();
                    } else {
                        // 切换到修改密码
                        ChangePwdDialog changePwdDialog = new ChangePwdDialog(mContext);
                        changePwdDialog.show();
                    }
                } else {
                    // 绑定或者设置帐号
                    if ("1".equals(LocalAccountManager.getInstance().getLoginData().getAccount_status())) {// 设置密码
                        ChangePwdDialog changePwdDialog = new ChangePwdDialog(mContext);
                        changePwdDialog.show();
                    } else {// 绑定帐号
                        Bundle bundle = new Bundle();
                        bundle.putString("account", account);
                        bundle.putString("name", userName);
                        // RegisterDialog gets type 2 from this bind-or-set path and type 1 from
                        // the bind-account path, each with the account and name.
                        bundle.putInt("type", 2);
                        RegisterDialog registerDialog = new RegisterDialog(mContext, bundle);
                        registerDialog.show();
                    }
                }
            } else {// 绑定账户

                Bundle bundle = new Bundle();
                bundle.putString("account", account);
                bundle.putString("name", userName);
                bundle.putInt("type", 1);
                RegisterDialog registerDialog = new RegisterDialog(mContext, bundle);
                registerDialog.show();
            }
        } else if (v.getId() == enterGameBtn.getId()) {
            // 进入游戏
            showNoticeOnDismiss = true;
            // The flag is set back to true, so entering the game can show the notice when
            // noticeMode is 3.
            dismiss();
        }
    }

    @Override
    public View onCreateView() {
        int layoutID = ResourcesUtils.getLayoutID("turing_sdk_dialog_comeback", mContext);

        View view = LayoutInflater.from(mContext).inflate(layoutID, null);

        titleView = view.findViewById(ResourcesUtils.getID("tr_title", mContext));
        comeBackText = view.findViewById(ResourcesUtils.getID("tr_come_back", mContext));
        switchAccountBtn = view.findViewById(ResourcesUtils.getID("tr_switch_account", mContext));
        enterGameBtn = view.findViewById(ResourcesUtils.getID("tr_enter_game", mContext));
        accountText = view.findViewById(ResourcesUtils.getID("tr_account", mContext));

        return view;
    }

    @Override
    public void setUiBeforeShow() {
        // Listeners are attached here because the buttons are only bound in onCreateView.
        switchAccountBtn.setOnClickListener(this);
        enterGameBtn.setOnClickListener(this);

        refreshView();
    }

    @Override
    public void show() {
        super.show();

        int orientation = mActivity.getResources().getConfiguration().orientation;

        WindowManager.LayoutParams lp = getWindow().getAttributes();

        // The width rule matches ChangePwdDialog: 80% of screen width in portrait and 50%
        // otherwise, so 1080 px becomes 864 px or 540 px.
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            // 竖屏
            lp.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.80f);
        } else {
            lp.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.50f);
        }

        getWindow().setAttributes(lp);
    }
}

/*
 * Asks the user to confirm leaving payment: the cancel button closes the dialog and reports the
 * exit through ExitCallback, while the continue button only closes it. onCreateView binds the
 * title and buttons, and setUiBeforeShow attaches this dialog as their click listener, so it must
 * run after onCreateView.
 */
package com.brabevio.sdk.oversea.core.floatwindow.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.brabevio.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.brabevio.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.brabevio.sdk.oversea.core.ui.BaseDialog;

/**
 * 退出支付确认弹窗
 */
public class ExitPayDialog extends BaseDialog<ExitPayDialog> {

    private BaseTitleView titleView;
    private Button cancelButton;
    private Button continueButton;

    public interface ExitCallback {
        void onConfirm();

    }

    /**
     * Must be set through setCallback before the cancel button can be clicked, since onClick
     * invokes it on every cancel click.
     */
    private ExitCallback callback;

    public ExitPayDialog(Context context) {
        super(context);
    }

    public void setCallback(ExitCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == cancelButton.getId()) {
            // The dialog is dismissed before the callback runs, so the exit is reported after the
            // dialog has been closed.
            dismiss();
            callback.onConfirm();

        } else if (view.getId() == continueButton.getId()) {
            // Continuing the payment needs no callback; only the dialog closes.
            dismiss();

        }
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("turing_sdk_dialog_exit_pay", mContext), null);

        titleView = view.findViewById(ResourcesUtils.getID("tr_title", mContext));
        cancelButton = view.findViewById(ResourcesUtils.getID("tr_cancel", mContext));
        continueButton = view.findViewById(ResourcesUtils.getID("tr_continue", mContext));

        return view;
    }

    @Override
    public void setUiBeforeShow() {
        //按钮监听
        cancelButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);

        //初始化标题栏
        titleView.setLogoShow(false);
        titleView.setTitle(ResourcesUtils.getString("turing_sdk_tip", mContext));

    }

}

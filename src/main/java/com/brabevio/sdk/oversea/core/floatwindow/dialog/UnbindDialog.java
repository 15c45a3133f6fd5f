/*
 * Shows a confirmation dialog with an unbind button and a cancel button, built on BaseDialog.
 * onCreateView inflates the layout and assigns both buttons, and setUiBeforeShow uses those
 * buttons, so onCreateView must run first. Pressing unbind notifies the UnbindListener, and either
 * button then dismisses the dialog.
 */
package com.brabevio.sdk.oversea.core.floatwindow.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.brabevio.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.brabevio.sdk.oversea.core.ui.BaseDialog;

/**
 * @ClassName: UnbindDialog
 * @Description: 解绑指示弹框
 */
public class UnbindDialog extends BaseDialog<UnbindDialog> {

    private String title;
    private String message;
    private Button unbindButton;
    private Button cancelButton;
    private UnbindListener listener;


    public UnbindDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setListener(UnbindListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        // Only the unbind button reaches the listener, so a listener must be set before that
        // button can be pressed. Any other view, including cancel, goes straight to dismiss.
        if (view.getId() == unbindButton.getId()) {
            listener.onUnbind();
        }
        this.dismiss();
    }

    /**
     * @Description: 重写创建界面的方法
     * @return: 当前弹框布局
     */
    @Override
    public View onCreateView() {
        // The layout and view ids are resolved by resource name at runtime through ResourcesUtils.
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("turing_sdk_dialog_unbind", mContext), null);
        unbindButton = view.findViewById(ResourcesUtils.getID("tr_unbind", mContext));
        cancelButton = view.findViewById(ResourcesUtils.getID("tr_cancel", mContext));
        return view;
    }

    /**
     * @Description: 重写构建之前的操作, 设置监听器
     */
    @Override
    public void setUiBeforeShow() {
        // Both buttons route to onClick, which tells them apart by id.
        unbindButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public interface UnbindListener {
        void onUnbind();
    }
}

package com.brabevio.sdk.oversea.core.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.brabevio.sdk.oversea.core.utils.ToastUtils;

/**
 * Base of the SDK dialogs: the content comes from onCreateView and is set up in setUiBeforeShow,
 * both while the dialog is created on its first show(), so the views exist once show() returns.
 */
public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog implements View.OnClickListener {

    protected Context mContext;
    /**
     * Null when the dialog was built from a context that is not an activity.
     */
    protected Activity mActivity;

    public BaseDialog(Context context) {
        super(context);
        init(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Any other context leaves mActivity null.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    /**
     * @return 弹框布局
     */
    public abstract View onCreateView();

    /**
     * 显示之前设置界面
     */
    public abstract void setUiBeforeShow();

    /**
     * Runs only on the first show(); a later show() reuses the views and does not call
     * setUiBeforeShow again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(onCreateView());
        setUiBeforeShow();
    }

    public void showShortToast(String msg) {
        ToastUtils.showShort(msg);
    }
}

/*
 * Lets the user choose how to pay for the PayInfo given through setPayInfo, with rows for Google
 * and web payment plus confirm and back buttons. Tapping a payment row marks it, starts that
 * payment at once through PayManager and closes the dialog; confirm starts the payment recorded in
 * payType, and back only closes. setUiBeforeShow picks the visible rows and the default payType
 * from the SdkConfig flags.
 */
package com.brabevio.sdk.oversea.core.floatwindow.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brabevio.sdk.oversea.core.api.PayInfo;
import com.brabevio.sdk.oversea.core.config.SdkConfig;
import com.brabevio.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.brabevio.sdk.oversea.core.manager.PayManager;
import com.brabevio.sdk.oversea.core.pay.TRPayType;
import com.brabevio.sdk.oversea.core.ui.BaseDialog;
import com.brabevio.sdk.oversea.core.utils.ToastUtils;

/**
 * 支付方式选择弹窗
 */
public class PayDialog extends BaseDialog<PayDialog> {

    private RelativeLayout googlePayRow;
    private ImageView googleSelect;
    private RelativeLayout onestorePayRow;
    private ImageView onestoreSelect;
    private RelativeLayout webPayRow;
    private ImageView webSelect;
    private Button confirmButton;

    private ImageView backButton;
    private PayInfo payInfo;
    /**
     * 1 stands for Google payment and 2 for web payment; confirm reads it to choose the TRPayType.
     */
    private int payType = 1;

    public PayDialog(Context context) {
        super(context);
    }

    /**
     * A value of 1 checks the Google image and 2 the web image; the onestore image is set
     * unchecked in both cases, and any other value leaves all three images as they are.
     */
    private void updateSelection(int selected) {
        if (selected == 1) {
            googleSelect.setImageResource(ResourcesUtils.getDrawableID("turing_sdk_btn_checked", mContext));
            onestoreSelect.setImageResource(ResourcesUtils.getDrawableID("turing_sdk_btn_unchecked", mContext));
            webSelect.setImageResource(ResourcesUtils.getDrawableID("turing_sdk_btn_unchecked", mContext));


        } else if (selected == 2) {
            googleSelect.setImageResource(ResourcesUtils.getDrawableID("turing_sdk_btn_unchecked", mContext));
            onestoreSelect.setImageResource(ResourcesUtils.getDrawableID("turing_sdk_btn_unchecked", mContext));
            webSelect.setImageResource(ResourcesUtils.getDrawableID("turing_sdk_btn_checked", mContext));


        }

    }

    /**
     * Called from onCreateView, so listeners are attached as soon as the views exist; every click,
     * including on the onestore row, reaches onClick.
     */
    private void bindViews(View view) {
        googlePayRow = view.findViewById(ResourcesUtils.getID("pay_google", mContext));
        onestorePayRow = view.findViewById(ResourcesUtils.getID("pay_onestore", mContext));
        webPayRow = view.findViewById(ResourcesUtils.getID("pay_web", mContext));

        googleSelect = view.findViewById(ResourcesUtils.getID("google_select", mContext));
        onestoreSelect = view.findViewById(ResourcesUtils.getID("onestore_select", mContext));
        webSelect = view.findViewById(ResourcesUtils.getID("web_select", mContext));

        confirmButton = view.findViewById(ResourcesUtils.getID("pay_confirm", mContext));
        backButton = view.findViewById(ResourcesUtils.getID("pay_back", mContext));

        //设置点击监听
        googlePayRow.setOnClickListener(this);
        onestorePayRow.setOnClickListener(this);
        webPayRow.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

    }

    public void setPayInfo(PayInfo payInfo) {
        // Must be set before a click starts a payment, since onClick hands it to PayManager and
        // the confirm branch reads its currency and cost.
        this.payInfo = payInfo;

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == googlePayRow.getId()) {
            payType = 1;
            updateSelection(payType);
            // No return follows, so control falls through to dismiss and the dialog closes once
            // the payment has started.
            PayManager.getInstance().startPay(mActivity, payInfo, TRPayType.Google);

        } else if (view.getId() == webPayRow.getId()) {
            payType = 2;
            updateSelection(payType);
            PayManager.getInstance().startPay(mActivity, payInfo, TRPayType.Web);

        } else if (view.getId() == confirmButton.getId()) {
            if (payType == 1) {
                //检查参数
                if (TextUtils.isEmpty(payInfo.getCurrency()) || TextUtils.isEmpty(payInfo.getCost())) {
                    ToastUtils.showShort("please add the currency and product_name and cost in the PayInfo");
                    return;
                }

                PayManager.getInstance().startPay(mActivity, payInfo, TRPayType.Google);

            } else {
                PayManager.getInstance().startPay(mActivity, payInfo, TRPayType.Web);

            }

        } else if (view.getId() != backButton.getId()) {
            return;
        }

        //关闭弹窗
        dismiss();
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("turing_sdk_dialog_pay", mContext), null);
        bindViews(view);
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        //初始化选择项
        if (SdkConfig.webPayEnabled) {
            payType = 2;
        }

        //google支付初始化
        if (SdkConfig.googlePayEnabled) {
            payType = 1;

        }

        //显示支付选项
        if (SdkConfig.googlePayEnabled) {
            googlePayRow.setVisibility(View.VISIBLE);

        } else {
            googlePayRow.setVisibility(View.GONE);

        }

        if (SdkConfig.webPayEnabled) {
            webPayRow.setVisibility(View.VISIBLE);

        } else {
            webPayRow.setVisibility(View.GONE);

        }

    }

}

/*
 * Announces a new version using the text and download link from SdkConfig. The text is URL-decoded
 * and rendered as HTML; updateCancelVisibility decides whether the update can be skipped, and that
 * choice changes what both buttons do. Skipping runs a login held back while the dialog was up,
 * while confirming opens the download link and finishes the game's activity. Back key and outside
 * touches do not close the dialog, so the buttons are the only way out.
 */
package com.brabevio.sdk.oversea.core.floatwindow.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brabevio.sdk.oversea.core.config.SdkConfig;
import com.brabevio.sdk.oversea.core.core.TSdkCore;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.brabevio.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.brabevio.sdk.oversea.core.ui.BaseDialog;
import com.brabevio.sdk.oversea.core.utils.LogUtils;
import com.brabevio.sdk.oversea.core.utils.ScreenUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.xml.sax.XMLReader;

public class UpdateDialog extends BaseDialog<UpdateDialog> {

    private BaseTitleView titleView;
    private Button cancelButton;
    private Button confirmButton;
    private TextView contentView;
    /**
     * Stays false until updateCancelVisibility runs, so a dialog shown without that call treats
     * the update as forced when confirm is clicked.
     */
    private boolean cancelShown = false;

    public UpdateDialog(Context context) {
        super(context);
    }

    /**
     * 解码更新说明并按HTML显示
     */
    private void loadContent() {
        //解码文本
        String text = SdkConfig.updateContent;
        try {
            // Percent escapes and plus signs become characters before HTML parsing, so
            // "%3Cb%3ENew%3C%2Fb%3E" turns into "<b>New</b>".
            text = URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        LogUtils.d(String.format("Loading url: %s", text));

        //按HTML格式解析
        if (Build.VERSION.SDK_INT >= 24) {
            Html.fromHtml(text, 1, new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String s) {
                    return null;
                }

            }, new Html.TagHandler() {
                @Override
                public void handleTag(boolean b, String s, Editable editable, XMLReader xmlReader) {

                }

            });

        }

        //设置到contentView
        contentView.setText(Html.fromHtml(text));

    }

    /**
     * 打开下载链接
     */
    private void openUrl() {
        // The system picks an app, such as a browser, to open SdkConfig.updateUrl.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(SdkConfig.updateUrl));
        // startActivity throws ActivityNotFoundException when no installed app can view the URL.
        mActivity.startActivity(intent);
    }

    /**
     * 根据类型（更新/强制更新）显示或隐藏取消按钮
     */
    public void updateCancelVisibility(int type) {
        if (type == 2) {
            cancelButton.setVisibility(View.GONE);
            cancelShown = false;

        } else {
            cancelButton.setVisibility(View.VISIBLE);
            cancelShown = true;

        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == cancelButton.getId()) {
            //执行延迟的登录
            if (TSdkCore.getInstance().deferredLogin) {
                TSdkCore.getInstance().isNoticeShowing = false;
                TSdkCore.getInstance().deferredLogin = false;
                TSdkCore.getInstance().userLogin(mActivity);

            }

            dismiss();

        } else if (view.getId() == confirmButton.getId()) {
            //强制更新时关闭弹窗
            if (!cancelShown) {
                dismiss();

            }

            //打开下载链接
            openUrl();

            //关闭游戏
            TSdkCore.getInstance().activity.finish();

        }

    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("turing_sdk_dialog_tip", mContext), null);

        titleView = (BaseTitleView) view.findViewById(ResourcesUtils.getID("tr_title", mContext));
        cancelButton = (Button) view.findViewById(ResourcesUtils.getID("tr_cancel", mContext));
        confirmButton = (Button) view.findViewById(ResourcesUtils.getID("tr_confirm", mContext));
        contentView = (TextView) view.findViewById(ResourcesUtils.getID("content", mContext));

        return view;
    }

    @Override
    public void setUiBeforeShow() {
        //初始化标题栏
        titleView.setTitle(ResourcesUtils.getString("turing_sdk_text_update_version", mContext));
        titleView.setRightShow(false);
        titleView.setLogoShow(false);

        //按钮监听
        confirmButton.setOnClickListener(this);
        // Listeners are set here rather than in onCreateView, so clicks are handled only once
        // setUiBeforeShow has run.
        cancelButton.setOnClickListener(this);


        //设置只能按按钮关闭弹窗
        setCancelable(false);

        //设置触摸范围外不消失
        setCanceledOnTouchOutside(false);


        //加载更新内容
        loadContent();

    }

    @Override
    public void show() {
        super.show();

        //适配横屏显示
        int ori = mActivity.getResources().getConfiguration().orientation; //获取屏幕方向
        WindowManager.LayoutParams dialogWindow = getWindow().getAttributes();
        // Landscape uses half the screen width and 60% of its height, so 2400 by 1080 gives 1200
        // by 648; portrait sets 80% of the width and leaves the height as it was.
        if (ori != Configuration.ORIENTATION_PORTRAIT) {//横屏
            dialogWindow.width = (int) ((float) ScreenUtils.getScreenWidth(mContext) * 0.5f);
            dialogWindow.height = (int) ((float) ScreenUtils.getScreenHeight(mContext) * 0.6f);

        } else {
            dialogWindow.width = (int) ((float) ScreenUtils.getScreenWidth(mContext) * 0.8f);

        }

        // Writing the attributes back after super.show() applies the size to the showing window.
        getWindow().setAttributes(dialogWindow);

    }

}

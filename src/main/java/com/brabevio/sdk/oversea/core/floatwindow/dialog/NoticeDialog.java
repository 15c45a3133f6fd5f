/*
 * Shows the notices held by NoticeManager as a list beside a web view that displays the selected
 * notice's page. setUiBeforeShow configures the web view, fills the list and loads the first
 * notice; clicking a row highlights it through NoticeListAdapter and loads that notice. Every page
 * URL is ApiUrls.noticeUrl plus "&nid=" and the notice id, and the same strings are collected in
 * urls so the web view client can keep notice pages inside the dialog and hand every other link to
 * another app. show sizes the window and the list column from the screen size and orientation.
 */
package com.brabevio.sdk.oversea.core.floatwindow.dialog;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.brabevio.sdk.oversea.core.common.entity.NoticeData;
import com.brabevio.sdk.oversea.core.core.TSdkCore;
import com.brabevio.sdk.oversea.core.floatwindow.adapter.NoticeListAdapter;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.brabevio.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.brabevio.sdk.oversea.core.floatwindow.webwrapper.SDKWebView;
import com.brabevio.sdk.oversea.core.floatwindow.webwrapper.SDKWebViewClient;
import com.brabevio.sdk.oversea.core.http.ApiUrls;
import com.brabevio.sdk.oversea.core.manager.NoticeManager;
import com.brabevio.sdk.oversea.core.ui.BaseDialog;
import com.brabevio.sdk.oversea.core.utils.LogUtils;
import com.brabevio.sdk.oversea.core.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * 公告弹窗
 */
public class NoticeDialog extends BaseDialog<NoticeDialog> {

    private BaseTitleView titleView;
    /**
     * Bound in onCreateView; configureWebView and loadNotice use it, so both rely on onCreateView
     * having run first.
     */
    private SDKWebView webView;
    private ProgressBar progressBar;

    private ListView listView;
    private LinearLayout listLayout;
    /**
     * Notice page URLs built in the same form loadNotice uses, so an exact string match in
     * shouldOverrideUrlLoading recognizes a notice link.
     */
    private ArrayList<String> urls = new ArrayList<String>();

    public NoticeDialog(Context context, Bundle args) {
        super(context);
    }


    /**
     * Runs from setUiBeforeShow; login is marked pending even when there are no notices, and in
     * that case the list gets no adapter and the web view loads nothing.
     */
    private void loadNotices() {
        //配置并初始化WebView
        configureWebView();

        //标记登录等待中
        TSdkCore.getInstance().loginPending = true;

        //获取全部公告，并初始化ListView
        final ArrayList<NoticeData> notices = NoticeManager.getInstance().getNotices();

        if (notices != null && notices.size() > 0) {
            // Clearing first keeps urls in step with the current notices when the dialog is set up
            // again.
            urls.clear();

            for (int i = 0; i < notices.size(); i++) {
                // For a notice whose id is "12" this yields ApiUrls.noticeUrl followed by
                // "&nid=12", the same string loadNotice hands to the web view.
                String url = ApiUrls.noticeUrl + "&nid=" + notices.get(i).getNid();
                urls.add(url);

            }

            //初始化listView
            final NoticeListAdapter adapter = new NoticeListAdapter(mContext, notices);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    //List点击，加载选中的公告
                    adapter.setSelected(position);
                    // The position indexes notices directly because the adapter shows that same
                    // list in the same order.
                    String nid = notices.get(position).getNid();
                    loadNotice(nid);
                }
            });

            //默认加载第一个公告
            loadNotice(notices.get(0).getNid());

        }
    }

    private void loadNotice(String nid) {
        // Built exactly like the entries of urls; changing one format without the other would make
        // notice links open outside the dialog.
        String url = ApiUrls.noticeUrl + "&nid=" + nid;
        LogUtils.d("公告网页加载： -->" + url);
        webView.loadUrl(url);
    }

    /**
     * Called before any page loads, so the client and settings already apply to the first notice;
     * webViewClient is a field initializer, so it exists by now.
     */
    @SuppressLint("AddJavascriptInterface")
    private void configureWebView() {
        //得到WebSettings
        WebSettings settings = webView.getSettings();

        //允许DOM存储
        settings.setDomStorageEnabled(true);

        //允许WebView容器自定义拦截控制
        webView.setWebViewClient(webViewClient);

        //设置WebView支持viewport等
        settings.setUseWideViewPort(true);
        // Together with the wide viewport, pages are first shown zoomed out to fit the web view's
        // width.
        settings.setLoadWithOverviewMode(true);

        //支持缩放
        settings.setSupportZoom(true);

        //HTML5 API配置
        settings.setAppCacheMaxSize(8 * 1024 * 1024);//缓存大小
        // The App Cache files are kept under the application's cache directory.
        settings.setAppCachePath(mActivity.getApplicationContext().getCacheDir().getAbsolutePath());//缓存路径
        settings.setAllowFileAccess(true);//是否允许File
        settings.setAppCacheEnabled(true);//启用App Cache

        //展示效果
        settings.setTextZoom(300);//字符比例
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//布局方式
        // Fully transparent, so the dialog background shows through.
        webView.setBackgroundColor(Color.TRANSPARENT);//透明背景

    }

    private void showProgress() {
        // Shown by the web view client when a page starts loading and hidden again by hideProgress
        // when it finishes.
        progressBar.setVisibility(View.VISIBLE);

    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);

    }

    /**
     * No clicks are handled here; closing goes through the title bar's right button set in
     * setUiBeforeShow.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    public View onCreateView() {
        //初始化容器
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("turing_sdk_dialog_notice", mContext), null);
        titleView = view.findViewById(ResourcesUtils.getID("tr_title", mContext));

        webView = view.findViewById(ResourcesUtils.getID("tr_web", mContext));
        progressBar = view.findViewById(ResourcesUtils.getID("tr_fl_progress", mContext));

        listView = view.findViewById(ResourcesUtils.getID("list_item", mContext));
        listLayout = view.findViewById(ResourcesUtils.getID("list_layout", mContext));

        //返回内容容器
        return view;
    }

    /**
     * Loading comes before the title bar setup; both need the views bound in onCreateView.
     */
    @Override
    public void setUiBeforeShow() {
        //加载公告列表
        loadNotices();

        //初始化标题栏
        titleView.setTitle(ResourcesUtils.getString("turing_sdk_notice", mContext));
        titleView.setRightShow(true);
        titleView.setLogoShow(false);
        titleView.setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    private SDKWebViewClient webViewClient = new SDKWebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            //页面加载结束
            if (mActivity != null) {
                // The mActivity check leaves the progress bar untouched when the dialog has no
                // activity.
                hideProgress();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            //页面加载开始
            if (mActivity != null) {
                showProgress();

            }

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d("网页加载：" + url);

            // Only exact strings from urls match, so a notice link that differs by even one query
            // parameter is treated as external.
            if (urls.contains(url)) {
                webView.loadUrl(url);

            } else {
                //创建隐式Intent
                Intent intent = new Intent();
                // An ACTION_VIEW intent lets the system pick an app, such as a browser, for the
                // link.
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));

                //启动Activity
                try {
                    mActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no app opens this link: the dialog stays as it is
                    LogUtils.e("no app opens " + url);
                }

            }

            // Returning true tells the WebView the URL has been handled here, so it does not
            // navigate on its own; notice links were already loaded above.
            return true;
        }

    };

    @Override
    public void show() {
        // The size is changed after super.show(), once the dialog's window is showing.
        super.show();
        int ori = mActivity.getResources().getConfiguration().orientation; //获取屏幕方向
        WindowManager.LayoutParams dialogWindow = getWindow().getAttributes();
        // Portrait takes 80% of the screen width and 50% of its height, landscape 80% and 85%; a
        // 1080 by 2340 portrait screen gives 864 by 1170 pixels.
        if (ori == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            dialogWindow.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8f);
            dialogWindow.height = (int) (ScreenUtils.getScreenHeight(mContext) * 0.5f);

        } else {
            dialogWindow.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8f);
            dialogWindow.height = (int) (ScreenUtils.getScreenHeight(mContext) * 0.85f);

        }

        //适配列表宽度比例
        ViewGroup.LayoutParams lp = listLayout.getLayoutParams();
        // The list column takes a quarter of the dialog width, 216 pixels in the 864-pixel
        // example.
        lp.width = (int) (dialogWindow.width * 0.25f);
        listLayout.setLayoutParams(lp);

        // Writing the attributes back applies the new size to the window.
        getWindow().setAttributes(dialogWindow);

    }

}

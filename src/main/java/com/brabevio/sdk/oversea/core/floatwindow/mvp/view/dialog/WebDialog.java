/*
 * A full-screen dialog that shows a web page in an SDKWebView, for plain pages and payment pages
 * alike. setUiBeforeShow wires the title and calls loadPage, which reads the url, type, server id
 * and role name from the Bundle. loadPage then configures WebSettings and loads the url with a
 * Referer header. The web client shows a progress bar while a page loads and sends non-http
 * schemes to other apps. It reloads http links itself, passing the previous url as Referer. In pay
 * mode, closing first asks for confirmation through ExitPayDialog and queries the order through
 * WebPresenter.
 */
package com.brabevio.sdk.oversea.core.floatwindow.mvp.view.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.brabevio.sdk.oversea.core.core.TSdkCore;
import com.brabevio.sdk.oversea.core.floatwindow.dialog.ExitPayDialog;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.contract.WebContract.WebDialogView;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.contract.WebContract.WebPresenter;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.presenter.WebPresenterImpl;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.brabevio.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.brabevio.sdk.oversea.core.floatwindow.webwrapper.SDKWebView;
import com.brabevio.sdk.oversea.core.floatwindow.webwrapper.SDKWebViewClient;
import com.brabevio.sdk.oversea.core.ui.BaseDialog;
import com.brabevio.sdk.oversea.core.utils.LogUtils;
import com.brabevio.sdk.oversea.core.utils.ScreenUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WebDialog extends BaseDialog<WebDialog> implements WebDialogView {

    /**
     * Of these types, only TYPE_PAY changes behavior in this class.
     */
    public static int TYPE_NORMAL = 1;// 普通
    public static int TYPE_PAY = 2;// 支付
    public static int TYPE_THIRD = 3;
    public static int TYPE_FOURTH = 4;

    // 网页链接
    private String url = "file:///android_asset/userAgree.html";
    // 网页来源
    private String referer = "http://www.gamesite.example";
    // 页面传入参数
    private Bundle args;

    // 页面类型
    private int pageType;
    // 支付的参数
    private String orderId;
    /**
     * serverId and roleName form the payment-done url pattern. Outside pay mode they stay 0 and
     * null.
     */
    private int serverId;
    private String roleName;

    private View contentView;
    // 标题
    private BaseTitleView titleView;
    // 网页
    private SDKWebView webView;
    // 加载进度
    private ProgressBar progressBar;

    // 回调
    private WebPresenter presenter;

    public WebDialog(Context mContext, Bundle args) {
        super(mContext);
        this.args = args;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCanceledOnTouchOutside(false);

        // The presenter is created in onCreate and used only when a payment exit is confirmed.
        setPresenter(new WebPresenterImpl(mActivity, this));
    }

    private void loadPage() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        // setTranslationZ exists from API 21. Raising the bar to 1 draws it above siblings with
        // zero elevation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setTranslationZ(1f);
        }
        initWebSettings();
        // 参数解析
        if (args != null) {
            // A Bundle without "url" keeps the default asset page.
            url = args.getString("url", url);
            // A missing "type" gives 0, which matches no constant, so dismiss takes the normal
            // path.
            pageType = args.getInt("type", 0);
            if (pageType == TYPE_PAY) {
                serverId = args.getInt("s_id", 0);
                String mRoleNameCN = args.getString("name", "");
                try {
                    // The role name is URL-encoded to match how it appears in the pay url; for
                    // example, a space becomes "+". If encoding fails, roleName stays null.
                    roleName = URLEncoder.encode(mRoleNameCN, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        LogUtils.d(" mRoleName -->> " + roleName);
        LogUtils.d(String.format("Loading url: %s", url));
        // 加载参数
        Map<String, String> headerMap = new HashMap<String, String>();
        // The first request uses the fixed referer. shouldOverrideUrlLoading later replaces it
        // with each url it loads.
        headerMap.put("Referer", referer);
        webView.loadUrl(url, headerMap);
    }

    @SuppressLint("AddJavascriptInterface")
    private void initWebSettings() {
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(webViewClient);
        // 自适应屏幕
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        // 8 * 1024 * 1024 bytes gives the app cache an 8 MiB limit.
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        settings.setAppCachePath(mActivity.getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setBackgroundColor(ResourcesUtils.getColor("turing_sdk_color_white_bg", mContext));
    }

    private void initTitle() {
        titleView.setLeftShow(true);
        titleView.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow walks back through web history first and calls dismiss only from
                // the first page, so in pay mode it then asks for confirmation.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    dismiss();
                }
            }
        });

        titleView.setLogoShow(true);
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    public void setPresenter(WebPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(String msg) {
    }

    @Override
    public void onError(String errMsg) {

    }

    @Override
    public void dismiss() {
        // In pay mode with a Bundle, closing is intercepted and the dialog stays open until the
        // user confirms.
        if (pageType == TYPE_PAY && args != null) {
            // 退出提示
            ExitPayDialog exitDialog = new ExitPayDialog(mActivity);
            exitDialog.setCallback(new ExitPayDialog.ExitCallback() {
                @Override
                public void onConfirm() {
                    if (args != null) {
                        orderId = args.getString("order");
                        String userId = args.getString("uid");
                        // 传参给后台
                        showProgress();
                        // The order id and user id are read from the Bundle at confirm time, and
                        // the progress bar is shown before the query starts.
                        presenter.queryOrder(userId, orderId);
                    }
                    // pageType is reset first, so the second dismiss call takes the normal branch
                    // instead of opening another confirmation.
                    pageType = 0;
                    dismiss();
                }
            });
            exitDialog.show();
        } else {
            // The float window is shown again before this dialog closes.
            TSdkCore.getInstance().showFloatWindow();
            super.dismiss();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View onCreateView() {
        int layoutID = ResourcesUtils.getLayoutID("turing_sdk_dialog_web", mContext);

        contentView = LayoutInflater.from(mContext).inflate(layoutID, null);

        titleView = contentView.findViewById(ResourcesUtils.getID("tr_title", mContext));
        progressBar = contentView.findViewById(ResourcesUtils.getID("tr_fl_progress", mContext));
        webView = contentView.findViewById(ResourcesUtils.getID("tr_web", mContext));

        return contentView;
    }

    @Override
    public void setUiBeforeShow() {
        initTitle();
        loadPage();
    }

    @Override
    public void show() {
        super.show();
        int orientation = mActivity.getResources().getConfiguration().orientation;

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Unlike the other dialogs, the width does not depend on orientation: the window takes the
        // full screen width and height.
        lp.width = ScreenUtils.getScreenWidth(mContext);
        lp.height = ScreenUtils.getScreenHeight(mContext);
        getWindow().setAttributes(lp);
    }

    // webview client
    private SDKWebViewClient webViewClient = new SDKWebViewClient() {
        //加载开始
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Progress updates happen only while mActivity is non-null.
            if (mActivity != null) {
                showProgress();
            }
            super.onPageStarted(view, url, favicon);
        }

        //加载完成
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (mActivity != null) {
                hideProgress();
            }
        }

        // 重要的url解析方案
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d("网页加载：" + url);
            try {
                // Returning true in these branches means the WebView does not load the url itself.
                if (url.startsWith("weixin://")) {
                    // 调起微信客户端
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    mActivity.startActivityForResult(intent, 10086);
                    return true;
                } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    // 非http链接交给外部应用处理
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // BROWSABLE limits handlers to activities that accept links, and component and
                    // selector are cleared explicitly.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    mActivity.startActivityForResult(intent, 10086);
                    return true;
                }
            } catch (Exception e) {
                // If starting an activity fails, for example because no app handles the scheme,
                // false hands the url back to the WebView.
                return false;
            }
            LogUtils.d("结果--》/s-" + serverId + "/n-" + roleName + "/");
            // For example, with serverId 12 and role "Tom", a url containing "/pay/" and
            // "/s-12/n-Tom/" closes the dialog. Outside pay mode the pattern is "/s-0/n-null/".
            if (url.contains("/pay/") && url.contains("/s-" + serverId + "/n-" + roleName + "/")) {
                dismiss();
                return true;
            } else {
                Map<String, String> headerMap = new HashMap<String, String>();
                headerMap.put("Referer", referer);
                // Other http links are loaded manually with the previous url as Referer, and
                // referer then becomes this url for the next navigation.
                webView.loadUrl(url, headerMap);
                referer = url;
                return true;
            }
        }

    };
}

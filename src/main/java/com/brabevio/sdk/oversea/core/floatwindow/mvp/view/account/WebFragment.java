/*
 * Hosts an SDKWebView that loads the URL passed under urlKey with a Referer header, and it handles
 * back presses. onCreate builds a WebPresenter, and onCreateView inflates the layout and calls
 * loadArguments, which finds the web view, configures it and starts the load. For the order type,
 * goBack asks the presenter to query the order, and the presenter answers through onSuccess or
 * onError, both of which pop this fragment. For every other type, back walks the web history
 * first.
 */
package com.brabevio.sdk.oversea.core.floatwindow.mvp.view.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brabevio.sdk.oversea.core.floatwindow.mvp.contract.WebContract;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.presenter.WebPresenterImpl;
import com.brabevio.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.brabevio.sdk.oversea.core.floatwindow.webwrapper.SDKWebView;
import com.brabevio.sdk.oversea.core.floatwindow.webwrapper.SDKWebViewClient;
import com.brabevio.sdk.oversea.core.ui.BaseFragment;
import com.brabevio.sdk.oversea.core.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述: 该类是web网页的Fragment
 */

public class WebFragment extends BaseFragment implements WebContract.WebDialogView {

    /**
     * Argument keys; orderKey and uidKey are read only when the type is typeOrder.
     */
    public static String urlKey = "url";
    public static String typeKey = "type";
    public static String orderKey = "order";
    public static String uidKey = "uid";

    /**
     * Page types. Only typeOrder changes behaviour in this class; every other value takes the
     * history-back path.
     */
    public static int typePlain = 1;
    public static int typeOrder = 2;
    public static int typeThird = 3;
    public static int typeFourth = 4;

    private WebContract.WebPresenter presenter;
    private SDKWebView webView;
    private int type;
    private String orderId;
    /**
     * Referer sent with the next load. shouldOverrideUrlLoading replaces it with each URL it
     * loads.
     */
    private String referer = "http://www.web-home.example";

    public static WebFragment newInstance(Bundle arguments) {
        WebFragment fragment = new WebFragment();
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    private void loadArguments() {
        webView = rootView.findViewById(ResourcesUtils.getID("tr_web",getActivity()));
        // Replaces the layout params so the web view fills its parent in both directions.
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Configured before the load, so the client and settings apply to the first page.
        configWebView();
        Bundle arguments = getArguments();
        if (arguments != null) {
            String url = arguments.getString(urlKey, "");
            // A missing type reads as 0 and takes the history-back path in goBack. An empty or
            // missing URL leaves the view blank.
            type = arguments.getInt(typeKey, 0);
            if (!TextUtils.isEmpty(url)) {
                LogUtils.d(String.format("Loading url: %s", url));
                Map<String, String> headers = new HashMap<>();
                headers.put("Referer", referer);
                webView.loadUrl(url, headers);
            }
        }
    }

    @SuppressLint("AddJavascriptInterface")
    private void configWebView() {
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(webViewClient);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        // 8 * 1024 * 1024 bytes, or 8 MB, kept in the app's cache directory.
        settings.setAppCacheMaxSize(8 * 1024 * 1024); // 最大8m
        settings.setAppCachePath(getActivity().getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setBackgroundColor(ResourcesUtils.getColor("turing_sdk_color_white_bg",getActivity()));
    }

    public void setPresenter(WebContract.WebPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(String msg) {
        onRetry();
        popFragments(1);
    }

    @Override
    public void goBack() {
        // Order pages never navigate back. They read the order id and uid from the arguments and
        // query the order, and the fragment leaves only when onSuccess or onError arrives.
        if (type == typeOrder) {
            Bundle arguments = getArguments();
            orderId = arguments.getString(orderKey);
            String uid = arguments.getString(uidKey);
            hideLoading();
            presenter.queryOrder(uid, orderId);
        } else {
            // Steps back through the web history first, and leaves the fragment only when there is
            // no history left.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.goBack();
            }
        }
    }

    @Override
    public void onError(String error) {
        onRetry();
        popFragments(1);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPresenter(new WebPresenterImpl(getActivity(), this));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourcesUtils.getLayoutID("turing_sdk_fragment_web",getActivity()), null);
        loadArguments();
        return rootView;
    }

    private SDKWebViewClient webViewClient = new SDKWebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Page callbacks can arrive after the fragment is detached; the null check skips the
            // UI calls then.
            if (getActivity() != null)
                onRetry();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (getActivity() != null)
                hideLoading();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d("网页加载：" + url);
            try {
                // URLs with this scheme are handed to another app through ACTION_VIEW instead of
                // being loaded in the web view.
                if (url.startsWith("weixin://")) {
                    //微信url
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivityForResult(intent, 10086);
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
            // Every other URL is loaded here with the previous URL as Referer, and then referer
            // moves on. Loading A sends the initial referer, and a later click to B sends A.
            Map<String, String> headers = new HashMap<>();
            headers.put("Referer", referer);
            webView.loadUrl(url, headers);
            referer = url;
            // Returns true because the load was already started here.
            return true;
        }
    };
}

package com.brabevio.sdk.oversea.core.floatwindow.webwrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView class the SDK layouts name for their web pages.
 */
public class SDKWebView extends WebView {

    public SDKWebView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this two-argument constructor, so removing it breaks any XML layout
     * that names this class.
     */
    public SDKWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

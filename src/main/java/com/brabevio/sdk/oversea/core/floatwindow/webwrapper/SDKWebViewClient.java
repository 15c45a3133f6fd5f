package com.brabevio.sdk.oversea.core.floatwindow.webwrapper;

import android.webkit.WebViewClient;

/**
 * Base of the clients the SDK pages set on their SDKWebView.
 */
public class SDKWebViewClient extends WebViewClient {
}

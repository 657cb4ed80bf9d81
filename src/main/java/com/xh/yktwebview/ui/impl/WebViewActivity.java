package com.xh.yktwebview.ui.impl;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xh.networkclient.HttpRequest;

/**
 * The server's web page of the micro lessons that can be downloaded (CWP_RESOURCES_PATH on the
 * server address), opened from the micro lesson replacement; links open in the same view.
 */
public class WebViewActivity extends Activity {

    public static final String CWP_RESOURCES_PATH = "/web/cwp_resources";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(HttpRequest.getServerUrl() + CWP_RESOURCES_PATH);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}

package com.xh.yktwebview.ui.impl;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xh.common.helper.PrepareTaskDownloadHelper;
import com.xh.networkclient.HttpRequest;

/**
 * The server's web page of the micro lessons that can be downloaded (CWP_RESOURCES_PATH on the
 * server address), opened from the micro lesson replacement; links open in the same view, and a
 * lesson the page offers as a download is downloaded into the app's resources (ResourceInfo), the
 * local lessons the replacement lists.
 */
public class WebViewActivity extends Activity {

    public static final String CWP_RESOURCES_PATH = "/web/cwp_resources";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        // a lesson picked on the page (a link to /api/v1/resources/{id}) downloads through the
        // app's resource download, which keeps it among the local lessons
        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) ->
                PrepareTaskDownloadHelper.getInstance().checkDownLoad(null, Uri.parse(url).getLastPathSegment()));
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

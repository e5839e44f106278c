/*
 * Shows one web page in a WebView, with the title and URL taken from the starting intent.
 * Subclasses choose which extra holds the URL by overriding getUrl.
 */
package com.talredex.Straxis.WebView.Activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;

public class URLWebView extends BaseFrameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.webview_main);
        setActivityTitle(getIntent().getStringExtra("Title"));
        WebView webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, clicked links load inside this WebView rather than in another
        // app.
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(getUrl());
    }

    /**
     * Called once from onCreate, after the layout is set.
     */
    protected String getUrl() {
        return getIntent().getStringExtra("Link");
    }
}

/*
 * Same page screen, but the URL comes from the Url extra.
 */
package com.talredex.Straxis.WebView.Activity;

public class URLWebViewAPI extends URLWebView {

    @Override
    protected String getUrl() {
        return getIntent().getStringExtra("Url");
    }
}

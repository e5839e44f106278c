/*
 * Called on the UI thread when a feed task ends, with 200 meaning a successful parse.
 */
package com.talredex.Straxis.FeedDownloader;

public interface OnFeedRetreivedListener {

    void onFeedRetrevied(int statusCode);
}

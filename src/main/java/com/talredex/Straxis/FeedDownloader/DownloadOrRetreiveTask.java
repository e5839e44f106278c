/*
 * Fetches a feed over HTTP into a cache file, parses that file with a FeedParser on a background
 * thread, and reports a status to a listener on the UI thread. The cached copy is parsed even when
 * the download fails, so an earlier result can still be used offline. The progress view is shown
 * before the work and hidden after it, and a BaseFrameActivity context also gets the no-data
 * dialog on failure.
 */
package com.talredex.Straxis.FeedDownloader;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import timber.log.Timber;

public class DownloadOrRetreiveTask extends AsyncTask<Void, Void, Integer> {

    private final Context context;
    /**
     * One file per cache name in the app's cache directory; callers build names that differ per
     * URL.
     */
    private final File cache;
    private final View progress;
    private final String url;
    private final FeedParser parser;
    /**
     * When false, the network is used only if no cached file exists yet.
     */
    private final boolean download;
    private final OnFeedRetreivedListener listener;

    public DownloadOrRetreiveTask(Context context, String cacheName, View progress, String url,
            FeedParser parser, boolean download, OnFeedRetreivedListener listener) {
        this.context = context;
        this.cache = new File(context.getCacheDir(), cacheName);
        this.progress = progress;
        this.url = url;
        this.parser = parser;
        this.download = download;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        int status = 0;
        try {
            if (download || !cache.exists()) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                status = connection.getResponseCode();
                if (status == 200) {
                    // Only a 200 response replaces the cache, so a failed request leaves the last
                    // good copy.
                    Files.copy(connection.getInputStream(), cache.toPath(),
                            StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (IOException e) {
            Timber.w(e, "No download: %s", url);
        }
        try {
            // Any exception from reading or parsing, a missing cache file included, is caught
            // below.
            parser.parse(new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8));
            return 200;
        } catch (Exception e) {
            Timber.w(e, "No feed: %s", url);
            // Parse success gives 200; a 200 download that fails to parse gives 0; a 404 with no
            // usable cache gives 404; a network error with no cache gives 0.
            return status == 200 ? 0 : status;
        }
    }

    @Override
    protected void onPostExecute(Integer status) {
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
        if (status != 200 && context instanceof BaseFrameActivity) {
            ((BaseFrameActivity) context).showNoDataDialog();
        }
        // The listener is always called, after any dialog, and gets 200 only on a successful
        // parse.
        listener.onFeedRetrevied(status);
    }
}

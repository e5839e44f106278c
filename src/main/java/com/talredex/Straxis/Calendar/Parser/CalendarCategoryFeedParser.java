/*
 * Downloads the category feed for a module and turns its JSON array into Category objects.
 * download builds the feed URL with the module id as "mid" and runs DownloadOrRetreiveTask, which
 * calls parse on a background thread and then calls the listener; the listener reads the result
 * through getFeed.
 */
package com.talredex.Straxis.Calendar.Parser;

import android.content.Context;
import android.view.View;

import com.talredex.Straxis.Calendar.Model.Category;
import com.talredex.Straxis.FeedDownloader.BasicNameValuePair;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.FeedParser;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

public class CalendarCategoryFeedParser implements FeedParser {

    /**
     * Null until a parse succeeds; it is replaced as a whole, never appended to.
     */
    private ArrayList<Category> feed;

    @Override
    public void parse(String json) throws Exception {
        // Every element needs id, name and schoolid; a missing key throws before feed is assigned,
        // so the previous feed stays and the task reports a non-200 status.
        JSONArray array = new JSONArray(json);
        ArrayList<Category> categories = new ArrayList<Category>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            categories.add(new Category(item.getString("id"), item.getString("name"),
                    item.getString("schoolid")));
        }
        feed = categories;
    }

    public void download(Context context, int moduleId, View progress, OnFeedRetreivedListener listener) {
        String url = Utils.buildFeedUrl(context, R.string.calendarCategoryFeed,
                Collections.singletonList(new BasicNameValuePair("mid", moduleId + "")));
        // Naming the cache file after the URL's hash gives each module's feed its own cached copy.
        new DownloadOrRetreiveTask(context, "Categories_" + url.hashCode(), progress, url, this, true,
                listener).execute();
    }

    public ArrayList<Category> getFeed() {
        return feed;
    }
}

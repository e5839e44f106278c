/*
 * Fetches one page of events for a CalendarListFragment, stores them in SQLite and hands them back
 * to the fragment. execute reads ModuleID, categoryId and Param from the fragment's arguments,
 * builds the paged feed URL, and starts DownloadOrRetreiveTask with this object as both parser and
 * listener. parse runs in the background, converting each event's UTC time to local date and time
 * strings and writing rows; onFeedRetrevied then passes the collected list to onEventsLoaded. Each
 * instance serves one page.
 */
package com.talredex.Straxis.Calendar.Tasks;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;

import com.talredex.Straxis.Calendar.Fragments.CalendarListFragment;
import com.talredex.Straxis.FeedDownloader.BasicNameValuePair;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.FeedParser;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.DatabaseHelper;
import com.talredex.Straxis.Utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RetrieveEvent implements FeedParser, OnFeedRetreivedListener {

    /**
     * Rows per requested page; CalendarListFragment compares each page's length against it to
     * decide whether more pages exist.
     */
    public static int PAGE_SIZE = 25;

    private final CalendarListFragment fragment;
    private final Context context;
    private final int page;
    /**
     * Filled by parse and passed on unchanged, so it holds only the rows parsed before any
     * failure.
     */
    private final ArrayList<ContentValues> events = new ArrayList<ContentValues>();
    /**
     * Set in execute before the download starts, which is what parse relies on to pick its target
     * table.
     */
    private String table;

    public RetrieveEvent(CalendarListFragment fragment, int page) {
        this.fragment = fragment;
        // The activity is captured now, so an instance must be built while the fragment is
        // attached.
        this.context = fragment.getActivity();
        this.page = page;
    }

    public void execute() {
        Bundle arguments = fragment.getArguments();
        String categoryId = arguments.getString("categoryId");
        // Category-filtered results go to event_category; with no categoryId they go to event.
        table = TextUtils.isEmpty(categoryId) ? "event" : "event_category";
        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("mid", arguments.getInt("ModuleID") + ""));
        nameValuePairs.add(new BasicNameValuePair("categories", categoryId));
        nameValuePairs.add(new BasicNameValuePair("Param", arguments.getString("Param")));
        // Page numbers come from the fragment and start at 1.
        nameValuePairs.add(new BasicNameValuePair("page", page + ""));
        nameValuePairs.add(new BasicNameValuePair("pagesize", PAGE_SIZE + ""));
        String url = Utils.buildFeedUrl(context, R.string.eventsFeed, nameValuePairs);
        new DownloadOrRetreiveTask(context, "Events_" + url.hashCode(), null, url, this, true,
                this).execute();
    }

    @Override
    public void parse(String json) throws Exception {
        JSONArray array = new JSONArray(json);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // 12-hour time with an AM/PM marker, for example 14:05 local becomes "02:05 PM".
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            Date date = Utils.getDeviceTimeZoneDate(item.getString("eventutctime"));
            ContentValues values = new ContentValues();
            values.put("guid", item.getString("guid"));
            values.put("title", item.getString("title"));
            values.put("eventutctime", item.getString("eventutctime"));
            values.put("eventdate", dateFormat.format(date));
            values.put("eventtime", timeFormat.format(date));
            // If the row conflicts with a unique key in the table, the old row is replaced instead
            // of the insert failing, so reloading a page does not fail on rows already stored.
            db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            events.add(values);
        }
        db.close();
    }

    @Override
    public void onFeedRetrevied(int statusCode) {
        // Called whatever the status, so the fragment always leaves its loading state.
        fragment.onEventsLoaded(events);
    }
}

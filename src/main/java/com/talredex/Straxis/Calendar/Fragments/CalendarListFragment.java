/*
 * Lists calendar events page by page, filters them with a search box in the host activity, and
 * loads more as the user scrolls to the bottom. Each onResume clears the events and requests page
 * 1 through RetrieveEvent, which calls onEventsLoaded when done; it also downloads categories and
 * hands them to the Calendar host. Subclasses narrow the list by overriding datePrefix; with a
 * prefix set, pages are fetched one after another until a short page arrives. Accepted events
 * collect in events, and shown, the adapter's backing list, is rebuilt from them on each search
 * change.
 */
package com.talredex.Straxis.Calendar.Fragments;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.talredex.Straxis.Calendar.Activity.Calendar;
import com.talredex.Straxis.Calendar.Parser.CalendarCategoryFeedParser;
import com.talredex.Straxis.Calendar.Tasks.RetrieveEvent;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CalendarListFragment extends ListFragment implements OnFeedRetreivedListener,
        TextWatcher, AbsListView.OnScrollListener {

    /**
     * All events accepted so far across pages, kept unfiltered so the search can be reapplied at
     * any time.
     */
    private final ArrayList<ContentValues> events = new ArrayList<ContentValues>();
    /**
     * Backing list of the adapter; only afterTextChanged refills it, then notifies the adapter.
     */
    private final ArrayList<ContentValues> shown = new ArrayList<ContentValues>();
    private final CalendarCategoryFeedParser parser = new CalendarCategoryFeedParser();
    private ArrayAdapter<ContentValues> adapter;
    private EditText searchText;
    private View deleteText;
    /**
     * Number of the last page requested; reset to 0 so the first request after a reset is page 1.
     */
    private int page;
    /**
     * True while a page request is outstanding, which stops scrolling from starting a second one.
     */
    private boolean loading;
    /**
     * Whether the last page came back full, meaning another page may exist.
     */
    private boolean more;

    /**
     * Null means no date filter; a non-null value is matched as a string prefix of each eventdate,
     * which RetrieveEvent formats as yyyy-MM-dd.
     */
    protected String datePrefix() {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new ArrayAdapter<ContentValues>(getActivity(),
                android.R.layout.simple_list_item_2, android.R.id.text1, shown) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ContentValues event = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(event.getAsString("title"));
                ((TextView) row.findViewById(android.R.id.text2)).setText(
                        event.getAsString("eventdate") + " " + event.getAsString("eventtime"));
                return row;
            }
        };
        setListAdapter(adapter);
        getListView().setOnScrollListener(this);
        searchText = (EditText) getActivity().findViewById(R.id.lazyevents_calendarevent_searchtext);
        // Removing first keeps the same watcher from being registered twice if this method runs
        // again.
        searchText.removeTextChangedListener(this);
        searchText.addTextChangedListener(this);
        deleteText = getActivity().findViewById(R.id.lazyevents_calendarevent_delete);
        deleteText.setOnClickListener(v -> searchText.setText(""));
    }

    @Override
    public void onResume() {
        super.onResume();
        events.clear();
        page = 0;
        // With page at 0, the pre-increment in loadPage makes this request page 1.
        loadPage();
        parser.download(getActivity(), getArguments().getInt("ModuleID"), null, this);
    }

    private void loadPage() {
        loading = true;
        new RetrieveEvent(this, ++page).execute();
    }

    public void onEventsLoaded(List<ContentValues> loaded) {
        loading = false;
        // A result that arrives after the view is gone is dropped, though loading is still
        // cleared.
        if (getView() == null) {
            return;
        }
        String prefix = datePrefix();
        for (ContentValues event : loaded) {
            // Prefix matching means a yyyy-MM prefix keeps every day of that month, and a full
            // yyyy-MM-dd prefix keeps only that day.
            if (prefix == null || event.getAsString("eventdate").startsWith(prefix)) {
                events.add(event);
            }
        }
        // With PAGE_SIZE 25, a page of 25 rows keeps more true, while 12 rows end paging.
        more = loaded.size() == RetrieveEvent.PAGE_SIZE;
        // Reapplying the current search rebuilds shown from the grown events list and refreshes
        // the list.
        afterTextChanged(searchText.getText());
        setEmptyText("No events");
        // With a date filter, many rows may be discarded, so the next page is fetched at once
        // instead of waiting for a scroll.
        if (prefix != null && more) {
            loadPage();
        }
    }

    @Override
    public void onFeedRetrevied(int statusCode) {
        // The download can finish after the fragment is detached, so the activity is checked
        // first; the host must be a Calendar.
        if (statusCode == 200 && getActivity() != null) {
            ((Calendar) getActivity()).setCategories(parser.getFeed());
        }
    }

    @Override
    public void afterTextChanged(Editable text) {
        String search = text.toString().toLowerCase(Locale.US);
        shown.clear();
        for (ContentValues event : events) {
            if (event.getAsString("title").toLowerCase(Locale.US).contains(search)) {
                shown.add(event);
            }
        }
        adapter.notifyDataSetChanged();
        // The clear button is visible only while there is search text.
        deleteText.setVisibility(search.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
        // Loads when the last row is in view; totalCount > 0 excludes an empty list, where 0 + 0
        // >= 0 would otherwise trigger a load.
        if (more && !loading && totalCount > 0 && firstVisible + visibleCount >= totalCount) {
            loadPage();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}

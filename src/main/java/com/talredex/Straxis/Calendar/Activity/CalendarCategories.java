/*
 * Lets the user pick calendar categories from a multiple-choice list and returns their ids as one
 * comma-joined string. The categories come from the launching intent; if that list is empty, they
 * are downloaded for the intent's module and shown once the feed callback reports 200. On Done,
 * checked positions are mapped back to category ids by index, optionally saved to preferences, and
 * returned with all the original extras.
 */
package com.talredex.Straxis.Calendar.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talredex.Straxis.Calendar.Model.Category;
import com.talredex.Straxis.Calendar.Parser.CalendarCategoryFeedParser;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;

import java.util.ArrayList;

public class CalendarCategories extends BaseFrameActivity implements OnFeedRetreivedListener {

    private final CalendarCategoryFeedParser parser = new CalendarCategoryFeedParser();
    private ArrayList<Category> categories;
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.list_main);
        setActivityTitle("Categories");
        forwardTextView.setText("Done");
        forwardTextView.setVisibility(View.VISIBLE);
        list = (ListView) findViewById(R.id.list);
        // The caller must put a "categories" list in the intent; an empty list, not a missing one,
        // is what starts the download.
        categories = getIntent().getParcelableArrayListExtra("categories");
        if (categories.isEmpty()) {
            // Falls back to module id 3 when the intent carries no "ModuleID".
            parser.download(this, getIntent().getIntExtra("ModuleID", 3), progressBar, this);
        } else {
            showCategories();
        }
    }

    @Override
    public void onFeedRetrevied(int statusCode) {
        // Any status other than 200 leaves the list empty; the download task has already shown the
        // no-data dialog, because this activity is a BaseFrameActivity.
        if (statusCode == 200) {
            categories = parser.getFeed();
            showCategories();
        }
    }

    private void showCategories() {
        ArrayList<String> names = new ArrayList<String>();
        for (Category category : categories) {
            names.add(category.getName());
        }
        list.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_multiple_choice, names));
    }

    @Override
    protected void onForwardButtonPressed(View v) {
        ArrayList<String> ids = new ArrayList<String>();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        // Positions line up with categories because the adapter was built from names in the same
        // order; for example, checks at 0 and 2 over ids "4", "7", "9" give "4,9".
        for (int i = 0; i < categories.size(); i++) {
            if (checked.get(i)) {
                ids.add(categories.get(i).getId());
            }
        }
        String categoryId = TextUtils.join(",", ids);
        // Only when the caller asks does the joined string become the saved default under
        // "savedCategories"; commit writes it synchronously before the screen closes.
        if (getIntent().getBooleanExtra("isInitialCategoryOn", false)) {
            mPrefs.edit().putString("savedCategories", categoryId).commit();
        }
        // Copying the original extras lets the caller read back ModuleID and its other inputs
        // along with categoryId.
        setResult(RESULT_OK, new Intent().putExtras(getIntent()).putExtra("categoryId", categoryId));
        finish();
    }
}

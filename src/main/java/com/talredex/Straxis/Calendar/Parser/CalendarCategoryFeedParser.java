package com.talredex.Straxis.Calendar.Parser;

import com.talredex.Straxis.Calendar.Model.Category;
import com.talredex.Straxis.FeedDownloader.FeedParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class CalendarCategoryFeedParser implements FeedParser {

    private ArrayList<Category> feed;

    @Override
    public void parse(String json) throws Exception {
        JSONArray array = new JSONArray(json);
        ArrayList<Category> categories = new ArrayList<Category>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            categories.add(new Category(item.getString("id"), item.getString("name"),
                    item.getString("schoolid")));
        }
        feed = categories;
    }

    public ArrayList<Category> getFeed() {
        return feed;
    }
}

/*
 * Limits the event list to today's events by returning the device's date as a yyyy-MM-dd prefix.
 */
package com.talredex.Straxis.Calendar.Fragments;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TodayViewFragment extends CalendarListFragment {

    @Override
    protected String datePrefix() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}

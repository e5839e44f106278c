/*
 * Robolectric tests of the calendar screen, run against the local feed server that the base class
 * starts. They cover tab setup, paging, search, category picking and switching district schools.
 * Each open builds a fresh Calendar, keeps its controller in a field and idles the main looper, so
 * loading has finished before the asserts. Events come from the feed data file plus any extra
 * lines passed to serve, and shown renders the list as one title, date and time line per event.
 */
package com.talredex.Straxis;

import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.DatabaseUtils;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.*;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Calendar.Activity.*;
import com.talredex.Straxis.Calendar.Fragments.*;
import com.talredex.Straxis.Utils.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import feedserver.FeedServer;

public class CalendarTest extends ScreenTestBase {

    /**
     * Controller of the last opened Calendar; pick pauses and resumes it around a result, and
     * later steps read the current activity from it.
     */
    private ActivityController<Calendar> controller;

    /**
     * Base intent for module 3 with a title; each flag name becomes a true boolean extra, such as
     * isDistrict or noPopUp.
     */
    private Calendar open(String... flags) {
        Intent intent = new Intent().putExtra("ModuleID", 3).putExtra("Title", "School Events");
        for (String flag : flags) {
            intent.putExtra(flag, true);
        }
        return open(intent);
    }

    private Calendar open(Intent intent) {
        // setup runs create, start and resume, and the idle lets queued feed and database work
        // finish before the caller reads the list.
        controller = Robolectric.buildActivity(Calendar.class, intent).setup();
        idle();
        return controller.get();
    }

    private static ListFragment fragment(Calendar calendar) {
        // The current tab's list fragment sits in the calendar content container.
        return (ListFragment) calendar.getSupportFragmentManager().findFragmentById(R.id.calendar_content_layout);
    }

    private static String shown(Calendar calendar) {
        String shown = "";
        ListView list = fragment(calendar).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // Each list item is a ContentValues row, read by its event column names.
            ContentValues event = (ContentValues) list.getItemAtPosition(i);
            shown += event.get("title") + " " + event.get("eventdate") + " " + event.get("eventtime") + "\n";
        }
        return shown;
    }

    private static int count(Calendar calendar) {
        return fragment(calendar).getListView().getCount();
    }

    private static <T extends Activity> T next(Class<T> type) {
        // Builds the screen that the oldest pending start asked for, so the caller must click
        // first; returns after idling so its loads are done.
        T activity = Robolectric.buildActivity(type, started()).setup().get();
        idle();
        return activity;
    }

    /**
     * Goes through the category picker the way the system would: runs the picker, checks one row,
     * taps forward, then gives the picker's result code and data to the calendar between pause and
     * resume.
     */
    private void pick(Calendar calendar, int position) {
        // Peeking leaves the intent queued, so next can still take it as the started activity.
        Intent request = shadowOf(calendar).peekNextStartedActivityForResult().intent;
        CalendarCategories picker = next(CalendarCategories.class);
        ((ListView) picker.findViewById(R.id.list)).setItemChecked(position, true);
        picker.findViewById(R.id.common_topbar_forwardtext).performClick();
        controller.pause();
        shadowOf(calendar).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        controller.resume();
        idle();
    }

    @Test
    public void opensWithTitleTabsDefaultTabAndEventTimesInTheDeviceTimeZone() {
        // New York is five hours behind UTC in winter, so the stored 03:00:00 UTC becomes 10:00 PM
        // on the previous day.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        // Only guid and eventutctime are set; opening the screen fills in this row's local
        // eventdate and eventtime.
        insert("event", "guid", "old", "eventutctime", "2026-12-01 03:00:00");
        Calendar calendar = open();
        assertEquals("School Events", text(calendar, R.id.common_topbar_title));
        assertEquals(VISIBLE, calendar.findViewById(R.id.calendar_tab_layout).getVisibility());
        assertEquals("2026-11-30 10:00 PM", DatabaseUtils.stringForQuery(new DatabaseHelper(calendar)
                .getReadableDatabase(), "select eventdate || ' ' || eventtime from event", null));
        // Another module with selTab 2 hides the tab bar and opens on the month view.
        Calendar other = open(new Intent().putExtra("ModuleID", 5).putExtra("selTab", 2));
        assertEquals(GONE, other.findViewById(R.id.calendar_tab_layout).getVisibility());
        assertTrue(fragment(other) instanceof MonthViewFragment);
        // With touch exploration on, a fresh open starts on the today view.
        shadowOf(calendar.getSystemService(AccessibilityManager.class)).setTouchExplorationEnabled(true);
        assertTrue(fragment(open()) instanceof TodayViewFragment);
    }

    @Test
    public void listsEventsInPagesAndByParamWithANoEventsText() throws Exception {
        Calendar calendar = open();
        assertTrue(shown(calendar).startsWith("Basketball 2026-12-01 01:00 PM\nBoard"));
        // The first page holds 25 events.
        assertEquals(25, count(calendar));
        ((AbsListView.OnScrollListener) fragment(calendar)).onScroll(null, 20, 5, 25);
        // The onScroll above reports rows 20 to 24 visible out of 25, the end of the list, which
        // loads the next page and adds 5 events.
        idle();
        assertEquals(30, count(calendar));
        // Extra feed line for module 3, category 11, param gym, in the row layout that FeedServer
        // reads.
        serve("event\t3\t11\tgym\tg1\t2026-12-20 10:00:00\tGym open");
        // The Param extra filters the feed, so only the matching event is listed.
        assertEquals("Gym open 2026-12-20 10:00 AM\n", shown(open(new Intent().putExtra("Param", "gym"))));
        // Module 8 gives no events, so the list's empty view shows.
        assertEquals(VISIBLE, fragment(open(new Intent().putExtra("ModuleID", 8))).getListView().getEmptyView().getVisibility());
    }

    @Test
    public void todayAndMonthTabsShowTheirEvents() throws Exception {
        // Formatted in the default zone, which is UTC here, so the event falls today and in this
        // month.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        serve("event\t3\t11\t\tt1\t" + now + "\tAssembly");
        Calendar calendar = open();
        for (int tab : new int[] { R.id.calendarevent_todayEvents, R.id.calendarevent_monthEvents }) {
            calendar.findViewById(tab).performClick();
            idle();
            assertTrue(shown(calendar).contains("Assembly"));
            for (String line : shown(calendar).split("\n")) {
                // Today rows must hold the full yyyy-MM-dd prefix, 10 characters; month rows only
                // yyyy-MM, 7 characters.
                assertTrue(line.contains(now.substring(0, tab == R.id.calendarevent_todayEvents ? 10 : 7)));
            }
        }
    }

    @Test
    public void searchNarrowsTheListAndDeleteClearsIt() {
        Calendar calendar = open();
        calendar.findViewById(R.id.calendarevent_searchevents).performClick();
        assertEquals(VISIBLE, calendar.findViewById(R.id.lazyevents_calendarevent_linerlayout3).getVisibility());
        ((EditText) calendar.findViewById(R.id.lazyevents_calendarevent_searchtext)).setText("CONCERT");
        // Matching ignores case: CONCERT finds both Concert events.
        assertEquals("Concert 2026-12-03 04:45 PM\nConcert 2026-12-11 06:15 PM\n", shown(calendar));
        // Delete clears the search, and the full first page of 25 comes back.
        calendar.findViewById(R.id.lazyevents_calendarevent_delete).performClick();
        assertEquals(25, count(calendar));
    }

    @Test
    public void pickedCategoriesAreAppliedSavedOnceAndCancelChangesNothing() {
        Calendar calendar = open();
        View categories = calendar.findViewById(R.id.common_event_categories);
        assertEquals(VISIBLE, categories.getVisibility());
        categories.performClick();
        pick(calendar, 1);
        // Splitting on Art or Swim gives one more piece than there are matches, so 6 shown events
        // belong to the picked category.
        assertEquals(6, shown(calendar).split("Art|Swim").length - 1);
        // A cancelled picker result leaves the filtered list of 6 as it was.
        shadowOf(calendar).receiveResult(new Intent(calendar, CalendarCategories.class), Activity.RESULT_CANCELED, null);
        assertEquals(6, count(calendar));
        // With isInitialCategory a dialog shows first, and its positive button opens the picker.
        calendar = open("isInitialCategory");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        pick(calendar, 0);
        // Dialogs are cleared so that the next open can prove none is shown once a choice is
        // saved.
        ShadowAlertDialog.reset();
        assertEquals(6, count(open("isInitialCategory")));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // noPopUp opens the picker without the dialog; it lists 5 categories.
        open("noPopUp");
        assertEquals(5, ((ListView) next(CalendarCategories.class).findViewById(R.id.list)).getCount());
    }

    @Test
    public void districtCalendarsShowActiveSchoolCategoriesAndSwitchThem() {
        // Static flag, reset after each test by the base class.
        ApplicationController.isDistrictApp = true;
        open("isDistrict");
        insert("school", "schoolid", "0");
        // With one saved school, the district calendar shows 6 events.
        assertEquals(6, count(open("isDistrict")));
        insert("school", "schoolid", "1");
        ApplicationController.isSchoolsSaved = true;
        new DatabaseHelper(controller.get()).getWritableDatabase().execSQL("delete from school_category");
        // With a second school and the stored school categories deleted, opening again shows 18.
        assertEquals(18, count(open("isDistrict")));
        controller.get().findViewById(R.id.common_topbar_forwardtext).performClick();
        EventCalanderListActivity schools = next(EventCalanderListActivity.class);
        ListView list = (ListView) schools.findViewById(R.id.list);
        // Clicking the first school and going back reopens the calendar, now with 12 events.
        list.performItemClick(null, 0, list.getItemIdAtPosition(0));
        schools.onBackPressed();
        assertEquals(12, count(next(Calendar.class)));
        // With every school category inactive, the empty view shows.
        new DatabaseHelper(schools).getWritableDatabase().execSQL("update school_category set active = 0");
        assertEquals(VISIBLE, open("isDistrict").findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void feedThatCantBeHadShowsNoDataDialogAndOkTriesAgain() throws Exception {
        ApplicationController.isDistrictApp = true;
        // Stopping the server makes the feed request fail.
        FeedServer.stop();
        Calendar calendar = open("isDistrict");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("No data"));
        // The server serves again before OK, so the retry succeeds and stores one school category.
        serve();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, DatabaseUtils.queryNumEntries(new DatabaseHelper(calendar).getReadableDatabase(), "school_category"));
    }
}

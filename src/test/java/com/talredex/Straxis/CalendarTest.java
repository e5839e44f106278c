package com.talredex.Straxis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Calendar.Activity.Calendar;
import com.talredex.Straxis.Calendar.Activity.CalendarCategories;
import com.talredex.Straxis.Calendar.Activity.EventCalanderListActivity;
import com.talredex.Straxis.Calendar.Fragments.MonthViewFragment;
import com.talredex.Straxis.Calendar.Fragments.TodayViewFragment;
import com.talredex.Straxis.District.Activity.SchoolDataReader;
import com.talredex.Straxis.Utils.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import feedserver.FeedServer;

public class CalendarTest extends ScreenTestBase {

    private static Intent intent(int moduleId) {
        return new Intent().putExtra("ModuleID", moduleId).putExtra("Title", "School Events");
    }

    private ActivityController<Calendar> controller;

    private Calendar open(Intent intent) {
        controller = Robolectric.buildActivity(Calendar.class, intent).setup();
        idle();
        return controller.get();
    }

    private static Fragment fragment(Calendar calendar) {
        return calendar.getSupportFragmentManager().findFragmentById(R.id.calendar_content_layout);
    }

    private static List<String> shown(Calendar calendar, String column) {
        ListAdapter adapter = ((ListFragment) fragment(calendar)).getListView().getAdapter();
        List<String> values = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            values.add(((ContentValues) adapter.getItem(i)).getAsString(column));
        }
        return values;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private String pick(Calendar calendar, int position) {
        Intent request = shadowOf(calendar).peekNextStartedActivityForResult().intent;
        CalendarCategories picker = next(calendar, CalendarCategories.class);
        idle();
        ((ListView) picker.findViewById(R.id.list)).setItemChecked(position, true);
        picker.findViewById(R.id.common_topbar_forwardtext).performClick();
        controller.pause();
        shadowOf(calendar).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        controller.resume();
        idle();
        return shadowOf(picker).getResultIntent().getStringExtra("categoryId");
    }

    @Test
    public void opensWithTitleTabsAndDeviceTimeZone() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        insert("event", "guid", "old", "title", "Old", "eventutctime", "2026-12-01 03:00:00");
        Calendar calendar = open(intent(3));
        assertEquals("School Events", ((TextView) calendar.findViewById(R.id.common_topbar_title)).getText());
        Cursor stored = new DatabaseHelper(calendar).getReadableDatabase()
                .rawQuery("select eventdate, eventtime from event where guid = 'old'", null);
        stored.moveToFirst();
        assertEquals("2026-11-30 10:00 PM", stored.getString(0) + " " + stored.getString(1));
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.calendar_tab_layout).getVisibility());
        assertEquals(calendar.getResources().getColor(R.color.white),
                ((TextView) calendar.findViewById(R.id.calendarevent_listEvents)).getCurrentTextColor());
        Calendar untitled = open(new Intent().putExtra("ModuleID", 3));
        assertEquals("Events", ((TextView) untitled.findViewById(R.id.common_topbar_title)).getText());
    }

    @Test
    public void tabsAndDefaultTabFollowModuleSearchAccessibilityAndSelTab() {
        Calendar other = open(intent(5).putExtra("selTab", 2));
        assertEquals(View.GONE, other.findViewById(R.id.calendar_tab_layout).getVisibility());
        assertTrue(fragment(other) instanceof MonthViewFragment);
        Calendar searching = open(intent(3).putExtra("SearchEvents", true));
        assertEquals(View.GONE, searching.findViewById(R.id.calendar_tab_layout).getVisibility());
        shadowOf((AccessibilityManager) other.getSystemService(Context.ACCESSIBILITY_SERVICE))
                .setTouchExplorationEnabled(true);
        Calendar accessible = open(intent(3));
        assertEquals(View.GONE, accessible.findViewById(R.id.calendar_tab_layout).getVisibility());
        assertTrue(fragment(accessible) instanceof TodayViewFragment);
    }

    @Test
    public void listsEventsInPagesAndLoadsTheNextAtTheEnd() {
        Calendar calendar = open(intent(3));
        ListView list = ((ListFragment) fragment(calendar)).getListView();
        assertEquals(25, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Basketball game", ((TextView) row.findViewById(android.R.id.text1)).getText());
        assertEquals("2026-12-01 01:00 PM", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        ((AbsListView.OnScrollListener) fragment(calendar)).onScroll(list, 20, 5, 25);
        idle();
        assertEquals(30, list.getAdapter().getCount());
    }

    @Test
    public void eventsFollowParamAndNoneShowsTheNoEventsText() throws Exception {
        serve("event\t3\t11\tgym\tg1\t2026-12-20 10:00:00\tGym open");
        assertEquals(List.of("Gym open"), shown(open(intent(3).putExtra("Param", "gym")), "title"));
        ListView empty = ((ListFragment) fragment(open(intent(8)))).getListView();
        assertEquals(View.VISIBLE, empty.getEmptyView().getVisibility());
        assertEquals("No events", ((TextView) empty.getEmptyView()).getText());
    }

    @Test
    public void todayAndMonthTabsShowTheirEvents() throws Exception {
        Date now = new Date();
        serve("event\t3\t11\t\tt1\t" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now) + "\tAssembly");
        Calendar calendar = open(intent(3));
        calendar.findViewById(R.id.calendarevent_todayEvents).performClick();
        idle();
        assertTrue(shown(calendar, "title").contains("Assembly"));
        for (String date : shown(calendar, "eventdate")) {
            assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(now), date);
        }
        calendar.findViewById(R.id.calendarevent_monthEvents).performClick();
        idle();
        assertTrue(shown(calendar, "title").contains("Assembly"));
        for (String date : shown(calendar, "eventdate")) {
            assertTrue(date.startsWith(new SimpleDateFormat("yyyy-MM").format(now)));
        }
        assertEquals(calendar.getResources().getColor(R.color.white),
                ((TextView) calendar.findViewById(R.id.calendarevent_monthEvents)).getCurrentTextColor());
    }

    @Test
    public void searchNarrowsTheListAndDeleteClearsIt() {
        Calendar calendar = open(intent(3));
        View bar = calendar.findViewById(R.id.lazyevents_calendarevent_linerlayout3);
        calendar.findViewById(R.id.calendarevent_searchevents).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        ((EditText) calendar.findViewById(R.id.lazyevents_calendarevent_searchtext)).setText("CONCERT");
        assertEquals(List.of("Choir concert", "Choir concert"), shown(calendar, "title"));
        calendar.findViewById(R.id.lazyevents_calendarevent_delete).performClick();
        assertEquals(25, shown(calendar, "title").size());
        calendar.findViewById(R.id.calendarevent_searchevents).performClick();
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void pickedCategoriesReloadTheListAndCancelChangesNothing() {
        Calendar calendar = open(intent(3));
        View categories = calendar.findViewById(R.id.common_event_categories);
        assertEquals(View.VISIBLE, categories.getVisibility());
        categories.performClick();
        assertEquals("12", pick(calendar, 1));
        assertEquals(Set.of("e2", "e7", "e12", "e17", "e22", "e27"), new HashSet<String>(shown(calendar, "guid")));
        Intent request = new Intent(calendar, CalendarCategories.class);
        shadowOf(calendar).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(6, shown(calendar, "guid").size());
    }

    @Test
    public void initialCategoryChoiceIsSavedAndNotAskedAgain() {
        Calendar calendar = open(intent(3).putExtra("isInitialCategory", true));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("11", pick(calendar, 0));
        ShadowAlertDialog.reset();
        Calendar again = open(intent(3).putExtra("isInitialCategory", true));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(6, shown(again, "guid").size());
    }

    @Test
    public void noPopUpOpensCategoriesThatDownloadThemselves() {
        Calendar calendar = open(intent(3).putExtra("noPopUp", true));
        CalendarCategories picker = next(calendar, CalendarCategories.class);
        idle();
        assertEquals(5, ((ListView) picker.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void districtCalendarShowsActiveSchoolCategoriesAndSwitchesThem() {
        ApplicationController.isDistrictApp = true;
        ApplicationController.isSchoolsSaved = true;
        insert("school", "schoolid", "1");
        insert("school", "schoolid", "2");
        Calendar calendar = open(intent(3).putExtra("isDistrict", true));
        assertEquals("11,12,21,22", SchoolDataReader.getActiveCategorisId(calendar, "3"));
        assertEquals(24, shown(calendar, "guid").size());
        TextView schools = (TextView) calendar.findViewById(R.id.common_topbar_forwardtext);
        assertEquals("Schools", schools.getText());
        schools.performClick();
        assertTrue(calendar.isFinishing());
        EventCalanderListActivity list = next(calendar, EventCalanderListActivity.class);
        ListView choices = (ListView) list.findViewById(R.id.list);
        assertTrue(choices.isItemChecked(0));
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        assertEquals("12,21,22", SchoolDataReader.getActiveCategorisId(calendar, "3"));
        list.onBackPressed();
        Calendar back = next(list, Calendar.class);
        idle();
        assertEquals(18, shown(back, "guid").size());
    }

    @Test
    public void districtWithoutSchoolsAsksForSchoolsZeroAndNoneActiveShowsEmpty() {
        ApplicationController.isDistrictApp = true;
        Calendar calendar = open(intent(3).putExtra("isDistrict", true));
        assertEquals("1", SchoolDataReader.getActiveCategorisId(calendar, "3"));
        insert("school", "schoolid", "1");
        new DatabaseHelper(calendar).getWritableDatabase().execSQL("update school_category set active = 0");
        Calendar none = open(intent(3).putExtra("isDistrict", true));
        assertEquals(View.VISIBLE, none.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void feedThatCantBeHadShowsNoDataDialogAndOkTriesAgain() throws Exception {
        ApplicationController.isDistrictApp = true;
        FeedServer.stop();
        Calendar calendar = open(intent(3).putExtra("isDistrict", true));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("No data"));
        serve();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1", SchoolDataReader.getActiveCategorisId(calendar, "3"));
    }
}

/*
 * Hosts one of three event views (list, today, month) in a single content area and swaps between
 * them from tab buttons. onCreate reads the launching intent's extras, rewrites stored event dates
 * and times into the device time zone, picks the first view and wires the tabs. For district apps
 * with saved schools it does not show a view itself; onResume fetches or reads cached categories
 * and then displays it. displayFragment packs title, param, categoryId, moduleID and
 * redirectDetail into the fragment arguments on each call, so a change to those fields reaches a
 * fragment only through a later displayFragment call. Category and school screens report back
 * through onActivityResult, which updates those fields and shows the current view again.
 */
package com.talredex.Straxis.Calendar.Activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Calendar.Fragments.CalendarListFragment;
import com.talredex.Straxis.Calendar.Fragments.MonthViewFragment;
import com.talredex.Straxis.Calendar.Fragments.TodayViewFragment;
import com.talredex.Straxis.Calendar.Model.Category;
import com.talredex.Straxis.Calendar.Parser.CalendarCategoryFeedParser;
import com.talredex.Straxis.Calendar.Tasks.RetrieveEvent;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.District.Activity.SchoolDataReader;
import com.talredex.Straxis.FeedDownloader.BasicNameValuePair;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.DatabaseHelper;
import com.talredex.Straxis.Utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Activity class which act as container for adding CalendarListFragment,
 * TodayViewFragment and MonthViewFragment.
 * 
 */
public class Calendar extends BaseFrameActivity implements View.OnClickListener {

	private static final String TAG = "Calendar";

	private Fragment									todayviewFragment;
	private Fragment									monthviewFragment;
	private CalendarListFragment						listFragment;
	private ImageButton									categoriesView;
	// Constants
	public static final int								TODAYVIEW						= 1;
	public static final int								MONTHVIEW						= 2;
	/**
	 * List view index. It is the default when the selTab extra is missing or -1, and TODAYVIEW
	 * replaces it when accessibility is on or when showTodayEventDefault applies to a module other
	 * than 3.
	 */
	public static final int								EVENTSLIST						= 0;
	/**
	 * Request code used by both screens that onForwardButtonPressed can start; onActivityResult
	 * acts only on results carrying it.
	 */
	private static final int							CATEGORY_REQUEST				= 999;

	/**
	 * Index of the view last shown. displayFragment stores every index it is given, so the feed
	 * listener and category results show the same tab again.
	 */
	private int											defaultfragment;
	private String										title;
	private String										param;
	private int											moduleID;
	/**
	 * Category filter passed to every fragment. It may come from the intent, the savedCategories
	 * preference, or the category feed and cache, and stays null if none of these supplies one.
	 */
	private String										categoryId;
	private boolean										redirectDetail;
	private boolean										isSearchEvents;
	/**
	 * When true and no categories are saved in preferences, onCreate asks the user once whether to
	 * choose categories.
	 */
	boolean												isInitalCategoryOn;

	/**
	 * Patterns for the rewritten eventdate column (yyyy-MM-dd) and eventtime column (12-hour clock
	 * with AM/PM marker, e.g. 07:30 PM).
	 */
	SimpleDateFormat									timezoneDateFormat				= new SimpleDateFormat("yyyy-MM-dd",
																								Locale.US);
	SimpleDateFormat									timezoneTimeFormat				= new SimpleDateFormat(
																								"hh:mm aa",
																								Locale.US);
	private boolean										showTabs;
	/**
	 * Static, so every instance shares it; in this class it is only read, as the incomingActivity
	 * extra for the district list screen.
	 */
	private static int							lastSelectedTab;
	/**
	 * Created on first use by updateDBTimeZone and reused on later calls.
	 */
	private DatabaseHelper	dbHelper;

	/**
	 * If the calender categories is on and don't want to show a popup to ask for category. 
	 */
	private boolean	isNoEventPopUp;
	
	/**
	 * Copied into ApplicationController.isEventDistrict in onCreate. Together with isDistrictApp
	 * it selects the school and category path in onResume and onForwardButtonPressed.
	 */
	private boolean	isDistrict;

	@SuppressWarnings("rawtypes")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getExtras() is dereferenced directly for Title and isDistrict below, so the launching
		// intent must carry extras.
		redirectDetail = getIntent().getBooleanExtra("redirect_detail", false);
		// Defaults to module 3, which is treated specially below for the tab bar and the
		// today-view default.
		moduleID = getIntent().getIntExtra("ModuleID", 3);
		title = getIntent().getExtras().getString("Title");
		param = getIntent().getStringExtra("Param");
		isDistrict = getIntent().getExtras().getBoolean("isDistrict", false);
		categoryId = getIntent().getStringExtra("categoryId");
		defaultfragment = getIntent().getIntExtra("selTab", EVENTSLIST);

		showTabs = getResources().getBoolean(R.bool.showEventTabs);

		isSearchEvents = getIntent().getBooleanExtra("SearchEvents", false);
		findViewById(R.id.header_view_line).setVisibility(View.GONE);

		Timber.d("Module ID: " + moduleID);
		// Static page size for event retrieval: one event when opening straight to a detail,
		// otherwise pages of 25. Being static, it affects every later retrieval until it is set
		// again.
		RetrieveEvent.PAGE_SIZE = redirectDetail ? 1 : 25;

		ApplicationController.isEventDistrict = isDistrict;

		setContentPane(R.layout.calendar_layout_main);

		categoriesView = (ImageButton) findViewById(R.id.common_event_categories);
		int iconColor = context.getResources().getColor(R.color.whitebg);
		// Tints the categories icon white; the icon stays hidden until showCategories(true).
		categoriesView.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
		
		ImageView searchbutton = (ImageView) findViewById(R.id.calendarevent_searchevents);
		
		searchbutton.setOnClickListener(this);

		if (title != null) {
			setActivityTitle(title);
		}
		else
		{
			setActivityTitle(getResources().getString(R.string.events));
		}

		/* Converting the stored event dates and times to the device time zone */
		updateDBTimeZone("event");
		// Both tables are rewritten before any fragment is shown, so fragments read local-time
		// eventdate and eventtime values.
		updateDBTimeZone("event_category");

		if (defaultfragment == -1) {
			defaultfragment = EVENTSLIST;
		}
		/* Defaulting it to today view for accessibility */
		if (ApplicationController.isAccessibilityEnabled()) {
			defaultfragment = TODAYVIEW;
		}
		// These overrides run in order after the -1 fallback, so either condition forces the today
		// view whatever selTab asked for.
		if (getResources().getBoolean(R.bool.showTodayEventDefault)
				&& moduleID != 3) {
			defaultfragment = TODAYVIEW;
		}
		forwardButton.setVisibility(View.GONE);
		forwardTextView.setVisibility(View.GONE);

		categoriesView.setVisibility(View.GONE);
		isInitalCategoryOn = getIntent().getBooleanExtra("isInitialCategory", false);
		isNoEventPopUp = getIntent().getBooleanExtra("noPopUp", false);
		
		// Three-way choice. noPopUp goes straight to category selection. Initial-category mode
		// prompts only when nothing is saved under savedCategories. Otherwise the forward label is
		// shown only for district apps with saved schools.
		if (isNoEventPopUp)
			onForwardButtonPressed(null);
		else if (isInitalCategoryOn)
		{
			forwardTextView.setText("Filters");
			// A saved category list becomes the filter, and the prompt below is skipped.
			categoryId = mPrefs.getString("savedCategories",
					null);

			if (categoryId == null) {
				new AlertDialog.Builder(context)
				.setMessage("Would you like to customize your events?")
				.setCancelable(false)
				.setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				})
				.setPositiveButton("Sure!", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						onForwardButtonPressed(null);
					}
				}).create().show();
			}
		}
		else if (ApplicationController.isDistrictApp && isDistrict &&
				ApplicationController.isSchoolsSaved) {
			forwardTextView.setVisibility(View.VISIBLE);
		} else {
			forwardTextView.setVisibility(View.GONE);
		}

		// Tabs appear for module 3 unless searching, or for other modules when showEventTabs is
		// set, and never with accessibility on. For example, module 5 with showEventTabs false
		// hides the tab bar and border line.
		if (((moduleID == 3 && !isSearchEvents) || (moduleID != 3 && showTabs))
				&& !ApplicationController.isAccessibilityEnabled()) {
			findViewById(R.id.calendar_tab_borderline).setVisibility(View.VISIBLE);
			// Highlights the list tab at once; displayFragment recolours all three tabs when it
			// runs.
			findViewById(R.id.calendarevent_listEvents).setBackgroundDrawable(
					getResources().getDrawable(R.color.tab_bg_color));
			((TextView) findViewById(R.id.calendarevent_listEvents)).setTextColor(getResources().getColor(R.color.white));
			findViewById(R.id.calendarevent_todayEvents).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							displayFragment(TODAYVIEW);
						}
					});
			findViewById(R.id.calendarevent_listEvents).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							displayFragment(EVENTSLIST);
						}
					});

			findViewById(R.id.calendarevent_monthEvents).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							displayFragment(MONTHVIEW);
						}
					});
		}
		else {
			findViewById(R.id.calendar_tab_layout).setVisibility(View.GONE);
			findViewById(R.id.calendar_tab_borderline).setVisibility(View.GONE);
		}

		// District apps with saved schools show no fragment here; the category fetch started from
		// onResume calls displayFragment once categories are known.
		if (ApplicationController.isDistrictApp && isDistrict &&
				ApplicationController.isSchoolsSaved) {
			forwardTextView.setVisibility(View.VISIBLE);
			forwardTextView.setText(getResources().getString(R.string.schools));
			forwardButton.setVisibility(View.VISIBLE);
		} else {
			displayFragment(defaultfragment);
		}

	}

	/**
	 * Refresh all the dates to device time zone dates
	 * @param tableName : The table name event or event_category
	 */
	private void updateDBTimeZone(String tableName)
	{
		// Collects rows first and updates them after the cursor closes. Each row's eventutctime
		// becomes a device-time-zone Date, and its date and time strings are stored under its
		// guid.
		if(dbHelper == null)
			dbHelper = new DatabaseHelper(context);
		SQLiteDatabase strixDb = dbHelper.getWritableDatabase();
		Cursor cursor = strixDb.rawQuery("select * from " + tableName, null);
		// Keyed by guid, so rows sharing a guid collapse to the last one read, and the guid=?
		// update then writes that value to all of them.
		HashMap<String,String> dateMap = new HashMap<String, String>();
		HashMap<String,String> timeMap = new HashMap<String, String>();
		if (cursor.moveToFirst()) {
			while (cursor.isAfterLast() == false) {
				Date date = Utils.getDeviceTimeZoneDate(cursor.getString(cursor
						.getColumnIndex("eventutctime")));
				dateMap.put(cursor.getString(cursor.getColumnIndex("guid")),
						timezoneDateFormat.format(date));
				timeMap.put(cursor.getString(cursor.getColumnIndex("guid")),
						timezoneTimeFormat.format(date));
				cursor.moveToNext();
			}
		}
		cursor.close();
		ContentValues values;
		for (String key : dateMap.keySet()) {
			values = new ContentValues();
			values.put("eventdate", dateMap.get(key));
			values.put("eventtime", timeMap.get(key));

			// Only eventdate and eventtime change. eventutctime stays the source, so each call
			// recomputes from UTC rather than shifting values that were already converted.
			strixDb.update(tableName, values, "guid=?", new String[] { key });
		}


		// Closing the database here means each call opens a writable handle again from the helper.
		strixDb.close();
	}

	protected void onResume() {
		super.onResume();
		// District views refresh categories on every resume; this also performs the first display
		// that onCreate skipped.
		if (ApplicationController.isDistrictApp && isDistrict) {
			featchCategoryList();
		}
	}

	/**
	 * One parser serves both feed requests in featchCategoryList, and the listener below reads its
	 * results.
	 */
	CalendarCategoryFeedParser								parser							= new CalendarCategoryFeedParser();
	OnFeedRetreivedListener									listner							= new OnFeedRetreivedListener() {

																									@Override
																									public void onFeedRetrevied(
																																	int statusCode) {

																										// Hides progress and shows the last tab after every
																										// download. On a status other than 200, categoryId
																										// keeps its previous value.
																										progressBar.setVisibility(View.GONE);
																										if (statusCode == 200) {
																											if (parser.getFeed() != null
																															&& !parser.getFeed()
																																			.isEmpty()) {

																												// Each category is cached under this module and its
																												// school. The module's active category ids then
																												// become the filter.
																												for (Category category : parser.getFeed()) {
																													SchoolDataReader
																																	.cacheCategoryList(
																																						context,
																																						moduleID
																																										+ "",
																																						category.getSchoolid(),
																																						category.getId(),
																																						category.getName());
																												}
																											}
																											categoryId = SchoolDataReader
																															.getActiveCategorisId(context,
																																			moduleID
																																							+ "");
																										}
																										displayFragment(defaultfragment);
																									}
																								};

	/**
	 * Set by setCategories and forwarded as a parcelable list to CalendarCategories.
	 */
	private ArrayList<Category>	categories	= new ArrayList<Category>();

	private void featchCategoryList() {
		String moduleId = moduleID + "";
		SchoolDataReader readSchools = new SchoolDataReader(context);
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("mid", moduleID + ""));

		List<String> SchoolIds = readSchools.getSchoolIds();
		// No saved schools: requests the news feed with schools=0, and the listener handles the
		// display.
		if (SchoolIds == null || SchoolIds.isEmpty()) {
			nameValuePairs.add(new BasicNameValuePair("schools", "0"));
			String newsFeedUrl = Utils.buildFeedUrl(context,
							R.string.newsFeed, nameValuePairs);
			new DownloadOrRetreiveTask(this, "News_" + moduleId,
							null, newsFeedUrl, parser, false,
							listner).execute();
		}
		else if (!TextUtils.isEmpty(SchoolDataReader.getAllCategorisId(
						context, moduleId))) {
			String id = SchoolDataReader.getActiveCategorisId(
							context, moduleId);
			// All categories are cached but none is active, so no fragment is shown; the empty
			// text view appears instead.
			if (TextUtils.isEmpty(id)) {
				progressBar.setVisibility(View.GONE);
				TextView v = (TextView) findViewById(R.id.empty);
				v.setVisibility(View.VISIBLE);
			}
			else {
				progressBar.setVisibility(View.GONE);
				categoryId = id;
				displayFragment(defaultfragment);
			}
		}
		else {
			// Otherwise categories are fetched for the comma-joined school ids; for example, ids 4
			// and 9 give schools=4,9.
			nameValuePairs.add(new BasicNameValuePair("schools", TextUtils
							.join(",", SchoolIds)));
			String calendarCategoryFeed = Utils.buildFeedUrl(this,
							R.string.calendarCategoryFeed, nameValuePairs);
			progressBar.setVisibility(View.VISIBLE);
			new DownloadOrRetreiveTask(this, "event_category_"
							+ moduleID, null, calendarCategoryFeed,
							parser, true, listner).execute();
		}
	}

	/**
	 * Resets all three tabs to unselected colours, highlights the chosen one, and replaces the
	 * content area with that view's fragment. Each fragment is created once and kept; later calls
	 * merge the new bundle into its existing arguments, so it sees the current title, param and
	 * category. An index other than 0 to 2 only resets the tabs, yet is still stored in
	 * defaultfragment.
	 */
	void displayFragment(int selectedFragmentIndex) {

		Bundle bundle = new Bundle();
		bundle.putString("Title", title);
		bundle.putString("Param", param);
		bundle.putString("categoryId", categoryId);
		bundle.putInt("ModuleID", moduleID);
		bundle.putBoolean("redirect_detail", redirectDetail);

		findViewById(R.id.calendarevent_listEvents).setBackgroundDrawable(
				getResources().getDrawable(R.color.white));
		findViewById(R.id.calendarevent_monthEvents).setBackgroundDrawable(
				getResources().getDrawable(R.color.white));
		findViewById(R.id.calendarevent_todayEvents).setBackgroundDrawable(
				getResources().getDrawable(R.color.white));

		((TextView) findViewById(R.id.calendarevent_listEvents)).setTextColor(getResources().getColor(R.color.tab_bg_color));
		((TextView) findViewById(R.id.calendarevent_monthEvents)).setTextColor(getResources().getColor(R.color.tab_bg_color));
		((TextView) findViewById(R.id.calendarevent_todayEvents)).setTextColor(getResources().getColor(R.color.tab_bg_color));

		switch (selectedFragmentIndex) {
			case TODAYVIEW:
				findViewById(R.id.calendarevent_todayEvents).setBackgroundDrawable(getResources().getDrawable(R.color.tab_bg_color));
				((TextView) findViewById(R.id.calendarevent_todayEvents)).setTextColor(getResources().getColor(R.color.white));
				FragmentTransaction swapFragment = getSupportFragmentManager().beginTransaction();
				swapFragment.disallowAddToBackStack();
				if (todayviewFragment == null) {
					todayviewFragment = new TodayViewFragment();
					todayviewFragment.setArguments(bundle);
				}
				else {
					todayviewFragment.getArguments().putAll(bundle);
				}
				swapFragment.replace(R.id.calendar_content_layout, todayviewFragment);
				// commitAllowingStateLoss does not throw if state has already been saved, and
				// executePendingTransactions applies the replacement before this method returns.
				swapFragment.commitAllowingStateLoss();
				getSupportFragmentManager().executePendingTransactions();
				break;
			case EVENTSLIST:
				findViewById(R.id.calendarevent_listEvents).setBackgroundDrawable(getResources().getDrawable(R.color.tab_bg_color));
				((TextView) findViewById(R.id.calendarevent_listEvents)).setTextColor(getResources().getColor(R.color.white));
				FragmentTransaction swapFragment1 = getSupportFragmentManager().beginTransaction();
				swapFragment1.disallowAddToBackStack();
				if (listFragment == null) {
					listFragment = new CalendarListFragment();
					listFragment.setArguments(bundle);
				}
				else {
					listFragment.getArguments().putAll(bundle);
				}
				swapFragment1.replace(R.id.calendar_content_layout, listFragment);
				swapFragment1.commitAllowingStateLoss();
				getSupportFragmentManager().executePendingTransactions();
				break;
			case MONTHVIEW:
				findViewById(R.id.calendarevent_monthEvents).setBackgroundDrawable(getResources().getDrawable(R.color.tab_bg_color));
				((TextView) findViewById(R.id.calendarevent_monthEvents)).setTextColor(getResources().getColor(R.color.white));
				FragmentTransaction swapFragment2 = getSupportFragmentManager().beginTransaction();
				swapFragment2.disallowAddToBackStack();
				if (monthviewFragment == null) {
					monthviewFragment = new MonthViewFragment();
					monthviewFragment.setArguments(bundle);

				}
				else {
					monthviewFragment.getArguments().putAll(bundle);
				}
				swapFragment2.replace(R.id.calendar_content_layout, monthviewFragment);
				swapFragment2.commitAllowingStateLoss();
				getSupportFragmentManager().executePendingTransactions();
				break;
		}
		defaultfragment = selectedFragmentIndex;

	}
	
	/**
	 * The forward arrow is always hidden, and the Schools label takes its place for district apps
	 * with saved schools. With false the categories icon keeps its current visibility, because
	 * only the true branch changes it.
	 */
	public void showCategories(boolean showCategories) {
		forwardButton.setVisibility(View.GONE);
		if (ApplicationController.isDistrictApp && isDistrict &&
				ApplicationController.isSchoolsSaved) {
			forwardTextView.setText(R.string.schools);
			forwardTextView.setVisibility(View.VISIBLE);
		}
		else {
			forwardTextView.setVisibility(View.GONE);
		}

		if (showCategories) {
			categoriesView.setVisibility(View.VISIBLE);
			categoriesView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onForwardButtonPressed(view);
				}
			});
		}
	}
	public ImageView getForwardButton() {
		return forwardButton;
	}

	public void setCategories(ArrayList<Category> categories) {
		this.categories = categories;
		// The filter icon needs more than one category: a list of two shows it, while null, an
		// empty list or a single category hides it.
		if (categories != null && categories.size()>1) {
			showCategories(true);
		} else {
			showCategories(false);
		}

	}
	@Override
	protected void onNoDataDialogOKClicked() {
		// Runs onResume again, which fetches categories again for district views.
		onResume();
	}
	protected void onForwardButtonPressed(View v) {
		// District views close this activity and open the school event list. Other views open
		// CalendarCategories with the current categories and popup flags. Both requests use
		// CATEGORY_REQUEST.
		if (ApplicationController.isDistrictApp && isDistrict) {
			finish();
			Intent intent = new Intent(Calendar.this, EventCalanderListActivity.class);
			intent.putExtra("ModuleID", moduleID);
			intent.putExtra("Param", param);
			intent.putExtra("incomingActivity", lastSelectedTab);
			intent.putExtra("isDistrict", isDistrict);
			intent.putExtra("Title", title);
			startActivityForResult(intent, CATEGORY_REQUEST);
		}
		else {
			Intent intent = new Intent(Calendar.this, CalendarCategories.class);
			intent.putExtra("ModuleID", moduleID);
			intent.putExtra("Title", title);
			intent.putExtra("Param", param);
			intent.putExtra("incomingActivity", "List");
			intent.putExtra("isInitialCategoryOn", isInitalCategoryOn);
			intent.putExtra("isNoPopUp",isNoEventPopUp);
			intent.putParcelableArrayListExtra("categories", categories);
			startActivityForResult(intent, CATEGORY_REQUEST);
		}
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result leaves title, param and categoryId unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

		if (requestCode == CATEGORY_REQUEST && data != null) {
			// Each value falls back to its current field when the extra is absent. The current tab
			// is then shown again with the new filter.
			title = data.getExtras().getString("Title", title);
			param = data.getExtras().getString("Param", param);
			categoryId = data.getExtras().getString("categoryId", categoryId);

			setActivityTitle(title);
			displayFragment(defaultfragment);

		}
	}

	@Override
	public void onClick(View v) {
		// Only the search button acts, and only while the list fragment is resumed. It toggles the
		// search bar; closing it also hides the cancel text and the soft keyboard, while opening
		// it leaves the cancel text as it was.
		LinearLayout searchtextlinerlayout = (LinearLayout) findViewById(R.id.lazyevents_calendarevent_linerlayout3);
		TextView cancelsearchtext = (TextView) findViewById(R.id.lazyevents_calendarevent_delete);
		if (v.getId() == R.id.calendarevent_searchevents) {

			if (listFragment != null && listFragment.isResumed()) {
				if (searchtextlinerlayout.getVisibility() == View.VISIBLE) {
					searchtextlinerlayout.setVisibility(View.GONE);
					cancelsearchtext.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(v.getWindowToken(),
										0);
				}
				else
					searchtextlinerlayout.setVisibility(View.VISIBLE);
			}
		}

	}

}

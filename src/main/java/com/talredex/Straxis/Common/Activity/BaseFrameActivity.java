/*
 * Base screen for the app's activities: it inflates a shared frame with a top bar, a progress bar
 * and a content area, and subclasses fill the content through setContentPane after calling
 * super.onCreate. Clicks on both the forward image and the forward text go to
 * onForwardButtonPressed, which subclasses override. It also offers the no-data dialog that
 * DownloadOrRetreiveTask shows for failed feeds, and helpers that reformat publication dates and
 * times.
 */
package com.talredex.Straxis.Common.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talredex.Straxis.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BaseFrameActivity extends FragmentActivity {

    protected Context context;
    protected SharedPreferences mPrefs;
    protected ProgressBar progressBar;
    protected ImageView forwardButton;
    protected TextView forwardTextView;
    protected ImageView shareButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the lookups below, which find views inside this frame.
        setContentView(R.layout.common_frame);
        context = this;
        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        progressBar = (ProgressBar) findViewById(R.id.common_progressbar);
        forwardButton = (ImageView) findViewById(R.id.common_topbar_forward);
        forwardTextView = (TextView) findViewById(R.id.common_topbar_forwardtext);
        shareButton = (ImageView) findViewById(R.id.common_topbar_sharebutton);
        forwardButton.setOnClickListener(this::onForwardButtonPressed);
        forwardTextView.setOnClickListener(this::onForwardButtonPressed);
    }

    protected void setContentPane(int layout) {
        // Inflates the layout into the common_content container and attaches it there, so it needs
        // the frame from onCreate.
        getLayoutInflater().inflate(layout, (ViewGroup) findViewById(R.id.common_content));
    }

    protected void setActivityTitle(String title) {
        ((TextView) findViewById(R.id.common_topbar_title)).setText(title);
    }

    protected void onForwardButtonPressed(View v) {
    }

    protected void onNoDataDialogOKClicked() {
    }

    /**
     * The dialog cannot be cancelled, so the user must press OK, which calls
     * onNoDataDialogOKClicked; the default does nothing.
     */
    public void showNoDataDialog() {
        new AlertDialog.Builder(this)
                .setMessage("No data available. Please check your connection.")
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, id) -> onNoDataDialogOKClicked())
                .show();
    }

    protected String getDateString(String pubDate) {
        try {
            // Outputs a full month name, day and year; on a parse failure the raw string is
            // returned unchanged, while getTimeString throws instead.
            return new SimpleDateFormat("MMMM d, yyyy", Locale.US).format(parsePubDate(pubDate));
        } catch (ParseException e) {
            return pubDate;
        }
    }

    protected String getTimeString(String pubDate) throws ParseException {
        return new SimpleDateFormat("HH:mm", Locale.US).format(parsePubDate(pubDate));
    }

    private Date parsePubDate(String pubDate) throws ParseException {
        // Expects an abbreviated day name, day, abbreviated month, year, 24-hour time and numeric
        // zone, with English names because of Locale.US.
        return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(pubDate);
    }

    protected String getAmPmTimeString(String time) throws ParseException {
        // Converts 24-hour to 12-hour time, for example "14:30" becomes "02:30 PM"; malformed
        // input throws ParseException.
        return new SimpleDateFormat("hh:mm aa", Locale.US).format(
                new SimpleDateFormat("HH:mm", Locale.US).parse(time));
    }

    protected void setFocusFlowRightToBB(View view, int id) {
        view.setNextFocusRightId(id);
    }
}

/*
 * Shows one bulletin passed in by the launching intent: its stored HTML body goes in a WebView,
 * its attachments become a list of tappable rows, and its title and publish date form an optional
 * header. onCreate reads the item and sets the title, and onResume rebuilds every view through
 * setDataToViews, so the screen is refreshed each time it returns to the foreground. Links tapped
 * in the body are routed to the system or to an in-app web screen. The ShareDataProvider methods
 * turn the same item into share content, and string resources decide which share channels are
 * enabled.
 */
package com.talredex.Straxis.Bulletins.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.GlobalShare.Model.ShareData;
import com.talredex.Straxis.GlobalShare.ShareDataProvider;
import com.talredex.Straxis.GlobalShare.ShareDialog;
import com.talredex.Straxis.NewsFeedParser.Model.NewsItem;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.DatabaseHelper;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Activity.URLWebView;
import com.talredex.Straxis.WebView.Activity.URLWebViewAPI;

public class BulletinsDetails extends BaseFrameActivity implements
        ShareDataProvider, OnFeedRetreivedListener {

    /**
     * Length passed to getShortenedName when building the Twitter message in getData.
     */
    private static final int MAX_NAME_LENGTH = 100;

    /**
     * Read from the "details" intent extra in onCreate and used by every other method, so that
     * extra must be present.
     */
    private NewsItem newsItem;

    private LinearLayout buttonLayout;

    private ShareDialog shareArticleDialog;

    /**
     * Comes from the showBulletinHeader boolean resource and controls whether the title, date and
     * time views are visible.
     */
    private boolean showHeader;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        newsItem = getIntent().getParcelableExtra("details");
        showHeader = getResources().getBoolean(R.bool.showBulletinHeader);

        setContentPane(R.layout.bulletins_bulletinsdetails_main);

        // A null or empty title falls back to the fixed text "Details".
        if (newsItem.getTitle() != null && !newsItem.getTitle().isEmpty()) {
            setActivityTitle(newsItem.getTitle());
        } else {
            setActivityTitle("Details");
        }

        shareArticleDialog = new ShareDialog(this, this);
        // The share button starts hidden, but its click listener is still wired to the dialog, so
        // making it visible elsewhere is enough to enable sharing.
        shareButton.setVisibility(View.GONE);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareArticleDialog.showDialog();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        setDataToViews();
    }

    private void setDataToViews() {

        TextView tv = (TextView) findViewById(R.id.bulletins_details_desc);
        tv.setVisibility(View.VISIBLE);

        // The body text is not carried in the intent. It is looked up in the news_item table by
        // the item's GUID, and only the first matching row's description is used.
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        String columns[] = { "_id", "guid", "description" };
        String where = "guid = ?";
        String argvals[] = { newsItem.getiServGUID() };
        String orderby = null;
        String groupby = null;
        String having = null;

        Cursor cursor = db.query("news_item", columns, where, argvals,
                groupby, having, orderby);
        cursor.moveToFirst();

        String desc = cursor.getString(cursor
                .getColumnIndex("description"));

        cursor.close();
        db.close();

        final WebView webview = (WebView) findViewById(R.id.bulletins_details_webview);

        WebSettings webSettings = webview.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLightTouchEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        // The HTML is loaded with a null base URL, so links in the body are handled by the client
        // set below rather than resolved against a page address.
        webview.loadDataWithBaseURL(null, desc, "text/html", "utf-8", null);

        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // mailto, sms and tel links go to whatever app handles ACTION_VIEW. Every other
                // URL opens URLWebView with the item title and the link. Returning true in both
                // cases stops the WebView from loading the URL itself.
                if (url.startsWith("mailto:") || url.startsWith("sms:")
                        || url.startsWith("tel:")) {
                    try {
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(sendIntent);
                    } catch (Exception e) {
                        // Any failure to start the external app, such as no handler being
                        // installed, only shows a short toast.
                        Toast.makeText(context,
                                "No call Feature in this device!",
                                Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Intent i = new Intent(BulletinsDetails.this, URLWebView.class);
                    i.putExtra("Title", newsItem.getTitle());
                    i.putExtra("Link", url);
                    startActivityForResult(i, 0);
                }

                return true;
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view,
                    final SslErrorHandler handler, SslError error) {
                // The dialog asks the user how to continue. Cancel cancels the request and closes
                // this whole screen, while Continue lets the load go on.
                progressBar.setVisibility(View.GONE);
                AlertDialog alertDialog = new AlertDialog.Builder(context)
                        .create();
                alertDialog.setTitle("Security warning");
                alertDialog.setMessage("The identity of this website can't be verified and we can't confirm a secure connection.");
                alertDialog.setButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                handler.cancel();
                                finish();
                            }
                        });
                alertDialog.setButton2("Continue",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                handler.proceed(); // Ignore SSL certificate
                                                   // errors
                            }
                        });
                alertDialog.show();
            }

        });

        webview.setVisibility(View.VISIBLE);

        // Once the WebView is visible, the plain description text view and the shim view are
        // hidden so that only the web content shows.
        tv.setVisibility(View.GONE);

        findViewById(R.id.bulletins_details_shimdesc).setVisibility(View.GONE);

        buttonLayout = (LinearLayout) findViewById(R.id.bulletins_button_layout);

        // Horizontal padding and the right and bottom margins use this value, and vertical padding
        // uses a quarter of it with integer division, so a result of 10 gives 2.
        int padding = Utils.dipConverter(context, 10.0f);

        if (newsItem.getAttachment() != null
                && newsItem.getAttachment().size() > 0) {

            buttonLayout.setVisibility(View.VISIBLE);
            // Old rows are cleared first because this runs on every onResume. Without this, each
            // return to the screen would add another copy of every attachment.
            buttonLayout.removeAllViews();

            // A single LayoutParams object is shared by every row, so all attachment rows get the
            // same width and margins.
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lparams.rightMargin = padding;
            lparams.bottomMargin = padding;

            for (final NewsItem.Attachment attachment : newsItem
                    .getAttachment()) {
                TextView button = new TextView(context);
                button.setLayoutParams(lparams);

                Drawable back = getResources().getDrawable(
                        R.drawable.rectangle_border_black);
                button.setBackgroundDrawable(back);

                button.setText(attachment.getName());
                button.setGravity(Gravity.LEFT);
                button.setTextColor(Color.BLACK);
                // The attachment URL is stored as the view's tag, and the click handler reads it
                // back from the tag rather than from the loop variable.
                button.setTag(attachment.getUrl());
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                button.setPadding(padding, (padding / 4), padding,
                        (padding / 4));
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String aurl = v.getTag().toString();
                        // Attachments open in URLWebViewAPI with the "Url" extra, not in
                        // URLWebView like links in the body.
                        Intent i = new Intent(context, URLWebViewAPI.class);
                        i.putExtra("Url", aurl);
                        startActivity(i);
                    }
                });

                buttonLayout.addView(button);
            }
        }

        TextView title = (TextView) findViewById(R.id.bulletins_details_title);
        title.setText(newsItem.getTitle());
        if (showHeader) {
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }

        tv = (TextView) findViewById(R.id.bulletins_details_pubdate);
        if (showHeader) {
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }

        // Date text is set only when a publish date exists, but the view's visibility and gray
        // colour are applied either way.
        if (newsItem.getPubDate() != null) {
            tv.setText(getDateString(newsItem.getPubDate().trim()));
        }
        tv.setTextColor(Color.GRAY);

        TextView time = (TextView) findViewById(R.id.bulletins_details_pubtime);
        if (newsItem.getPubDate() != null) {

            // If converting the trimmed date to an AM/PM time throws, the time view keeps whatever
            // it held before, though its visibility has already been set.
            try {
                if (showHeader) {
                    time.setVisibility(View.VISIBLE);
                } else {
                    time.setVisibility(View.GONE);
                }

                time.setText(getAmPmTimeString(getTimeString(newsItem
                        .getPubDate().trim())));
                time.setTextColor(Color.GRAY);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // When accessibility is on, the header views become focusable. Left and up from the
        // WebView go to the time view, and left and up from the title go to the share button.
        if (ApplicationController.isAccessibilityEnabled()) {
            Utils.enableFocus(context, title);
            Utils.enableFocus(context, tv); // pub date
            Utils.enableFocus(context, time);
            webview.setNextFocusLeftId(R.id.bulletins_details_pubtime);
            webview.setNextFocusUpId(R.id.bulletins_details_pubtime);
            title.setNextFocusLeftId(R.id.common_topbar_sharebutton);
            title.setNextFocusUpId(R.id.common_topbar_sharebutton);

            setFocusFlowRightToBB(webview, R.id.bulletins_details_webview);
        }
    }

    @Override
    public ShareData getData() {
        StringBuilder sb = new StringBuilder();
        ShareData sd = new ShareData();

        if (newsItem.getAttachment() != null
                && newsItem.getAttachment().size() > 0) {
            for (final NewsItem.Attachment attachment : newsItem
                    .getAttachment()) {
                // Each attachment URL is followed by two newlines, so the URLs end up as separate
                // paragraphs at the end of the email body.
                sb.append(attachment.getUrl());
                sb.append("\n\n");
            }
        }

        sd.setName(newsItem.getTitle());
        sd.setCaption(newsItem.getPubDate());
        if (newsItem.getLink() != null) {
            if (!newsItem.getLink().equalsIgnoreCase("")) {
                sd.setUrlResource(newsItem.getLink());
            }
        }
        if (newsItem.getImageURL() != null) {
            if (!newsItem.getImageURL().equals("")) {
                sd.setUrlImgThumbnail(newsItem.getImageURL());
            }
        }

        // The Twitter message is the item name shortened to MAX_NAME_LENGTH (100) by ShareData.
        sd.setTwitterMessage(sd.getShortenedName(MAX_NAME_LENGTH));

        StringBuilder body = new StringBuilder();
        if (sd.getName() != null) {
            body.append(sd.getName());
            body.append("\n\n");
        }
        if (newsItem.getShortdescription() != null) {
            body.append(newsItem.getShortdescription());
            body.append("\n\n");
        }
        // This reads back from ShareData, so the link appears only if it was non-empty above.
        if (sd.getUrlResource() != null) {
            body.append(sd.getUrlResource());
            body.append("\n\n");
        }
        body.append(sb);
        sd.setEmailBody(body + "");

        // The email subject is the item title, which may be null.
        sd.setEmailSubject(sd.getName());
        return sd;

    }

    @Override
    public void onFeedRetrevied(int result) {
    }

    @Override
    public boolean isEmailEnabled() {
        // The string resource must equal "true" exactly, and the match is case-sensitive, so
        // "TRUE" or " true" counts as disabled. The same rule holds for the Facebook, SMS and
        // Twitter checks below.
        return getResources().getString(R.string.shareEmailEnabled).equals(
                "true");
    }

    @Override
    public boolean isFacebookEnabled() {
        return getResources().getString(R.string.shareFacebookEnabled).equals(
                "true");
    }

    @Override
    public boolean isSMSEnabled() {
        return getResources().getString(R.string.shareSMSEnabled).equals("true");
    }

    @Override
    public boolean isTwitterEnabled() {
        return getResources().getString(R.string.shareTwitterEnabled).equals(
                "true");
    }

    @Override
    public String getDialogTitle() {
        // Title shown on the share dialog opened from the share button.
        return getResources().getString(R.string.shareArticleTitle);
    }
}

/*
 * Robolectric tests of the bulletin details screen. Each test stores a news_item row and then
 * starts the screen with a NewsItem extra, because the description shown comes from that row and
 * not from the item. The tests check the header, the description WebView, the attachment buttons,
 * link handling, the SSL warning dialog and sharing. An activity that the screen starts is read
 * with started() and then built, to check what it loads.
 */
package com.talredex.Straxis;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.webkit.*;
import android.widget.LinearLayout;

import com.talredex.Straxis.Bulletins.Activity.BulletinsDetails;
import com.talredex.Straxis.NewsFeedParser.Model.NewsItem;
import com.talredex.Straxis.WebView.Activity.*;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;

public class BulletinsDetailsTest extends ScreenTestBase {

    /**
     * Also used by Launcher: a titled item with a link, a publication time with a +0000 offset,
     * and two attachments in order, so the second button belongs to the map.
     */
    static NewsItem snowDay() {
        NewsItem item = new NewsItem("Snow day", "b1", "http://school/snow", "Tue, 15 Dec 2026 14:30:00 +0000",
                null, "School is closed");
        item.getAttachment().add(new NewsItem.Attachment("Letter", "http://school/letter.pdf"));
        item.getAttachment().add(new NewsItem.Attachment("Map", "http://school/map.pdf"));
        return item;
    }

    private static BulletinsDetails open(NewsItem item) {
        // The row's guid must match the item's guid for the screen to find the description, and it
        // is written before the build because setup runs onCreate.
        insert("news_item", "guid", item.getiServGUID(), "description", "<p>Closed</p>");
        return Robolectric.buildActivity(BulletinsDetails.class, new Intent().putExtra("details", item)).setup().get();
    }

    private static ShadowWebView web(Activity activity, int id) {
        return shadowOf((WebView) activity.findViewById(id));
    }

    private static String header(Activity details) {
        return text(details, R.id.common_topbar_title) + " " + text(details, R.id.bulletins_details_pubdate) + " "
                + text(details, R.id.bulletins_details_pubtime);
    }

    @Test
    public void showsHeaderDescriptionAndAttachmentsThatOpenTheirWebPage() {
        BulletinsDetails details = open(snowDay());
        // Title, date and time joined by spaces; the base class sets the default zone to UTC, so
        // 14:30 +0000 reads 02:30 PM.
        assertEquals("Snow day December 15, 2026 02:30 PM", header(details));
        assertEquals("<p>Closed</p>", web(details, R.id.bulletins_details_webview).getLastLoadDataWithBaseURL().data);
        ((LinearLayout) details.findViewById(R.id.bulletins_button_layout)).getChildAt(1).performClick();
        // Clicking the second attachment started an activity; building URLWebViewAPI from that
        // intent shows the attachment URL was passed in the Url extra.
        Activity page = Robolectric.buildActivity(URLWebViewAPI.class, started()).setup().get();
        assertEquals("http://school/map.pdf", web(page, R.id.webview).getLastLoadedUrl());
        // A publication string that cannot be parsed is shown as it is, with an empty time, and an
        // empty title gives Details.
        assertEquals("Details someday ", header(open(new NewsItem("", "b2", "", "someday", null, null))));
    }

    @Test
    public void linksOpenThePhoneAppOrTheWebPage() {
        // The client is called directly with a null WebView, so only the URL argument matters.
        WebViewClient client = web(open(snowDay()), R.id.bulletins_details_webview).getWebViewClient();
        client.shouldOverrideUrlLoading(null, "sms:5551234");
        // A non-web scheme goes to another app as the started intent's data.
        assertEquals("sms:5551234", started().getDataString());
        client.shouldOverrideUrlLoading(null, "http://school/more");
        // A web link opens URLWebView with the bulletin title and the URL in the Link extra.
        Activity page = Robolectric.buildActivity(URLWebView.class, started()).setup().get();
        assertEquals("Snow day http://school/more", text(page, R.id.common_topbar_title) + " "
                + web(page, R.id.webview).getLastLoadedUrl());
        client = web(open(new NewsItem("", "b2", null, null, null, null)), R.id.bulletins_details_webview).getWebViewClient();
        client.shouldOverrideUrlLoading(null, "http://school/more");
        assertEquals("http://school/more", started().getStringExtra("Link"));
        // After this, every start must resolve to an activity, so the mailto intent finds no
        // handler and the screen shows its toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        client.shouldOverrideUrlLoading(null, "mailto:office@localhost");
        assertEquals("No call Feature in this device!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sslErrorWarnsAndCancelClosesTheScreen() {
        BulletinsDetails details = open(snowDay());
        // One-element array so the anonymous handler can set a flag that the test reads
        // afterwards.
        boolean[] cancelled = new boolean[1];
        web(details, R.id.bulletins_details_webview).getWebViewClient().onReceivedSslError(null, new SslErrorHandler() {
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertEquals("Security warning", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click, so the cancel and the finish have happened before the
        // check.
        idle();
        assertTrue(cancelled[0] && details.isFinishing());
    }

    @Test
    public void shareSendsTheBulletinByIntent() {
        BulletinsDetails details = open(snowDay());
        details.findViewById(R.id.common_topbar_sharebutton).performClick();
        // The first share item is email; the started intent is a chooser that wraps the email
        // intent in EXTRA_INTENT.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent email = started().getParcelableExtra(Intent.EXTRA_INTENT);
        // The mailto has no address, and the subject is the title.
        assertEquals("mailto: Snow day", email.getDataString() + " " + email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).endsWith("closed\n\nhttp://school/snow\n\n"
                + "http://school/letter.pdf\n\nhttp://school/map.pdf\n\n"));
    }
}

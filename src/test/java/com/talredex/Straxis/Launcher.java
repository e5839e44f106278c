/*
 * Not a check but a printout: runs the calendar screen and then the bulletin details screen,
 * prints the text of every visible text view, and then prints the HTML loaded into the bulletin
 * WebView.
 */
package com.talredex.Straxis;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.*;
import android.webkit.WebView;
import android.widget.TextView;

import com.talredex.Straxis.Bulletins.Activity.BulletinsDetails;
import com.talredex.Straxis.Calendar.Activity.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;

public class Launcher extends ScreenTestBase {

    @Test
    public void start() {
        print(Robolectric.buildActivity(Calendar.class, new Intent().putExtra("ModuleID", 3)
                .putExtra("Title", "School Events")).setup().get().getWindow().getDecorView());
        // The description row must exist before the details screen is built.
        insert("news_item", "guid", "b1", "description", "<p>School is closed today.</p>");
        BulletinsDetails details = Robolectric.buildActivity(BulletinsDetails.class,
                new Intent().putExtra("details", BulletinsDetailsTest.snowDay())).setup().get();
        print(details.getWindow().getDecorView());
        System.out.println(shadowOf((WebView) details.findViewById(R.id.bulletins_details_webview))
                .getLastLoadDataWithBaseURL().data);
    }

    /**
     * Walks the view tree depth first and idles before each view, so pending loads have filled the
     * views; an invisible view is skipped together with all its children.
     */
    private static void print(View view) {
        idle();
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        }
        // The loop condition also stops at non-group or invisible views, so the walk goes no
        // deeper there.
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup
                && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}

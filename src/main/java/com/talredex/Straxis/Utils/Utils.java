/*
 * Static helpers: one reads UTC timestamp text, one builds a feed URL from a string resource and
 * query pairs, one converts dp to pixels and one makes a view focusable.
 */
package com.talredex.Straxis.Utils;

import android.content.Context;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;

import com.talredex.Straxis.FeedDownloader.BasicNameValuePair;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {

    /**
     * Reads the text as UTC, so the Date is an absolute instant that shows local time when
     * formatted in the device zone; the ParsePosition overload returns null instead of throwing on
     * text that does not match.
     */
    public static Date getDeviceTimeZoneDate(String utcTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(utcTime, new ParsePosition(0));
    }

    /**
     * feedString is a string resource id that holds the base URL; pairs with a null value are left
     * out and the rest are appended in list order, encoded by Uri.Builder.
     */
    public static String buildFeedUrl(Context context, int feedString, List<BasicNameValuePair> nameValuePairs) {
        Uri.Builder builder = Uri.parse(context.getString(feedString)).buildUpon();
        for (BasicNameValuePair pair : nameValuePairs) {
            if (pair.getValue() != null) {
                builder.appendQueryParameter(pair.getName(), pair.getValue());
            }
        }
        return builder.build().toString();
    }

    public static int dipConverter(Context context, float dp) {
        // The cast truncates toward zero, so 1.5 dp at density 1 gives 1 pixel.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static void enableFocus(Context context, View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
    }
}

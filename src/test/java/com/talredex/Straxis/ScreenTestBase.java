/*
 * Shared Robolectric setup for screen tests. Before each test, AsyncTasks run inline, the default
 * zone is UTC and the feed server serves the data file; after each test, the server stops and the
 * static app flags are reset. Static helpers give subclasses the feed, the looper, started
 * intents, text views and database rows.
 */
package com.talredex.Straxis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.os.Looper;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Utils.DatabaseHelper;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.*;
import java.util.TimeZone;
import java.util.stream.Stream;

import feedserver.FeedServer;

@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

    @Before
    public void startFeeds() throws Exception {
        // Runs each AsyncTask body on the calling thread, so loads need no background executor;
        // results still post to the main looper, which idle drains.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        serve();
    }

    @After
    public void stopFeeds() {
        FeedServer.stop();
        ApplicationController.isDistrictApp = false;
        ApplicationController.isSchoolsSaved = false;
    }

    static void serve(String... extraLines) throws Exception {
        // The data file path is relative to the working directory; extra lines follow its lines.
        FeedServer.start(Stream.concat(Files.lines(Paths.get("stubs/feeds.tsv")), Stream.of(extraLines)).toList());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent started() {
        // Takes the oldest queued started intent off the queue, or null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void insert(String table, String... columnsAndValues) {
        ContentValues values = new ContentValues();
        // Arguments alternate name and value; an odd count throws out of bounds.
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put(columnsAndValues[i], columnsAndValues[i + 1]);
        }
        // A fresh helper on the application context opens the same database file that the screens
        // use.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().insert(table, null, values);
    }
}

package com.talredex.Straxis;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Utils.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import feedserver.FeedServer;

@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

    @Before
    public void startFeeds() throws Exception {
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

    public static void serve(String... extraLines) throws Exception {
        List<String> lines = new ArrayList<String>(Files.readAllLines(Paths.get("stubs/feeds.tsv")));
        lines.addAll(List.of(extraLines));
        FeedServer.start(lines);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void insert(String table, String... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put(columnsAndValues[i], columnsAndValues[i + 1]);
        }
        new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().insert(table, null, values);
    }
}

/*
 * Creates the app's SQLite schema, version 1, on the first open of the database file. The tests
 * use this helper to read and write the tables directly, so they see the same file as the screens.
 */
package com.talredex.Straxis.Utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "straxis.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // event and event_category share one column layout, and guid is unique, so a second row
        // with the same guid breaks the constraint.
        for (String table : new String[] { "event", "event_category" }) {
            db.execSQL("create table " + table + " (guid text unique, title text,"
                    + " eventutctime text, eventdate text, eventtime text)");
        }
        db.execSQL("create table news_item (_id integer primary key, guid text, description text)");
        db.execSQL("create table school (schoolid text)");
        // Holds at most one row per module and category pair; active starts at 1, and setting it
        // to 0 hides that category.
        db.execSQL("create table school_category (moduleid text, schoolid text, categoryid text,"
                + " name text, active integer default 1, unique (moduleid, categoryid))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

/*
 * Reads and writes the local school and school_category tables through DatabaseHelper. Each call
 * opens its own connection and closes it before returning, so callers hold no database state. The
 * category helpers return ids joined by commas, the same form that CalendarCategories returns.
 */
package com.talredex.Straxis.District.Activity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.talredex.Straxis.Utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class SchoolDataReader {

    private final Context context;

    public SchoolDataReader(Context context) {
        this.context = context;
    }

    public List<String> getSchoolIds() {
        return read(context, "select schoolid from school");
    }

    public static void cacheCategoryList(Context context, String moduleId, String schoolId,
            String categoryId, String categoryName) {
        ContentValues values = new ContentValues();
        values.put("moduleid", moduleId);
        values.put("schoolid", schoolId);
        values.put("categoryid", categoryId);
        values.put("name", categoryName);
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        // If the table defines a unique key that the row conflicts with, the existing row is kept
        // as is, so caching a category again leaves its active flag alone.
        db.insertWithOnConflict("school_category", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        db.close();
    }

    public static String getAllCategorisId(Context context, String moduleId) {
        // Ids 3, 8 and 12 give "3,8,12"; no rows give an empty string.
        return TextUtils.join(",", read(context,
                "select categoryid from school_category where moduleid = ?", moduleId));
    }

    public static String getActiveCategorisId(Context context, String moduleId) {
        // Only rows whose active flag is 1, the flag that EventCalanderListActivity toggles.
        return TextUtils.join(",", read(context,
                "select categoryid from school_category where moduleid = ? and active = 1", moduleId));
    }

    private static List<String> read(Context context, String sql, String... args) {
        SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
        // Takes the first column of each row as a string, in cursor order.
        Cursor cursor = db.rawQuery(sql, args);
        List<String> values = new ArrayList<String>();
        while (cursor.moveToNext()) {
            values.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
        return values;
    }
}

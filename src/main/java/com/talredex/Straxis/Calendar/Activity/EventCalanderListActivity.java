/*
 * Shows the cached school categories for a module as a checklist backed by the school_category
 * table, where each row's active flag sets its check mark. Tapping a row writes the new checked
 * state straight back to that row, so changes persist without a save step. Both the forward button
 * and Back open Calendar with the same extras and close this screen.
 */
package com.talredex.Straxis.Calendar.Activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.DatabaseHelper;

public class EventCalanderListActivity extends BaseFrameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.list_main);
        setActivityTitle(getString(R.string.schools));
        forwardTextView.setText(R.string.events);
        forwardTextView.setVisibility(View.VISIBLE);
        SQLiteDatabase db = new DatabaseHelper(this).getWritableDatabase();
        // rowid is aliased to _id because SimpleCursorAdapter needs an _id column; that value
        // becomes the id the click listener uses in its update.
        Cursor cursor = db.rawQuery("select rowid _id, name, active from school_category where moduleid = ?",
                new String[] { getIntent().getIntExtra("ModuleID", 3) + "" });
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_multiple_choice, cursor,
                new String[] { "name" }, new int[] { android.R.id.text1 }, 0));
        // A single pass seeds the check marks from column 2 (active), with the cursor position
        // matching the list position.
        while (cursor.moveToNext()) {
            list.setItemChecked(cursor.getPosition(), cursor.getInt(2) == 1);
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            ContentValues values = new ContentValues();
            // The listener runs after the list has toggled the item, so isItemChecked already
            // gives the new state, stored as 1 or 0.
            values.put("active", list.isItemChecked(position) ? 1 : 0);
            db.update("school_category", values, "rowid = ?", new String[] { id + "" });
        });
    }

    @Override
    protected void onForwardButtonPressed(View v) {
        startActivity(new Intent(this, Calendar.class).putExtras(getIntent()));
        finish();
    }

    @Override
    public void onBackPressed() {
        onForwardButtonPressed(null);
    }
}

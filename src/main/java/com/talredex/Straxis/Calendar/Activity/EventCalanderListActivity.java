package com.talredex.Straxis.Calendar.Activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.DatabaseHelper;

import java.util.ArrayList;

public class EventCalanderListActivity extends BaseFrameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.list_main);
        setActivityTitle(getString(R.string.schools));
        forwardTextView.setText(R.string.events);
        forwardTextView.setVisibility(View.VISIBLE);
        final String moduleId = getIntent().getIntExtra("ModuleID", 3) + "";
        final ArrayList<String> ids = new ArrayList<String>();
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<Boolean> active = new ArrayList<Boolean>();
        SQLiteDatabase db = new DatabaseHelper(this).getReadableDatabase();
        Cursor cursor = db.rawQuery("select categoryid, name, active from school_category where moduleid = ?",
                new String[] { moduleId });
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(0));
            names.add(cursor.getString(1));
            active.add(cursor.getInt(2) == 1);
        }
        cursor.close();
        db.close();
        final ListView list = (ListView) findViewById(R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < active.size(); i++) {
            list.setItemChecked(i, active.get(i));
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            ContentValues values = new ContentValues();
            values.put("active", list.isItemChecked(position) ? 1 : 0);
            SQLiteDatabase database = new DatabaseHelper(this).getWritableDatabase();
            database.update("school_category", values, "moduleid = ? and categoryid = ?",
                    new String[] { moduleId, ids.get(position) });
            database.close();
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

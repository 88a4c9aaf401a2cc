/*
 * Lists the rows of exclude_folder, sorted by path, and lets the user add and remove them. After
 * each change the list is reloaded from the database. The adapter holds the paths, and ids holds
 * the row id at the same position. loadFolders refills both in one loop, so a tapped position
 * always maps to the row it shows. The screen has no player bar.
 */
package com.draravel.play;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import unnamed.DatabaseManager;
import unnamed.R;

/**
 * The folders whose songs are not listed: the rows of the exclude_folder table. A path is added
 * from the text field; tapping a row removes it.
 */
public class ExcludeActivity extends MusicActivity {

	private EditText pathText;
	private ArrayAdapter<String> adapter;
	/**
	 * Entry i is the _id of adapter item i, so this list and the adapter must always be cleared
	 * and filled together.
	 */
	private final List<Long> ids = new ArrayList<Long>();

	@Override
	protected void initContent(Bundle savedInstanceState) {
		setContentView(R.layout.exclude);
		setTitle(R.string.exclude_folder);

		pathText = (EditText) findViewById(R.id.exclude_path);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView list = (ListView) findViewById(R.id.exclude_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Deletes the row whose id sits at the tapped position, then reloads so both lists
				// match the table again.
				getDatabase().delete("exclude_folder", "_id = ?", new String[] { String.valueOf(ids.get(position)) });
				loadFolders();
			}
		});

		findViewById(R.id.exclude_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so input of only spaces counts as empty: "  " becomes "", which shows
				// the toast and inserts nothing.
				String path = pathText.getText().toString().trim();
				if (TextUtils.isEmpty(path)) {
					Toast.makeText(ExcludeActivity.this, R.string.exclude_path_empty, Toast.LENGTH_SHORT).show();
					return;
				}
				ContentValues values = new ContentValues();
				values.put("path", path);
				getDatabase().insert("exclude_folder", null, values);
				// The field is cleared only after a successful path has been handed to insert.
				pathText.setText("");
				loadFolders();
			}
		});

		loadFolders();
	}

	@Override
	protected boolean showsPlayerBar() {
		return false;
	}

	private SQLiteDatabase getDatabase() {
		return DatabaseManager.get(this).getHelper().getWritableDatabase();
	}

	private void loadFolders() {
		// Both are emptied before the query, so a reload never leaves stale entries or shifts ids
		// against the paths.
		adapter.clear();
		ids.clear();
		// The cursor is ordered by path, which fixes the order of the visible list and of ids
		// alike.
		Cursor cursor = getDatabase().query("exclude_folder", new String[] { "_id", "path" }, null, null, null, null, "path");
		try {
			while (cursor.moveToNext()) {
				ids.add(cursor.getLong(0));
				adapter.add(cursor.getString(1));
			}
		} finally {
			// Closed in finally, so the cursor is released even when reading a row throws.
			cursor.close();
		}
	}
}

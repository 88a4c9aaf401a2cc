/*
 * Checks the folder-exclusion screen from end to end. A typed path goes into both the list and the
 * exclude_folder table, a blank one is refused with a toast and adds nothing, and clicking a
 * listed folder takes it out of both.
 */
package com.draravel.play;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.DatabaseManager;
import unnamed.R;
import unnamed.TestLibrary;

@RunWith(RobolectricTestRunner.class)
public class ExcludeActivityTest {
	@Test
	public void addsRemovesAndRefusesEmptyFolders() {
		TestLibrary.startMusicService(RuntimeEnvironment.getApplication());
		Activity activity = Robolectric.setupActivity(ExcludeActivity.class);
		EditText path = activity.findViewById(R.id.exclude_path);
		ListView list = activity.findViewById(R.id.exclude_list);
		path.setText("/music/rock");
		activity.findViewById(R.id.exclude_add).performClick();
		// A lone space counts as empty, so this second click must be refused and leave one entry.
		path.setText(" ");
		activity.findViewById(R.id.exclude_add).performClick();
		assertEquals("Enter a folder path", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getCount());
		assertEquals("/music/rock", list.getItemAtPosition(0));
		assertEquals(1, rows());

		list.performItemClick(null, 0, 0);
		assertEquals(0, list.getCount());
		assertEquals(0, rows());
	}

	/**
	 * Counts rows straight from the database, so the check does not rest on what the list shows.
	 */
	private long rows() {
		return DatabaseUtils.queryNumEntries(DatabaseManager.get(RuntimeEnvironment.getApplication()).getHelper().getReadableDatabase(), "exclude_folder");
	}
}

/*
 * Checks that each path of MusicContentProvider reads its own table and that writes through it are
 * refused.
 */
package com.draravel.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DatabaseManager;

@RunWith(RobolectricTestRunner.class)
public class MusicContentProviderTest {
	@Test
	public void queriesEachTableAndRefusesWrites() {
		Application app = RuntimeEnvironment.getApplication();
		// Tables and paths pair by index. Some paths differ from their table's name, such as
		// favorite for favorites and equalizer for eq_preset.
		String[] tables = {"play_history", "exclude_folder", "favorites", "artist_thumbnail", "playlist", "playlist_audio", "eq_preset"};
		String[] paths = {"play_history", "exclude_folder", "favorite", "artist_thumbnail", "playlist", "playlist_audio", "equalizer"};
		for (int i = 0; i < 7; i++) {
			// Each table gets one row whose _id is its index plus one, so a path that read the
			// wrong table would show a different id.
			DatabaseManager.get(app).getHelper().getWritableDatabase().execSQL("INSERT INTO " + tables[i] + " (_id) VALUES (" + (i + 1) + ")");
		}
		Robolectric.setupContentProvider(MusicContentProvider.class, "com.draravel.play.MusicContentProvider");
		ContentResolver resolver = app.getContentResolver();
		for (int i = 0; i < 7; i++) {
			Cursor cursor = resolver.query(Uri.parse("content://com.draravel.play.MusicContentProvider/" + paths[i]), new String[]{"_id"}, null, null, null);
			cursor.moveToFirst();
			// Count and id are joined so one assert checks both and names the path on failure. For
			// example, the favorite path must give "1:3".
			assertEquals(paths[i], "1:" + (i + 1), cursor.getCount() + ":" + cursor.getLong(0));
			cursor.close();
		}
		Uri uri = Uri.parse("content://com.draravel.play.MusicContentProvider/playlist");
		// Insert, update and delete must each throw; the playlist path is used here.
		assertThrows(UnsupportedOperationException.class, () -> resolver.insert(uri, new ContentValues()));
		assertThrows(UnsupportedOperationException.class, () -> resolver.update(uri, new ContentValues(), null, null));
		assertThrows(UnsupportedOperationException.class, () -> resolver.delete(uri, null, null));
	}
}

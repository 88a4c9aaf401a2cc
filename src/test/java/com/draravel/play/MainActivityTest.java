/*
 * Checks the main screen against a small library: four songs, one favourite and one excluded
 * folder, all seeded before MainActivity is built. screen() flattens the tab labels and the shown
 * songs into one string, so each step compares the whole visible state at once. Playing from a
 * tab, the options menu and the tab-choice dialog are covered too.
 */
package com.draravel.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.draravel.play.music.MusicService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.DatabaseManager;
import unnamed.R;
import unnamed.TabsDialog;
import unnamed.TestLibrary;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MusicService service;

	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		TestLibrary.install();
		TestLibrary.addSong(app, 1, "A", "X", "Y", 60000, 1);
		TestLibrary.addSong(app, 2, "rock/B", "X", "Y", 60000, 2);
		TestLibrary.addSong(app, 3, "rocks/C", "X", "Y", 60000, 3);
		TestLibrary.addSong(app, 4, "D", "X", "Y", 60000, 30);
		// Song 4 is made the only favourite, and /music/rock an excluded folder, directly in the
		// database before the service and activity read them.
		DatabaseManager.get(app).getHelper().getWritableDatabase().execSQL("INSERT INTO favorites (audio_id) VALUES (4)");
		DatabaseManager.get(app).getHelper().getWritableDatabase().execSQL("INSERT INTO exclude_folder (path) VALUES ('/music/rock')");
		service = TestLibrary.startMusicService(app);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
	}

	@Test
	public void showsTabsSongsMenuAndPlays() {
		MainActivity activity = controller.get();
		// Favorites is the first tab and is open at start, so the list holds D alone.
		assertEquals("[Favorites (1), Most played (0), Recently played (0), Newly added (3)][D]", screen());
		tabs().getChildAt(3).performClick();
		// The expected list leaves out rock/B but keeps rocks/C, so the /music/rock exclusion must
		// not hide a folder that only starts with the same letters.
		assertEquals("[Favorites (1), Most played (0), Recently played (0), Newly added (3)][A, rocks/C]", screen());

		((ListView) activity.findViewById(R.id.songs)).performItemClick(null, 1, 1);
		// Playback work is posted to the main looper, so it is drained before the controls are
		// read. The two shown songs become the queue, and position 1 is rocks/C.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, activity.getPlaybackControls().getQueuePosition());
		assertEquals(2, activity.getPlaybackControls().getQueue().size());
		assertTrue(activity.getPlaybackControls().isPlayingNow());
		assertEquals("rocks/C", ((TextView) activity.findViewById(R.id.player_title)).getText().toString());

		// RoboMenu lets onCreateOptionsMenu fill a menu whose items can then be found and selected
		// by id.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(R.id.settings));
		assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.onOptionsItemSelected(menu.findItem(R.id.guide));
		assertEquals(HelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void showsTabChoiceOnReturn() {
		// Unchecking the first tab and then cancelling must change nothing once the activity
		// pauses and resumes.
		AlertDialog dialog = tabsDialog(0);
		dialog.cancel();
		controller.pause().resume();
		assertEquals("[Favorites (1), Most played (0), Recently played (0), Newly added (3)][D]", screen());

		// Unchecking the first three tabs and confirming leaves only Newly added, which then is
		// also the tab whose songs are listed.
		dialog = tabsDialog(0, 1, 2);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		controller.pause().resume();
		assertEquals("[Newly added (3)][A, rocks/C]", screen());
	}

	/**
	 * Shows the tabs dialog and clicks each given row once, toggling it.
	 */
	private AlertDialog tabsDialog(int... unchecked) {
		new TabsDialog(controller.get()).show();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		for (int i : unchecked) {
			dialog.getListView().performItemClick(null, i, i);
		}
		return dialog;
	}

	private ViewGroup tabs() {
		return controller.get().findViewById(R.id.tabs);
	}

	/**
	 * Produces tab labels then song items, each through List.toString, such as "[Newly added
	 * (3)][A, rocks/C]".
	 */
	private String screen() {
		List<Object> tabs = new ArrayList<>();
		for (int i = 0; i < tabs().getChildCount(); i++) {
			tabs.add(((TextView) tabs().getChildAt(i)).getText());
		}
		ListView songs = controller.get().findViewById(R.id.songs);
		List<Object> titles = new ArrayList<>();
		for (int i = 0; i < songs.getCount(); i++) {
			titles.add(songs.getItemAtPosition(i));
		}
		return tabs.toString() + titles;
	}
}

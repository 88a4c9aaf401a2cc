/*
 * Opens the settings screen, finds its preferences in the list by title, taps them or picks dialog
 * items, and checks both the summaries shown and the values in default shared preferences. The
 * helpers build on each other: find gives a row index by title text, pref, summary and on read
 * that row, tap clicks it and returns the latest AlertDialog, and choose and opened build on tap.
 * open() must run before any helper that reads controller. A music service is started before each
 * test, and playing() queues two songs so a test can see whether a setting stops playback or lets
 * it go on.
 */
package com.draravel.play.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draravel.play.ExcludeActivity;
import com.draravel.play.MusicActivity;
import com.draravel.play.SettingsActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import unnamed.PlaybackControls;
import unnamed.R;
import unnamed.TestLibrary;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
	/**
	 * These are the default preferences of the same application the screen writes to, so the test
	 * reads what each entry stored.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	private ActivityController<SettingsActivity> controller;

	private Object service;

	@Before
	public void setUp() {
		service = TestLibrary.startMusicService(RuntimeEnvironment.getApplication());
	}

	/**
	 * Idling after setup runs work the activity posted to the main looper before the list is read.
	 */
	private Activity open() {
		controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		idle();
		return controller.get();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ListView list() {
		return (ListView) controller.get().findViewById(android.R.id.list);
	}

	/**
	 * String.valueOf turns a null title into "null" instead of throwing. Returns -1 when no row
	 * matches, as "Send bug report" does before it is added.
	 */
	private int find(CharSequence title) {
		ListAdapter adapter = list().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (title.equals(String.valueOf(((Preference) adapter.getItem(i)).getTitle()))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns null when the title has no row, which the disable_car_autoplay check relies on.
	 */
	private Preference pref(int title) {
		int i = find(controller.get().getString(title));
		return i < 0 ? null : (Preference) list().getAdapter().getItem(i);
	}

	private String summary(int title) {
		return String.valueOf(pref(title).getSummary());
	}

	private boolean on(int title) {
		return ((TwoStatePreference) pref(title)).isChecked();
	}

	/**
	 * Returns the most recent AlertDialog shown, so the result is null only if no dialog has been
	 * shown at all. A tap that opens no dialog after an earlier one would return that earlier
	 * dialog.
	 */
	private AlertDialog tap(int title) {
		int i = find(controller.get().getString(title));
		list().performItemClick(null, i, i);
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void choose(int title, int item) {
		shadowOf(tap(title)).clickOnItem(item);
		idle();
	}

	/**
	 * Returns the data URI of the next activity the tap started.
	 */
	private String opened(int title) {
		tap(title);
		return shadowOf(controller.get()).getNextStartedActivity().getDataString();
	}

	/**
	 * Sets both seek bars and confirms with the positive button, then idles so the stored values
	 * and summary are updated.
	 */
	private void balance(int left, int right) {
		AlertDialog dialog = tap(R.string.sound_balance);
		((SeekBar) dialog.findViewById(R.id.balance_left)).setProgress(left);
		((SeekBar) dialog.findViewById(R.id.balance_right)).setProgress(right);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Casts the settings activity to MusicActivity to reach its controls. It queues two 60000 ms
	 * songs by id and asserts they are playing, so callers start from a known playing state.
	 */
	private PlaybackControls playing() {
		TestLibrary.install();
		TestLibrary.addSong(controller.get(), 1, "A", "X", "Y", 60000, 1);
		TestLibrary.addSong(controller.get(), 2, "B", "X", "Y", 60000, 1);
		PlaybackControls controls = ((MusicActivity) controller.get()).getPlaybackControls();
		controls.setQueueIds(new long[] { 1, 2 });
		controls.play();
		idle();
		assertTrue(controls.isPlayingNow());
		return controls;
	}

	@Test
	public void eachEntryShowsAndStoresItsSetting() {
		Activity activity = open();
		// Defaults as shown before any change: system language, 5000 ms fade with crossfade off,
		// artwork and gapless on, both channels at 100%.
		assertEquals("Automatic (system)", summary(R.string.language));
		assertEquals("Fade between songs: 5000ms", summary(R.string.crossfade));
		assertTrue(on(R.string.show_artwork) && on(R.string.gapless_playback) && !on(R.string.crossfade));
		assertEquals("Volume of each channel: left 100% right 100%", summary(R.string.sound_balance));

		// Item 2 of the crossfade dialog turns crossfade on and stores 3000 ms.
		choose(R.string.crossfade, 2);
		assertTrue(prefs.getBoolean("crossFade", false) && on(R.string.crossfade));
		assertEquals(3000, prefs.getInt("crossFadeTime", 0));
		assertEquals("Fade between songs: 3000ms", summary(R.string.crossfade));

		PlaybackControls controls = playing();
		// Changing balance to 30 and 80 stops playback and stores both channels as percentages.
		balance(30, 80);
		assertFalse(controls.isPlayingNow());
		assertEquals(30, prefs.getInt("leftBalance", 0));
		assertEquals(80, prefs.getInt("rightBalance", 0));
		assertEquals("Volume of each channel: left 30% right 80%", summary(R.string.sound_balance));

		// Item 2 of the scrobbling dialog stores "off".
		choose(R.string.scrobbling, 2);
		assertEquals("off", prefs.getString("scrobble", null));

		assertEquals("market://details?id=com.draravel.play", opened(R.string.version));
		assertTrue(opened(R.string.developer).startsWith("market://search?q=pub:"));
		assertEquals("http://forum.example/music-player-thread", opened(R.string.send_feedback));
		tap(R.string.exclude_folder);
		assertEquals(ExcludeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// From here an activity start with no matching handler fails, so the same send feedback
		// tap now shows the "Operation failed" toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tap(R.string.send_feedback);
		assertEquals("Operation failed", ShadowToast.getTextOfLatestToast());

		// The Preference object is kept from before the choice; its summary still changes although
		// the activity is recreated with a German locale.
		Preference language = pref(R.string.language);
		choose(R.string.language, 2);
		assertEquals("Deutsch", language.getSummary());
		assertNotSame(activity, controller.get());
		assertEquals("de", controller.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
		assertEquals("Deutsch", summary(R.string.language));

		choose(R.string.theme, 1);
		// getView builds the "About" row fresh, so its title colour reflects theme item 1.
		int color = ((TextView) list().getAdapter().getView(find("About"), null, list()).findViewById(android.R.id.title)).getCurrentTextColor();
		assertEquals(0xff1e88e5, color);
	}

	@Test
	public void switchesEnableTheirDependants() {
		// Artwork is off before open, so its three dependants start disabled as "fff".
		prefs.edit().putBoolean("showArtwork", false).commit();
		// With the Bluetooth feature present the car autoplay entry appears.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
		open();
		assertNotNull(pref(R.string.disable_car_autoplay));
		assertEquals("fff", enabled());
		tap(R.string.show_artwork);
		assertEquals("ttt", enabled());
		tap(R.string.download_artwork);
		// Turning download artwork off disables only download_wifi, giving "tft".
		assertEquals("tft", enabled());
		tap(R.string.gapless_playback);
		// Gapless off both disables the crossfade entry and stores false.
		assertFalse(pref(R.string.crossfade).isEnabled() || prefs.getBoolean("gaplessPlayback", true));
		tap(R.string.gapless_playback);
		assertTrue(pref(R.string.crossfade).isEnabled());
	}

	/**
	 * One letter per entry, in the order download_artwork, download_wifi, lock_screen_artwork: t
	 * when enabled, f when not.
	 */
	private String enabled() {
		String s = "";
		for (int t : new int[] { R.string.download_artwork, R.string.download_wifi, R.string.lock_screen_artwork }) {
			s += pref(t).isEnabled() ? "t" : "f";
		}
		return s;
	}

	@Test
	public void sixShuffleTogglesAddBugReportOnce() {
		open();
		for (int i = 1; i <= 12; i++) {
			tap(R.string.keep_shuffle);
			// The bug report row is absent for taps 1 to 5 and present from tap 6 on.
			assertEquals(i < 6, find("Send bug report") < 0);
		}
		// find returns the first match, so a first match at the last index means the row was added
		// exactly once, at the end, despite taps 7 to 12.
		assertEquals(list().getCount() - 1, find("Send bug report"));
		// Twelve toggles is an even count, so the switch ends where it began, stored as true.
		assertTrue(prefs.getBoolean("keepShuffle", false));
	}

	@Test
	public void crossfadeOffDismissAndUnchangedBalanceStoreNothingNew() {
		prefs.edit().putBoolean("crossFade", true).putInt("crossFadeTime", 2000).commit();
		open();
		assertEquals("Fade between songs: 2000ms", summary(R.string.crossfade));
		// With crossfade on, the tap turns it off without a dialog; null because no dialog has
		// been shown earlier in this test.
		assertNull(tap(R.string.crossfade));
		assertFalse(prefs.getBoolean("crossFade", true) || on(R.string.crossfade));
		// With crossfade off, the tap opens the dialog; cancelling it leaves crossfade off.
		tap(R.string.crossfade).cancel();
		idle();
		assertFalse(prefs.getBoolean("crossFade", true) || on(R.string.crossfade));

		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Collects the shadow of each MediaPlayer created, in creation order, so index 0 is the
		// first song's player.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		PlaybackControls controls = playing();
		// Balance left at 100 and 100 stores no key and leaves playback running.
		balance(100, 100);
		assertFalse(prefs.contains("leftBalance"));
		assertTrue(controls.isPlayingNow());
		assertEquals("Volume of each channel: left 100% right 100%", summary(R.string.sound_balance));

		// Gapless tells the service, which re-reads its settings.
		prefs.edit().putInt("leftBalance", 50).commit();
		tap(R.string.gapless_playback);
		// The left volume follows the 50 written straight to preferences, which shows the service
		// re-read all its settings on the gapless tap.
		assertEquals(0.5f, players.get(0).getLeftVolume(), 0.001f);
		// The service reads the switch's new value: off lets the next song's player go, on
		// prepares one again.
		assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
		tap(R.string.gapless_playback);
		assertEquals(ShadowMediaPlayer.State.PREPARED, players.get(2).getState());
	}
}

/*
 * Starts the music service over a three-song library, opens the player screen with one song passed
 * in its intent, and checks the visible text after service changes and button clicks. screen()
 * joins seven text views into one pipe-separated string, and click() taps a view and returns that
 * string, so each assertion compares the whole screen at once. The LinkedPlayer shadow is
 * installed for MediaPlayer, so songs can end and hand over to the next one while the main looper
 * idles.
 */
package com.draravel.play;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.draravel.play.model.Song;
import com.draravel.play.music.MusicService;
import com.draravel.play.music.MusicServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import unnamed.MediaUtils;
import unnamed.R;
import unnamed.SmartPlaylistDao;
import unnamed.TestLibrary;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MusicServiceTest.LinkedPlayer.class)
public class PlayerActivityTest {
	private PlayerActivity activity;

	/**
	 * Fields come in this id order: title, artist, album, queue position, play, shuffle, loop.
	 * Each is followed by '|', so an empty view shows as "||", as album and position do before any
	 * queue exists.
	 */
	private String screen() {
		StringBuilder sb = new StringBuilder();
		for (int id : new int[]{R.id.song_title, R.id.song_artist, R.id.song_album, R.id.queue_position, R.id.play, R.id.shuffle, R.id.loop}) {
			sb.append(((TextView) activity.findViewById(id)).getText()).append('|');
		}
		return sb.toString();
	}

	private String click(int id) {
		activity.findViewById(id).performClick();
		return screen();
	}

	@Test
	public void showsTheSongAndItsButtonsAct() {
		Application app = RuntimeEnvironment.getApplication();
		TestLibrary.install();
		for (int i = 1; i <= 3; i++) {
			TestLibrary.addSong(app, i, "s" + i, "ar" + i, "al", 10000, i);
		}
		MusicService service = TestLibrary.startMusicService(app);
		Song widgetSong = new Song();
		widgetSong.title = "w";
		Intent intent = new Intent(app, PlayerActivity.class);
		MediaUtils.putSong(intent, "song", widgetSong);
		ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
		activity = controller.get();
		// Before any queue plays, the screen shows the intent's song; artist reads "Unknown
		// artist" because widgetSong has none set.
		assertEquals("w|Unknown artist|||Play|Shuffle off|Repeat off|", screen());

		service.getPlaybackControls().playQueue(SmartPlaylistDao.getSongs(app, SmartPlaylistDao.NEWLY_ADDED), 0, true);
		// The activity is paused and resumed after playQueue, so the next screen check sees the
		// queue the service now holds, at 1/3 and playing.
		controller.pause().resume();
		assertEquals("s1|ar1|al|1/3|Pause|Shuffle off|Repeat off|", screen());
		assertEquals("s1|ar1|al|1/3|Play|Shuffle off|Repeat off|", click(R.id.play));
		assertEquals("s1|ar1|al|1/3|Pause|Shuffle off|Repeat off|", click(R.id.play));
		assertEquals("s2|ar2|al|2/3|Pause|Shuffle off|Repeat off|", click(R.id.next));
		assertEquals("s1|ar1|al|1/3|Pause|Shuffle off|Repeat off|", click(R.id.back));

		// What the service does by itself shows without a click: the song ends, the widget pauses.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
		// Each song lasts 10000 ms, so idling 10000 ms after back to s1 ends it and the screen
		// moves to s2 at 2/3 with no click.
		assertEquals("s2|ar2|al|2/3|Pause|Shuffle off|Repeat off|", screen());
		// The "pause" command goes straight into onStartCommand, and the play button flips back to
		// Play.
		service.onStartCommand(shadowOf(service.createServiceIntent(0, "pause")).getSavedIntent(), 0, 0);
		assertEquals("s2|ar2|al|2/3|Play|Shuffle off|Repeat off|", screen());

		assertEquals("s2|ar2|al|2/3|Play|Shuffle on|Repeat off|", click(R.id.shuffle));
		// Loop cycles from off to all to one, one step per click, while shuffle keeps its state.
		assertEquals("s2|ar2|al|2/3|Play|Shuffle on|Repeat all|", click(R.id.loop));
		assertEquals("s2|ar2|al|2/3|Play|Shuffle on|Repeat one|", click(R.id.loop));
	}
}

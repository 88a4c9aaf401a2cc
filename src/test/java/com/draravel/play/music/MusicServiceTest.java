/*
 * Drives MusicService through its PlaybackControls, start commands, broadcasts and audio focus
 * callbacks, then checks state, queue index, player volumes and audio effects. Three shadows serve
 * this: LinkedPlayer adds playback params and starts a linked next player when its own song
 * completes, Effect keeps each live audio effect with its session until it is released, and Eq
 * applies the same hooks to Equalizer. setUp adds three 10000 ms songs, records every MediaPlayer
 * created in creation order, and starts the service. Time moves only when idle advances the main
 * looper, so song ends and fades happen at the idle times the tests choose.
 */
package com.draravel.play.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceManager;

import com.draravel.play.model.Song;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.DatabaseManager;
import unnamed.PlaybackControls;
import unnamed.PlaybackState;
import unnamed.RepeatMode;
import unnamed.SmartPlaylistDao;
import unnamed.TestLibrary;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MusicServiceTest.LinkedPlayer.class, MusicServiceTest.Effect.class, MusicServiceTest.Eq.class})
public class MusicServiceTest {
	/**
	 * The host's player, with what the shadow lacks: playback params, and a linked next player that
	 * starts as this one ends.
	 */
	@Implements(MediaPlayer.class)
	public static class LinkedPlayer extends ShadowMediaPlayer {
		/**
		 * Set by setNextMediaPlayer; null means no linked player.
		 */
		MediaPlayer next;
		/**
		 * Starts at speed 1 so getPlaybackParams returns a value before the service sets any.
		 */
		PlaybackParams params = new PlaybackParams().setSpeed(1f);

		@Implementation
		protected void setNextMediaPlayer(MediaPlayer player) {
			next = player;
		}

		@Implementation
		protected PlaybackParams getPlaybackParams() {
			return params;
		}

		@Implementation
		protected void setPlaybackParams(PlaybackParams p) {
			params = p;
		}

		@Override
		public void invokeCompletionListener() {
			// The linked player is started before the completion listener runs, so it is already
			// playing when the service handles the end of this song.
			if (next != null) {
				next.start();
			}
			super.invokeCompletionListener();
		}
	}

	/**
	 * The host's audio effects: live ones, by session, until released.
	 */
	@Implements(AudioEffect.class)
	public static class Effect {
		/**
		 * Static, so it is shared by all instances and outlives a test; setUp clears it.
		 */
		static final List<Effect> live = new ArrayList<>();
		int session;
		boolean enabled;

		@Implementation
		protected int native_setup(Object ref, String type, String uuid, int priority, int session, int device, String address, int[] id, Object[] desc, Parcel source, boolean probe) {
			this.session = session;
			live.add(this);
			return 0;
		}

		@Implementation
		protected int native_getParameter(int size, byte[] param, int valueSize, byte[] value) {
			// Reports valueSize bytes read without filling value.
			return valueSize;
		}

		@Implementation
		protected int native_setEnabled(boolean enabled) {
			this.enabled = enabled;
			return 0;
		}

		@Implementation
		protected void native_release() {
			live.remove(this);
		}
	}

	@Implements(Equalizer.class)
	public static class Eq extends Effect {
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	// Filled by the create listener set in setUp, so index n is the nth player the service made.
	private final List<MediaPlayer> players = new ArrayList<>();
	private MusicService service;
	private PlaybackControls controls;

	@Before
	public void setUp() {
		TestLibrary.install();
		Effect.live.clear();
		for (int i = 1; i <= 3; i++) {
			TestLibrary.addSong(app, i, "s" + i, "ar", "al", 10000, i);
		}
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		service = TestLibrary.startMusicService(app);
		controls = service.getPlaybackControls();
	}

	// Plays the newly added songs starting at position, then idles once so posted work runs.
	private void play(int position) {
		controls.playQueue(SmartPlaylistDao.getSongs(app, SmartPlaylistDao.NEWLY_ADDED), position, true);
		idle(0);
	}

	private void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void command(String command) {
		// The command's hash is the request code, giving each command its own pending intent; the
		// saved intent is fed to onStartCommand by hand.
		service.onStartCommand(shadowOf(service.createServiceIntent(command.hashCode(), command)).getSavedIntent(), 0, 0);
		idle(0);
	}

	private void assertState(PlaybackState state) {
		assertEquals(state, service.getState());
	}

	// Left volume of the nth player created.
	private float left(int player) {
		return shadowOf(players.get(player)).getLeftVolume();
	}

	@Test
	public void tappedSongPlaysAndIsRecorded() {
		// Position 1 plays the song with id 2, and it is recorded once in play_history.
		play(1);
		assertState(PlaybackState.STATE_PLAYING);
		assertTrue(players.get(0).isPlaying());
		Cursor cursor = DatabaseManager.get(app).getHelper().getReadableDatabase().rawQuery("SELECT audio_id FROM play_history", null);
		assertTrue(cursor.moveToFirst());
		assertEquals(2, cursor.getLong(0));
		assertEquals(1, cursor.getCount());
	}

	@Test
	public void widgetCommandsControlPlayback() {
		play(0);
		// After 3000 ms played, pause then widget_play resumes at 3000 ms, not at the start.
		idle(3000);
		command("pause");
		assertState(PlaybackState.STATE_PAUSED);
		command("widget_play");
		assertState(PlaybackState.STATE_PLAYING);
		assertEquals(3000, controls.getCurrentPosition());
		command("next");
		assertEquals(1, service.getCurrentIndex());
		command("back");
		assertEquals(0, service.getCurrentIndex());
		assertState(PlaybackState.STATE_PLAYING);
		command("widget_shuffle");
		assertTrue(service.isShuffle());
		command("widget_repeat");
		assertEquals(RepeatMode.REPEAT_ALL, service.getRepeatMode());
	}

	@Test
	public void gaplessHandsOverToLinkedPlayer() {
		play(0);
		// After 10000 ms the first song ends, the linked second player is playing, and the first
		// player has been released.
		idle(10000);
		assertEquals(1, service.getCurrentIndex());
		assertTrue(players.get(1).isPlaying());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
	}

	@Test
	public void crossfadeStartsBeforeTheEnd() {
		// With a 2000 ms fade on 10000 ms songs, the switch comes at 8000 ms: index 0 at 7900,
		// index 1 by 8100 with both players playing and the new one quieter, and after 2000 ms
		// more the new one is at full volume and the old one released.
		prefs.edit().putBoolean("crossFade", true).putInt("crossFadeTime", 2000).apply();
		play(0);
		idle(7900);
		assertEquals(0, service.getCurrentIndex());
		idle(200);
		assertEquals(1, service.getCurrentIndex());
		assertTrue(players.get(0).isPlaying() && players.get(1).isPlaying());
		assertTrue(left(1) < left(0));
		idle(2000);
		assertEquals(1f, left(1), 0.01f);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

		// Too short for a 6 s fade: the gapless link takes over at the end.
		prefs.edit().putInt("crossFadeTime", 6000).apply();
		play(0);
		idle(10000);
		assertEquals(1, service.getCurrentIndex());
		// At least one player is in STARTED state after the hand-over.
		assertTrue(players.stream().anyMatch(p -> shadowOf(p).getState() == ShadowMediaPlayer.State.STARTED));
	}

	@Test
	public void equalizerFollowsThePlayingSession() {
		// With the equalizer enabled before play, every live effect is bound to the first player's
		// session, and stop releases them all.
		prefs.edit().putBoolean("equalizerEnabled", true).apply();
		play(0);
		assertFalse(Effect.live.isEmpty());
		assertTrue(Effect.live.get(0).enabled);
		for (Effect effect : Effect.live) {
			assertEquals(players.get(0).getAudioSessionId(), effect.session);
		}
		controls.stop();
		assertTrue(Effect.live.isEmpty());
	}

	@Test
	public void speedAndBalanceReachThePlayerOnReload() {
		play(0);
		// Reload plus one idle passes both values on: speed 1.5 into the params, and leftBalance
		// 40 as left volume 40 / 100 = 0.4.
		prefs.edit().putFloat("speed", 1.5f).putInt("leftBalance", 40).apply();
		controls.reloadSettings();
		idle(0);
		assertEquals(1.5f, players.get(0).getPlaybackParams().getSpeed(), 0f);
		assertEquals(0.4f, left(0), 0.001f);
		assertNull(controls.getPlaybackError());
	}

	@Test
	public void unpluggedHeadphonesPause() {
		play(0);
		// Intents the broadcast starts are not run by themselves, so the loop feeds each started
		// service intent to onStartCommand until none are left.
		app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		idle(0);
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			service.onStartCommand(intent, 0, 0);
		}
		assertState(PlaybackState.STATE_PAUSED);
	}

	@Test
	public void focusLossPausesGainResumesDuckLowers() {
		play(0);
		// The listener is taken from the service's latest focus request.
		AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) app.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener;
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertState(PlaybackState.STATE_PAUSED);
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		idle(0);
		assertState(PlaybackState.STATE_PLAYING);
		// A duckable loss keeps playing at left volume 0.2, and the next gain restores 1.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
		assertState(PlaybackState.STATE_PLAYING);
		assertEquals(0.2f, left(0), 0.001f);
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertEquals(1f, left(0), 0.001f);

		// A lasting loss pauses until the user plays again, from where it paused.
		idle(2000);
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		assertFalse(controls.isPlayingNow());
		command("widget_play");
		assertState(PlaybackState.STATE_PLAYING);
		assertEquals(2000, controls.getCurrentPosition());

		// The user's pause during a transient loss stays when focus returns; a stop lets focus go.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		command("pause");
		assertFalse(controls.isPlayingNow());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertState(PlaybackState.STATE_PAUSED);
		command("widget_play");
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		controls.stop();
		assertFalse(controls.isPlayingNow());
		// Stop abandons focus with the same listener it requested focus with.
		assertEquals(focus, shadowOf((AudioManager) app.getSystemService(AudioManager.class)).getLastAbandonedAudioFocusListener());
	}

	@Test
	public void badPathOrEmptyFieldReportsError() {
		// Both a missing file and an empty path must leave an error and a state other than
		// playing.
		for (String path : new String[]{"/music/none.mp3", ""}) {
			Song song = new Song();
			song.path = path;
			controls.playQueue(Collections.singletonList(song), 0, true);
			assertNotNull(controls.getPlaybackError());
			assertNotEquals(PlaybackState.STATE_PLAYING, service.getState());
		}
	}

	@Test
	public void repeatAndShuffleAtTheQueueEnds() {
		play(2);
		idle(10000);
		// With repeat off, the last song ending stops playback.
		assertState(PlaybackState.STATE_STOPPED);
		// The first cycle gives repeat all, as the widget test shows, so the last song wraps to
		// index 0.
		controls.cycleRepeat();
		controls.play();
		idle(10000);
		assertEquals(0, service.getCurrentIndex());
		// The second cycle gives repeat one, so after a full song the index stays 0, yet
		// skipToPrevious from 0 wraps to the last index, 2.
		controls.cycleRepeat();
		idle(10000);
		assertEquals(0, service.getCurrentIndex());
		controls.skipToPrevious();
		assertEquals(2, service.getCurrentIndex());

		// After a third cycle and shuffle on, three songs play with three distinct indices, then
		// playback stops.
		controls.cycleRepeat();
		controls.toggleShuffle();
		Set<Integer> played = new HashSet<>();
		for (int i = 0; i < 3; i++) {
			assertState(PlaybackState.STATE_PLAYING);
			played.add(service.getCurrentIndex());
			idle(10000);
		}
		assertEquals(3, played.size());
		assertState(PlaybackState.STATE_STOPPED);
	}

	@Test
	public void shuffledInsertThatPlaysReachesEverySong() {
		controls.toggleShuffle();
		play(0);
		Song song = new Song();
		song.id = 4;
		song.path = TestLibrary.addSong(app, 4, "s4", "ar", "al", 10000, 4);
		// Song 4 is inserted at 2 while shuffle is on; four distinct indices play, then playback
		// stops, so the insert joined the shuffled order.
		controls.insertQueue(Collections.singletonList(song), 2, true);
		Set<Integer> played = new HashSet<>();
		for (int i = 0; i < 4; i++) {
			played.add(service.getCurrentIndex());
			idle(10000);
		}
		assertEquals(4, played.size());
		assertState(PlaybackState.STATE_STOPPED);
	}
}

package com.draravel.play.music;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.draravel.play.MusicWidget;
import com.draravel.play.model.Playlist;
import com.draravel.play.model.SmartPlaylist;
import com.draravel.play.model.Song;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.DatabaseManager;
import unnamed.DbLog;
import unnamed.LongKeyedMap;
import unnamed.Playback;
import unnamed.PlaybackControls;
import unnamed.PlaybackEngine;
import unnamed.PlaybackState;
import unnamed.RepeatMode;
import unnamed.ServiceBinder;
import unnamed.SmartPlaylistDao;

/**
 * Holds the queue and plays it through one PlaybackEngine. Screens bind it and drive it through
 * getPlaybackControls(); the widget and the engine's noisy receiver start it with commands:
 * intents with action com.draravel.play.cmd and the extra "command".
 */
public class MusicService extends Service implements Playback.Callback {
	private static final String ACTION_COMMAND = "com.draravel.play.cmd";

	private final ServiceBinder binder = new ServiceBinder();
	private final Controls controls = new Controls();
	private final Handler handler = new Handler();
	// The bound screens, told of each change the widgets are told of
	private final List<Runnable> changeListeners = new ArrayList<Runnable>();

	private PlaybackEngine engine;
	private Playback playback;

	private final List<Song> queue = new ArrayList<Song>();
	/**
	 * Queue indexes in play order: the queue's own order, or with shuffle on the current song
	 * first and the rest shuffled.
	 */
	private final List<Integer> order = new ArrayList<Integer>();
	private int currentIndex;
	// The index of the song queued on the engine for the gapless hand-over, -1 for none
	private int queuedIndex = -1;
	private boolean shuffle;
	private RepeatMode repeatMode = RepeatMode.REPEAT_NONE;
	private Playlist playlist;

	// Set when a song is started; its play is recorded once the engine reports PLAYING
	private boolean recordPending;
	private Throwable playbackError;

	private long artworkSongId = -1;
	private Bitmap artwork;

	@Override
	public void onCreate() {
		super.onCreate();
		binder.setService(this);
		engine = new PlaybackEngine(this);
		engine.setListener(this);
		playback = engine;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && ACTION_COMMAND.equals(intent.getAction())) {
			handleCommand(intent.getStringExtra("command"), intent.getExtras());
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		playback.stop(false);
		super.onDestroy();
	}

	public PlaybackControls getPlaybackControls() {
		return controls;
	}

	public List<Song> getPlaylist() {
		return queue;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public boolean isShuffle() {
		return shuffle;
	}

	public RepeatMode getRepeatMode() {
		return repeatMode;
	}

	public PlaybackState getState() {
		return playback.getState();
	}

	public void addChangeListener(Runnable listener) {
		changeListeners.add(listener);
	}

	public void removeChangeListener(Runnable listener) {
		changeListeners.remove(listener);
	}

	public PendingIntent createServiceIntent(int requestCode, String command) {
		Intent intent = new Intent(this, MusicService.class);
		intent.setAction(ACTION_COMMAND);
		intent.putExtra("command", command);
		return PendingIntent.getService(this, requestCode, intent, 0);
	}

	private void handleCommand(String command, Bundle args) {
		if ("pause".equals(command)) {
			playback.pause();
		} else if ("widget_play".equals(command)) {
			controls.resume();
		} else if ("next".equals(command)) {
			controls.skipToNext();
		} else if ("back".equals(command)) {
			controls.skipToPrevious();
		} else if ("widget_shuffle".equals(command)) {
			controls.toggleShuffle();
		} else if ("widget_repeat".equals(command)) {
			controls.cycleRepeat();
		} else if ("widget_update".equals(command)) {
			updateWidgets(args == null ? null : args.getIntArray("widget_ids"));
		}
	}

	@Override
	public void onCompletion(boolean gapless) {
		if (gapless) {
			// The engine already plays the queued song; only the position moves
			currentIndex = queuedIndex;
			SmartPlaylistDao.recordPlay(DatabaseManager.get(this).getHelper(), queue.get(currentIndex));
			queueNext();
			updateWidgets(null);
		} else {
			int next = nextIndex(true);
			if (next < 0) {
				playback.stop(true);
				playback.setPosition(0);
			} else {
				playSong(next);
			}
		}
	}

	@Override
	public void onPlaybackStatusChanged(PlaybackState state) {
		if (state == PlaybackState.STATE_PLAYING && recordPending) {
			recordPending = false;
			SmartPlaylistDao.recordPlay(DatabaseManager.get(this).getHelper(), queue.get(currentIndex));
			queueNext();
		}
		updateWidgets(null);
	}

	@Override
	public void onError(String error) {
		playbackError = new IllegalStateException(error);
		updateWidgets(null);
	}

	private void playSong(int index) {
		currentIndex = index;
		playbackError = null;
		recordPending = true;
		// Started as well as bound, so playback outlives the screens
		startService(new Intent(this, MusicService.class));
		playback.setPosition(0);
		playback.play(queue.get(index));
	}

	/**
	 * The queue index that follows the current one, or -1. Skips go round the queue; a completion
	 * repeats the song with REPEAT_ONE and stops at the end of the queue with REPEAT_NONE.
	 */
	private int nextIndex(boolean completion) {
		if (queue.isEmpty()) {
			return -1;
		}
		if (completion && repeatMode == RepeatMode.REPEAT_ONE) {
			return currentIndex;
		}
		int pos = order.indexOf(currentIndex) + 1;
		if (pos == order.size()) {
			if (completion && repeatMode == RepeatMode.REPEAT_NONE) {
				return -1;
			}
			pos = 0;
		}
		return order.get(pos);
	}

	/**
	 * Tells the engine which song follows, for the gapless hand-over; none while gapless is off.
	 */
	private void queueNext() {
		queuedIndex = playback.isGaplessEnabled() ? nextIndex(true) : -1;
		playback.queueNext(queuedIndex < 0 ? null : queue.get(queuedIndex));
	}

	/**
	 * After the queue changed: with forcePlay the song at position plays, otherwise what plays now
	 * goes on and the song to follow it is queued again.
	 */
	private void queueChanged(int position, boolean forcePlay) {
		if (forcePlay) {
			// The play order starts at the song that plays
			currentIndex = position;
		}
		rebuildOrder();
		if (forcePlay) {
			playSong(position);
		} else {
			queueNext();
			updateWidgets(null);
		}
	}

	private void rebuildOrder() {
		order.clear();
		for (int i = 0; i < queue.size(); i++) {
			if (i != currentIndex) {
				order.add(i);
			}
		}
		if (shuffle) {
			Collections.shuffle(order);
		}
		if (currentIndex < queue.size()) {
			order.add(shuffle ? 0 : currentIndex, currentIndex);
		}
	}

	private void updateWidgets(int[] widgetIds) {
		boolean showArtwork = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("showArtwork", true);
		Bitmap bitmap = showArtwork ? loadArtwork() : null;
		if (widgetIds == null) {
			MusicWidget.getInstance().updateAllWidgets(this, showArtwork, bitmap);
		} else {
			MusicWidget.getInstance().updateWidgets(this, widgetIds, showArtwork, bitmap);
		}
		for (Runnable listener : changeListeners) {
			listener.run();
		}
	}

	/**
	 * The current song's embedded picture, decoded once per song.
	 */
	private Bitmap loadArtwork() {
		if (queue.isEmpty()) {
			return null;
		}
		Song song = queue.get(currentIndex);
		if (song.id != artworkSongId) {
			artworkSongId = song.id;
			artwork = null;
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try {
				retriever.setDataSource(song.path);
				byte[] picture = retriever.getEmbeddedPicture();
				if (picture != null) {
					artwork = BitmapFactory.decodeByteArray(picture, 0, picture.length);
				}
				retriever.release();
			} catch (Throwable t) {
				DbLog.logException(t);
			}
		}
		return artwork;
	}

	/**
	 * The controls the screens use. getRepeatMode gives RepeatMode's ordinal: 0 repeat all, 1
	 * repeat one, 2 repeat off.
	 */
	private class Controls implements PlaybackControls {

		/**
		 * Starts the current song from its beginning.
		 */
		@Override
		public void play() {
			if (!queue.isEmpty()) {
				playSong(currentIndex);
			}
		}

		@Override
		public void seekTo(int pos) {
			playback.seekTo(pos);
		}

		/**
		 * Moves to the song at pos; it plays when forcePlay is set or something plays now.
		 */
		@Override
		public void setQueuePosition(int pos, boolean forcePlay) {
			if (forcePlay || playback.isPlaying()) {
				playSong(pos);
			} else {
				currentIndex = pos;
				updateWidgets(null);
			}
		}

		@Override
		public void setPlaylist(Playlist p) {
			playlist = p;
			setQueue(SmartPlaylistDao.getSongs(MusicService.this, ((SmartPlaylist) p).type));
		}

		@Override
		public void enqueue(Song song) {
			addToQueue(Collections.singletonList(song));
		}

		@Override
		public void sendCommand(String command, Bundle args) {
			handleCommand(command, args);
		}

		@Override
		public void setQueue(List<Song> list) {
			playQueue(list, 0, false);
		}

		/**
		 * Replaces the queue; the song at position plays when forcePlay is set, otherwise what
		 * plays now goes on and is followed by the new queue's next song.
		 */
		@Override
		public void playQueue(List<Song> list, int position, boolean forcePlay) {
			queue.clear();
			queue.addAll(list);
			shuffle = shuffle && PreferenceManager.getDefaultSharedPreferences(MusicService.this).getBoolean("keepShuffle", true);
			currentIndex = position;
			queueChanged(position, forcePlay);
		}

		/**
		 * Loads the songs with these ids from the media store, in the order given; ids it does
		 * not hold are left out.
		 */
		@Override
		public void setQueueIds(long[] ids) {
			LongKeyedMap<Song> library = SmartPlaylistDao.loadSongMap(getContentResolver());
			List<Song> songs = new ArrayList<Song>();
			for (long id : ids) {
				Song song = library.get(id);
				if (song != null) {
					songs.add(song);
				}
			}
			setQueue(songs);
		}

		@Override
		public long[] getQueueIds() {
			long[] ids = new long[queue.size()];
			for (int i = 0; i < ids.length; i++) {
				ids[i] = queue.get(i).id;
			}
			return ids;
		}

		@Override
		public void addToQueue(List<Song> list) {
			insertQueue(list, queue.size(), false);
		}

		/**
		 * Inserts the songs before position; with forcePlay the first of them plays.
		 */
		@Override
		public void insertQueue(List<Song> list, int position, boolean forcePlay) {
			queue.addAll(position, list);
			if (position <= currentIndex && queue.size() > list.size()) {
				currentIndex += list.size();
			}
			queueChanged(position, forcePlay);
		}

		@Override
		public boolean isShuffling() {
			return shuffle;
		}

		@Override
		public List<Song> getQueue() {
			return queue;
		}

		@Override
		public int getQueuePosition() {
			return currentIndex;
		}

		/**
		 * The smart playlist last loaded by setPlaylist, or null.
		 */
		@Override
		public Playlist getPlaylist() {
			return playlist;
		}

		@Override
		public void skipToNext() {
			if (!queue.isEmpty()) {
				setQueuePosition(nextIndex(false), false);
			}
		}

		@Override
		public void skipToPrevious() {
			if (!queue.isEmpty()) {
				int pos = order.indexOf(currentIndex) - 1;
				setQueuePosition(order.get(pos < 0 ? order.size() - 1 : pos), false);
			}
		}

		@Override
		public void stop() {
			playback.stop(true);
		}

		@Override
		public PlaybackState getPlaybackState() {
			return playback.getState();
		}

		/**
		 * Repeat off, then all, then one, then off again.
		 */
		@Override
		public void cycleRepeat() {
			repeatMode = repeatMode == RepeatMode.REPEAT_NONE ? RepeatMode.REPEAT_ALL
					: repeatMode == RepeatMode.REPEAT_ALL ? RepeatMode.REPEAT_ONE : RepeatMode.REPEAT_NONE;
			queueNext();
			updateWidgets(null);
		}

		@Override
		public long getCurrentPosition() {
			return playback.getPosition();
		}

		/**
		 * Goes on with the paused current song, or starts it when the engine holds another.
		 */
		@Override
		public void resume() {
			if (queue.isEmpty() || playback.isPlaying()) {
				return;
			}
			if (playback.getState() == PlaybackState.STATE_PAUSED && String.valueOf(queue.get(currentIndex).id).equals(playback.getCurrentSongId())) {
				playback.play(queue.get(currentIndex));
			} else {
				playSong(currentIndex);
			}
		}

		/**
		 * Back to the start of the current song.
		 */
		@Override
		public void rewind() {
			playback.seekTo(0);
		}

		@Override
		public void toggleShuffle() {
			shuffle = !shuffle;
			rebuildOrder();
			queueNext();
			updateWidgets(null);
		}

		@Override
		public boolean isPlayingNow() {
			return playback.isPlaying();
		}

		@Override
		public Throwable getPlaybackError() {
			return playbackError;
		}

		/**
		 * The engine re-reads gapless and crossfade, speed, balance and effects; the next song is
		 * queued again (or unlinked) as gapless now says. This runs once the current event has
		 * finished, so it reads a switch's value, which is stored after its listener calls this.
		 */
		@Override
		public void reloadSettings() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Throwable t = engine.refreshPlayback();
					if (t != null) {
						playbackError = t;
					}
					engine.reloadVolume();
					engine.updateAudioEffects();
					queueNext();
				}
			});
		}

		/**
		 * Stops playback and lets the players go; the next play creates them with the settings
		 * read again.
		 */
		@Override
		public void shutdown() {
			playback.stop(true);
			engine.reloadVolume();
		}

		@Override
		public boolean isQueueEmpty() {
			return queue.isEmpty();
		}

		@Override
		public int getRepeatMode() {
			return repeatMode.ordinal();
		}
	}
}

/*
 * Shows the current song, its queue position and the playback buttons. All five buttons share one
 * listener that maps the clicked view's id to a playback control. onPlaybackChanged refreshes the
 * song and every button label from the controls after the base class runs. Before the service is
 * bound, the song passed in the intent fills the title, artist and album.
 */
package com.draravel.play;

import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.draravel.play.model.Song;

import unnamed.MediaUtils;
import unnamed.PlaybackControls;
import unnamed.R;

/**
 * The player screen: the current song, its place in the queue, and the playback buttons. Opened
 * from the widget, it shows the widget's song (the "song" extra) until the service is bound.
 */
public class PlayerActivity extends MusicActivity {
	// Indexed by PlaybackControls.getRepeatMode()
	private static final int[] REPEAT_TEXTS = {R.string.repeat_all, R.string.repeat_one, R.string.repeat_off};

	private TextView titleView;
	private TextView artistView;
	private TextView albumView;
	private TextView positionView;
	private Button playButton;
	private Button shuffleButton;
	private Button repeatButton;

	/**
	 * Clicks are ignored until the service is bound and while the queue is empty.
	 */
	private final View.OnClickListener buttonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PlaybackControls controls = getPlaybackControls();
			if (controls == null || controls.isQueueEmpty()) {
				return;
			}

			int id = v.getId();
			if (id == R.id.back) {
				controls.skipToPrevious();
			} else if (id == R.id.next) {
				controls.skipToNext();
			} else if (id == R.id.play) {
				if (controls.isPlayingNow()) {
					controls.sendCommand("pause", null);
				} else {
					controls.resume();
				}
			} else if (id == R.id.shuffle) {
				controls.toggleShuffle();
			} else {
				// The repeat button, id loop, is the only remaining view given this listener, so
				// the last branch serves it.
				controls.cycleRepeat();
			}
		}
	};

	@Override
	protected void initContent(Bundle savedInstanceState) {
		setContentView(R.layout.player);

		titleView = (TextView) findViewById(R.id.song_title);
		artistView = (TextView) findViewById(R.id.song_artist);
		albumView = (TextView) findViewById(R.id.song_album);
		positionView = (TextView) findViewById(R.id.queue_position);
		playButton = (Button) findViewById(R.id.play);
		shuffleButton = (Button) findViewById(R.id.shuffle);
		repeatButton = (Button) findViewById(R.id.loop);

		findViewById(R.id.back).setOnClickListener(buttonListener);
		findViewById(R.id.next).setOnClickListener(buttonListener);
		playButton.setOnClickListener(buttonListener);
		shuffleButton.setOnClickListener(buttonListener);
		repeatButton.setOnClickListener(buttonListener);

		// Filled only when the extra holds a song. Otherwise the views keep their layout text
		// until the service reports.
		Song song = MediaUtils.getSong(getIntent(), "song");
		if (song != null) {
			showSong(song);
		}
	}

	@Override
	protected boolean showsPlayerBar() {
		return false;
	}

	@Override
	protected void onPlaybackChanged() {
		// The base part returns at once on this screen, since it shows no player bar.
		super.onPlaybackChanged();

		PlaybackControls controls = getPlaybackControls();
		// While unbound or with an empty queue, every view keeps its last text.
		if (controls == null || controls.isQueueEmpty()) {
			return;
		}

		int position = controls.getQueuePosition();
		showSong(controls.getQueue().get(position));
		// Shown 1-based: index 0 in a 12-song queue passes 1 and 12 to the queue_position format.
		positionView.setText(getString(R.string.queue_position, position + 1, controls.getQueue().size()));
		playButton.setText(controls.isPlayingNow() ? R.string.pause : R.string.play);
		shuffleButton.setText(controls.isShuffling() ? R.string.shuffle_on : R.string.shuffle_off);
		repeatButton.setText(REPEAT_TEXTS[controls.getRepeatMode()]);
	}

	private void showSong(Song song) {
		titleView.setText(song.title);
		// An empty artist or the media store's unknown marker is shown as the unknown_artist
		// string instead.
		artistView.setText(!TextUtils.isEmpty(song.artist) && !MediaStore.UNKNOWN_STRING.equals(song.artist) ? song.artist : getString(R.string.unknown_artist));
		albumView.setText(song.album);
	}
}

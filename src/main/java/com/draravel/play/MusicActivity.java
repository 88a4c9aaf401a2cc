/*
 * Each screen extends this class and supplies its layout in initContent. onCreate calls
 * initContent after applying the language and before the optional player bar is added. onCreate
 * also binds MusicService. Once connected, the controls are kept and playbackListener is
 * registered, so onPlaybackChanged runs on every service change as well as on each resume.
 * onDestroy removes the listener and unbinds. The menu leaves out the entry getGuideId names, and
 * Up finishes the screen.
 */
package com.draravel.play;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draravel.play.music.MusicService;

import unnamed.LanguageUtils;
import unnamed.PlaybackControls;
import unnamed.R;
import unnamed.ServiceBinder;

/**
 * Base of the app's screens: applies the stored language, binds the music service, shows the
 * player bar and the menu that leads to Settings and the User guide.
 */
public abstract class MusicActivity extends Activity {

	/**
	 * Still set after a disconnect; only the controls are cleared there, so onDestroy can still
	 * remove the listener.
	 */
	private MusicService service;
	private PlaybackControls playbackControls;

	private TextView playerBarTitle;
	private Button playerBarPlay;

	// Run by the service after each change it makes, its own ones included
	private final Runnable playbackListener = new Runnable() {
		@Override
		public void run() {
			onPlaybackChanged();
		}
	};

	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			service = ((ServiceBinder) binder).getService();
			// If the binder yields no service, the controls stay null and no listener is added.
			playbackControls = service == null ? null : service.getPlaybackControls();
			if (service != null) {
				service.addChangeListener(playbackListener);
			}
			// Refreshes at once, so the bar shows the current state on connect instead of waiting
			// for the service's next change.
			onPlaybackChanged();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			playbackControls = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LanguageUtils.applyLanguage(this);
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			// The Up arrow is shown only when another activity lies below this one in the task.
			// Tapping it finishes this screen.
			actionBar.setDisplayHomeAsUpEnabled(!isTaskRoot());
		}

		initContent(savedInstanceState);

		if (showsPlayerBar()) {
			View bar = getLayoutInflater().inflate(R.layout.player_bar, null);
			// Added over the content and anchored to the bottom, so the bar can cover the layout's
			// last rows.
			addContentView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
			playerBarTitle = (TextView) bar.findViewById(R.id.player_title);
			playerBarPlay = (Button) bar.findViewById(R.id.player_play);
			playerBarTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(MusicActivity.this, PlayerActivity.class));
				}
			});
			playerBarPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (playbackControls != null) {
						if (playbackControls.isPlayingNow()) {
							// Pause is sent as a command. Resume is a separate call, which
							// restarts the current song when the engine holds another.
							playbackControls.sendCommand("pause", null);
						} else {
							playbackControls.resume();
						}
					}
				}
			});
		}

		// BIND_AUTO_CREATE creates the service if it is not running yet.
		bindService(new Intent(this, MusicService.class), connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		onPlaybackChanged();
	}

	@Override
	protected void onDestroy() {
		if (service != null) {
			service.removeChangeListener(playbackListener);
		}
		unbindService(connection);
		super.onDestroy();
	}

	protected abstract void initContent(Bundle savedInstanceState);

	/**
	 * The menu entry that opens this screen, left out of its own menu; 0 for none.
	 */
	protected int getGuideId() {
		return 0;
	}

	protected boolean showsPlayerBar() {
		return true;
	}

	/**
	 * Null until the music service is bound.
	 */
	public PlaybackControls getPlaybackControls() {
		return playbackControls;
	}

	/**
	 * Shows what plays now; screens that show more add to it.
	 */
	protected void onPlaybackChanged() {
		// Screens without the bar stop here; subclasses still run their own part after calling
		// this.
		if (playerBarTitle == null) {
			return;
		}

		PlaybackControls controls = playbackControls;
		// Empty when unbound or when the queue has no songs. The title is then blank and the
		// button reads Play.
		boolean empty = controls == null || controls.isQueueEmpty();
		playerBarTitle.setText(empty ? "" : controls.getQueue().get(controls.getQueuePosition()).title);
		playerBarPlay.setText(!empty && controls.isPlayingNow() ? R.string.pause : R.string.play);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The default id of 0 matches neither entry, so most screens get both.
		if (getGuideId() != R.id.settings) {
			menu.add(Menu.NONE, R.id.settings, Menu.NONE, R.string.settings);
		}
		if (getGuideId() != R.id.guide) {
			menu.add(Menu.NONE, R.id.guide, Menu.NONE, R.string.user_guide);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.settings) {
			startActivity(new Intent(this, SettingsActivity.class));
		} else if (id == R.id.guide) {
			startActivity(new Intent(this, HelpActivity.class));
		} else if (id == android.R.id.home) {
			finish();
		} else {
			// Any other item is passed on to the superclass.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
}

/*
 * On each resume, showTabs reads the smart playlists and keeps those whose type the tabs setting
 * shows. It then rebuilds the tab row and reloads the selected tab's songs, filtered by
 * withoutExcluded against the exclude_folder table. selectedType keeps the chosen tab across
 * rebuilds, and tapping a tab sets it and rebuilds. The positions in songs match the list rows, so
 * a tapped row plays that same list from its index.
 */
package com.draravel.play;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.draravel.play.model.Playlist;
import com.draravel.play.model.SmartPlaylist;
import com.draravel.play.model.Song;

import java.util.ArrayList;
import java.util.List;

import unnamed.DatabaseManager;
import unnamed.PlaybackControls;
import unnamed.R;
import unnamed.SmartPlaylistDao;
import unnamed.TabsDialog;

/**
 * The launcher screen: a tab for each smart playlist the tabs setting keeps, labelled with its
 * name and count, and the songs of the selected tab, less those under an excluded folder. A tap
 * on a song plays the tab's songs from it.
 */
public class MainActivity extends MusicActivity {

	private LinearLayout tabsView;
	private ListView songsView;

	/**
	 * Replaced on every rebuild. Its indexes are the list rows, which the item click listener
	 * relies on.
	 */
	private List<Song> songs = new ArrayList<>();
	/**
	 * -1 means no tab is selected, the state used when no tab is shown.
	 */
	private int selectedType = -1;

	@Override
	protected void initContent(Bundle savedInstanceState) {
		setContentView(R.layout.main);

		tabsView = (LinearLayout) findViewById(R.id.tabs);
		songsView = (ListView) findViewById(R.id.songs);
		songsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PlaybackControls controls = getPlaybackControls();
				// Null until the music service is bound, so a tap before then does nothing.
				if (controls != null) {
					controls.playQueue(songs, position, true);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The tabs setting, the counts and the excluded folders may have changed while away.
		showTabs();
	}

	private void showTabs() {
		List<SmartPlaylist> tabs = new ArrayList<>();
		boolean selectedShown = false;
		for (Playlist playlist : SmartPlaylistDao.getPlaylists(this, DatabaseManager.get(this).getHelper())) {
			SmartPlaylist smartPlaylist = (SmartPlaylist) playlist;
			if (TabsDialog.isTabShown(this, smartPlaylist.type)) {
				tabs.add(smartPlaylist);
				selectedShown |= smartPlaylist.type == selectedType;
			}
		}
		// A selection that is no longer shown falls back to the first shown tab, or to -1 when
		// none is shown. Example: selected type 3 is hidden and the tabs are types 1 and 2, so the
		// selection becomes 1.
		if (!selectedShown) {
			selectedType = tabs.isEmpty() ? -1 : tabs.get(0).type;
		}

		tabsView.removeAllViews();
		// Converts 12 dp to pixels; at a density of 2.0 this gives 24 px on each side.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (final SmartPlaylist tab : tabs) {
			TextView tabView = new TextView(this);
			tabView.setText(getString(R.string.tab_label, tab.name, tab.count));
			tabView.setPadding(padding, padding, padding, padding);
			// Bold marks the selected tab. A tap rebuilds the whole row, which is what moves the
			// bold.
			tabView.setTypeface(null, tab.type == selectedType ? Typeface.BOLD : Typeface.NORMAL);
			tabView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedType = tab.type;
					showTabs();
				}
			});
			tabsView.addView(tabView);
		}

		// With no tab, the list is empty and no songs are queried.
		songs = selectedType < 0 ? new ArrayList<Song>() : withoutExcluded(SmartPlaylistDao.getSongs(this, selectedType));
		List<String> titles = new ArrayList<>();
		for (Song song : songs) {
			titles.add(song.title);
		}
		songsView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
	}

	/**
	 * The songs whose path does not lie under a folder of the exclude_folder table.
	 */
	private List<Song> withoutExcluded(List<Song> all) {
		List<String> folders = new ArrayList<>();
		Cursor cursor = DatabaseManager.get(this).getHelper().getReadableDatabase()
				.query("exclude_folder", new String[]{"path"}, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				String folder = cursor.getString(0);
				// A trailing slash is added so a folder matches only whole path segments.
				// "/music/a" becomes "/music/a/", which excludes "/music/a/x.mp3" but not
				// "/music/ab/x.mp3".
				folders.add(folder.endsWith("/") ? folder : folder + "/");
			}
		} finally {
			cursor.close();
		}

		List<Song> result = new ArrayList<>();
		for (Song song : all) {
			boolean excluded = false;
			for (String folder : folders) {
				// A song is dropped if any excluded folder is a prefix of its path. Every folder
				// is checked, even after a match.
				excluded |= song.path.startsWith(folder);
			}
			if (!excluded) {
				result.add(song);
			}
		}
		return result;
	}
}

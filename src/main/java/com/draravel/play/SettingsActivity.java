package com.draravel.play;

import android.os.Bundle;

import com.draravel.play.fragment.SettingsFragment;

import unnamed.R;

/**
 * Shows the settings; a MusicActivity, so the fragment reaches the playback controls.
 */
public class SettingsActivity extends MusicActivity {

	@Override
	protected void initContent(Bundle savedInstanceState) {
		setContentView(R.layout.settings);
		setTitle(R.string.settings);

		// A recreated screen gets its fragment back from the saved state.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().replace(R.id.settings_content, new SettingsFragment()).commit();
		}
	}

	@Override
	protected int getGuideId() {
		return R.id.settings;
	}

	/**
	 * The bar would cover the last entries of the list.
	 */
	@Override
	protected boolean showsPlayerBar() {
		return false;
	}
}

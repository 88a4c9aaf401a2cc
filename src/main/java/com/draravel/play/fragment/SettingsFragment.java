/*
 * Builds the app's settings screen entirely in code as a PreferenceFragment: onCreate calls
 * buildPreferences, which creates five tinted categories (general, artwork, playback, look and
 * feel, about) and fills them with click-through items and switches backed by the fragment's
 * SharedPreferences. Switches come from createSwitchPreference, which returns a real
 * SwitchPreference on Lollipop and later and a CheckBoxPreference given switch layouts below it.
 * Change listeners keep dependent switches enabled or disabled, write values and, inside
 * MusicActivity, tell its PlaybackControls about the change. The about category is kept in a field
 * so that toggling the shuffle switch six times can append a bug report item that mails a logcat
 * dump.
 */
package com.draravel.play.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.preference.TwoStatePreference;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.draravel.play.ExcludeActivity;
import com.draravel.play.MusicActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Calendar;

import unnamed.Analytics;
import unnamed.AppUtils;
import unnamed.BalanceDialog;
import unnamed.CrossFadeDialog;
import unnamed.DbLog;
import unnamed.LanguageDialog;
import unnamed.LanguageUtils;
import unnamed.PlaybackControls;
import unnamed.R;
import unnamed.ScrobbleDialog;
import unnamed.TabsDialog;
import unnamed.ThemeDialog;
import unnamed.ThemeUtils;
import unnamed.TintUtils;

/**
 * Deprecation warnings are suppressed because PreferenceFragment and the android.preference
 * classes used throughout are deprecated platform APIs; the three fields below are state shared
 * between buildPreferences and the listeners it installs.
 */
@SuppressWarnings("deprecation")
public class SettingsFragment extends PreferenceFragment {

	/**
	 * A field rather than a local because both its own listener and the gapless listener change
	 * it; it is only assigned on Jelly Bean and later, so it stays null on older versions.
	 */
	private TwoStatePreference crossFadePreference;

	/**
	 * Assigned to the about category near the end of buildPreferences so the shuffle listener can
	 * append the bug report item to it later; the listener checks it for null before use.
	 */
	private TintedCategory aboutCategory;

	/**
	 * Ensures the bug report item is added at most once per fragment instance; it is reset in
	 * onCreate, so a recreated screen starts with the item hidden again.
	 */
	private boolean bugReportUnlocked;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		bugReportUnlocked = false;

		setPreferenceScreen(buildPreferences());
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private PreferenceScreen buildPreferences() {
		PreferenceScreen parentPreference = getPreferenceManager().createPreferenceScreen(getActivity());

		// The store the switches persist to, so the initial summaries and enabled states read
		// below agree with what the switches show.
		final SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();

		// Checked once and reused for every category tint; createSwitchPreference checks the theme
		// again on its own for each switch.
		final boolean isThemeSet = ThemeUtils.isColorThemed(getActivity());
		TintedCategory category;

		////////////////// General settings ///////////////////////////////
		category = new TintedCategory(getActivity());
		// Below Lollipop, categories and items get the app's own layouts; from Lollipop on, the
		// framework defaults are kept. The same check repeats for every item below.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			category.setLayoutResource(R.layout.pref_category);
		}
		if (isThemeSet) {
			category.setTintColor(ThemeUtils.getTintColor(getActivity()));
		}
		category.setTitle(R.string.general_settings);
		parentPreference.addPreference(category);

		// language
		final Preference languagePreference = new Preference(getActivity());
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			languagePreference.setLayoutResource(R.layout.pref_item);
		}
		languagePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				new LanguageDialog(getActivity()) {
					@Override
					public void onLanguageSelected(String language) {
						SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
						String oldLanguage = sharedPreferences.getString("language", null);

						// TextUtils.equals is null-safe, so two null values count as equal and
						// nothing is written.
						if (!TextUtils.equals(language, oldLanguage)) {
							sharedPreferences.edit().putString("language", language).apply();

							String languagelabel = LanguageUtils.getLanguageLabel(language);

							// A null or empty label is shown as the automatic system choice, the
							// same rule used for the initial summary further down.
							if (TextUtils.isEmpty(languagelabel)) {
								languagePreference.setSummary(SettingsFragment.this.getString(R.string.auto) + " ("
										+ SettingsFragment.this.getString(R.string.system) + ")");
							} else {
								languagePreference.setSummary(languagelabel);
							}

						}

						// Runs even when the language did not change; recreating reruns onCreate,
						// which rebuilds this whole screen and recomputes the summary from
						// storage.
						SettingsFragment.this.getActivity().recreate();

					}
				}.show();

				return true;
			}
		});
		languagePreference.setTitle(R.string.language);

		// A null stored value means no language was chosen; the label then decides the summary,
		// shown as the auto and system strings joined as "auto (system)" when it is empty.
		String language = sharedPreferences.getString("language", null);
		String languagelabel = LanguageUtils.getLanguageLabel(language);
		if (TextUtils.isEmpty(languagelabel)) {
			languagePreference.setSummary(getString(R.string.auto) + " (" + getString(R.string.system) + ")");
		} else {
			languagePreference.setSummary(languagelabel);
		}
		category.addPreference(languagePreference);

		// change tabs
		final Preference changeTabPreference = new Preference(getActivity());
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			changeTabPreference.setLayoutResource(R.layout.pref_item);
		}
		changeTabPreference.setTitle(R.string.change_tabs);
		changeTabPreference.setSummary(R.string.change_tabs_desc);
		changeTabPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				new TabsDialog(getActivity()).show();
				return true;
			}
		});
		category.addPreference(changeTabPreference);

		// Exclude the folders
		final Preference excludePreference = new Preference(getActivity());
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			excludePreference.setLayoutResource(R.layout.pref_item);
		}
		excludePreference.setTitle(R.string.exclude_folder);
		excludePreference.setSummary(R.string.exclude_folder_desc);
		excludePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(getActivity(), ExcludeActivity.class);
				startActivity(intent);
				return true;
			}
		});
		category.addPreference(excludePreference);

		////////////////////////// Artwork Settings //////////////////////////
		category = new TintedCategory(getActivity());
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			category.setLayoutResource(R.layout.pref_category);
		}
		if (isThemeSet) {
			category.setTintColor(ThemeUtils.getTintColor(getActivity()));
		}
		category.setTitle(R.string.artwork_settings);
		parentPreference.addPreference(category);

		// show music artwork
		final Preference artworkPreference = createSwitchPreference("showArtwork", R.string.show_artwork,
				R.string.show_artwork_desc, true);

		// download music artwork
		final Preference downloadArtworkPreference = createSwitchPreference("downloadArtwork", R.string.download_artwork,
				R.string.download_artwork_desc, true);

		// download music artwork over Wi-Fi only
		final Preference downloadWifiPreference = createSwitchPreference("downloadWiFi", R.string.download_wifi,
				R.string.download_wifi_desc, true);

		// lock screen artwork
		final Preference lockScreenArtworkPreference = createSwitchPreference("lockScreenArtwork",
				R.string.lock_screen_artwork, R.string.lock_screen_artwork_desc, true);

		// Download and lock screen artwork depend on show-artwork, and Wi-Fi only also needs
		// download; for example showArtwork true with downloadArtwork false leaves download
		// enabled and Wi-Fi disabled. The defaults of true match the switches' own defaults.
		boolean shouldShowArtwork = sharedPreferences.getBoolean("showArtwork", true);
		downloadArtworkPreference.setEnabled(shouldShowArtwork);
		downloadWifiPreference.setEnabled(shouldShowArtwork
				&& sharedPreferences.getBoolean("downloadArtwork", true));
		lockScreenArtworkPreference.setEnabled(shouldShowArtwork);

		// Returning true lets the framework persist the new value after this call.
		artworkPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// newValue is not stored yet, so only the other key is read from preferences.
				// Boolean.TRUE.equals treats null or a non-Boolean as off.
				downloadArtworkPreference.setEnabled(Boolean.TRUE.equals(newValue));
				downloadWifiPreference.setEnabled(Boolean.TRUE.equals(newValue)
						&& getPreferenceManager().getSharedPreferences().getBoolean("downloadArtwork", true));
				lockScreenArtworkPreference.setEnabled(Boolean.TRUE.equals(newValue));
				return true;
			}
		});

		downloadArtworkPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Wi-Fi only stays enabled when the new download value and the stored show-artwork
				// value are both true.
				downloadWifiPreference.setEnabled(Boolean.TRUE.equals(newValue)
						&& getPreferenceManager().getSharedPreferences().getBoolean("showArtwork", true));
				return true;
			}
		});

		category.addPreference(artworkPreference);
		category.addPreference(downloadArtworkPreference);
		category.addPreference(downloadWifiPreference);
		category.addPreference(lockScreenArtworkPreference);

		////////////////////////// Playback Settings //////////////////////////
		category = new TintedCategory(getActivity());
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			category.setLayoutResource(R.layout.pref_category);
		}
		if (isThemeSet) {
			category.setTintColor(ThemeUtils.getTintColor(getActivity()));
		}
		category.setTitle(R.string.playback_settings);
		parentPreference.addPreference(category);

		// cross fade
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// The stored value is in milliseconds. The default 5000 is shown as ": 5000ms".
			int crossFadeTime = sharedPreferences.getInt("crossFadeTime", 5000);
			// The summary starts from the stored period and is rewritten whenever the dialog
			// stores a new one.
			final String summary = getString(R.string.crossfadeDesc) + ": " + crossFadeTime + "ms";
			// The cast holds in both branches of createSwitchPreference, because
			// CheckBoxPreference and SwitchPreference both extend TwoStatePreference.
			crossFadePreference = (TwoStatePreference) createSwitchPreference("crossFade", R.string.crossfade, summary,
					false);
			crossFadePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// Turning crossfade off takes effect at once. Turning it on only opens the
					// dialog, and the switch and the stored flag change only when a period is
					// chosen, so closing the dialog without a choice leaves crossfade off.
					if (Boolean.FALSE.equals(newValue)) {
						// disable the cross fade
						crossFadePreference.setChecked(false);
						// Written by hand because this listener returns false, which stops the
						// framework from storing the value itself.
						getPreferenceManager().getSharedPreferences().edit().putBoolean("crossFade", false).apply();

						// Settings are reloaded only when the host is a MusicActivity and it
						// returns non-null controls.
						if (getActivity() instanceof MusicActivity) {
							PlaybackControls binder = ((MusicActivity) getActivity()).getPlaybackControls();
							if (binder != null) {
								binder.reloadSettings();
							}
						}
					} else {
						// enable the cross fade, adjust the time period
						new CrossFadeDialog(getActivity()) {
							@Override
							protected void onTimeSelected(int period) {
								// Flag and period are applied in one edit; choosing 3000, for
								// example, stores crossFade true and crossFadeTime 3000 and shows
								// ": 3000ms".
								SettingsFragment.this.getPreferenceManager()
										.getSharedPreferences()
										.edit()
										.putBoolean("crossFade", true)
										.putInt("crossFadeTime", period)
										.apply();
								crossFadePreference.setSummary(SettingsFragment.this.getString(R.string.crossfadeDesc)
										+ ": " + period + "ms");
								crossFadePreference.setChecked(true);

								if (SettingsFragment.this.getActivity() instanceof MusicActivity) {
									PlaybackControls binder = ((MusicActivity) SettingsFragment.this.getActivity())
											.getPlaybackControls();
									if (binder != null) {
										binder.reloadSettings();
									}
								}

								// The event label carries the chosen period, e.g. "3000ms".
								Analytics.trackEvent("playback", "cross fade", period + "ms");

							}
						}.show();
					}
					// False in both branches, so the checked state follows only the setChecked
					// calls above and never the framework's own toggle.
					return false;
				}
			});
			// Crossfade can only be used while gapless playback is on; the default of true matches
			// the gapless switch's default.
			crossFadePreference.setEnabled(sharedPreferences.getBoolean("gaplessPlayback", true));

			// gapless playback
			final Preference gaplessPreference = createSwitchPreference("gaplessPlayback", R.string.gapless_playback,
					R.string.gapless_playback_desc, true);
			gaplessPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// Each gapless change resumes the controls and then reloads their settings, in
					// that order.
					if (getActivity() instanceof MusicActivity) {
						PlaybackControls binder = ((MusicActivity) getActivity()).getPlaybackControls();
						if (binder != null) {
							binder.resume();
							binder.reloadSettings();
						}
					}
					if (crossFadePreference != null) {
						// Enables crossfade exactly when gapless is being turned on; crossfade's
						// own checked state is left as it is.
						crossFadePreference.setEnabled(Boolean.TRUE.equals(newValue));
					}

					return true;
				}
			});

			// Gapless is added before crossfade, so the dependent switch appears below the one it
			// depends on.
			category.addPreference(gaplessPreference);
			category.addPreference(crossFadePreference);
		}

		// Shuffle
		final Preference shufflePreference = createSwitchPreference("keepShuffle", R.string.keep_shuffle,
				R.string.keep_shuffle_desc, true);
		shufflePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			// Belongs to this listener instance and counts every change, on or off; it is never
			// reset, but the unlock runs only once because of bugReportUnlocked. For example, on,
			// off, on, off, on, off unlocks on the sixth change.
			int tapCount = 0;

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				tapCount++;

				// toggling the switch six times unlocks the bug report entry
				if (tapCount >= 6 && !bugReportUnlocked && aboutCategory != null) {
					// Set before adding, so later changes skip this block; the shuffle change
					// itself still goes through because true is returned.
					bugReportUnlocked = true;
					aboutCategory.addPreference(createBugReportPreference());
					Toast.makeText(getActivity(), "Now you can send bug report to developer", Toast.LENGTH_LONG)
							.show();
				}

				return true;
			}
		});
		category.addPreference(shufflePreference);

		// disable the autoplay function
		if (AppUtils.supportsCarAutoplay(getActivity())) {
			final Preference autoplayPreference = createSwitchPreference("disableAutoplay", R.string.disable_car_autoplay,
					R.string.disable_car_autoplay_desc, false);
			category.addPreference(autoplayPreference);
		}

		// sound balance
		final Preference balancePreference = new Preference(getActivity());
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			balancePreference.setLayoutResource(R.layout.pref_item);
		}
		balancePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				new BalanceDialog(getActivity()) {
					@Override
					protected void onBalanceSelected(int left, int right) {
						SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
						// Each side defaults to 100 when nothing is stored, and the summary shows
						// it as 100%.
						int oldLeft = sharedPreferences.getInt("leftBalance", 100);
						int oldRight = sharedPreferences.getInt("rightBalance", 100);

						// When the dialog returns the stored pair unchanged, nothing is written,
						// shut down or tracked; for example 100 and 100 with nothing stored counts
						// as unchanged.
						if (left != oldLeft || right != oldRight) {
							sharedPreferences.edit().putInt("leftBalance", left).putInt("rightBalance", right).apply();

							if (SettingsFragment.this.getActivity() instanceof MusicActivity) {
								PlaybackControls binder = ((MusicActivity) SettingsFragment.this.getActivity())
										.getPlaybackControls();
								if (binder != null) {
									// Balance changes call shutdown on the controls, whereas the
									// crossfade and gapless listeners call reloadSettings.
									binder.shutdown();
								}
							}

							balancePreference.setSummary(formatBalanceSummary(left, right));

							// The label joins both sides, e.g. "80;100" for left 80 and right 100.
							Analytics.trackEvent("playback", "sound balance", left + ";" + right);
						}
					}
				}.show();
				return true;
			}
		});
		balancePreference.setTitle(R.string.sound_balance);

		// The initial summary uses the same defaults as the dialog callback, so a fresh install
		// shows 100% on both sides.
		int left = sharedPreferences.getInt("leftBalance", 100);
		int right = sharedPreferences.getInt("rightBalance", 100);

		balancePreference.setSummary(formatBalanceSummary(left, right));
		category.addPreference(balancePreference);

		// music scrobbling
		final Preference scrobblePreference = new Preference(getActivity());
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			scrobblePreference.setLayoutResource(R.layout.pref_item);
		}
		scrobblePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				new ScrobbleDialog(getActivity()).show();
				return true;
			}
		});
		scrobblePreference.setTitle(R.string.scrobbling);
		scrobblePreference.setSummary(R.string.scrobbling_via);
		scrobblePreference.setKey("scrobble");
		scrobblePreference.setDefaultValue("auto");
		category.addPreference(scrobblePreference);

		////////////////////////// Look & Feel //////////////////////////
		category = new TintedCategory(getActivity());
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			category.setLayoutResource(R.layout.pref_category);
		}
		if (isThemeSet) {
			category.setTintColor(ThemeUtils.getTintColor(getActivity()));
		}
		category.setTitle(R.string.look_feel);
		parentPreference.addPreference(category);

		// theme
		final Preference themePreference = new Preference(getActivity());
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			themePreference.setLayoutResource(R.layout.pref_item);
		}
		themePreference.setTitle(R.string.theme);
		themePreference.setSummary(R.string.theme_desc);
		themePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				new ThemeDialog(getActivity()).show();
				return true;
			}
		});
		category.addPreference(themePreference);

		////////////////////////// About Settings //////////////////////////
		category = new TintedCategory(getActivity());
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			category.setLayoutResource(R.layout.pref_category);
		}
		if (isThemeSet) {
			category.setTintColor(ThemeUtils.getTintColor(getActivity()));
		}
		category.setTitle(R.string.about);
		parentPreference.addPreference(category);

		// The bug report item added later through this field lands after feedback, at the end of
		// this category, because a group orders its children as they are added by default.
		this.aboutCategory = category;

		// version
		final Preference versionPreference = new Preference(getActivity());
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			versionPreference.setLayoutResource(R.layout.pref_item);
		}
		versionPreference.setTitle(R.string.version);
		// The summary joins the version name and build info with a space; a click opens this
		// package's app page through AppUtils.
		versionPreference.setSummary(AppUtils.getVersionName(getActivity()) + " " + AppUtils.getBuildInfo(getActivity()));
		versionPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				AppUtils.openAppPage(getActivity(), getActivity().getPackageName());
				return true;
			}
		});
		category.addPreference(versionPreference);

		// developer
		final Preference developerPreference = new Preference(getActivity());
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			developerPreference.setLayoutResource(R.layout.pref_item);
		}
		developerPreference.setTitle(R.string.developer);

		// The summary shows a range only after the fixed start year, reading "start~current";
		// during the start year itself it shows that single year.
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		developerPreference.setSummary("© 2015" + (thisYear > 2015 ? ("~" + thisYear) : "") + " Music Player");
		developerPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				AppUtils.openDeveloperPage(getActivity());

				return true;
			}
		});
		category.addPreference(developerPreference);

		// feedback
		final Preference feedbackPreference = new Preference(getActivity());
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			feedbackPreference.setLayoutResource(R.layout.pref_item);
		}
		feedbackPreference.setTitle(R.string.send_feedback);
		feedbackPreference.setSummary(R.string.report_issue);
		feedbackPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Catching Throwable covers a missing browser as well as anything else
				// startActivity throws; the error is shown through AppUtils.showError instead of
				// crashing.
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri
							.parse("http://forum.example/music-player-thread"));
					startActivity(intent);
				} catch (Throwable t) {
					AppUtils.showError(getActivity(), R.string.operation_failed, t, true);
				}

				return true;
			}
		});
		category.addPreference(feedbackPreference);

		return parentPreference;
	}

	/**
	 * Builds the hidden bug report item, which only the shuffle listener creates and adds to the
	 * about category; buildPreferences never adds it.
	 */
	private Preference createBugReportPreference() {
		// bug report
		final Preference bugReportPreference = new Preference(getActivity());
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			bugReportPreference.setLayoutResource(R.layout.pref_item);
		}
		bugReportPreference.setTitle("Send bug report");
		bugReportPreference.setSummary("Send logcat by email to developer.");
		bugReportPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				// The log is dumped whole to a fixed file in external storage, and that file is
				// attached below once logcat has ended.
				File logFile = new File(Environment.getExternalStorageDirectory(), "logcat.txt");
				try {
					// waitFor blocks the click handler until logcat exits. A failure is only
					// logged, and the mail is still prepared with whatever file exists at that
					// path.
					Runtime.getRuntime().exec(new String[] {"logcat", "-d", "-f", logFile.getAbsolutePath()}).waitFor();
				} catch (IOException | InterruptedException e) {
					DbLog.error(e);
				}

				String packageName = getActivity().getPackageName();

				String text = "Pulsar:\n\n";
				text += "Package: " + packageName;
				// A NameNotFoundException leaves out the two version lines, and the body goes on
				// with the device fields.
				try {
					PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(packageName, 0);
					text += "\nVersion Name: " + packageInfo.versionName;
					text += "\nVersion Code: " + packageInfo.versionCode;
				} catch (PackageManager.NameNotFoundException e) {

				}

				text += "\n\nDevice Info:\n\n";
				text += "OS Release: " + android.os.Build.VERSION.RELEASE;
				text += "\nOS Version: " + System.getProperty("os.version") + "(" + android.os.Build.VERSION.INCREMENTAL + ")";
				text += "\nOS API Level: " + android.os.Build.VERSION.SDK_INT;
				text += "\nDevice: " + android.os.Build.DEVICE;
				text += "\nModel: " + android.os.Build.MODEL + "";
				text += "\nProduct: " + android.os.Build.PRODUCT;
				text += "\nBuild: " + android.os.Build.DISPLAY;

				Intent i = new Intent(android.content.Intent.ACTION_SEND);
				// This type steers the chooser toward email apps; the log travels as a file Uri in
				// EXTRA_STREAM, and the device details go in EXTRA_TEXT.
				i.setType("vnd.android.cursor.dir/email");
				String to[] = { "support@musicplayer.example" };
				i.putExtra(Intent.EXTRA_EMAIL, to);
				i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(logFile));
				i.putExtra(Intent.EXTRA_SUBJECT, "Pulsar bug report with logcat");
				i.putExtra(Intent.EXTRA_TEXT, text);
				startActivity(Intent.createChooser(i, "Send logcat by email..."));

				return true;
			}
		});

		return bugReportPreference;
	}

	@SuppressWarnings("NewApi")
	private Preference createSwitchPreference(String key, int titleRes, int summaryRes, boolean checked) {
		return createSwitchPreference(key, titleRes, getActivity().getText(summaryRes), checked);
	}

	@SuppressWarnings("NewApi")
	private Preference createSwitchPreference(String key, int titleRes, CharSequence summary, boolean checked) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			TintedCheckBoxPreference preference = new TintedCheckBoxPreference(getActivity());

			if (ThemeUtils.isColorThemed(getActivity())) {
				preference.setTintColor(ThemeUtils.getTintColor(getActivity()));
			}

			// Writes the private layout field by reflection; if the field is missing or cannot be
			// set, the public setter is used instead, and either way the layout becomes pref_item.
			try {
				Field field = Preference.class.getDeclaredField("mLayoutResId");
				field.setAccessible(true);
				field.setInt(preference, R.layout.pref_item);
			} catch (Exception e) {
				preference.setLayoutResource(R.layout.pref_item);
			}

			// The same pattern for the widget area, which gets pref_switch;
			// TintedCheckBoxPreference then searches the created view for a SwitchCompat to tint.
			try {
				Field field = Preference.class.getDeclaredField("mWidgetLayoutResId");
				field.setAccessible(true);
				field.setInt(preference, R.layout.pref_switch);
			} catch (Exception e) {
				preference.setWidgetLayoutResource(R.layout.pref_switch);
			}

			preference.setKey(key);
			preference.setTitle(titleRes);
			preference.setSummary(summary);
			preference.setDefaultValue(checked);
			return preference;
		} else {
			// From Lollipop on, only the tint and the common key, title, summary and default need
			// setting.
			TintedSwitchPreference preference = new TintedSwitchPreference(getActivity());

			if (ThemeUtils.isColorThemed(getActivity())) {
				preference.setTintColor(ThemeUtils.getTintColor(getActivity()));
			}

			preference.setKey(key);
			preference.setTitle(titleRes);
			preference.setSummary(summary);
			preference.setDefaultValue(checked);
			return preference;
		}

	}

	/**
	 * Builds e.g. "<desc> left 80% right 100%" for left 80 and right 100; the left and right
	 * labels are lower-cased using the default locale.
	 */
	private String formatBalanceSummary(int left, int right) {
		return getString(R.string.sound_balance_desc) + " "
				+ getString(R.string.left).toLowerCase() + " " + left + "% "
				+ getString(R.string.right).toLowerCase() + " " + right + "%";
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Hands the fragment to AppUtils only after the framework's own teardown has run.
		AppUtils.onFragmentDestroy(this);
	}

	/**
	 * SwitchPreference that tints its Switch when a color has been set; a null tintColor keeps the
	 * platform look.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	static class TintedSwitchPreference extends SwitchPreference {

		private Integer tintColor;

		TintedSwitchPreference(Context context) {
			super(context);
			tintColor = null;
		}

		@Override
		protected View onCreateView(ViewGroup parent) {
			View view = super.onCreateView(parent);
			if (tintColor != null) {
				Switch aSwitch = findSwitch(view);
				if (aSwitch != null) {
					TintUtils.tintSwitch(aSwitch, tintColor);
				}
			}

			return view;
		}

		/**
		 * Depth-first search that returns the first Switch in child order, or null if the tree
		 * contains none.
		 */
		private Switch findSwitch(View view) {
			if (view instanceof Switch) {
				return (Switch) view;
			}

			if (view instanceof ViewGroup) {
				ViewGroup viewGroup = (ViewGroup) view;
				int count = viewGroup.getChildCount();
				for (int i = 0; i < count; i++) {
					Switch aSwitch = findSwitch(viewGroup.getChildAt(i));
					if (aSwitch != null) {
						return aSwitch;
					}
				}
			}

			return null;
		}

		/**
		 * Boxing into the Integer field makes it non-null, which turns tinting on for views
		 * created afterward.
		 */
		void setTintColor(int tintColor) {
			this.tintColor = tintColor;
		}
	}

	/**
	 * Pre-Lollipop counterpart: it tints a SwitchCompat only if one is found in the inflated row,
	 * such as one from the pref_switch widget layout; if none is found, nothing is tinted.
	 */
	static class TintedCheckBoxPreference extends CheckBoxPreference {

		private Integer tintColor;

		TintedCheckBoxPreference(Context context) {
			super(context);
			tintColor = null;
		}

		@Override
		protected View onCreateView(ViewGroup parent) {
			View view = super.onCreateView(parent);
			if (tintColor != null) {
				SwitchCompat aSwitch = findSwitchCompat(view);
				if (aSwitch != null) {
					TintUtils.tintSwitchCompat(aSwitch, tintColor);
				}
			}
			return view;
		}

		/**
		 * Same depth-first search as findSwitch, returning the first SwitchCompat found or null.
		 */
		private SwitchCompat findSwitchCompat(View view) {
			if (view instanceof SwitchCompat) {
				return (SwitchCompat) view;
			}

			if (view instanceof ViewGroup) {
				ViewGroup viewGroup = (ViewGroup) view;
				int count = viewGroup.getChildCount();
				for (int i = 0; i < count; i++) {
					SwitchCompat aSwitch = findSwitchCompat(viewGroup.getChildAt(i));
					if (aSwitch != null) {
						return aSwitch;
					}
				}
			}

			return null;
		}

		void setTintColor(int tintColor) {
			this.tintColor = tintColor;
		}
	}

	/**
	 * Category whose title text takes the tint color each time the view is bound.
	 */
	static class TintedCategory extends PreferenceCategory {

		private Integer tintColor;

		TintedCategory(Context context) {
			super(context);
			tintColor = null;
		}

		@Override
		protected void onBindView(View view) {
			super.onBindView(view);
			// Expects the bound view to contain a TextView with id android.R.id.title, both in the
			// framework layout and in pref_category below Lollipop.
			if (tintColor != null) {
				((TextView) view.findViewById(android.R.id.title)).setTextColor(tintColor);
			}
		}

		void setTintColor(int tintColor) {
			this.tintColor = tintColor;
		}
	}
}

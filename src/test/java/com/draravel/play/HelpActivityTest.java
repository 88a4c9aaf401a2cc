/*
 * Checks the help screen through the WebView's shadow and the WebViewClient the activity
 * installed. It covers the start page, the progress bar and title, links kept inside the view,
 * reloading from the menu, the back key, and mailto or tel links handed to other apps.
 */
package com.draravel.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import unnamed.R;
import unnamed.TestLibrary;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
	private static final String HELP = "http://musicplayer.example/help/help.html";
	private HelpActivity activity;
	private WebView web;
	private ShadowWebView shadow;
	private WebViewClient client;

	@Before
	public void setUp() {
		// Robolectric starts no service by itself, so the music service is started by hand before
		// the activity is built.
		TestLibrary.startMusicService(RuntimeEnvironment.getApplication());
		activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
		web = activity.findViewById(R.id.webView);
		shadow = shadowOf(web);
		client = shadow.getWebViewClient();
	}

	@Test
	public void loadsTitlesReloadsAndGoesBack() {
		View progress = activity.findViewById(R.id.progress);
		assertEquals(HELP, shadow.getLastLoadedUrl());
		assertEquals(View.VISIBLE, progress.getVisibility());
		// Calling the client directly stands in for the page load finishing. The title expected is
		// the finished URL itself.
		client.onPageFinished(web, HELP);
		assertEquals(HELP, activity.getActionBar().getTitle());
		assertEquals(View.GONE, progress.getVisibility());

		// An http link returns true, so the client handles it, and it is loaded into the same
		// WebView.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://musicplayer.example/b.html"));
		assertEquals("http://musicplayer.example/b.html", shadow.getLastLoadedUrl());
		client.onPageFinished(web, HELP);
		// Menu item id 1 must bring back HELP, not the b.html loaded last, and show the progress
		// bar again.
		shadowOf(activity).clickMenuItem(1);
		assertEquals(HELP, shadow.getLastLoadedUrl());
		assertEquals(View.VISIBLE, progress.getVisibility());

		// With history, back goes back once in the WebView and keeps the activity open; without
		// history, back finishes the activity.
		shadow.setCanGoBack(true);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(activity.isFinishing());
		shadow.setCanGoBack(false);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void mailAndPhoneLinksOpenOutside() {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "mail";
		info.activityInfo.name = "Mail";
		Intent mail = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("mailto:a@b.c"));
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(mail, info);
		// With checkActivities on, starting an intent that no activity resolves fails instead of
		// being recorded; the tel link relies on this.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

		assertTrue(client.shouldOverrideUrlLoading(web, "mailto:a@b.c"));
		assertTrue(mail.filterEquals(shadowOf(activity).getNextStartedActivity()));
		// Nothing resolves the upper-case TEL link, so it is still kept out of the WebView,
		// nothing starts, and a toast reports the failure.
		assertTrue(client.shouldOverrideUrlLoading(web, "TEL:123"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("Operation failed", ShadowToast.getTextOfLatestToast());
		assertEquals(HELP, shadow.getLastLoadedUrl());
	}
}

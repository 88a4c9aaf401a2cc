/*
 * Shows the user guide as a web page in an embedded WebView, with a progress bar that is shown
 * while a page loads and hidden when it finishes. Link clicks are intercepted: mailto and tel
 * links go to another app through an ACTION_VIEW intent, and every other link loads in the same
 * WebView. The action bar title follows the loaded page's title, the home menu item reloads the
 * start page, and Back walks the WebView history before closing the activity.
 */
package com.draravel.play;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.Locale;

import unnamed.Analytics;
import unnamed.R;

public class HelpActivity extends MusicActivity {

	private WebView webView;
	private ProgressBar progressBar;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void initContent(Bundle savedInstanceState) {
		setContentView(R.layout.help);
		setTitle(R.string.user_guide);

		progressBar = (ProgressBar) findViewById(R.id.progress);
		// Shown before the first load; onPageFinished hides it again.
		progressBar.setVisibility(View.VISIBLE);

		webView = (WebView) findViewById(R.id.webView);
		// Titles can arrive while the page is still loading, so the action bar updates early;
		// onPageFinished sets the title again at the end.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				showPageTitle(title);
			}
		});

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The fixed English locale keeps lowercasing independent of the device language,
				// so prefixes such as "MAILTO:" still match.
				if (url.toLowerCase(Locale.ENGLISH).startsWith("mailto:") || url.toLowerCase(Locale.ENGLISH).startsWith("tel:")) {
					try {
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(i);
					} catch (ActivityNotFoundException e) {
						// No app handles the scheme, so a short toast is shown instead of letting
						// the exception end the activity.
						Toast.makeText(view.getContext(), R.string.operation_failed, Toast.LENGTH_SHORT).show();
					}
				} else {
					view.loadUrl(url);
					setProgressVisible(true);
				}

				// Returning true in both branches stops the WebView from loading the URL on its
				// own; the else branch loads it explicitly so the progress bar can be shown first.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				showPageTitle(view.getTitle());
				// Logged for every finished page, including pages reached with Back.
				Analytics.logEvent("help", view.getTitle(), "success");
				setProgressVisible(false);
			}
		});
		if (webView.getSettings() != null) {
			webView.getSettings().setJavaScriptEnabled(true);
		}

		loadHelpPage();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the id that onOptionsItemSelected matches to reload the start page.
		MenuItem item = menu.add(Menu.NONE, 1, Menu.NONE, R.string.home);
		item.setIcon(R.drawable.ic_home_24dp);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	private void loadHelpPage() {
		if (webView != null) {
			webView.loadUrl("http://musicplayer.example/help/help.html");
		}
	}

	private void setProgressVisible(boolean visible) {
		if (progressBar != null) {
			progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	private void showPageTitle(String pageTitle) {
		if (getActionBar() != null) {
			getActionBar().setTitle(pageTitle);
		}
	}

	@Override
	protected int getGuideId() {
		return R.id.guide;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 1:
				setProgressVisible(true);
				loadHelpPage();
				break;
			// The action bar up button closes the activity.
			case android.R.id.home:
				finish();
				break;
		}

		// Returns true for every item, so unmatched items are never handed to the superclass.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed while the WebView exists: it steps back through history, or
		// finishes when there is none; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected boolean showsPlayerBar() {
		return false;
	}
}

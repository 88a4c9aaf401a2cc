/*
 * Drives MusicWidget under Robolectric's app widget host. Three widget ids are bound with
 * different size options, MusicService supplies the playback, and each check reads back the views
 * the host rendered. Widget button clicks become service start intents, which deliver() passes to
 * onStartCommand by hand. Because updates can arrive later, await() polls state(), a one-line
 * summary of visible texts and image sources, until it matches a regular expression.
 */
package com.draravel.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draravel.play.model.Song;
import com.draravel.play.music.MusicService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import unnamed.MediaUtils;
import unnamed.R;
import unnamed.TestLibrary;

@RunWith(RobolectricTestRunner.class)
public class MusicWidgetTest {
	/**
	 * Each id is also the one-based index into the sizes arrays.
	 */
	private static final int NORMAL = 1, THIN = 2, FULL = 3;
	private static final int[] IDS = {NORMAL, THIN, FULL};
	private Application app;
	private AppWidgetManager manager;
	private MusicService service;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		TestLibrary.install();
		manager = AppWidgetManager.getInstance(app);
		// Sizes in dp, one step apart, pin the layout limits: 250x109 gives the normal layout,
		// 249x109 the thin one and 249x110 the full one, as sizeComesFromHostOptions asserts.
		int[][] sizes = {{250, 109}, {249, 109}, {249, 110}};
		for (int id : IDS) {
			shadowOf(manager).bindAppWidgetId(id, new ComponentName(app, MusicWidget.class));
			Bundle options = new Bundle();
			options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, sizes[id - 1][0]);
			options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, sizes[id - 1][1]);
			manager.updateAppWidgetOptions(id, options);
		}
		service = TestLibrary.startMusicService(app);
	}

	@Test
	public void widgetShowsPlaybackAndItsButtonsControlIt() throws Exception {
		queue(true);
		// Full layout while playing shows the title, "artist • album", the position out of the
		// count, placeholder art, pause, and shuffle and loop off.
		await(FULL, "One; Ann • Blue; 1/2; img_widget widget_pause widget_shuffle_off widget_loop_off");
		// The <unknown> artist reads as Unknown artist, and the empty album leaves no separator.
		click(R.id.next, "Two; Unknown artist; 2/2; img_widget widget_pause widget_shuffle_off widget_loop_off");
		view(FULL).findViewById(R.id.widget).performClick();
		assertEquals("Two", MediaUtils.getSong(shadowOf(app).getNextStartedActivity(), "song").title);
		click(R.id.play, "Two; .* widget_play .*");
		click(R.id.play, "Two; .* widget_pause .*");
		click(R.id.back, "One; .* widget_pause .*");
		click(R.id.shuffle, "One; .* widget_shuffle widget_loop_off");
		// Each loop click moves one step: off, then widget_loop, then widget_loop_one.
		click(R.id.loop, "One; .* widget_loop");
		click(R.id.loop, "One; .* widget_loop_one");
	}

	@Test
	public void sizeComesFromHostOptions() throws Exception {
		queue(true);
		// Normal puts artist, album and position on one line. Thin drops the position and the
		// shuffle and loop buttons.
		await(NORMAL, "One; Ann • Blue • 1/2; img_album widget_pause widget_shuffle_off widget_loop_off");
		await(THIN, "One; Ann • Blue; img_album widget_pause");
		await(FULL, "One; Ann • Blue; 1/2; img_widget widget_pause widget_shuffle_off widget_loop_off");
	}

	@Test
	public void emptyQueueShowsInitialTextAndOpensMainScreen() throws Exception {
		new MusicWidget().onUpdate(app, manager, IDS);
		deliver();
		await(NORMAL, "Tap to choose music; img_album widget_play widget_shuffle_off widget_loop_off");
		await(THIN, "Tap to choose music; img_album widget_play");
		await(FULL, "Tap to choose music; img_widget widget_play widget_shuffle_off widget_loop_off");
		for (int id : IDS) {
			for (int button : new int[]{R.id.widget, R.id.play, R.id.back, R.id.next, R.id.shuffle, R.id.loop}) {
				View view = view(id).findViewById(button);
				// Thin lacks shuffle and loop, so missing views are skipped. Every present one
				// opens MainActivity while the queue is empty.
				if (view != null) {
					view.performClick();
					assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
				}
			}
		}
	}

	@Test
	public void artworkIsCroppedAndScaledOrReplacedByPlaceholder() throws Exception {
		queue(false);
		await(FULL, "One; Ann • Blue; 1/2; img_widget widget_play .*");
		DisplayMetrics metrics = app.getResources().getDisplayMetrics();
		// The cap is 800 KB or the screen's pixels at 4 bytes each, whichever is less. A 1200x600
		// ARGB_8888 source is 2,880,000 bytes, far above 819,200, so it must shrink.
		int limit = Math.min(800 * 1024, metrics.widthPixels * metrics.heightPixels * 4);
		MusicWidget.getInstance().updateWidgets(service, IDS, true, Bitmap.createBitmap(1200, 600, Bitmap.Config.ARGB_8888));
		for (int id : IDS) {
			await(id, "One; Ann • Blue.*; \\d+x\\d+ widget_play.*");
			Bitmap bitmap = ((BitmapDrawable) ((ImageView) view(id).findViewById(R.id.image)).getDrawable()).getBitmap();
			// The scaled art must fill more than 90% of the cap without passing it. Its width over
			// height, in integer division, must be 2 in the full layout and 1 in the others.
			assertTrue(bitmap.getByteCount() <= limit && bitmap.getByteCount() > limit * 0.9);
			assertEquals(id == FULL ? 2 : 1, bitmap.getWidth() / bitmap.getHeight());
		}
		// A 90x60 source is under the cap: thin crops it to 60x60, and full keeps it whole.
		MusicWidget.getInstance().updateWidgets(service, IDS, true, Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888));
		await(THIN, "One; Ann • Blue; 60x60 widget_play");
		await(FULL, "One; Ann • Blue; 1/2; 90x60 .*");
		MusicWidget.getInstance().updateWidgets(service, IDS, true, null);
		await(THIN, "One; Ann • Blue; img_album widget_play");
		await(FULL, "One; Ann • Blue; 1/2; img_widget .*");
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void backNextAndThinTitleAreShownWhole() throws Exception {
		int[][] sizes = {{250, 96}, {220, 72}, {250, 250}};
		for (int id : IDS) {
			Bundle options = new Bundle();
			options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, sizes[id - 1][0]);
			options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, sizes[id - 1][1]);
			manager.updateAppWidgetOptions(id, options);
		}
		service.getPlaybackControls().playQueue(Arrays.asList(song(1, "Harbor Lights", "Ann", "Blue")), 0, true);
		float dp = app.getResources().getDisplayMetrics().density;
		for (int id : IDS) {
			await(id, "Harbor Lights; .*");
			View view = view(id);
			// Lays the rendered view out at its dp size times density, so each TextView has a
			// layout and width to check.
			view.measure(View.MeasureSpec.makeMeasureSpec((int) (sizes[id - 1][0] * dp), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec((int) (sizes[id - 1][1] * dp), View.MeasureSpec.EXACTLY));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			assertEquals("Back Next", shown(view, R.id.back) + " " + shown(view, R.id.next));
		}
		// The thin title may be ellipsized, but its first word must show.
		assertTrue(shown(view(THIN), R.id.name).startsWith("Harbor"));
	}

	/** The text shown before any ellipsis, or "" if it wraps or is cut. */
	private String shown(View widget, int id) {
		TextView view = widget.findViewById(id);
		Layout layout = view.getLayout();
		boolean fits = layout.getLineCount() == 1 && layout.getLineWidth(0) <= view.getWidth() - view.getTotalPaddingLeft() - view.getTotalPaddingRight();
		// Dropping the ellipsis count from the line end keeps only visible characters. "Harbor
		// Lights" with its last six ellipsized gives "Harbor ".
		return fits ? view.getText().subSequence(0, layout.getLineEnd(0) - layout.getEllipsisCount(0)).toString() : "";
	}

	private void queue(boolean play) {
		service.getPlaybackControls().playQueue(Arrays.asList(song(1, "One", "Ann", "Blue"), song(2, "Two", "<unknown>", "")), 0, play);
	}

	private Song song(long id, String title, String artist, String album) {
		Song song = new Song();
		song.id = id;
		song.title = title;
		song.artist = artist;
		song.album = album;
		song.duration = 60000;
		song.path = TestLibrary.addSong(app, id, title, artist, album, 60000, 0);
		return song;
	}

	private void click(int button, String expected) throws InterruptedException {
		view(FULL).findViewById(button).performClick();
		deliver();
		await(FULL, expected);
	}

	private void deliver() {
		// Robolectric records started services instead of running them, so each recorded intent is
		// handed to onStartCommand in order until none remain.
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
			service.onStartCommand(intent, 0, 1);
		}
	}

	private View view(int id) {
		return shadowOf(manager).getViewFor(id);
	}

	private String state(int id) {
		StringBuilder sb = new StringBuilder();
		for (int text : new int[]{R.id.name, R.id.text, R.id.text1}) {
			TextView view = view(id).findViewById(text);
			if (view != null && view.getVisibility() == View.VISIBLE) {
				sb.append(view.getText()).append("; ");
			}
		}
		for (int image : new int[]{R.id.image, R.id.play, R.id.shuffle, R.id.loop}) {
			ImageView view = view(id).findViewById(image);
			if (view != null) {
				// A drawable made from a resource reports its entry name; otherwise it is a
				// bitmap, reported as width x height.
				int res = shadowOf(view.getDrawable()).getCreatedFromResId();
				Bitmap bitmap = res > 0 ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
				sb.append(res > 0 ? app.getResources().getResourceEntryName(res) : bitmap.getWidth() + "x" + bitmap.getHeight()).append(' ');
			}
		}
		return sb.toString().trim();
	}

	private void await(int id, String expected) throws InterruptedException {
		String state = "";
		// Polls for up to 20 seconds, draining the main looper every 10 ms.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && !state.matches(expected); Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				state = state(id);
			} catch (RuntimeException e) {
				// A view not yet rendered can throw. Its message becomes the state, so a timeout
				// shows it.
				state = e.toString();
			}
		}
		assertTrue(state, state.matches(expected));
	}
}

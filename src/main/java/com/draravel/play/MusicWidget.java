/*
 * Draws the home-screen music widgets. System updates and resizes are not drawn here; they become
 * a "widget_update" command intent sent to MusicService. updateWidgets and updateAllWidgets take
 * the service and optional artwork and run the redraw on an UpdateTask worker thread, cancelling
 * any task still running so only the latest state reaches the widgets. For each widget id the task
 * picks a NORMAL, THIN or FULL layout from the widget's minimum size, fills RemoteViews from the
 * service's playlist, current song, play state, shuffle and repeat mode, and wires the buttons to
 * service PendingIntents.
 */
package com.draravel.play;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.draravel.play.model.Song;
import com.draravel.play.music.MusicService;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.List;

import unnamed.Analytics;
import unnamed.DbLog;
import unnamed.MediaUtils;
import unnamed.MusicUtils;
import unnamed.R;
import unnamed.RepeatMode;
import unnamed.WorkerThread;

public class MusicWidget extends AppWidgetProvider {
	/**
	 * Shared instance returned by getInstance, which creates it lazily under the class lock.
	 */
	private static MusicWidget instance;

	/**
	 * Layout variants chosen in updateWidget from the widget's reported minimum size.
	 */
	enum WidgetSize {
		NORMAL,
		THIN,
		FULL
	}

	public synchronized static MusicWidget getInstance() {
		if (instance == null)
			instance = new MusicWidget();
		return instance;
	}

	/**
	 * -1 means not yet computed; it is set on first artwork use to screen width × height × 4
	 * bytes, for example 1080 × 1920 × 4 = 8,294,400.
	 */
	private static int maxBitmapBytes = -1;

	/**
	 * Most recent worker; a running one is cancelled before it is replaced.
	 */
	private UpdateTask updateTask;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		// Drawing needs a MusicService, so the ids are sent to the service as a command.
		sendUpdateCommand(context, appWidgetIds);
	}

	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);

		// The widget is redrawn after a resize so its layout is chosen again from the new size.
		sendUpdateCommand(context, new int[]{appWidgetId});

		// Size options exist only from API 16; here they are only logged.
		if (newOptions != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			int minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
			int maxWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
			int minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
			int maxHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
			String msg = MessageFormat.format("width min {0} max {1} height min {2} max {3}", minWidth, maxWidth, minHeight, maxHeight);
			Analytics.logEvent("widget", "widget resize", msg);

			if (DbLog.logEnabled) {
				DbLog.log("Widget size: " + msg);
			}
		}
	}

	public boolean hasWidgets(Context context) {
		int[] ids = getWidgetIds(context);
		// A null result means the id lookup failed and counts as no widgets.
		return ids != null && ids.length > 0;
	}

	public void updateWidgets(final MusicService service, int[] widgetIds, boolean showArtwork, Bitmap artwork) {
		if (service == null) {
			return;
		}

		if (widgetIds == null || widgetIds.length == 0) {
			return;
		}

		// Both branches start a fresh task; a task still running is cancelled first, so it stops
		// between widgets and skips its final updateAppWidget.
		if (updateTask == null || updateTask.isFinished()) {
			updateTask = new UpdateTask(service, widgetIds, showArtwork, artwork);
			updateTask.start();
		} else {
			updateTask.cancel();
			updateTask = new UpdateTask(service, widgetIds, showArtwork, artwork);
			updateTask.start();
		}
	}

	public void updateAllWidgets(final MusicService service, boolean showArtwork, Bitmap artwork) {
		if (service == null)
			return;

		int[] widgetIds = getWidgetIds(service);
		if (widgetIds == null || widgetIds.length == 0) {
			return;
		}

		updateWidgets(service, widgetIds, showArtwork, artwork);
	}

	private void sendUpdateCommand(Context context, int[] ids) {
		Intent serviceIntent = new Intent(context, MusicService.class);

		// Widget ids travel as the int array extra "widget_ids" next to the command string.
		serviceIntent.setAction("com.draravel.play.cmd");
		serviceIntent.putExtra("command", "widget_update");
		serviceIntent.putExtra("widget_ids", ids);

		context.startService(serviceIntent);
	}

	private int[] getWidgetIds(Context context) {
		try {
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			// Using getClass means the lookup returns ids for whichever provider class is actually
			// running.
			return manager.getAppWidgetIds(new ComponentName(context, getClass()));
		} catch (Throwable t) {
			// Any failure is logged and null is returned, which callers treat as no widgets.
			DbLog.logException(t);
		}
		return null;
	}

	static class UpdateTask extends WorkerThread {
		private final WeakReference<MusicService> serviceRef;
		private final int[] widgetIds;
		private Bitmap artwork;
		private final boolean showArtwork;

		UpdateTask(MusicService service, int[] widgetIds, boolean showArtwork, Bitmap artwork) {
			// Passes priority 5 + 4 = 9 to the worker.
			super(Thread.NORM_PRIORITY + 4);

			// Held weakly, so a pending task does not keep the service from being collected;
			// doWork then draws nothing.
			this.serviceRef = new WeakReference<MusicService>(service);
			this.widgetIds = widgetIds;

			this.showArtwork = showArtwork;
			this.artwork = artwork;
		}

		@Override
		protected void doWork() {
			MusicService service = serviceRef.get();

			if (service != null) {
				AppWidgetManager manager = AppWidgetManager.getInstance(service);

				for (int appWidgetId : widgetIds) {
					// Cancellation is checked before each widget, so a replaced task stops at the
					// next id.
					if (isCancelled()) {
						return;
					}
					updateWidget(manager, appWidgetId, service, showArtwork, artwork);
				}
			}

			// Drops the artwork reference, since the finished task can stay reachable through
			// updateTask.
			this.artwork = null;
		}

		private void updateWidget(AppWidgetManager manager, int appWidgetId, MusicService service, boolean showArtwork, Bitmap artwork) {

			// NORMAL is kept before API 16 or when no options are available.
			WidgetSize size = WidgetSize.NORMAL;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				Bundle options = manager.getAppWidgetOptions(appWidgetId);
				if (options != null) {
					int widthDp = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
					int heightDp = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
					// Examples: a minimum of 300×100 dp gives NORMAL, 200×100 gives THIN, and any
					// height of 110 dp or more gives FULL.
					if (heightDp < 110) {
						if (widthDp < 250) {
							size = WidgetSize.THIN;
						} else {
							size = WidgetSize.NORMAL;
						}
					} else {
						size = WidgetSize.FULL;
					}
				}
			}

			int layoutId = R.layout.widget;
			if (size == WidgetSize.FULL) {
				layoutId = R.layout.widget_full;
			} else if (size == WidgetSize.THIN) {
				layoutId = R.layout.widget_thin;
			}

			RemoteViews views = null;

			try {
				views = new RemoteViews(service.getPackageName(), layoutId);
				fillViews(service, views, size, showArtwork, artwork);
				// A task cancelled while filling does not push views built from older state.
				if (!isCancelled()) {
					manager.updateAppWidget(appWidgetId, views);
				}
			} catch (Throwable t) {
				// A failure on one widget is logged and the loop moves on to the next id.
				DbLog.logException(t);
			}
		}

		private void fillViews(MusicService service, RemoteViews views, WidgetSize size, boolean showArtwork, Bitmap artwork) {
			// With nothing queued, the widget shows a prompt, hides the detail text, and every
			// button opens MainActivity.
			if (service.getPlaylist().isEmpty()) {
				views.setViewVisibility(R.id.text, View.INVISIBLE);
				if (size == WidgetSize.FULL) {
					views.setViewVisibility(R.id.text1, View.INVISIBLE);
				}

				views.setTextViewText(R.id.name, service.getText(R.string.widget_initial_text));
				views.setImageViewResource(R.id.play, R.drawable.widget_play);
				views.setImageViewResource(R.id.image, size == WidgetSize.FULL ? R.drawable.img_widget : R.drawable.img_album);

				// Main activity
				PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, new Intent(service, MainActivity.class), 0);
				views.setOnClickPendingIntent(R.id.widget, pendingIntent);
				views.setOnClickPendingIntent(R.id.play, pendingIntent);
				views.setOnClickPendingIntent(R.id.back, pendingIntent);
				// Shuffle and loop are wired only for the non-THIN layouts, matching the skips in
				// the playing branch.
				if (size != WidgetSize.THIN) {
					views.setOnClickPendingIntent(R.id.shuffle, pendingIntent);
				}
				views.setOnClickPendingIntent(R.id.next, pendingIntent);
				if (size != WidgetSize.THIN) {
					views.setOnClickPendingIntent(R.id.loop, pendingIntent);
				}
			} else {
				List<Song> playlist = service.getPlaylist();
				int currentIndex = service.getCurrentIndex();
				// An out-of-range index falls back to the first song; for example index 5 in a
				// 3-song list shows song 1. The list is non-empty here, so index 0 is valid.
				if (currentIndex < 0 || currentIndex >= playlist.size()) {
					currentIndex = 0; // Protect
				}

				Song song = playlist.get(currentIndex);

				views.setViewVisibility(R.id.text, View.VISIBLE);
				if (size == WidgetSize.FULL) {
					views.setViewVisibility(R.id.text1, View.VISIBLE);
				}

				views.setTextViewText(R.id.name, song.title);

				StringBuilder sb = new StringBuilder();
				// Uses the unknown_artist text when the artist is empty or equals MediaStore's
				// unknown marker.
				sb.append(!TextUtils.isEmpty(song.artist) && !MediaStore.UNKNOWN_STRING.equals(song.artist) ? song.artist : service.getString(R.string.unknown_artist));

				// NORMAL renders "Artist • Album • 3/12" (album omitted when empty); THIN and FULL
				// render "Artist • Album", and FULL shows the position in text1.
				if (size == WidgetSize.NORMAL) {
					sb.append(" \u2022 ");
					if (!TextUtils.isEmpty(song.album)) {
						sb.append(song.album).append(" \u2022 ");
					}

					sb.append((currentIndex + 1)).append("/").append(playlist.size());
				} else {
					if (!TextUtils.isEmpty(song.album)) {
						sb.append(" \u2022 ").append(song.album);
					}
				}

				views.setTextViewText(R.id.text, sb.toString());

				if (size == WidgetSize.FULL) {
					views.setTextViewText(R.id.text1, (currentIndex + 1) + "/" + playlist.size());
				}

				// When showArtwork is false the image view is left as the layout defines it.
				if (showArtwork) {
					if (artwork == null) {
						views.setImageViewResource(R.id.image, size == WidgetSize.FULL ? R.drawable.img_widget : R.drawable.img_album);
					} else {

						Bitmap bitmap = null;

						try {
							Bitmap source = artwork;
							// Crop non-square artwork to a centered square unless the full layout is used
							if (size != WidgetSize.FULL && (Math.abs(artwork.getHeight() - artwork.getWidth()) > 0.01 * artwork.getWidth())) {
								int side = Math.min(artwork.getHeight(), artwork.getWidth());
								source = Bitmap.createBitmap(artwork, (int) ((artwork.getWidth() - side) / 2 + 0.5), (int) ((artwork.getHeight() - side) / 2 + 0.5), side, side);
							}

							if (source != null) {
								if (maxBitmapBytes == -1) {
									maxBitmapBytes = service.getResources().getDisplayMetrics().widthPixels * service.getResources().getDisplayMetrics().heightPixels * 4;
								}

								// The byte limit is the smaller of 800 × 1024 = 819,200 and the
								// screen-sized limit.
								bitmap = MediaUtils.scaleBitmap(source, Math.min(800 * 1024, maxBitmapBytes));
								// Only the intermediate crop is recycled; the caller's artwork and
								// the returned bitmap stay usable.
								if (source != artwork && source != bitmap) {
									source.recycle();
								}
							}

						} catch (Throwable t) {
							DbLog.logException(t);
							// After an out-of-memory error a collection is requested, and the
							// placeholder below is used because bitmap is still null.
							if (t instanceof OutOfMemoryError) {
								System.gc();
							}
						}

						if (bitmap != null) {
							views.setImageViewBitmap(R.id.image, bitmap);
						} else {
							views.setImageViewResource(R.id.image, size == WidgetSize.FULL ? R.drawable.img_widget : R.drawable.img_album);
						}
					}
				}

				// Start the Player activity
				Intent intent = new Intent(service, PlayerActivity.class);
				MediaUtils.putSong(intent, "song", song);
				intent.putExtra("PULSAR.REFERRER_NAME", "music widget");
				// REORDER_TO_FRONT brings an existing PlayerActivity forward, and
				// FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent so the
				// current song is passed.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.widget, pendingIntent);

				if (size != WidgetSize.THIN) {
					// shuffle
					boolean shuffle = service.isShuffle();
					views.setImageViewResource(R.id.shuffle, shuffle ? R.drawable.widget_shuffle : R.drawable.widget_shuffle_off);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
						views.setContentDescription(R.id.shuffle, service.getText(shuffle ? R.string.shuffle_on : R.string.shuffle_off));
					}
					// Each button gets its own request code and command string: 101 pause, 102
					// next, 103 back, 105 shuffle, 106 repeat, 107 play.
					views.setOnClickPendingIntent(R.id.shuffle, service.createServiceIntent(105, "widget_shuffle"));
				}

				//back
				views.setOnClickPendingIntent(R.id.back, service.createServiceIntent(103, "back"));
				//next
				views.setOnClickPendingIntent(R.id.next, service.createServiceIntent(102, "next"));

				// play/pause
				if (MusicUtils.isPlaying(service.getState())) {
					views.setImageViewResource(R.id.play, R.drawable.widget_pause);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
						views.setContentDescription(R.id.play, service.getText(R.string.pause));
					// The play button toggles: while playing it shows the pause icon and sends
					// "pause", otherwise it shows play and sends "widget_play".
					views.setOnClickPendingIntent(R.id.play, service.createServiceIntent(101, "pause"));
				} else {
					views.setImageViewResource(R.id.play, R.drawable.widget_play);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
						views.setContentDescription(R.id.play, service.getText(R.string.play));

					views.setOnClickPendingIntent(R.id.play, service.createServiceIntent(107, "widget_play"));
				}

				if (size != WidgetSize.THIN) {
					// loop
					RepeatMode repeatMode = service.getRepeatMode();

					// The loop icon and its description reflect the current repeat mode; the
					// button always sends "widget_repeat".
					switch (repeatMode) {
						case REPEAT_ALL:
							views.setImageViewResource(R.id.loop, R.drawable.widget_loop);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
								views.setContentDescription(R.id.loop, service.getText(R.string.repeat_all));
							break;
						case REPEAT_ONE:
							views.setImageViewResource(R.id.loop, R.drawable.widget_loop_one);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
								views.setContentDescription(R.id.loop, service.getText(R.string.repeat_one));
							break;
						case REPEAT_NONE:
							views.setImageViewResource(R.id.loop, R.drawable.widget_loop_off);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
								views.setContentDescription(R.id.loop, service.getText(R.string.repeat_off));
							break;
					}

					views.setOnClickPendingIntent(R.id.loop, service.createServiceIntent(106, "widget_repeat"));
				}
			}

		}
	}
}

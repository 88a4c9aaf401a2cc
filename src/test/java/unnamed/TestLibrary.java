package unnamed;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import com.draravel.play.music.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Puts songs where the app finds them: rows in the stand-in media store, and their lengths told
 * to the host's media player.
 */
public final class TestLibrary {
    /**
     * The service binder holds its service only weakly; this keeps the started one alive.
     */
    private static MusicService service;

    public static void install() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    /**
     * Adds a song added daysAgo days ago; its path is "/music/" + title + ".mp3".
     */
    public static String addSong(Context context, long id, String title, String artist, String album, int durationMs, int daysAgo) {
        String path = "/music/" + title + ".mp3";
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("title", title);
        values.put("_data", path);
        values.put("duration", durationMs);
        values.put("artist", artist);
        values.put("artist_id", id + 100);
        values.put("album", album);
        values.put("album_id", id + 200);
        values.put("date_added", System.currentTimeMillis() / 1000 - daysAgo * 86400L);
        context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return path;
    }

    /**
     * Starts the music service as the system would, and hands its binder to the screens that bind
     * it (Robolectric gives a bound activity no binder by itself).
     */
    public static MusicService startMusicService(Context context) {
        Application application = (Application) context.getApplicationContext();
        service = Robolectric.buildService(MusicService.class).create().get();
        Shadows.shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, MusicService.class), service.onBind(new Intent(application, MusicService.class)));
        return service;
    }
}

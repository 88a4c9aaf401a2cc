package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.draravel.play.model.Song;

public class MediaUtils {

    /**
     * The bitmap itself when its byte count is within maxBytes, else a copy scaled down, keeping
     * its aspect, until it fits.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxBytes) {
        int bytes = bitmap.getByteCount();
        if (bytes <= maxBytes) {
            return bitmap;
        }

        double scale = Math.sqrt((double) maxBytes / bytes);
        int width = Math.max(1, (int) (bitmap.getWidth() * scale));
        int height = Math.max(1, (int) (bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Puts the song's fields in a bundle under key; getSong reads them back.
     */
    public static void putSong(Intent intent, String key, Song song) {
        Bundle bundle = new Bundle();
        bundle.putLong("id", song.id);
        bundle.putString("title", song.title);
        bundle.putString("path", song.path);
        bundle.putLong("duration", song.duration);
        bundle.putString("artist", song.artist);
        bundle.putLong("artistId", song.artistId);
        bundle.putString("album", song.album);
        bundle.putLong("albumId", song.albumId);
        intent.putExtra(key, bundle);
    }

    /**
     * The song putSong put under key, or null when the intent has none.
     */
    public static Song getSong(Intent intent, String key) {
        Bundle bundle = intent.getBundleExtra(key);
        if (bundle == null) {
            return null;
        }

        Song song = new Song();
        song.id = bundle.getLong("id");
        song.title = bundle.getString("title");
        song.path = bundle.getString("path");
        song.duration = bundle.getLong("duration");
        song.artist = bundle.getString("artist");
        song.artistId = bundle.getLong("artistId");
        song.album = bundle.getString("album");
        song.albumId = bundle.getLong("albumId");
        return song;
    }
}

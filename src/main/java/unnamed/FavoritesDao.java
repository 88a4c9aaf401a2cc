package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.draravel.play.model.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * The favorites table holds song ids only; the songs themselves come from MediaStore.
 */
public class FavoritesDao {

    /**
     * Returns the favorite songs in table order, resolved as SmartPlaylistDao resolves play
     * history: rows whose song is no longer in MediaStore are deleted. Never null.
     */
    public static List<Song> query(ContentResolver resolver, SQLiteOpenHelper helper) {
        List<Song> result = new ArrayList<>();

        if (resolver == null || helper == null) {
            return result;
        }

        IdList favoriteIds = new IdList();
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().query("favorites", new String[]{"audio_id"}, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    favoriteIds.add(cursor.getLong(0));
                }
            }

            if (favoriteIds.size() > 0) {
                LongKeyedMap<Song> songMap = SmartPlaylistDao.loadSongMap(resolver);

                for (int i = 0; i < favoriteIds.size(); i++) {
                    long favoriteId = favoriteIds.get(i);
                    Song song = songMap.get(favoriteId);
                    if (song != null) {
                        result.add(song);
                    } else {
                        helper.getWritableDatabase().delete("favorites", "audio_id=?", new String[]{String.valueOf(favoriteId)});
                    }
                }
            }
        } catch (Throwable e) {
            DbLog.log(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }
}

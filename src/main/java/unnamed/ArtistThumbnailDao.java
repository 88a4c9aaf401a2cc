/*
 * Keeps one thumbnail file path per artist in the SQLite table artist_thumbnail, matched on both
 * the artist name and the artist id. The four static methods cover a single lookup, a bulk load
 * keyed by id and name, an insert-or-update, and a delete. Each method opens its own cursor or
 * database handle and closes any cursor in a finally block. Errors are passed to DbLog.log and
 * never rethrown, so callers see null, 0 or no change instead.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.draravel.play.model.Artist;

import java.io.File;
import java.util.Map;

public class ArtistThumbnailDao {

    /**
     * Returns the stored path, or null when the input is rejected, no row matches, or the query
     * throws; only the first matching row is read.
     */
    static String getThumbnailPath(SQLiteOpenHelper helper, Artist artist) {
        if (helper == null || artist == null || TextUtils.isEmpty(artist.name) || "<unknown>".equals(artist.name)) {
            return null;
        }

        Cursor cursor = null;
        try {
            String[] projection = new String[]{"data"};

            // The name is quoted by sqlEscapeString and the id is appended as a number;
            // saveThumbnail and deleteThumbnail build the same filter, so all three address the
            // same row.
            String filter = "artist=" + DatabaseUtils.sqlEscapeString(artist.name)
                    + " AND artist_id=" + artist.id;

            cursor = helper.getReadableDatabase().query("artist_thumbnail", projection, filter, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }

        } catch (Throwable e) {
            DbLog.log(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Returns null only for a null helper; if the query throws partway, the rows read so far are
     * still returned.
     */
    static Map<String, String> getAll(SQLiteOpenHelper helper) {
        if (helper == null) {
            return null;
        }

        Map<String, String> thumbnails = new StringKeyedMap<>();

        Cursor cursor = null;
        try {
            String[] projection = new String[]{"artist", "artist_id", "data"};

            cursor = helper.getReadableDatabase().query("artist_thumbnail", projection, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String artistName = cursor.getString(0);
                    long artistId = cursor.getLong(1);
                    String data = cursor.getString(2);

                    // The key joins id and name with a dollar sign, so artist id 12 named Foo
                    // becomes "12$Foo".
                    thumbnails.put(artistId + "$" + artistName, data);
                }
            }
        } catch (Throwable e) {
            DbLog.log(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return thumbnails;
    }

    public static void saveThumbnail(SQLiteOpenHelper helper, Artist artist) {
        if (helper == null || artist == null || TextUtils.isEmpty(artist.name) || "<unknown>".equals(artist.name) || TextUtils.isEmpty(artist.thumbnailPath)) {
            return;
        }

        Cursor cursor = null;
        try {
            String[] projection = new String[]{"data"};

            String filter = "artist=" + DatabaseUtils.sqlEscapeString(artist.name)
                    + " AND artist_id=" + artist.id;

            // The existing row is read first, both to choose between update and insert and to
            // capture the path being replaced.
            cursor = helper.getReadableDatabase().query("artist_thumbnail", projection, filter, null, null, null, null);

            ContentValues values = new ContentValues();
            values.put("data", artist.thumbnailPath);

            if (cursor != null && cursor.moveToFirst()) {
                // already exists, update
                String oldPath = cursor.getString(0);
                // The row is updated before the old file is deleted, so a failed update jumps to
                // the outer catch and the old file is kept.
                helper.getWritableDatabase().update("artist_thumbnail", values, filter, null);

                // delete old file
                try {
                    // File.delete reports failure by returning false, which is ignored; a null
                    // stored path makes the File constructor throw, and the inner catch absorbs
                    // that.
                    new File(oldPath).delete();
                } catch (Throwable ignored) {
                    // ignored
                }

            } else {
                values.put("artist", artist.name);
                values.put("artist_id", artist.id);
                helper.getWritableDatabase().insert("artist_thumbnail", null, values);
            }

        } catch (Throwable e) {
            DbLog.log(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static int deleteThumbnail(SQLiteOpenHelper helper, Artist artist) {
        if (helper == null || artist == null || TextUtils.isEmpty(artist.name) || "<unknown>".equals(artist.name)) {
            return 0;
        }

        try {
            String filter = "artist=" + DatabaseUtils.sqlEscapeString(artist.name)
                    + " AND artist_id=" + artist.id;

            // Returns the number of rows removed; only the row goes, and the file it pointed to
            // stays on disk.
            return helper.getWritableDatabase().delete("artist_thumbnail", filter, null);
        } catch (Throwable e) {
            DbLog.log(e);
            return 0;
        }

    }

}

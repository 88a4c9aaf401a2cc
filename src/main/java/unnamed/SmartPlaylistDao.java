/*
 * Builds four smart playlists: favorites, most played, recently played and newly added. Play
 * counts and last-play times live in the SQLite table play_history, which recordPlay and
 * removePlay write. The most-played and recently-played readers take up to 50 audio ids in their
 * order and resolve them against a full MediaStore song map from loadSongMap. Along the way they
 * drop history rows whose song no longer exists. Newly added songs come straight from MediaStore,
 * getPlaylists only counts rows for each list, and getSongs picks a reader by type id.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;

import com.draravel.play.model.Playlist;
import com.draravel.play.model.SmartPlaylist;
import com.draravel.play.model.Song;

import java.util.ArrayList;
import java.util.List;

public class SmartPlaylistDao {

    /**
     * The four type ids (0 to 3), which getPlaylists passes to SmartPlaylist and getSongs
     * switches on.
     */
    public static final int FAVORITES = 0;
    public static final int MOST_PLAYED = 1;
    public static final int RECENTLY_PLAYED = 2;
    public static final int NEWLY_ADDED = 3;
    /**
     * Seconds in one week (7 × 24 × 3600), subtracted from the current epoch second; for example,
     * with now at 1,000,000 the cutoff for date_added is 395,200.
     */
    public static final int RECENTLY_ADDED_THRESHOLD = 604_800;

    /**
     * Caps the history queries and the newly added URI limit, so the counts getPlaylists reports
     * for those three lists cannot exceed 50.
     */
    private static final int PLAYED_TRACKS_LIMIT = 50;

    /**
     * Returns up to 50 songs ordered by play count, highest first; it returns an empty list for a
     * null argument or when nothing resolves.
     */
    public static List<Song> getMostPlayed(ContentResolver resolver, SQLiteOpenHelper helper) {

        List<Song> result = new ArrayList<>();

        if (resolver == null || helper == null) {
            return result;
        }

        IdList playIds = new IdList();
        Cursor cursor = null;
        try {

            // Besides ordering by played_times descending, the query passes the row limit as the
            // string "50".
            cursor = helper.getReadableDatabase().query(
                    "play_history",
                    new String[]{"audio_id"},
                    null,
                    null,
                    null,
                    null,
                    "played_times DESC",
                    String.valueOf(PLAYED_TRACKS_LIMIT));
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    playIds.add(cursor.getLong(0));
                }
            }

            // Skips loading the whole music library when there is no history.
            if (playIds.size() > 0) {
                // The library is loaded once so that each history id costs a map lookup rather
                // than a separate query.
                LongKeyedMap<Song> songMap = loadSongMap(resolver);

                for (int i = 0; i < playIds.size(); i++) {
                    long playId = playIds.get(i);
                    Song song = songMap.get(playId);
                    // An id missing from the map has its history row deleted, so the result can be
                    // shorter than the id list and later calls no longer see that id.
                    if (song != null) {
                        result.add(song);
                    } else {
                        // the song is deleted, delete the record
                        helper.getWritableDatabase().delete("play_history", "audio_id=" + playId, null);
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


    /**
     * Works like getMostPlayed, but orders by last_played, newest first.
     */
    public static List<Song> getRecentlyPlayed(ContentResolver resolver, SQLiteOpenHelper helper) {

        List<Song> result = new ArrayList<>();

        if (resolver == null || helper == null) {
            return result;
        }

        IdList playIds = new IdList();
        Cursor cursor = null;
        try {

            cursor = helper.getReadableDatabase().query(
                    "play_history",
                    new String[]{"audio_id"},
                    null,
                    null,
                    null,
                    null,
                    "last_played DESC",
                    String.valueOf(PLAYED_TRACKS_LIMIT));
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    playIds.add(cursor.getLong(0));
                }
            }

            if (playIds.size() > 0) {
                LongKeyedMap<Song> songMap = loadSongMap(resolver);

                for (int i = 0; i < playIds.size(); i++) {
                    long playId = playIds.get(i);
                    Song song = songMap.get(playId);
                    if (song != null) {
                        result.add(song);
                    } else {
                        // the song is deleted, delete the record
                        helper.getWritableDatabase().delete("play_history", "audio_id=" + playId, null);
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

    /**
     * Upserts the song's history row: it inserts played_times 1 on the first play, otherwise adds
     * one (4 becomes 5), and in both cases sets last_played to the current epoch second.
     */
    public static void recordPlay(SQLiteOpenHelper helper, Song song) {
        if (song == null || helper == null) {
            return;
        }

        long songId = song.id;
        Cursor cursor = null;
        try {
            // first, pick up the old value

            cursor = helper.getReadableDatabase().query(
                    "play_history",
                    new String[]{"_id", "played_times"},
                    "audio_id=" + songId,
                    null,
                    null,
                    null,
                    null);

            // With no cursor nothing is written; the finally block still runs but has nothing to
            // close.
            if (cursor == null) {
                return;
            }

            // new play record, insert it
            if (cursor.getCount() == 0) {
                // No row exists for this audio id yet.
                ContentValues values = new ContentValues();
                values.put("audio_id", songId);
                values.put("played_times", 1);
                values.put("last_played", System.currentTimeMillis() / 1_000);

                helper.getWritableDatabase().insert("play_history", null, values);
            } else {
                // update the record if the record exist

                cursor.moveToNext();

                // moveToNext moves from before the first row onto the first; if several rows share
                // the audio id, only that first one is updated.
                long id = cursor.getLong(0);
                int playedTimes = cursor.getInt(1);

                ContentValues values = new ContentValues();
                values.put("played_times", playedTimes + 1);
                values.put("last_played", System.currentTimeMillis() / 1_000);

                // The update targets the row's _id rather than the audio id, so only the row just
                // read changes.
                helper.getWritableDatabase().update("play_history", values, "_id=" + id, null);
            }

        } catch (Throwable e) {
            DbLog.log(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns up to 50 music tracks added within the last week, newest first, read directly from
     * MediaStore with no history involved.
     */
    public static List<Song> getNewlyAdded(ContentResolver resolver) {
        List<Song> result = new ArrayList<>();

        if (resolver == null) {
            return result;
        }

        Cursor cursor = null;
        try {
            String[] cursorCols = new String[] {
                    MediaStore.Audio.Media._ID,             // 0
                    MediaStore.Audio.Media.TITLE,           // 1
                    MediaStore.Audio.Media.DATA,            // 2
                    MediaStore.Audio.Media.DURATION,        // 3
                    MediaStore.Audio.Media.ARTIST,          // 4
                    MediaStore.Audio.Media.ARTIST_ID,       // 5
                    MediaStore.Audio.Media.ALBUM,           // 6
                    MediaStore.Audio.Media.ALBUM_ID         // 7
            };

            // The limit travels as the encoded URI query "limit=50" instead of as a query
            // argument.
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.buildUpon()
                    .encodedQuery("limit=" + PLAYED_TRACKS_LIMIT)
                    .build();
            // Selects music entries with a positive duration whose date_added, in seconds, is
            // after the one-week cutoff.
            cursor = resolver.query(uri,
                    cursorCols,
                    "is_music!=0 AND duration>0 AND date_added>" + (System.currentTimeMillis() / 1_000 - RECENTLY_ADDED_THRESHOLD),
                    null,
                    "date_added DESC");

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // The cursor indices follow the order of cursorCols, from 0 for _ID to 7 for
                    // ALBUM_ID.
                    Song song = new Song();
                    song.id = cursor.getLong(0);
                    song.title = cursor.getString(1);
                    song.path = cursor.getString(2);
                    song.duration = cursor.getLong(3);
                    song.artist = cursor.getString(4);
                    song.artistId = cursor.getLong(5);
                    song.album = cursor.getString(6);
                    song.albumId = cursor.getLong(7);

                    result.add(song);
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

    /**
     * Builds an id-to-Song map of every music entry with a positive duration; a null resolver or a
     * failing query gives an empty or partial map. When DbLog.DEBUG is set, DbLog.init runs before
     * the query and a message is logged after it.
     */
    public static LongKeyedMap<Song> loadSongMap(ContentResolver resolver) {
        if (DbLog.DEBUG) {
            DbLog.init();
        }

        LongKeyedMap<Song> songMap = new LongKeyedMap<>();
        if (resolver != null) {
            Cursor cursor = null;
            try {
                String[] cursorCols = new String[]{
                        MediaStore.Audio.Media._ID,             // 0
                        MediaStore.Audio.Media.TITLE,           // 1
                        MediaStore.Audio.Media.DATA,            // 2
                        MediaStore.Audio.Media.DURATION,        // 3
                        MediaStore.Audio.Media.ARTIST,          // 4
                        MediaStore.Audio.Media.ARTIST_ID,       // 5
                        MediaStore.Audio.Media.ALBUM,           // 6
                        MediaStore.Audio.Media.ALBUM_ID         // 7
                };

                cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursorCols,
                        "is_music!=0 AND duration>0", null,
                        MediaStore.Audio.Media.TITLE + " ASC");

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        Song song = new Song();
                        song.id = cursor.getLong(0);
                        song.title = cursor.getString(1);
                        song.path = cursor.getString(2);
                        song.duration = cursor.getLong(3);
                        song.artist = cursor.getString(4);
                        song.artistId = cursor.getLong(5);
                        song.album = cursor.getString(6);
                        song.albumId = cursor.getLong(7);

                        // Each song goes into the map under its MediaStore id, the same id that
                        // play_history stores in audio_id.
                        songMap.put(song.id, song);
                    }
                }

            } catch (Throwable e) {
                DbLog.log(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        if (DbLog.DEBUG) {
            DbLog.log("querySongs in SmartPlaylistDAO");
        }

        return songMap;
    }

    /**
     * Returns count-only entries in the order favorites, most played, recently played, newly
     * added. Each list is built in its own try block, so a failure drops just that entry and the
     * result can hold fewer than four items.
     */
    public static List<Playlist> getPlaylists(Context context, SQLiteOpenHelper helper) {
        List<Playlist> playlists = new ArrayList<>();

        if (context == null || helper == null) {
            return playlists;
        }

        Cursor favoritesCursor = null;

        // all favorites in library
        SmartPlaylist favorites = new SmartPlaylist(FAVORITES);
        favorites.name = context.getString(R.string.favorites);

        try {
            favoritesCursor = helper.getReadableDatabase().query(
                    "favorites",
                    new String[]{"_id"},
                    null,
                    null,
                    null,
                    null,
                    null);
            // The favorites count is the full row count of the favorites table and has no limit.
            favorites.count = favoritesCursor == null ? 0 : favoritesCursor.getCount();
            playlists.add(favorites);
        } catch (Throwable e) {
            DbLog.log(e);
        } finally {
            if (favoritesCursor != null) {
                favoritesCursor.close();
            }
        }

        Cursor mostPlayedCursor = null;

        SmartPlaylist mostPlayed = new SmartPlaylist(MOST_PLAYED);
        mostPlayed.name = context.getString(R.string.most_played);

        try {
            // get the most played tracks
            mostPlayedCursor = helper.getReadableDatabase().query(
                    "play_history",
                    new String[]{"audio_id"},
                    null,
                    null,
                    null,
                    null,
                    "played_times DESC",
                    String.valueOf(PLAYED_TRACKS_LIMIT));
            // The count comes from the same limited query getMostPlayed uses, but no MediaStore
            // check is made, so it is the number of history rows, at most 50.
            mostPlayed.count = mostPlayedCursor == null ? 0 : mostPlayedCursor.getCount();
            playlists.add(mostPlayed);
        } catch (Throwable e) {
            DbLog.log(e);
        } finally {
            if (mostPlayedCursor != null) {
                mostPlayedCursor.close();
            }
        }

        Cursor recentlyPlayedCursor = null;

        SmartPlaylist recentlyPlayed = new SmartPlaylist(RECENTLY_PLAYED);
        recentlyPlayed.name = context.getString(R.string.recent_played);

        try {
            // get the recently played tracks
            recentlyPlayedCursor = helper.getReadableDatabase().query(
                    "play_history",
                    new String[]{"audio_id"},
                    null,
                    null,
                    null,
                    null,
                    "last_played DESC",
                    String.valueOf(PLAYED_TRACKS_LIMIT));
            recentlyPlayed.count = recentlyPlayedCursor == null ? 0 : recentlyPlayedCursor.getCount();
            playlists.add(recentlyPlayed);
        } catch (Throwable e) {
            DbLog.log(e);
        } finally {
            if (recentlyPlayedCursor != null) {
                recentlyPlayedCursor.close();
            }
        }

        Cursor newlyAddedCursor = null;
        SmartPlaylist newlyAdded = new SmartPlaylist(NEWLY_ADDED);
        newlyAdded.name = context.getString(R.string.newly_added);

        try {

            // Only _ID is projected because only the row count is needed; the selection and the
            // one-week window match getNewlyAdded.
            newlyAddedCursor = context.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.buildUpon()
                            .encodedQuery("limit=" + PLAYED_TRACKS_LIMIT)
                            .build(),
                    new String[] {
                            MediaStore.Audio.Media._ID              // 0
                    },
                    "is_music!=0 AND duration>0 AND date_added>" + (System.currentTimeMillis() / 1_000 - RECENTLY_ADDED_THRESHOLD),
                    null,
                    "date_added DESC"
            );

            newlyAdded.count = newlyAddedCursor == null ? 0 : newlyAddedCursor.getCount();
            playlists.add(newlyAdded);
        } catch (Throwable e) {
            DbLog.log(e);
        } finally {
            if (newlyAddedCursor != null) {
                newlyAddedCursor.close();
            }
        }

        return playlists;
    }

    /**
     * Deletes every history row for the song's id, resetting both its count and its last-play
     * time; errors go to DbLog.log.
     */
    public static void removePlay(SQLiteOpenHelper helper, Song song) {
        if (helper == null || song == null) {
            return;
        }

        try {
            helper.getWritableDatabase().delete(
                    "play_history",
                    "audio_id=" + song.id,
                    null);
        } catch (Throwable e) {
            DbLog.log(e);
        }
    }

    /**
     * Returns the songs for one of the four type ids; an unknown type or a null context gives an
     * empty list.
     */
    public static List<Song> getSongs(Context context, int type) {
        List<Song> songs = new ArrayList<>();
        if (context == null) {
            return songs;
        }

        DatabaseHolder holder = DatabaseManager.get(context);
        // The helper from DatabaseManager is preferred; a DefaultDatabaseHelper is created here
        // only when no holder is returned.
        SQLiteOpenHelper helper = holder == null ? new DefaultDatabaseHelper(context) : holder.getHelper();

        try {

            ContentResolver resolver = context.getContentResolver();
            switch (type) {
                case MOST_PLAYED:
                    songs.addAll(getMostPlayed(resolver, helper));
                    break;
                case RECENTLY_PLAYED:
                    songs.addAll(getRecentlyPlayed(resolver, helper));
                    break;
                case FAVORITES:
                    songs.addAll(FavoritesDao.query(resolver, helper));
                    break;
                case NEWLY_ADDED:
                    songs.addAll(getNewlyAdded(resolver));
                    break;
            }
        } finally {
            // Only a helper created in this method is closed, so the shared helper held by
            // DatabaseManager stays open for other callers.
            if (holder == null) {
                helper.close();
            }
        }

        return songs;
    }

}

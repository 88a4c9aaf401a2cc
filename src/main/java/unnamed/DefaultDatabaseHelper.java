/*
 * SQLiteOpenHelper for the file music.db at schema version 1. It creates seven tables the first
 * time the database is opened, each keyed by an autoincrement _id.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one database: play history, favorites, artist thumbnails, excluded folders,
 * playlists and equalizer presets.
 */
public class DefaultDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "music.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases instead of
     * onCreate, so every schema change would have to go into onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;

    public DefaultDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet, inside the transaction the helper
        // opens around onCreate, so a failing statement leaves no tables behind.
        db.execSQL("CREATE TABLE play_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, audio_id INTEGER, played_times INTEGER, last_played INTEGER)");
        db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY AUTOINCREMENT, audio_id INTEGER)");
        db.execSQL("CREATE TABLE artist_thumbnail (_id INTEGER PRIMARY KEY AUTOINCREMENT, artist TEXT, artist_id INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE exclude_folder (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT)");
        db.execSQL("CREATE TABLE playlist (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
        db.execSQL("CREATE TABLE playlist_audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id INTEGER, audio_id INTEGER)");
        db.execSQL("CREATE TABLE eq_preset (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // version 1 is the only schema so far
    }
}

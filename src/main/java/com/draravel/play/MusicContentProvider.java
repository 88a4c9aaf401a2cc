/*
 * Exposes a read-only content provider over the app's SQLite database. Each of seven fixed paths
 * under one authority is mapped through a UriMatcher to one table, which is queried with the
 * caller's projection, selection, arguments and sort order. The database is opened once in
 * onCreate and shared by every query, and all writes throw UnsupportedOperationException.
 */
package com.draravel.play;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import unnamed.DefaultDatabaseHelper;

public class MusicContentProvider extends ContentProvider {
	/**
	 * URIs match only when their authority equals this string exactly.
	 */
	private static final String AUTHORITY = "com.draravel.play.MusicContentProvider";
	private SQLiteDatabase database;

	/**
	 * Match codes returned by uriMatcher; they must stay distinct and differ from
	 * UriMatcher.NO_MATCH (-1), which marks an unknown path.
	 */
	private static final int PLAY_HISTORY = 0;
	private static final int EXCLUDE_FOLDER = 1;
	private static final int FAVORITE = 2;
	private static final int ARTIST_THUMBNAIL = 3;
	private static final int PLAYLIST = 4;
	private static final int PLAYLIST_AUDIO = 5;
	private static final int EQUALIZER = 6;

	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		// Paths are exact single segments with no wildcards, so a path of favorite matches
		// FAVORITE but favorite/3 matches nothing.
		uriMatcher.addURI(AUTHORITY, "play_history", PLAY_HISTORY);
		uriMatcher.addURI(AUTHORITY, "exclude_folder", EXCLUDE_FOLDER);
		uriMatcher.addURI(AUTHORITY, "favorite", FAVORITE);
		uriMatcher.addURI(AUTHORITY, "artist_thumbnail", ARTIST_THUMBNAIL);
		uriMatcher.addURI(AUTHORITY, "playlist", PLAYLIST);
		uriMatcher.addURI(AUTHORITY, "playlist_audio", PLAYLIST_AUDIO);
		uriMatcher.addURI(AUTHORITY, "equalizer", EQUALIZER);
	}

	@Override
	public boolean onCreate() {
		DefaultDatabaseHelper helper = new DefaultDatabaseHelper(getContext());
		// onCreate reports failure by returning false when no database is obtained.
		database = helper.getReadableDatabase();
		return database != null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Path and table names do not always agree: favorite reads the favorites table and
		// equalizer reads eq_preset.
		switch (uriMatcher.match(uri)) {
			case PLAY_HISTORY:
				// No grouping or having clause is applied; the returned cursor belongs to the
				// caller, who must close it.
				return database.query("play_history", projection, selection, selectionArgs, null, null, sortOrder);
			case EXCLUDE_FOLDER:
				return database.query("exclude_folder", projection, selection, selectionArgs, null, null, sortOrder);
			case FAVORITE:
				return database.query("favorites", projection, selection, selectionArgs, null, null, sortOrder);
			case ARTIST_THUMBNAIL:
				return database.query("artist_thumbnail", projection, selection, selectionArgs, null, null, sortOrder);
			case PLAYLIST:
				return database.query("playlist", projection, selection, selectionArgs, null, null, sortOrder);
			case PLAYLIST_AUDIO:
				return database.query("playlist_audio", projection, selection, selectionArgs, null, null, sortOrder);
			case EQUALIZER:
				return database.query("eq_preset", projection, selection, selectionArgs, null, null, sortOrder);
		}

		// An unmatched URI yields null rather than an exception.
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Inserts, deletes and updates are all rejected; the provider only supports reads.
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}

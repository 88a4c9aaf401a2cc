package com.draravel.play;

import android.app.Application;
import android.database.sqlite.SQLiteOpenHelper;

import unnamed.DatabaseHolder;
import unnamed.DbLog;
import unnamed.DefaultDatabaseHelper;
import unnamed.ImageLoader;

/**
 * Applies the log switch, keeps the image loader and holds the database helper the whole app
 * shares.
 */
public abstract class BaseApplication extends Application implements DatabaseHolder {
	private ImageLoader imageLoader;
	private SQLiteOpenHelper helper;

	@Override
	public void onCreate() {
		super.onCreate();
		DbLog.logEnabled = isLogEnabled();
		imageLoader = createImageLoader();
	}

	public abstract boolean isLogEnabled();

	public abstract ImageLoader createImageLoader();

	@Override
	public synchronized SQLiteOpenHelper getHelper() {
		if (helper == null) {
			helper = new DefaultDatabaseHelper(this);
		}
		return helper;
	}
}

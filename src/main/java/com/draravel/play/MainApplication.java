/*
 * Turns DbLog output off before base setup runs in super.onCreate, reports logging as disabled,
 * and supplies a null image loader.
 */
package com.draravel.play;

import unnamed.DbLog;
import unnamed.ImageLoader;

public class MainApplication extends BaseApplication {

	@Override
	public void onCreate() {
		DbLog.logEnabled = false;
		super.onCreate();
	}

	@Override
	public boolean isLogEnabled() {
		return false;
	}

	@Override
	public ImageLoader createImageLoader() {
		return null;
	}
}

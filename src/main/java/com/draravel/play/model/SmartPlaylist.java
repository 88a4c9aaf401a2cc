package com.draravel.play.model;

/**
 * A playlist computed from the library; type is one of SmartPlaylistDao's type ids.
 */
public class SmartPlaylist extends Playlist {
	public final int type;

	public SmartPlaylist(int type) {
		this.type = type;
	}
}

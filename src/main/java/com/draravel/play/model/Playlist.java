package com.draravel.play.model;

/**
 * A named list of songs, with the number of songs it holds.
 */
public class Playlist {
	public String name;
	public int count;
}

package com.draravel.play.model;

/**
 * One song of the media store, with the columns the DAOs read.
 */
public class Song {
	public long id;
	public String title;
	public String path;
	public long duration;
	public String artist;
	public long artistId;
	public String album;
	public long albumId;
}

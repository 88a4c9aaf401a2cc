package com.draravel.play.model;

/**
 * An artist of the media store, with the path of its saved thumbnail.
 */
public class Artist {
	public long id;
	public String name;
	public String thumbnailPath;
}

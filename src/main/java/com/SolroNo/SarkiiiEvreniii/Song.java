/*
 * A plain holder for one list entry, filled through setters and read by SongAdapter and the tests
 * through package-private fields.
 */
package com.SolroNo.SarkiiiEvreniii;

/**
 * A song of the list. fromMediaStore marks a MediaStore song, played by its id; the others are played
 * from their path.
 */
public class Song {
    public boolean fromMediaStore;
    public String path;
    String title;
    String artist;
    /**
     * Holds milliseconds as text, which SongAdapter parses with Integer.parseInt, so a non-numeric
     * value throws there.
     */
    String duration;
    String album;
    /**
     * Used as the row title when title is null.
     */
    String fileName;
    private long id;

    public void setFromMediaStore(boolean fromMediaStore) { this.fromMediaStore = fromMediaStore; }

    public void setTitle(String title) { this.title = title; }

    public void setArtist(String artist) { this.artist = artist; }

    public String getArtist() { return artist; }

    public void setDuration(String duration) { this.duration = duration; }

    public void setAlbum(String album) { this.album = album; }

    public void setPath(String path) { this.path = path; }

    public void setFileName(String fileName) { this.fileName = fileName; }

    public long getId() { return id; }
}

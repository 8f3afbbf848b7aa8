package com.SolroNo.SarkiiiEvreniii;

/**
 * A song of the list. visible marks a MediaStore song, played by its id; the others are played from
 * the path held in composer.
 */
public class Song {
    public boolean visible;
    public String composer;
    String title;
    String name;
    String duration;
    String album;
    String fileName;
    private long id;

    public void setVisible(boolean visible) { this.visible = visible; }

    public void setTitle(String title) { this.title = title; }

    public void setName(String name) { this.name = name; }

    public String getName() { return name; }

    public void setDuration(String duration) { this.duration = duration; }

    public void setAlbum(String album) { this.album = album; }

    public void setComposer(String composer) { this.composer = composer; }

    public void setFileName(String fileName) { this.fileName = fileName; }

    public long getId() { return id; }
}

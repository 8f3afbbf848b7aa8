/*
 * An immutable value for one radio station, built by ShoutcastParser and shown by
 * ShoutcastListAdapter, with every field set once in the constructor.
 */
package com.SolroNo.SarkiiiEvreniii.radio;

/** A station: its name, its stream ("" when not known yet), its page and its image. */
public class ShoutcastItem {
    private final String name;
    private final String stream;
    private final String pageUrl;
    private final String imageUrl;

    public ShoutcastItem(String name, String stream, String pageUrl, String imageUrl) {
        this.name = name;
        this.stream = stream;
        this.pageUrl = pageUrl;
        this.imageUrl = imageUrl;
    }

    public String getName() { return name; }

    public String getStream() { return stream; }

    public String getPageUrl() { return pageUrl; }

    public String getImageUrl() { return imageUrl; }
}

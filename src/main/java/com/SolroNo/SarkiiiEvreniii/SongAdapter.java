/*
 * Binds Song objects into the built-in two-line row, with the title or file name on top and the
 * artist plus formatted duration below.
 */
package com.SolroNo.SarkiiiEvreniii;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** The Downloaded Music list: a row a song with its title, artist and duration. */
public class SongAdapter extends ArrayAdapter<Song> {

    public SongAdapter(Context context, ArrayList<Song> songs) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, songs);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView inflates or reuses the row and fills text1 from toString, so the lines
        // below replace that text.
        View row = super.getView(position, convertView, parent);
        Song song = getItem(position);
        // A file without a title tag shows its file name; the duration is a millisecond string.
        ((TextView) row.findViewById(android.R.id.text1)).setText(song.title != null ? song.title : song.fileName);
        // A missing duration shows as 00:00, and "215000" shows as 03:35.
        int duration = song.duration != null ? Integer.parseInt(song.duration) : 0;
        ((TextView) row.findViewById(android.R.id.text2)).setText(
                (song.artist != null ? song.artist : "") + "  " + FileUtils.formatTime(duration));
        return row;
    }
}

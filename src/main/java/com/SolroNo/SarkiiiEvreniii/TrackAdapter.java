/*
 * Shows each MainActivity.Track as a one-line-layout row whose text is the track's getDisplayText,
 * which may span several lines.
 */
package com.SolroNo.SarkiiiEvreniii;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** The downloader's track list: a row a track, showing its display text. */
public class TrackAdapter extends ArrayAdapter<MainActivity.Track> {

    public TrackAdapter(Context context, ArrayList<MainActivity.Track> tracks) {
        super(context, android.R.layout.simple_list_item_1, android.R.id.text1, tracks);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because in simple_list_item_1 the root view is itself the text1 TextView.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).getDisplayText());
        return row;
    }
}

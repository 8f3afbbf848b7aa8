/*
 * Inflates list_item_station rows, reusing convertView when one is given, and fills each row with
 * the station name and an image that Universal Image Loader loads asynchronously.
 */
package com.SolroNo.SarkiiiEvreniii.radio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.SolroNo.SarkiiiEvreniii.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/** The station list: a row a station with its name and image. */
public class ShoutcastListAdapter extends ArrayAdapter<ShoutcastItem> {

    public ShoutcastListAdapter(Context context, List<ShoutcastItem> items) {
        super(context, R.layout.list_item_station, items);
        // The shared ImageLoader must be initialized before displayImage is called, so each
        // adapter initializes it with a default configuration built from this context.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_station, parent, false);
        }
        ShoutcastItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.station_name)).setText(item.getName());
        // displayImage ties the request to this ImageView, so a reused row shows the new station's
        // image rather than a stale one.
        ImageLoader.getInstance().displayImage(item.getImageUrl(), (ImageView) convertView.findViewById(R.id.station_image));
        return convertView;
    }
}

package com.SolroNo.SarkiiiEvreniii;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ImageAdapter extends BaseAdapter {
	private Context context;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private final int[] images;

	public ImageAdapter(Context context, int[] imageList) {
		this.context = context;
		// Every getView call shares these options. Images are cached in memory and on disk,
		// decoded at a power-of-two sample size, and loading starts 300 ms after the request.
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_empty)
			.showImageForEmptyUri(R.drawable.ic_empty)
			.showImageOnFail(R.drawable.ic_empty)
			.resetViewBeforeLoading(false)
			.delayBeforeLoading(300)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.build();

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		this.images = imageList;
	}

	@Override
	public int getCount() {
		// Each array entry gives one cell, so an empty array gives an empty grid.
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A new cell keeps its holder as the view tag, so a recycled cell gets its ImageView back
		// from the tag without another findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_single, null);
			holder.imageView = convertView.findViewById(R.id.grid_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			imageLoader.displayImage("drawable://" + images[position], holder.imageView, options);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
	}
}

/*
 * List adapter that renders top picks from four parallel lists, one row per index. Each row shows
 * a header text, an image loaded from a URL through the shared Volley image loader, and a
 * description.
 */
package com.selreno;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.selreno.volleyhelper.RequestSingleton;

import java.util.ArrayList;

public class Toppicksadapter extends BaseAdapter {
	/**
	 * The lists are static, so every adapter instance shares them, and constructing a new adapter
	 * replaces the data behind any existing one.
	 */
	private static ArrayList  id;
	private static ArrayList  toppicks;
	private static ArrayList desc;
	private static ArrayList image;
	private Activity activity;
	private static LayoutInflater inflater = null;

	public Toppicksadapter(Activity a,ArrayList id,ArrayList toppick,ArrayList desc,ArrayList image) {
		this.activity = a;
		Toppicksadapter.id = id;
		toppicks = toppick;
		this.desc = desc;
		this.image=image;
		if (activity != null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The row count comes from the id list alone, so the other three lists must be at least as
		// long.
		return id.size();
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.top_picks_list_item, null);
		((TextView) vi.findViewById(R.id.tv_header)).setText(toppicks.get(
				position).toString());
		NetworkImageView mNetworkImageView = vi.findViewById(R.id.mainImageView);
		    // Setting the placeholder before setImageUrl makes a reused row show the placeholder,
		    // not its old picture, until the new image arrives.
		    mNetworkImageView.setImageResource(R.drawable.image_bg);
		    
		    ImageLoader mImageLoader = RequestSingleton.getInstance(activity).getImageLoader();
		    mNetworkImageView.setImageUrl(image.get(position).toString(), mImageLoader);
		((TextView) vi.findViewById(R.id.tv_price)).setText(desc.get(position)
				.toString());

		return vi;
	}

}

package com.selreno.mymeals;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.selreno.R;
import com.selreno.volleyhelper.RequestSingleton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for the My meals list: the deals list row (restaurant, deal, time window) with the
 * claim's state where the deals list shows the distance.
 */
public class MymealsCustomListAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater inflater;
	ImageLoader mImageLoader;
	Typeface typeface = null;

	List<MymealsDealdetailsBase> items = new ArrayList<MymealsDealdetailsBase>();

	public MymealsCustomListAdapter(Context context) {

		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = RequestSingleton.getInstance(mContext).getImageLoader();

		typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/Avenir-Book.ttf");
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView headerTv, priceTv, statusTv, timeTv;
		NetworkImageView mainImageView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {

		ViewHolder holder;

		View mainlayout = inflater.inflate(R.layout.list_item, viewGroup, false);

		holder = new ViewHolder();

		holder.mainImageView = mainlayout.findViewById(R.id.mainImageView);
		holder.headerTv = mainlayout.findViewById(R.id.tv_header);
		holder.headerTv.setTypeface(typeface);
		holder.priceTv = mainlayout.findViewById(R.id.tv_price);
		holder.priceTv.setTypeface(typeface);
		holder.timeTv = mainlayout.findViewById(R.id.tv_time);
		holder.timeTv.setTypeface(typeface);
		holder.statusTv = mainlayout.findViewById(R.id.tv_dist);
		holder.statusTv.setTypeface(typeface);

		mainlayout.setTag(holder);

		MymealsDealdetailsBase deal = items.get(position);

		holder.headerTv.setText(deal.getRest_location_name());
		holder.headerTv.setSelected(true);

		// Same time window text as the deals list: 12-hour with AM/PM, 24-hour for French and
		// Greek.
		String language = Locale.getDefault().getLanguage();
		holder.timeTv.setText(formatTime(deal.getDeal_available_start_time(), language) + " - "
				+ formatTime(deal.getDeal_available_end_time(), language));

		holder.mainImageView.setDefaultImageResId(R.drawable.image_bg);
		holder.mainImageView.setImageUrl(deal.getDeal_img_path(), mImageLoader);

		String dealCategory = deal.getCategory();
		if (dealCategory == null)
			dealCategory = "0";
		// Categories "5" and "3" hide the deal name, as in the deals list.
		if ((dealCategory.equals("5")) || (dealCategory.equals("3"))) {
			holder.priceTv.setVisibility(View.GONE);
		} else
			holder.priceTv.setText(deal.getDeal_name());

		// Claim state as the details screen reads the status: 0 is an open claim, a negative
		// value (or none) a claim marked as not gone, anything else a checked-in meal.
		String status = deal.getStatus();
		if (status == null || status.equals("")) {
			status = "-1";
		}
		if (Integer.parseInt(status) == 0) {
			holder.statusTv.setText(mContext.getString(R.string.mymeals_status_claimed));
		} else if (Integer.parseInt(status) < 0) {
			holder.statusTv.setText(mContext.getString(R.string.mymeals_status_didnotgo));
		} else {
			holder.statusTv.setText(mContext.getString(R.string.mymeals_status_redeemed));
		}

		return mainlayout;
	}

	/**
	 * "17:30" becomes "5:30 PM", or "17:30 " for French and Greek.
	 */
	private String formatTime(String time, String language) {
		String[] timeSplit = time.split(":");
		int hours = Integer.parseInt(timeSplit[0]);
		int min = Integer.parseInt(timeSplit[1]);
		String amPm = mContext.getString(R.string.AM);
		if (language.equals("fr") || language.equals("el")) {
			amPm = "";
		} else if (hours >= 12) {
			amPm = mContext.getString(R.string.PM);
			if (hours > 12) {
				hours = hours - 12;
			}
		}
		String minutesValue = min + "";
		if (min >= 0 && min < 10)
			minutesValue = "0" + min;
		return hours + ":" + minutesValue + " " + amPm;
	}

	/**
	 * Returns the adapter's own list.
	 */
	public List<MymealsDealdetailsBase> getListItems() {
		return items;
	}

	/**
	 * Keeps the caller's list by reference.
	 */
	public void setNewListAndNotify(List<MymealsDealdetailsBase> items) {
		this.items = items;
		notifyDataSetChanged();
	}
}

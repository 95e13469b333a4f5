/*
 * List adapter over a list of names that highlights one row. The row at PositionSelected gets
 * orange text and a visible tick; every other row gets black text and a hidden tick.
 * setPositionSelected moves the highlight and triggers a redraw.
 */
package com.selreno;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class RewardsApdapter extends BaseAdapter {

	/**
	 * Static, so every instance shares the list and inflater from the most recently constructed
	 * adapter.
	 */
	private static ArrayList rewardNames;
	private int PositionSelected = 0;
	private Activity activity;
	private static LayoutInflater inflater = null;
	public RewardsApdapter(Activity a, ArrayList names) {
		this.activity=a;
		this.rewardNames=names;
		// When the activity is null, the shared inflater keeps whatever a previous instance set.
		if(activity !=null)
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	/**
	 * No range check is done; a position outside the list highlights no row. The default of 0
	 * highlights the first row.
	 */
	public void setPositionSelected(int position) {
		this.PositionSelected = position;
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return rewardNames.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the name at that position.
		return position;
	}

	@Override
	public  long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;

		if(convertView==null){
			vi = inflater.inflate(R.layout.custom_list_item, null);
		}

		TextView txtDisplay = vi.findViewById(R.id.rowListTextView);
		ImageView icon = vi.findViewById(R.id.imageViewtick);
		// Names are shown through toString, because the list is untyped.
		String strCurrentName = rewardNames.get(position).toString();
			// The color and tick are reset on each bind, because recycled rows may still carry the
			// highlight.
			txtDisplay.setTextColor(Color.parseColor("#000000"));
			icon.setVisibility(View.GONE);
		txtDisplay.setText(strCurrentName);
			
			// The selected row is highlighted and ticked
			if(position == PositionSelected){
			
				txtDisplay.setTextColor(Color.parseColor("#ff6500"));
				icon.setVisibility(View.VISIBLE);
				
			}
		
		return vi;
	}
}

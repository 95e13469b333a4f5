/*
 * Adapts a list of name and value pairs to list rows. It inflates a row layout when no recycled
 * view is offered, then fills the row's two text views from the pair at that position.
 */
package com.selreno;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class FoodiesRowAdapter extends BaseAdapter {

	Context context;
	ArrayList<FoodiesDataWrapper> data;
	
	/**
	 * The inflater is static, so all adapters share it, and the latest constructor that takes a
	 * context sets it. The no-argument constructor leaves both it and data unset.
	 */
	private static LayoutInflater inflater = null;

	public FoodiesRowAdapter() {
		super();
	}
	
	public FoodiesRowAdapter(Context ctx, ArrayList<FoodiesDataWrapper> foodiesDataWrapperArray) {
		context = ctx;
		data = foodiesDataWrapperArray;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A recycled convertView is reused as is, and only its two texts are reset below.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.foodies_row, null);
		}

		TextView rowName = vi.findViewById(R.id.rowname);
		TextView rowValue = vi.findViewById(R.id.rowval);

		rowName.setText(data.get(position).name);
		rowValue.setText(data.get(position).value);

		return vi;
	}

	public class FoodiesDataWrapper {
		
		private String value;
		private String name;
		
		public FoodiesDataWrapper(String name, String value){
			this.value = value;
			this.name = name;
		}
		
	}

}

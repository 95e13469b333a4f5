/*
 * Binds a list of rank, name and count wrappers to leaderboard_row views for a ListView. The
 * two-argument constructor stores the list and sets the layout inflater; getView reuses recycled
 * row views and fills their three text fields by position.
 */
package com.selreno;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class LeaderBoardRowAdapter extends BaseAdapter{

	public class LeaderBoardDataWrapper {
		private String rank;
		private String name;
		private String fedcnt;
		
		public LeaderBoardDataWrapper(String rank, String name,
				String fedcnt) {
			this.rank = rank;
			this.name = name;
			this.fedcnt = fedcnt;
			
		}
		
	}
	
	/**
	 * Static, so every adapter shares one inflater, and each two-argument constructor replaces it.
	 */
	private static LayoutInflater inflater = null;
	
	ArrayList<LeaderBoardDataWrapper> data;
	Context context;
	
	/**
	 * Leaves data and context null; such an instance can only serve as the outer object for
	 * LeaderBoardDataWrapper.
	 */
	public LeaderBoardRowAdapter(){
		
	}
	
	public LeaderBoardRowAdapter(Context context,
			ArrayList<LeaderBoardDataWrapper> values){
		this.context = context;
		this.data = values;
		inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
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
		// The row position doubles as its id, since the wrappers carry no id of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A recycled row already holds the three text views, so it is only re-filled below.
		if(convertView == null){
			vi = inflater.inflate(R.layout.leaderboard_row,
					null);
		}
		
		TextView rank = vi.findViewById(R.id.rowrank);
    	
        TextView name = vi.findViewById(R.id.rowname);
    	
        TextView fedcnt = vi.findViewById(R.id.rowfed);
        
       
      
       
    
        rank.setText(this.data.get(position).rank);
        name.setText(this.data.get(position).name);
        fedcnt.setText(this.data.get(position).fedcnt);
        
        
   
        return vi;
	}

}

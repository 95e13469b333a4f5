/*
 * Shows the monthly leaderboard from eight fixed rank, name and count rows, with buttons that
 * switch to the local or overall board or open FeedMorePeopleFragment. onCreateView wires the
 * buttons, builds the rows and binds them through LeaderBoardRowAdapter. Back always leads to
 * RewardsFragment.
 */
package com.selreno;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.nortato.utility.SelreNoUtility;

import java.util.ArrayList;

public class LeaderBoardMonthlyFragment extends BaseFragment{
	
	@Override
	public View onCreateView(LayoutInflater inflater,
             ViewGroup container,
             Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(
				R.layout.leaderboard_monthly, container, false);
		
		Button localbtn = rootView.findViewById(R.id.local1);

		
		// Each tab press creates a new board fragment, so nothing on a board is kept between
		// switches.
		localbtn.setOnClickListener(new View.OnClickListener (){
			@Override
			public void onClick(View v) {

				LeaderBoardLocalFragment lb = new
						LeaderBoardLocalFragment();	      
				SelreNoUtility.bringNewFragment(LeaderBoardMonthlyFragment.this.getActivity(), lb, false);
			}
		});
	
		 Button overallbtn = rootView.findViewById(R.id.overall1);

			
		 overallbtn.setOnClickListener(new View.OnClickListener (){
		@Override
		public void onClick(View v) {

			LeaderBoardOverallFragment lb = new
			LeaderBoardOverallFragment();	      
			SelreNoUtility.bringNewFragment(LeaderBoardMonthlyFragment.this.getActivity(), lb, false);
		}
	});
	    // Every row builds a throwaway no-arg adapter, because the wrapper is an inner class and
	    // needs an outer instance.
	    ArrayList<LeaderBoardRowAdapter.LeaderBoardDataWrapper> values = new ArrayList<LeaderBoardRowAdapter.LeaderBoardDataWrapper>();
		values.add(new LeaderBoardRowAdapter().new LeaderBoardDataWrapper("1", "Jack1","104"));
	    values.add(new LeaderBoardRowAdapter().new LeaderBoardDataWrapper("2", "Jack2","102"));
	    values.add(new LeaderBoardRowAdapter().new LeaderBoardDataWrapper("3", "Jack3","101"));
	    values.add(new LeaderBoardRowAdapter().new LeaderBoardDataWrapper("4", "Jack4","99"));
	    values.add(new LeaderBoardRowAdapter().new LeaderBoardDataWrapper("5", "Jack5","88"));
	    values.add(new LeaderBoardRowAdapter().new LeaderBoardDataWrapper("6", "Jack6","77"));
	    values.add(new LeaderBoardRowAdapter().new LeaderBoardDataWrapper("7", "Jack7","66"));
	    values.add(new LeaderBoardRowAdapter().new LeaderBoardDataWrapper("8", "Jack8","55"));
	    
		

		ListView listview = rootView.findViewById(R.id.listview);
		// Rows appear in list order; the adapter does not sort by rank or count.
		LeaderBoardRowAdapter adapter = new LeaderBoardRowAdapter
		(getActivity().getApplicationContext(), values);
		listview.setAdapter(adapter);

	    
	    
	    
	    final Button feedMore = rootView.findViewById(R.id.feed_more_mnthly_fr);

		feedMore.setOnClickListener(new View.OnClickListener (){
			@Override
			public void onClick(View v) {

				FeedMorePeopleFragment fmpfr = new FeedMorePeopleFragment();	      
				// Unlike the tab buttons, this call passes true as the last argument.
				SelreNoUtility.bringNewFragment(LeaderBoardMonthlyFragment.this.getActivity(), fmpfr, true);


			}
		});

		
		return rootView;
	    
	}
		@Override
		public boolean onBackPressed() {
		
		// Back goes to a new RewardsFragment whichever board was visited before, and returns true
		// so the press counts as handled.
		RewardsFragment rl = new RewardsFragment();
		SelreNoUtility.bringPreviousFragment(getActivity(),rl,true);	
		return true;
	}

		@Override
		public String getTagText() {
			return "LeaderBoardMonthlyFragment";
		}

}

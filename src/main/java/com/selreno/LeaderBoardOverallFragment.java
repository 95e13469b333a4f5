/*
 * Shows the overall leaderboard from fourteen fixed rank, name and count rows, with buttons that
 * switch to the monthly or local board or open FeedMorePeopleFragment. onCreateView wires the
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

public class LeaderBoardOverallFragment extends BaseFragment{
	
		@Override
	public View onCreateView(LayoutInflater inflater,
             ViewGroup container,
             Bundle savedInstanceState) 
	{
			View rootView = inflater.inflate(
					R.layout.leaderboard_overall, container, false);

		Button mnthlybtn = rootView.findViewById(R.id.mnthly3);

		
		// Each tab press creates a new board fragment, so scroll position and rows are rebuilt
		// from scratch.
		mnthlybtn.setOnClickListener(new View.OnClickListener (){
					@Override
					public void onClick(View v) {

					LeaderBoardMonthlyFragment lb = new
							LeaderBoardMonthlyFragment();	      
							SelreNoUtility.bringNewFragment(LeaderBoardOverallFragment.this.getActivity(), lb, false);
					}
		});
	
		
		Button localbtn = rootView.findViewById(R.id.local3);

		
		localbtn.setOnClickListener(new View.OnClickListener (){
			@Override
			public void onClick(View v) {

				LeaderBoardLocalFragment lb = new
				LeaderBoardLocalFragment();	      
				SelreNoUtility.bringNewFragment(LeaderBoardOverallFragment.this.getActivity(), lb, false);
			}
		});
				
				
		    	
				 // Ranks and counts are strings that the adapter only displays; ties, such as the
				 // rows from 8 onward all at "102", keep the order in which they are added here.
				 ArrayList<LeaderBoardRowAdapter.LeaderBoardDataWrapper> values = new ArrayList<LeaderBoardRowAdapter.LeaderBoardDataWrapper>();
				    // Each no-arg adapter exists only as the outer instance that the inner wrapper
				    // class needs, and is discarded right after.
				    values.add(new LeaderBoardRowAdapter().new LeaderBoardDataWrapper("1", "Danny1","898"));
				    values.add(new LeaderBoardRowAdapter().new LeaderBoardDataWrapper("2", "Danny2","758"));
				    values.add(new LeaderBoardRowAdapter().new LeaderBoardDataWrapper("3", "JDanny3","658"));
				    values.add(new LeaderBoardRowAdapter().new LeaderBoardDataWrapper("4", "Danny4","456"));
				    values.add(new LeaderBoardRowAdapter().new LeaderBoardDataWrapper("5", "Danny5","333"));
				    values.add(new LeaderBoardRowAdapter().new LeaderBoardDataWrapper("6", "Danny6","242"));
				    values.add(new LeaderBoardRowAdapter().new LeaderBoardDataWrapper("7", "Danny7","152"));
				    values.add(new LeaderBoardRowAdapter().new LeaderBoardDataWrapper("8", "Danny8","102"));
				    values.add(new LeaderBoardRowAdapter().new LeaderBoardDataWrapper("9", "Danny9","102"));
				    values.add(new LeaderBoardRowAdapter().new LeaderBoardDataWrapper("10", "Danny10","102"));
				    values.add(new LeaderBoardRowAdapter().new LeaderBoardDataWrapper("11", "Danny11","102"));
				    values.add(new LeaderBoardRowAdapter().new LeaderBoardDataWrapper("12", "Danny12","102"));
				    values.add(new LeaderBoardRowAdapter().new LeaderBoardDataWrapper("13", "Danny13","102"));
				    values.add(new LeaderBoardRowAdapter().new LeaderBoardDataWrapper("14", "Danny14","102"));
				    
				ListView	listview = rootView.findViewById(R.id.listview);
					// The application context is handed on so the adapter can look up its layout
					// inflater.
					LeaderBoardRowAdapter adapter = new LeaderBoardRowAdapter
					(getActivity().getApplicationContext(), values);
					listview.setAdapter(adapter);

			    
			    
			    
			    
				final Button feedMore = rootView.findViewById(R.id.feed_more_mnthly_fr);

				
				feedMore.setOnClickListener(new View.OnClickListener (){
					@Override
					public void onClick(View v) {

						FeedMorePeopleFragment fmpfr = new FeedMorePeopleFragment();	      
						// The feed-more button passes true as the last argument, unlike the tab
						// buttons, which pass false.
						SelreNoUtility.bringNewFragment(LeaderBoardOverallFragment.this.getActivity(), fmpfr, true);


					}
				});

		
		return rootView;
	   }
		@Override
		public boolean onBackPressed() {
			
			// Back leads to a new RewardsFragment rather than the board shown before, and returns
			// true so the press counts as handled.
			RewardsFragment rl = new RewardsFragment();
			SelreNoUtility.bringPreviousFragment(getActivity(),rl,true);	
			return true;
		}

		@Override
		public String getTagText() {
			// Fixed tag for this screen; code that looks the screen up by tag must use this exact
			// string.
			return "LeaderBoardOverallFragment";
		}
	}

/*
 * Shows the local leaderboard from eight fixed rank, name and count rows, with buttons that switch
 * to the monthly or overall board or open FeedMorePeopleFragment. onCreateView wires the buttons,
 * builds the rows and binds them through LeaderBoardRowAdapter. Back always leads to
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

public class LeaderBoardLocalFragment extends BaseFragment{
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.leaderboard_locally, container, false);


		// Each press of a tab button builds a fresh fragment, so nothing on a board is kept
		// between switches.
		Button mnthly = rootView.findViewById(R.id.mnthly2);

	
		mnthly.setOnClickListener(new View.OnClickListener (){
			@Override
			public void onClick(View v) {

				LeaderBoardMonthlyFragment mb = new
				LeaderBoardMonthlyFragment();	      
				SelreNoUtility.bringNewFragment(LeaderBoardLocalFragment.this.getActivity(), mb, false);

			}
		});

		Button ovrall = rootView.findViewById(R.id.overall2);

	
		ovrall.setOnClickListener(new View.OnClickListener (){
			@Override
			public void onClick(View v) {

				LeaderBoardOverallFragment mb = new
				LeaderBoardOverallFragment();	      
				SelreNoUtility.bringNewFragment(LeaderBoardLocalFragment.this.getActivity(), mb, false);

			}
		});
		// LeaderBoardDataWrapper is a non-static inner class, so each row needs an outer adapter
		// instance; the no-arg adapter made for every row serves only that purpose.
		ArrayList<LeaderBoardRowAdapter.LeaderBoardDataWrapper> values = new ArrayList<LeaderBoardRowAdapter.LeaderBoardDataWrapper>();
		values.add(new LeaderBoardRowAdapter().new
				LeaderBoardDataWrapper("1", "Robin1","444"));
		values.add(new LeaderBoardRowAdapter().new
				LeaderBoardDataWrapper("2", "Robin12","555"));
		values.add(new LeaderBoardRowAdapter().new
				LeaderBoardDataWrapper("3", "Robin13","666"));
		values.add(new LeaderBoardRowAdapter().new
				LeaderBoardDataWrapper("4", "Robin14","777"));
		values.add(new LeaderBoardRowAdapter().new
				LeaderBoardDataWrapper("5", "JRobin15","888"));
		values.add(new LeaderBoardRowAdapter().new
				LeaderBoardDataWrapper("6", "Robin16","999"));
		values.add(new LeaderBoardRowAdapter().new
				LeaderBoardDataWrapper("7", "JRobin17","111"));
		values.add(new LeaderBoardRowAdapter().new
				LeaderBoardDataWrapper("8", "Robin18","222"));


		ListView listview = rootView.findViewById(R.id.listview);
		// The application context is what the adapter uses to get its layout inflater.
		LeaderBoardRowAdapter adapter = new LeaderBoardRowAdapter
				(getActivity().getApplicationContext(), values);
		listview.setAdapter(adapter);


		final Button feedMore = rootView.
				findViewById(R.id.feed_more_mnthly_fr);
feedMore.setOnClickListener(new View.OnClickListener (){
@Override
public void onClick(View v) {

FeedMorePeopleFragment fmpfr = new FeedMorePeopleFragment();	      
// The feed-more button passes true as the last argument, while the tab buttons pass false.
SelreNoUtility.bringNewFragment(LeaderBoardLocalFragment.this.getActivity(), 
fmpfr, true);


}
});

return rootView;

}
	/**
	 * Back goes to a new RewardsFragment rather than the board shown before, and returns true to
	 * mark the press as handled.
	 */
	@Override
	public boolean onBackPressed() {
		
		RewardsFragment rl = new RewardsFragment();
		SelreNoUtility.bringPreviousFragment(getActivity(),rl,true);	
		return true;
	}
	@Override
	public String getTagText() {
		// Fixed tag for this screen; any code that matches on it must use this exact spelling.
		return "LeaderBoardLocallyFragment";
	}
}

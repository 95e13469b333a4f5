/*
 * Second giveaway page, with a button that opens the feed-more-people screen.
 */
package com.selreno;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.nortato.utility.SelreNoUtility;

public class GiveAwayFragmentPage2 extends BaseFragment {

	@Override
	public String getTagText() {
		return "GiveAwayFragmentPage2";
	}
	
	@Override
	public boolean onBackPressed() {
		// Back always shows a new HomeFragment; unlike page 1, it neither pops nor reads the
		// custom fragment stack.
		HomeFragment frgmnt=new HomeFragment();
		SelreNoUtility.bringPreviousFragment(getActivity(),frgmnt,true);
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.giveaway_fragment_pg2, container,false);
		Button btn=view.findViewById(R.id.feed_more);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new instance is created and pushed on every tap, passing true to the helper.
				FeedMorePeopleFragment frgmnt=new FeedMorePeopleFragment();
				SelreNoUtility.bringNewFragment(getActivity(),frgmnt,true);
			}
		});
		
		return view;
	}

}

/*
 * Builds the foodies screen, which holds a fixed list of four name and value pairs shown through
 * FoodiesRowAdapter, plus an invite button. Back goes to a new MyTeamsFragment.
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

public class FoodiesFragment  extends BaseFragment{
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.foodies, container, false);
		
		Button mBtnInviteAFriend = rootView.findViewById(R.id.invitefriend_btn);
		mBtnInviteAFriend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		ArrayList<FoodiesRowAdapter.FoodiesDataWrapper> listStuff = new ArrayList<FoodiesRowAdapter.FoodiesDataWrapper>();
    	// FoodiesDataWrapper is an inner, non-static class, so each row needs an enclosing
    	// FoodiesRowAdapter instance. A throwaway one built with the no-argument constructor
    	// serves only that purpose and is not the adapter attached below.
    	listStuff.add((new FoodiesRowAdapter()).new FoodiesDataWrapper("Danny", "500"));
    	listStuff.add((new FoodiesRowAdapter()).new FoodiesDataWrapper("Halie", "600"));
    	listStuff.add((new FoodiesRowAdapter()).new FoodiesDataWrapper("Terri", "400"));
    	listStuff.add((new FoodiesRowAdapter()).new FoodiesDataWrapper("Vinny", "500"));        	
    	ListView mLstFoodies = rootView.findViewById(R.id.listView1);
    	
    	// The application context is passed, so the adapter's inflater comes from it rather than
    	// from the activity.
    	FoodiesRowAdapter adapter = new FoodiesRowAdapter(getActivity().getApplicationContext(), listStuff);
    	mLstFoodies.setAdapter(adapter);
		return rootView;
	}

//for back code	
	@Override
	public boolean onBackPressed() {
		MyTeamsFragment myteamsfragment = new MyTeamsFragment();
		SelreNoUtility.bringPreviousFragment(getActivity(), myteamsfragment, true);
		return true;
	};
	
	@Override
	public String getTagText() {
		return "FoodiesFragment";
	}
  
}

/*
 * Inflates the find-a-team layout with its add-to-my-team button. Back presses go to a new
 * MyTeamsFragment without touching the custom fragment stack.
 */
package com.selreno;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.nortato.utility.SelreNoUtility;

public class FindaTeamFragment  extends BaseFragment{
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.findateam, container, false);
		
		Button mBtnAddToMyTeam = rootView.findViewById(R.id.addtomyteam_btn);
		mBtnAddToMyTeam.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		return rootView;
	}

//for back code	
	@Override
	public boolean onBackPressed() {
		// The destination is fixed: a new MyTeamsFragment is built on each press, whatever screen
		// led here.
		MyTeamsFragment myteamsfragment = new MyTeamsFragment();
		SelreNoUtility.bringPreviousFragment(getActivity(), myteamsfragment, true);
		return true;
	};
	
	@Override
	public String getTagText() {
		return "FindaTeamFragment";
	}
  
}

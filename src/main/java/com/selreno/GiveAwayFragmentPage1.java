/*
 * First page of a giveaway flow: its continue button pushes the second page through the shared
 * fragment helper. Back navigation pops the custom fragment stack and restores the entry below it,
 * or a new HomeFragment when the stack is empty.
 */
package com.selreno;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.nortato.utility.TTCustomBackStack;
import com.nortato.utility.SelreNoUtility;

public class GiveAwayFragmentPage1 extends BaseFragment {

	@Override
	public String getTagText() {
		return "GiveAwayFragmentPage1";
	}
	
	@Override
	public boolean onBackPressed() {
		//Remove from stack
		TTCustomBackStack.getFragmentStack().pop();
		Fragment newFragment = null;
		// Falls back to HomeFragment when the pop leaves nothing to return to.
		if(TTCustomBackStack.getFragmentStack().size() > 0)
			newFragment = TTCustomBackStack.getFragmentStack().peek();
		else{
			newFragment = new HomeFragment();
		}
		SelreNoUtility.bringPreviousFragment(getActivity(),newFragment,true);
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.giveaway_fragment_pg1, container,false);
		Button btn = view.findViewById(R.id.terms_text);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			}
		});
		
		Button cnt_btn=view.findViewById(R.id.cnt_btn);
		cnt_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap builds a new page-2 instance; it passes false here, while page 2 passes
				// true when opening the feed screen.
				GiveAwayFragmentPage2 frgmnt=new GiveAwayFragmentPage2();
				SelreNoUtility.bringNewFragment(getActivity(),frgmnt,false);
			}
		});
		
		return view;
	}
	
	

}

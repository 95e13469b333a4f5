/*
 * Shows the version screen with a switch bound to the boolean "CHKD" in the LIVE_DEBUG
 * preferences, and reports a screen view to Google Analytics each time the view is created. Back
 * navigation pops the custom fragment stack and returns to the fragment now on top, or to a new
 * HomeFragment when the stack is empty.
 */
package com.selreno;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selreno.appclass.SelrenoApplicationClass;
import com.nortato.utility.TTCustomBackStack;
import com.nortato.utility.SelreNoUtility;

public class VersionFragment extends BaseFragment {

	private Switch mySwitch;
	private Tracker mGaTracker;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.version_fragment, container,	false);
		
		final SharedPreferences sp = getActivity().getSharedPreferences("LIVE_DEBUG",Activity.MODE_PRIVATE);
		boolean isItCHECKED = false;
		// Any exception while reading, such as a value stored under another type, leaves the
		// switch unchecked.
		try {
		isItCHECKED =sp.getBoolean("CHKD", false);	
		}
		catch(Exception e)
		{
			
		}
		// Get tracker.
		mGaTracker = ((SelrenoApplicationClass) getActivity().getApplication()).getDefaultTracker();
		Log.i("NAME", "Setting screen name: " + "VersionFragment");
		// The screen name is set on the tracker first, so the screen view hit sent next is
		// attributed to it.
		mGaTracker.setScreenName("VersionScreen");
		mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
		
		mySwitch = view.findViewById(R.id.mySwitch);
		mySwitch.setChecked(isItCHECKED);
		mySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			      @Override
			      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			    	  // Each toggle writes the new state immediately and synchronously, so the
			    	  // flag persists without any save step.
			    	  SharedPreferences.Editor editor = sp.edit();
			          if (isChecked) {
			              editor.putBoolean("CHKD", true);
			          } else {
			        	  editor.putBoolean("CHKD", false);
			          }
			          editor.commit();
			      }
			  });

		return view;
	}

	@Override
	public boolean onBackPressed() {
		
		// Only the pop depends on this check; the lines after it always run, so an empty stack
		// falls back to HomeFragment.
		if(TTCustomBackStack.getFragmentStack().size()>0)
			TTCustomBackStack.getFragmentStack().pop();
			Fragment previousFragment = new HomeFragment();
			if(TTCustomBackStack.getFragmentStack().size()>0)
			previousFragment = TTCustomBackStack.getFragmentStack().peek();
			SelreNoUtility.bringPreviousFragment(getActivity(),previousFragment,false);
				
		return true;
	}

	@Override
	public String getTagText() {
		
		// Uses the simple class name as the tag for this fragment.
		return VersionFragment.class.getSimpleName();
	}
}

/*
 * Shows a daily quote and shares its text through the utility's share intent. Back navigation goes
 * to a new home screen.
 */
package com.selreno;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nortato.utility.SelreNoUtility;

public class DailyInspirationFragment extends BaseFragment{
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.daily_inspiration, container, false);
		TextView mTxtQuote = rootView.findViewById(R.id.quote_tv);
		// The quote is read from the inflated layout once, before any click. The shared text is
		// therefore whatever the layout held at creation, and later changes to the TextView are
		// not shared.
		String quote = mTxtQuote.getText().toString();
		Button mBtnShareInspiration = rootView.findViewById(R.id.share_inspiration);
		
		mBtnShareInspiration.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SelreNoUtility.launchShareIntent(getActivity(),
				    "Sharing Inspiration",
				    quote);
			}
		});
		return rootView;
	}

//for back code	
	@Override
	public boolean onBackPressed() {
		HomeFragment homeFrag = new HomeFragment();
		SelreNoUtility.bringPreviousFragment(getActivity(), homeFrag, true);
		return true;
	};
	
	@Override
	public String getTagText() {
		return "DailyInspirationFragment";
	}

}

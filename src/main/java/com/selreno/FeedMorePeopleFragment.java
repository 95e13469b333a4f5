/*
 * Offers a search button that opens a nearby list and a share button with a fixed message, and
 * keeps the shared custom fragment stack in step with navigation. Search pushes the new list
 * fragment onto that stack before showing it. Back pops the top entry and returns to whatever is
 * then on top, or to home if the stack is empty.
 */
package com.selreno;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.selreno.commonlist.CommonListFragment;
import com.nortato.utility.TTCustomBackStack;
import com.nortato.utility.SelreNoUtility;

public class FeedMorePeopleFragment extends BaseFragment {

	@Override
	public boolean onBackPressed() {
		if(TTCustomBackStack.getFragmentStack().size() > 0)
			TTCustomBackStack.getFragmentStack().pop();
		Fragment fragment = null;
		// The peek comes after the pop. For example, with [Home, FeedMore] on the stack, the pop
		// leaves Home on top and Home is shown again. With a single entry the stack empties and a
		// new HomeFragment is used.
		if(TTCustomBackStack.getFragmentStack().size() > 0)
			fragment = TTCustomBackStack.getFragmentStack().peek();
		else
			fragment = new HomeFragment();
		SelreNoUtility.bringPreviousFragment(getActivity(), fragment, true);
		return true;
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		
		View feedMoreView = inflater.inflate(R.layout.feed_more, container, false);
		Button mSearchButton =  feedMoreView.findViewById(R.id.search_bt);
		mSearchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Fragment commonListFragment = new CommonListFragment();
				TTCustomBackStack.getFragmentStack().push(commonListFragment);
				Bundle arguments = new Bundle();
				arguments.putString("Title", "NEAR BY");
				commonListFragment.setArguments(arguments);
				SelreNoUtility.bringNewFragment(getActivity(), commonListFragment, false);
			}
		});
		
		Button mShareButton =  feedMoreView.findViewById(R.id.share_bt);
		mShareButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SelreNoUtility.launchShareIntent(getActivity(),
					    "Sharing Inspiration",
					    "SelreNo is helping people!");
			}
		});
		
		return feedMoreView;
	}
	
	@Override
	public String getTagText() {
		return "FeedMorePeopleFragment";
	}

}

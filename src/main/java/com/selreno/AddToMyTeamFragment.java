/*
 * The screen adds no layout of its own and leaves view creation to the base class. It reports a
 * null tag and returns false from onBackPressed.
 */
package com.selreno;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AddToMyTeamFragment extends BaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState)
	{

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public String getTagText() {
		return null;
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}
	  
}

/*
 * Shows the rewards layout, whose button opens a new monthly leaderboard fragment through the
 * shared utility. Back replaces this screen with a new HomeFragment and returns true.
 */
package com.selreno;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortato.utility.SelreNoUtility;

public class RewardsFragment extends BaseFragment {
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

      View view = inflater.inflate(R.layout.rewards, container, false);

      view.findViewById(R.id.leaderorad_btn).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            LeaderBoardMonthlyFragment firstChildFragment = new LeaderBoardMonthlyFragment();
            // A new LeaderBoardMonthlyFragment is created on each click, so no leaderboard state
            // carries over between visits.
            SelreNoUtility.bringNewFragment(getActivity(),firstChildFragment,false);
         }
      });
      return view;

   }

   @Override
   public boolean onBackPressed() {
      //----------------------Bring Previous Fragment--------------------------------------------
      HomeFragment fragment = new HomeFragment();
      // A fresh HomeFragment is built each time, not one reused from earlier.
      SelreNoUtility.bringPreviousFragment(getActivity(), fragment,true);
      return true;
   }

   @Override
   public String getTagText() {
      return "RewardsFragment";
   }

}

/*
 * Lists three fixed team names; tapping the first opens the Foodies screen, tapping the others
 * does nothing, and the add button opens the team search screen. Neither of those screens is
 * pushed on the custom back stack here.
 */
package com.selreno;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.nortato.utility.TTCustomBackStack;
import com.nortato.utility.SelreNoUtility;

public class MyTeamsFragment extends BaseFragment {

    /**
     * The order matters because the click handler matches on position 0 for the first name.
     */
    String[] itemname = {"#Foodies","#TeamJones","#TeamJones1"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.myteams, container, false);

        ListView list = view.findViewById(R.id.listView1);


        // Each row uses the myteams_row_list layout, and the name goes into its Itemname text
        // view.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.myteams_row_list,R.id.Itemname,itemname);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                if(position==0){

                    FoodiesFragment foodiesFragment = new FoodiesFragment();
                    SelreNoUtility.bringNewFragment(getActivity(), foodiesFragment,false);


                }

            }
        });



        Button addMoreTeam = view.findViewById(R.id.addmoreTeams_btn);
        addMoreTeam.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                FindaTeamFragment findaTeamFragment = new FindaTeamFragment();
                SelreNoUtility.bringNewFragment(getActivity(), findaTeamFragment,false);

            }
        });


        return view;
    }

    @Override
    public String getTagText() {
        return "MyTeamsFragment";
    }

    @Override
    public boolean onBackPressed() {
        // Pops without checking the size, so this relies on an entry for this screen being on the
        // stack; afterwards it shows the new top entry, or a new HomeFragment when the stack is
        // empty.
        TTCustomBackStack.getFragmentStack().pop();
        Fragment fr = null;
        if (TTCustomBackStack.getFragmentStack().size() > 0) {
            fr = TTCustomBackStack.getFragmentStack().peek();
        } else {
            fr = new HomeFragment();
        }
        SelreNoUtility.bringPreviousFragment(getActivity(), fr, true);
        return true;
    }
}

/*
 * Contact form that hands the entered details to an external email app and then swaps the form for
 * a confirmation message. Back navigation works on the shared custom fragment stack: the top entry
 * is popped and the fragment beneath it restored, or a new HomeFragment is shown when nothing is
 * left.
 */
package com.selreno;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.nortato.utility.TTCustomBackStack;
import com.nortato.utility.SelreNoUtility;

public class GetInvolvedFragment extends BaseFragment {

	@Override
	public String getTagText() {
		return "GetInvolvedFragment";
	}

	@Override
	public boolean onBackPressed() {
		//Remove from stack
		TTCustomBackStack.getFragmentStack().pop();
		Fragment newFragment = null;
		// When the pop leaves the stack empty, for instance because this was its only entry, a
		// fresh HomeFragment is used instead.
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
		// Final so the click listener can look up the form fields each time it runs.
		final View rootView = inflater.inflate(R.layout.get_involved_fragmnt, container,
				false);
		Button bt=rootView.findViewById(R.id.submit_btn);
		bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditText firstname_ed=rootView.findViewById(R.id.firstnm_ed);
				EditText email_ed=rootView.findViewById(R.id.email_ed);
				EditText city_ed=rootView.findViewById(R.id.city_ed);
				EditText position_ed=rootView.findViewById(R.id.position_ed);
				EditText msg_ed=rootView.findViewById(R.id.msg_ed);
				
				String firstname=firstname_ed.getText().toString();
				String email=email_ed.getText().toString();
				String city=city_ed.getText().toString();
				String position=position_ed.getText().toString();
				String msg=msg_ed.getText().toString();
				
				// Fields are read at tap time and joined into one labelled plain-text body, one
				// line per field; the "message/rfc822" type narrows the chooser to apps that
				// handle email.
				Intent i = new Intent(Intent.ACTION_SEND);
				i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"contact@mail.example"});
				i.putExtra(Intent.EXTRA_SUBJECT, "SelreNo");
				i.putExtra(Intent.EXTRA_TEXT   , "NAME: "+firstname+",\n"+"FROM:"+email+", "+"\n"+"CITY: "+ city+","+"\n"+"POSITION: "+position+","+"\n"+" MESSAGE: "+msg);
				i.setType("message/rfc822");
				startActivity(Intent.createChooser(i, "Choose an Email client :"));
				
				// The form is hidden as soon as the chooser opens, whether or not the user
				// actually sends the message, and the button is removed so it cannot be submitted
				// twice.
				rootView.findViewById(R.id.person_details).setVisibility(View.GONE);
				rootView.findViewById(R.id.confiration_tv).setVisibility(View.VISIBLE);
				
				bt.setVisibility(View.GONE);
			}
		});
		
		
		return rootView;
	}
}

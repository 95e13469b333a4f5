/*
 * Collects a suggestion about a restaurant, a city or an organization and hands it to an email
 * app. Three tab buttons set mCurrntTabPos, move the arrow image under the chosen tab and change
 * the prompt text. The submit button reads the five form fields into an ACTION_SEND intent, then
 * updateViewOnresult swaps the form for a thank-you text picked by the same tab index. The button
 * is then relabelled, and its next tap opens CommonListFragment instead. Back pops the shared
 * custom back stack and shows its new top, or a fresh HomeFragment when it is empty.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selreno.commonlist.CommonListFragment;
import com.nortato.utility.TTCustomBackStack;
import com.nortato.utility.SelreNoUtility;

public class SuggestionFragment extends BaseFragment{

	public static final int EMAIL_RESULT_CODE = 888;

	/**
	 * Selected tab: 0 restaurant, 1 city, 2 organization. It starts at 0, which matches
	 * onCreateView leaving only the restaurant arrow visible.
	 */
	int mCurrntTabPos=0;

	/**
	 * The form container and the confirmation text are shown alternately: submit hides the form,
	 * and a tab change while the confirmation is up brings the form back.
	 */
	LinearLayout dtails;
	TextView confrm_tv;

	@Override
	public boolean onBackPressed(){
		// Removes this screen's own entry first, so the peek below sees the screen that was shown
		// before it.
		TTCustomBackStack.getFragmentStack().pop();

		Fragment previousFragment;
		if(TTCustomBackStack.getFragmentStack().size()>0)
		{
			previousFragment=  TTCustomBackStack.getFragmentStack().peek();
		}else{
			previousFragment=  new HomeFragment();
		}

		SelreNoUtility.bringPreviousFragment(getActivity(), previousFragment,true);
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) { 
		final View  rootView= inflater.inflate(R.layout.suggest_fragment, container, false);
		dtails=rootView.findViewById(R.id.person_details);
		confrm_tv=rootView.findViewById(R.id.confiration_tv);

		final ImageView up_rest_img=rootView.findViewById(R.id.up_rest_img);
		final ImageView up_org_img=rootView.findViewById(R.id.up_org_img);
		final ImageView up_city_img=rootView.findViewById(R.id.up_city_img);
		up_org_img.setVisibility(View.INVISIBLE);
		up_city_img.setVisibility(View.INVISIBLE);


		final Button submitbt=rootView.findViewById(R.id.submit_btn);
		submitbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The button's current label picks the action, compared ignoring case; a label
				// matching neither string makes the tap do nothing.
				if(submitbt.getText().toString().equalsIgnoreCase("SUBMIT"))
				{
					EditText firstnameed=rootView.findViewById(R.id.firstnm_ed);
					EditText emailed=rootView.findViewById(R.id.email_ed);
					EditText cityed=rootView.findViewById(R.id.city_ed);
					EditText positioned=rootView.findViewById(R.id.position_ed);
					EditText msged=rootView.findViewById(R.id.msg_ed);

					String firstname=firstnameed.getText().toString();
					String email=emailed.getText().toString();
					String city=cityed.getText().toString();
					String position=positioned.getText().toString();
					String msg=msged.getText().toString();


					Intent i = new Intent(Intent.ACTION_SEND);  
					i.putExtra(Intent.EXTRA_EMAIL, new String[] {"suggestions@mailbox.example"});  
					i.putExtra(Intent.EXTRA_SUBJECT, "SelreNo");  
					// Each field goes on its own labelled line, for example NAME: <first name>,
					// then FROM:<email>. Fields are sent as typed, empty ones included.
					i.putExtra(Intent.EXTRA_TEXT   , "NAME: "+firstname+",\nFROM:"+email+", \nCITY: "+city+",\n"+"POSITION: "+position+",\n MESSAGE: "+msg);  
					i.setType("message/rfc822");
					startActivity(Intent.createChooser(i, "Choose an Email client :"));

					// The confirmation appears as soon as the chooser is started, because the
					// intent is not started for a result and whether a mail is sent is not
					// observed.
					updateViewOnresult(rootView);
					submitbt.setText(getString(R.string.SEARCH_FOR_DEALS));

				}else if(submitbt.getText().toString().equalsIgnoreCase("SEARCH FOR DEALS"))
				{
					CommonListFragment nextFragment=new CommonListFragment();
					SelreNoUtility.bringNewFragment(getActivity(), nextFragment,false);
				}

			}
		});

		final TextView desc=rootView.findViewById(R.id.info_tv);

		final Button restaurant=rootView.findViewById(R.id.rest1);

		restaurant.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Tapping the tab that is already selected returns at once, so a confirmation on
				// screen stays visible.
				if(mCurrntTabPos == 0)
					return;
				mCurrntTabPos = 0;

				// isShown is true when the confirmation and its ancestors are visible, as after a
				// submit; the form is then restored for the new tab.
				if(confrm_tv.isShown())
				{
					confrm_tv.setVisibility(View.GONE);
					dtails.setVisibility(View.VISIBLE);
				}

				up_rest_img.setVisibility(View.VISIBLE);
				up_org_img.setVisibility(View.INVISIBLE);
				up_city_img.setVisibility(View.INVISIBLE);
				desc.setText("Don’t see your favorite restaurant on the app? Let us know who they are so we can get them to join the movement to end hunger locally.");


			}
		});


		final Button mycity=rootView.findViewById(R.id.mycity1);

		mycity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				if(mCurrntTabPos == 1)
					return;
				mCurrntTabPos = 1;

				if(confrm_tv.isShown())
				{
					confrm_tv.setVisibility(View.GONE);
					dtails.setVisibility(View.VISIBLE);
				}
				up_city_img.setVisibility(View.VISIBLE);
				up_org_img.setVisibility(View.INVISIBLE);
				up_rest_img.setVisibility(View.INVISIBLE);
				desc.setText(" Are we not in your city yet? \n Let us know that you want us!");
			}
		});

		final Button org=rootView.findViewById(R.id.org1);

		org.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(mCurrntTabPos == 2)
					return;
				mCurrntTabPos = 2;

				if(confrm_tv.isShown())
				{
					confrm_tv.setVisibility(View.GONE);
					dtails.setVisibility(View.VISIBLE);
				}

				up_org_img.setVisibility(View.VISIBLE);
				up_rest_img.setVisibility(View.INVISIBLE);
				up_city_img.setVisibility(View.INVISIBLE);
				desc.setText("Want your favorite organization to benefit from the SelreNo movement? Let us know who they are, so we can connect…");
			}
		});

		return rootView;
		}


	public void updateViewOnresult(View view)
	{
		dtails.setVisibility(View.GONE);
		confrm_tv.setVisibility(View.VISIBLE);

		
		
		// Reads the tab index at submit time, so the thanks text matches the tab that was selected
		// when the intent was sent.
		if(mCurrntTabPos == 0)
			confrm_tv.setText("THANKS FOR THE SUGGESTION \n Our team will definitely look into pursuing a partnership with this restaurant.");
		else if(mCurrntTabPos == 1)
		{
			confrm_tv.setText("THANKS A TON! \n We will get back to you to see how we can make that happen");
		}
		else if(mCurrntTabPos == 2)
		{
			confrm_tv.setText("THANKS FOR THE SUGGESTION \n Our team will definitely look into pursuing a partnership with this organization.");
		}

	}
	
	@Override
	public String getTagText() {
		return "SuggestionFragment";
	}
}

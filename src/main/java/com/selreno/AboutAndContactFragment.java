/*
 * Shows the about-and-contact screen, records a screen view with the app's analytics tracker, and
 * offers a contact button that opens an email chooser. The device language is read once when the
 * view is built. The button's click handler later uses it to choose the mailto address. Back
 * navigation drops the top entry of the shared custom fragment stack and then goes to a new home
 * screen.
 */
package com.selreno;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selreno.appclass.SelrenoApplicationClass;
import com.nortato.utility.TTCustomBackStack;
import com.nortato.utility.SelreNoUtility;

import java.util.Locale;

public class AboutAndContactFragment extends BaseFragment {

	Button contact_us;
	String lang = "";
	String ContactEmail = "";
	private Tracker mGaTracker;

	/**
	 * The pop happens only when the stack is non-empty, so an empty stack is left as is. The
	 * destination is a new HomeFragment no matter what remains on the stack.
	 */
	@Override
	public boolean onBackPressed() {
		if (TTCustomBackStack.getFragmentStack().size() > 0)
			TTCustomBackStack.getFragmentStack().pop();
		HomeFragment homefragment = new HomeFragment();
		SelreNoUtility.bringPreviousFragment(getActivity(), homefragment, false);
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.about_and_contact_fragment,
				container, false);
		contact_us = view.findViewById(R.id.contact_btn);

		// The language is captured once here, so a locale change while this view exists is not
		// seen by the click handler. French ("fr") and Greek ("el") get their own addresses, and
		// every other language falls back to the default.
		lang = Locale.getDefault().getLanguage();

		// Google Analytics
		// Get tracker.
		mGaTracker = ((SelrenoApplicationClass) getActivity().getApplication())
				.getDefaultTracker();

		// Set screen name.
		Log.i("NAME", "Setting screen name: " + "ContactUs");
		mGaTracker.setScreenName("ContactUsScreen");

		// Send a screen view.
		mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());

		PackageManager packageManager = getActivity().getPackageManager();
		String packageName = getActivity().getPackageName();
		try {
			packageManager.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		contact_us.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Pick the contact address matching the device language
				if (lang.equals("fr")) {
					ContactEmail = "mailto:contact_fr@mail.example";
				} else if (lang.equals("el")) {
					ContactEmail = "mailto:contact_gk@mail.example";
				} else {
					ContactEmail = "mailto:contact@mail.example";
				}

				Intent i = new Intent(Intent.ACTION_SENDTO);
				i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.Email_subject));
				i.setType("message/rfc822");

				// The mailto URI chosen above sets the recipient, and wrapping the intent in a
				// chooser lets the user pick which app sends it.
				i.setData(Uri.parse(ContactEmail));
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(i, "Send Email"));
			}
		});

		return view;
	}

	@Override
	public String getTagText() {
		return "AboutAndContactFragment";
	}

}

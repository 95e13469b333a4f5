package com.selreno;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.nortato.utility.SelreNoUtility;

import java.util.Locale;

/**
 * Invite a friend by e-mail: the typed address gets the share screen's invite text with the
 * user's invite code, sent through the e-mail app the user picks.
 */
public class InviteByEmailFragment extends BaseFragment {

	EditText emailAddress;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.invite_by_email, container, false);

		emailAddress = rootView.findViewById(R.id.invite_email_address);
		Button send = rootView.findViewById(R.id.invite_email_send);
		ImageView back = rootView.findViewById(R.id.back);

		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences pref = getActivity().getSharedPreferences(
						"LoginDetails", Context.MODE_PRIVATE);
				String promocode = pref.getString("invite_code", "");

				// Same text as the share screen's e-mail invite.
				String trailingPromocode;
				if (Locale.getDefault().getLanguage().equals("fr")) {
					trailingPromocode = "";
				} else {
					trailingPromocode = promocode;
				}
				String body = getString(R.string.shareOnGmailObject1) + promocode.toUpperCase() + getString(R.string.shareOnGmailObject2) + " " + getString(R.string.shareOnGmailObject3) + trailingPromocode;

				Intent email = new Intent(Intent.ACTION_SEND);
				email.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress.getText().toString()});
				email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.shareOnGmailSbject));
				email.putExtra(Intent.EXTRA_TEXT, body);
				email.setType("message/rfc822");
				getActivity().startActivity(Intent.createChooser(email, "Choose an Email client :"));
			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		return rootView;
	}

	/**
	 * This screen is opened from InviteByTextFragment without a push, so Back shows that screen
	 * again and leaves its entry on the custom stack for its own Back to pop.
	 */
	@Override
	public boolean onBackPressed() {
		SelreNoUtility.hideSoftKeyboard(getActivity());
		SelreNoUtility.bringPreviousFragment(getActivity(), new InviteByTextFragment(), true);
		return true;
	}

	@Override
	public String getTagText() {
		return "InviteByEmailFragment";
	}
}

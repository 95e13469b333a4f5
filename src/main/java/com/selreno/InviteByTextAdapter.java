/*
 * Shows a flat list of rows, each a letter Section or a contact Item, with one layout for each
 * kind. The contacts map turns an Item's display name into its phone number. setRows swaps in a
 * whole new list and redraws it. Only Item rows are enabled, and each one's button calls
 * sendInvite, which builds the invite text from the stored invite code in a form that depends on
 * the device language.
 */
package com.selreno;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Contact rows under letter headers for InviteByTextFragment. A contact's Invite button opens the
 * SMS composer to that contact's number with the invite text, then tells the listener.
 */
public class InviteByTextAdapter extends BaseAdapter {

	/**
	 * Told once an invite SMS has been handed to the SMS app.
	 */
	public interface IsmsSendListener {
		void onSMSSend();
	}

	public static abstract class Row {
	}

	/**
	 * A letter header.
	 */
	public static final class Section extends Row {
		public final String text;

		public Section(String text) {
			this.text = text;
		}
	}

	/**
	 * A contact, by display name.
	 */
	public static final class Item extends Row {
		public final String text;

		public Item(String text) {
			this.text = text;
		}
	}

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SECTION = 1;

	/**
	 * Display name to phone number; an Item's text is the lookup key, so each name maps to one
	 * number only.
	 */
	HashMap<String, String> contacts;
	IsmsSendListener listener;
	/**
	 * Starts empty so getCount is 0 before the first setRows.
	 */
	List<Row> rows = new ArrayList<Row>();

	public InviteByTextAdapter(HashMap<String, String> contacts, IsmsSendListener listener) {
		this.contacts = contacts;
		this.listener = listener;
	}

	/**
	 * The caller's list itself becomes the adapter's list, so later edits to it show only after
	 * another notifyDataSetChanged.
	 */
	public void setRows(List<Row> rows) {
		this.rows = rows;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the distinct values getItemViewType returns (0 and 1), so ListView keeps
		// separate recycle pools for headers and contacts.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (rows.get(position) instanceof Section) {
			return TYPE_SECTION;
		}
		return TYPE_ITEM;
	}

	@Override
	public boolean isEnabled(int position) {
		// Headers are disabled, so ListView gives them no click or selection.
		return getItemViewType(position) == TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());

		// ListView recycles views only within a view type, so a convertView here is always a
		// header layout and needs only its text reset.
		if (getItemViewType(position) == TYPE_SECTION) {
			if (view == null) {
				view = inflater.inflate(R.layout.invite_by_text_section, parent, false);
			}
			Section section = (Section) rows.get(position);
			TextView letter = view.findViewById(R.id.invite_section_text);
			letter.setText(section.text);
			return view;
		}

		if (view == null) {
			view = inflater.inflate(R.layout.invite_by_text_row, parent, false);
		}
		final Item item = (Item) rows.get(position);
		final String number = contacts.get(item.text);

		TextView name = view.findViewById(R.id.invite_contact_name);
		TextView phone = view.findViewById(R.id.invite_contact_phone);
		Button invite = view.findViewById(R.id.invite_contact_send);
		name.setText(item.text);
		phone.setText(number);

		// Set again on every bind, replacing the listener from the view's previous row, so a
		// recycled row sends to the number it now shows.
		invite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendInvite(v.getContext(), number);
			}
		});
		return view;
	}

	/**
	 * Opens the SMS composer to the number with the same invite text the share screen sends.
	 */
	void sendInvite(Context c, String number) {
		SharedPreferences pref = c.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
		String promocode = pref.getString("invite_code", "");

		String message;
		// French puts the code as typed and then upper-cased mid-text; other languages upper-case
		// it once and append it as typed at the end. For code "ab12" the English form is subject,
		// obj1, "AB12", obj2, " ", obj3, "ab12".
		if (Locale.getDefault().getLanguage().equals("fr")) {
			message = c.getString(R.string.shareOnGmailSbject) + c.getString(R.string.shareOnGmailObject1) + promocode + " " + c.getString(R.string.shareOnGmailObject2) + " " + promocode.toUpperCase() + " " + c.getString(R.string.shareOnGmailObject3);
		} else {
			message = c.getString(R.string.shareOnGmailSbject) + c.getString(R.string.shareOnGmailObject1) + promocode.toUpperCase() + c.getString(R.string.shareOnGmailObject2) + " " + c.getString(R.string.shareOnGmailObject3) + promocode;
		}

		// smsto: plus the number opens a composer; the address and sms_body extras repeat the
		// number and carry the text for SMS apps that read them.
		Uri smsUri = Uri.parse("smsto:" + number);
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
		intent.putExtra("address", number);
		intent.putExtra("sms_body", message);

		// The listener hears only when an SMS app started; with none to handle the intent the
		// exception is logged and the listener is not told.
		try {
			c.startActivity(intent);
			listener.onSMSSend();
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}

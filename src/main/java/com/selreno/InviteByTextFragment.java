/*
 * Lists the phone's contacts so the user can pick one to text, with a search box that filters the
 * list and a strip of letters down the side that jumps to a section. onActivityCreated starts
 * loader 0, and the search box restarts it whenever the filter text really changes. onCreateLoader
 * queries the phone data table, narrowed by mCurFilter when one is set. onLoadFinished folds the
 * cursor into a name-to-number map, sorts the names and builds header and item rows for the
 * adapter. When no filter is set it also fills alphabet and sections; updateList draws letters
 * from them and displayListItem maps a touch back to a list row.
 */
package com.selreno;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selreno.customviews.ProgressDialog;
import com.selreno.mymeals.MymealsListFragment;
import com.nortato.utility.TTCustomBackStack;
import com.nortato.utility.SelreNoUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InviteByTextFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks<Cursor>, InviteByTextAdapter.IsmsSendListener {

	
	 View rootView;
	
	   InviteByTextAdapter contactAdapter;

	   EditText search;
	   ImageView bytext;
	   
	   ListView listview;

		Button select;
		/**
		 * Null when the search box is empty, otherwise the raw search text that onCreateLoader
		 * appends to the filter URI.
		 */
		String mCurFilter;
        LinearLayout sideIndex;
		
		
		/**
		 * alphabet is the SectionIndexer's object and stores the alphabet of
		 * the ListView's elements according to their position in the ListView
		 */
		final private List<Object[]> alphabet = new ArrayList<Object[]>();

		/**
		 * Stores the list position at which each letter's section starts
		 */
		final private HashMap<String, Integer> sections = new HashMap<String, Integer>();

		/**
		 * Flag in order to avoid recreating again the side indexer
		 */
		boolean mShowSideIndexer = true;

		/**
		 * Number of entries in alphabet at the last updateList; displayListItem divides the strip
		 * height by it.
		 */
		private int indexListSize;

		private int sideIndexHeight;
		/**
		 * Stores the maximum number of letters that fit in the side indexer view
		 */
		private int sideIndexViewHt = 0;

		/**
		 * X, Y position of the touch on the side indexer view
		 */
		private static float sideIndexX;

		/**
		 * Static, so every instance of this fragment shares the last touch point.
		 */
		private static float sideIndexY;

		/**
		 * Built in onCreateView; it only sees events that reach onTouchEvent below.
		 */
		private GestureDetector mGestureDetector;
		
		
		
		ProgressDialog pDialog;
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// Loader id 0 is the same id the search watcher restarts, so both refer to one
			// contacts query.
			getLoaderManager().initLoader(0, null, this);
		}

	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    	
	        rootView = inflater.inflate(R.layout.invite_by_text, container, false);
	        
	        // Empty placeholder adapter; onLoadFinished replaces it with one built from the loaded
	        // contacts.
	        contactAdapter = new InviteByTextAdapter(new HashMap<String, String>(), this);
	    	
	    	Button email = rootView.findViewById(R.id.email);
	    	
	    	email.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					
					InviteByEmailFragment inviteByEmail=new InviteByEmailFragment();
		 			
		 			SelreNoUtility.bringNewFragment(getActivity(),inviteByEmail,false);
				
				}
	    	});
	    	
	    	listview = rootView.findViewById(R.id.listview);
			

	    	
	    	select = rootView.findViewById(R.id.select);
	    	search = rootView.findViewById(R.id.search);
	    	bytext=rootView.findViewById(R.id.textImg);
	    	   
	    	
	    	   sideIndex = rootView.findViewById(R.id.sideIndex);
			
			
		   mGestureDetector = new GestureDetector(getActivity(),
					new SideIndexGestureListener());
		   
		   search.addTextChangedListener(new TextWatcher() {

			      

				    public void onTextChanged(CharSequence s, int start, int before, int count) {
				        String newFilter = s.toString();

				        // Empty text becomes null, so a cleared box and a never-used box count as
				        // the same "no filter" state in the checks below.
				        if (TextUtils.isEmpty(newFilter)) {
				            newFilter = null;
				        }

				        // Edits that leave the effective filter unchanged return here, so the
				        // loader is not reloaded for nothing.
				        if (mCurFilter == null && newFilter == null) {
				            return;
				        }
				        if (mCurFilter != null && mCurFilter.equals(newFilter)) {
				            return;
				        }
				        mCurFilter = newFilter;

						// With a filter the rows get no section headers and the letter strip is
						// cleared; with none, both are rebuilt on the next load.
						if (newFilter != null && newFilter.length() != 0) {
							mShowSideIndexer = false;
						} else {
							mShowSideIndexer = true;
						}
						// restartLoader drops the old query and calls onCreateLoader again, which
						// reads the mCurFilter just set.
						getLoaderManager().restartLoader(0, null,
								InviteByTextFragment.this);
				    }

					public void afterTextChanged(Editable s) { 

				    	

				    }

					public void beforeTextChanged(CharSequence s, int start, int count, int after) { 

				    	

				    }
		    });
	    	
	    	
	    	
	    	return rootView;

	    }
	    
	    
	    
		/**
		 * Recreate the side indexer view with the updated letters related to the
		 * elements of the list view
		 */
		public void updateList() {
			// Cleared first so that repeated loads do not stack a second set of letters.
			sideIndex.removeAllViews();

			indexListSize = alphabet.size();
			// With no sections, as when there are no contacts, the strip stays empty.
			if (indexListSize < 1) {
				return;
			}

			int indexListHeight;
			// Room is reckoned at 20 pixels per letter and cached; if the strip is not laid out
			// yet its height is 0, so 0 is stored and the next call tries again.
			if (sideIndexViewHt != 0) {
				indexListHeight = sideIndexViewHt;
			} else {
				indexListHeight = (int) Math.floor(sideIndex.getHeight() / 20);
				sideIndexViewHt = indexListHeight;
			}

			int indexMaxSize = (int) Math.floor(indexListHeight);

			int tmpIndexListSize = indexListSize;

			// Halves the section count until it fits. Example: 26 sections and room for 10 gives
			// 26, 13, 6, so delta = 26 / 6 = 4, and letters 1, 5, 9 … 25 are drawn, 7 in all.
			while (tmpIndexListSize > indexMaxSize) {
				tmpIndexListSize = tmpIndexListSize / 2;
			}
			double delta;
			if (tmpIndexListSize > 0) {
				// Both operands are int, so the fraction is dropped before the value becomes a
				// double.
				delta = indexListSize / tmpIndexListSize;
			} else {
				delta = 1;
			}

			TextView tv;
			for (double i = 1; i <= indexListSize; i = i + delta) {

				// The loop counts from 1, so 1 is subtracted to index alphabet from 0.
				Object[] tmpIndexItem = alphabet.get((int) i - 1);
				String tmpLetter = tmpIndexItem[0].toString();

				tv = new TextView(getActivity());
				
				tv.setText(tmpLetter);

				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(12);
				tv.setTypeface(null,Typeface.BOLD); 
				tv.setTextColor(Color.parseColor("#1E90FF"));
				
				// A weight of 1 gives every letter an equal share of the strip's length.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
				tv.setLayoutParams(params);
				
				sideIndex.addView(tv);
			}
			sideIndexHeight = sideIndex.getHeight();


			sideIndex.setOnTouchListener(new View.OnTouchListener() {
				

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					sideIndexX = event.getX();
					sideIndexY = event.getY();
					displayListItem();
					// Taken, so the moves of the same drag come here too and follow the finger.
					return true;
				}
			});
		}

	 

		/**
		 * Scroll the main list-view to the section of the letter touched
		 * at the current Y position on the side indexer view
		 */
		public void displayListItem() {
			// The strip height is divided among all sections, not just the letters drawn, so a
			// touch can reach a section whose letter was skipped. Example: 520 px and 26 sections
			// give 20 px each, and a touch at y = 130 selects the seventh section.
			sideIndexHeight = sideIndex.getHeight();
			
			// compute number of pixels for every side index item
			double pixelPerIndexItem = (double) sideIndexHeight / indexListSize;

			// compute the item index for given event position belongs to
			int itemPosition = (int) (sideIndexY / pixelPerIndexItem);

			// get the item (we can do it since we know item index)
			
			if(itemPosition<alphabet.size())
			{
			Object[] indexItem = alphabet.get(itemPosition);
			// The letter in alphabet is the key under which onLoadFinished stored the row index of
			// that section's header.
			int position = sections.get(indexItem[0]);

			listview.setSelection(position);
			}
			
		}

		/**
		 * If we need to handle more gesture types on the side indexer
		 */
		class SideIndexGestureListener extends
				GestureDetector.SimpleOnGestureListener {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {

				// Android gives scroll distances as the previous point minus the current one, so
				// subtracting them moves the stored point with the finger.
				sideIndexX = sideIndexX - distanceX;
				sideIndexY = sideIndexY - distanceY;

				if (sideIndexX >= 0 && sideIndexY >= 0) {
					displayListItem();
				}

				return super.onScroll(e1, e2, distanceX, distanceY);
			}

		} 
		

		
		/**
		 * Passes the event to the gesture detector and reports whether the detector consumed it.
		 */
		public boolean onTouchEvent(MotionEvent event) {
			if (mGestureDetector.onTouchEvent(event)) {
				return true;
			}
			return false;
		}

	    
		@Override
		public boolean onBackPressed()
	    {
			
	    	// Pops the top of the custom back stack, then returns to whatever is now on top, or to
	    	// a new HomeFragment when the stack is empty.
	    	TTCustomBackStack.getFragmentStack().pop();
	    	Fragment fragment = null;
	    	if (TTCustomBackStack.getFragmentStack().size() > 0) {
	    		fragment = TTCustomBackStack.getFragmentStack().peek();
	    	} else {
	    		fragment = new HomeFragment();
	    	}

	    	SelreNoUtility.bringPreviousFragment(getActivity(),fragment,true);	
			
	    	return true;
	    }



		
		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			 Uri baseUri;
		        if (mCurFilter != null) {
		            // Uri.encode escapes the search text so that characters such as '/' stay
		            // inside one path segment of the filter URI.
		            baseUri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI,
		                    Uri.encode(mCurFilter));
		        } else {
		            baseUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		            
		        }


		        // Now create and return a CursorLoader that will take care of
		        // creating a Cursor for the data being displayed.
		        return new CursorLoader(getActivity(), baseUri,
		                null, null, null,ContactsContract.Contacts.DISPLAY_NAME+" "+"ASC");
		}


		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			
			// Keyed by display name, so two contacts with the same name, or one contact with
			// several numbers, keep only the last number read.
			HashMap<String, String> contacts= new HashMap<String, String>();
		   
			// A loader hands the same cursor again (e.g. after a rotation), already read to its end.
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				
				String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				String phone =cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				

				contacts.put(name, phone);
	
		}
		
	
		
		// A new adapter is built on every load from the fresh map.
		contactAdapter = new InviteByTextAdapter(contacts, this);
		
		List<String> list = new ArrayList<String>(contacts.keySet());
		
		// A HashMap keeps no order, so the cursor's sort is lost and the names are sorted again
		// here, ignoring case.
		Collections.sort(list, new Comparator<String>() {
					@Override
					public int compare(String str1, String str2) {

						return str1.compareToIgnoreCase(str2);
					}
				});
		String prev = null;

		List<InviteByTextAdapter.Row> rows = new ArrayList<InviteByTextAdapter.Row>();
		
		// Matches a single digit; names that start with one all go under the "#" section.
		Pattern p = Pattern.compile("[0-9]");

		Matcher m;
		
		int start = 0;
		// Example: for Adam, Anna, Bob the rows are header A (0), Adam (1), Anna (2), header B
		// (3), Bob (4). sections becomes A→0, B→3 and alphabet becomes [A,0,2], [B,3,4].
		if (mShowSideIndexer) {

			sections.clear();
			alphabet.clear();
			for (String name : list) {
				String section = name.substring(0, 1).toUpperCase();
				m = p.matcher(section);
				if (m.matches()) {
					section = "#";
				}
				// A new letter closes the previous section, running from its header at start to
				// the last row added so far.
				if (prev != null && !section.equals(prev)) {
					int size = rows.size() - 1;
					Object[] tmpIndexItem = new Object[3];
					tmpIndexItem[0] = prev.toUpperCase(Locale.UK);
					tmpIndexItem[1] = start;
					tmpIndexItem[2] = size;
					alphabet.add(tmpIndexItem);
					// start becomes the index where the next header is about to be added.
					start = size + 1;
				}

				if (!section.equals(prev)) {
					rows.add(new InviteByTextAdapter.Section(section));
					sections.put(section, start);
					
				}

				rows.add(new InviteByTextAdapter.Item(name));
				prev = section;
			}
			// The loop never closes the final section, so it is closed here; prev stays null only
			// when the list is empty.
			if (prev != null) {
				Object[] tmpIndexItem = new Object[3];
				tmpIndexItem[0] = prev.toUpperCase(Locale.UK);
				tmpIndexItem[1] = start;
				tmpIndexItem[2] = rows.size() - 1;
				alphabet.add(tmpIndexItem);
			}
		} else {
			// Filtered results get item rows only; alphabet and sections keep the values from the
			// last unfiltered load.
			for (String name : list) {
				rows.add(new InviteByTextAdapter.Item(name));
			}
		}

		
		contactAdapter.setRows(rows);
		
		listview.setAdapter(contactAdapter);
		
		if (mShowSideIndexer) {
			updateList();
		} else {

			// While filtering the letters are removed, but any touch listener set by an earlier
			// updateList remains on the strip.
			sideIndex.removeAllViews();
		}
		
		
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			
			
		}
		@Override
		public void onSMSSend() {
			
			Toast.makeText(getActivity(), getString(R.string.My_Offers), Toast.LENGTH_SHORT)
			.show();
			SelreNoUtility.hideSoftKeyboard(getActivity());  
			
			Bundle bundle=new Bundle();
			
			bundle.putString("Title", getString(R.string.My_Offers_cap));
			
			MymealsListFragment youroffers = new MymealsListFragment();
			youroffers.setArguments(bundle);
			
			
			SelreNoUtility.bringNewFragment(getActivity(), youroffers, false);
			
		}
	    
	    

		@Override
		public String getTagText() {
			return "InviteByTextFragment";
		}
	    
	}

/*
 * Builds a restaurant search screen where the user sets search terms, a location, a date, and
 * cuisine, dining-type and price filters on three wheels, then opens a CommonListFragment with
 * those choices in its arguments. The coordinates lat and lng are shared state, set from saved
 * preferences at view creation, from a picked address suggestion through DecodeLatLongAsync, or
 * from the map screen through onActivityResult. A map pick is then turned back into address text
 * by ReverseGeocodingTask. The search handler reads the sorted lists built by initializeWheelView,
 * so that method must run before any search. Back navigation and new screens both go through the
 * shared TTCustomBackStack.
 */
package com.selreno.commonlist;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.model.LatLng;
import com.selreno.BaseFragment;
import com.selreno.HomeFragment;
import com.selreno.R;
import com.selreno.appclass.SelrenoApplicationClass;
import com.selreno.searchview.CustomWheelAdapter;
import com.selreno.searchview.FetchSearchViewCriterions;
import com.selreno.searchview.LaunchCalenderActivity;
import com.selreno.searchview.LaunchGoogleMapActivity;
import com.nortato.utility.GeoCoderUtil;
import com.nortato.utility.TTCustomBackStack;
import com.nortato.utility.SelreNoUtility;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kankan.wheel.widget.WheelView;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends  BaseFragment
{
	private static final String TAG = "SearchFragment"; 
	EditText searchterms;
	ImageView cross1 ,cross2;
	/**
	 * Both stay 0.0 until preferences, a decoded suggestion or a map result sets them, and the
	 * search sends whatever values they hold at that moment.
	 */
	double lat , lng ;
	WheelView cusinewheel ;
	WheelView typewheel ;
	WheelView pricewheel ;
	AutoCompleteTextView address ;
	TextView tv ;
	/**
	 * Kept as yyyy-MM-dd, both for the default of today and for the date returned by the calendar
	 * screen.
	 */
	String searchDt ;
	/**
	 * Sorted keys of the criteria maps, in the same order the wheels show them, so a wheel's item
	 * index is also an index into its list.
	 */
	ArrayList<String> sorted_cusinelist ;
	ArrayList<String> sorted_dininglist ;
	LatLng latLng;
	String terms = "";
	/**
	 * Index order matches the price wheel's items, and the search handler maps each label to a
	 * numeric range.
	 */
	String priceArray[]  = { "Any",
							 "$",
			 		  	     "$$",
			 		         "$$$"  } ;
	PlaceHolder placeholder ;
	/**
	 * Holds the latest suggestion-decoding task so that a later map pick can cancel it.
	 */
	DecodeLatLongAsync decoding ;
	ArrayAdapter<String> adapter ;
	private Tracker mGaTracker;

	@Override
	public boolean onBackPressed()
	{		
	
		if( TTCustomBackStack.getFragmentStack().size()>0)
		{
			TTCustomBackStack.getFragmentStack().pop();
		}
		
		Fragment previousFragment ;
		
		 if( TTCustomBackStack.getFragmentStack().size() > 0 )
			  previousFragment = TTCustomBackStack.getFragmentStack().peek();			
		 else
			 	  previousFragment = new HomeFragment();
		
		SelreNoUtility.bringPreviousFragment(  getActivity(), previousFragment,   true  );
	
		return true ;
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Not attached here because the fragment manager adds the returned view to the container
		// itself.
		final View rootview = inflater.inflate(R.layout.search_view, container, false) ;
		
		Typeface fontstyle = Typeface.createFromAsset( getActivity().getAssets(), "fonts/Avenir-Book.ttf");
		address = rootview.findViewById(R.id.loc_edit);
		
		cross1 = rootview.findViewById(R.id.cross1);
		cross2 = rootview.findViewById(R.id.cross2);
		
		cross2.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				address.setText("");
			}
		});
		
		// A screen view is sent to analytics each time this view is created.
		mGaTracker =  ((SelrenoApplicationClass) getActivity().getApplication()).getDefaultTracker();
		
		Log.i("NAME", "Setting screen name: " + "SearchFragment");
		mGaTracker.setScreenName("SearchScreen"  );
		mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
		
		
		
		placeholder = new PlaceHolder(getActivity() , android.R.layout.simple_list_item_1 );
		address.setAdapter(placeholder );
		address.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// Restores the hint whenever the field is cleared, whether by typing or by the
				// clear icon.
				if ( s.toString().length() == 0 )
					address.setHint( getString( R.string.city_state ));
				
			}
		});
		
		address.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				// The chosen suggestion is resolved to coordinates off the UI thread. The task
				// sets lat and lng when it finishes, so a search started before then uses the old
				// values.
				String  str = (String)arg0.getItemAtPosition(position);	
				
				( decoding = new DecodeLatLongAsync() ).execute( str );
								
				
			}
		});
		
		tv = rootview.findViewById(R.id.calender_txt);
		tv.setTypeface(fontstyle);

		tv.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Request code 2 is the calendar, which onActivityResult handles by updating
				// searchDt and the date label.
				Intent i = new Intent( getActivity() , LaunchCalenderActivity.class );
	            startActivityForResult(i, 2);
			}
		});
		
		// Until the calendar returns a date, the search uses today's date.
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdfFormat = new SimpleDateFormat("yyyy-MM-dd");
		searchDt = sdfFormat.format(cal.getTime());
		
		// Fetches the filter lists again when an earlier fetch failed.
		FetchSearchViewCriterions.getFetchSearchViewCriterionsInstance(getActivity());
		// Must run before any search click, because the click handler indexes sorted_cusinelist
		// and sorted_dininglist.
		initializeWheelView(rootview);
		
		ImageButton backbutton = rootview.findViewById(R.id.backbtn);

		backbutton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{

				SelreNoUtility.hideSoftKeyboard(getActivity());

			
				onBackPressed();
				
			}
		});

		ImageView loc_icon = rootview.findViewById(R.id.loc_icon);

		loc_icon.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{

				// Request code 1 is the map screen, whose result carries LAT and LNG doubles.
				Intent i = new Intent( getActivity()  , LaunchGoogleMapActivity.class);
	            startActivityForResult(i, 1);
		
			}
		});
		
		ImageView calender_icon = rootview.findViewById(R.id.calender_icon);

		calender_icon.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{

				Intent i = new Intent(   getActivity() , LaunchCalenderActivity.class);
	            startActivityForResult(i, 2);
	            
		
			}
		});

		Button search_button = rootview.findViewById(R.id.search_button);
		search_button.setTypeface(fontstyle);
		search_button.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{

				// The wheel's current item indexes the same sorted list that was given to its
				// adapter, so the label read here is the one shown.
				String cuisines[] =  sorted_cusinelist.toArray( new String[0] ); 
				
				String cuisine = cuisines[getWheel( rootview , R.id.cuisine).getCurrentItem()];
				
				// The "Any" label, with its three leading spaces, is sent as an empty cuisine; any
				// other label is replaced by its mapped value from the criteria map.
				if( cuisine.equals("   Any"))
				{
					cuisine = ""  ;
				}
				else
				{
					cuisine = FetchSearchViewCriterions.getCuisine_type().get(cuisine);
				}

				String diningtypes[] = sorted_dininglist.toArray( new String[0] ) ; 
				
				String dining_type_label	 = diningtypes[getWheel( rootview , R.id.type).getCurrentItem()];
				String dining_type=""; 	
				if ( ! dining_type_label.equals("   Any"))
					dining_type=FetchSearchViewCriterions.getDining_type().get(dining_type_label);
				
				// Example: the wheel on item 2 reads "$$", which becomes "8-30", while item 0
				// reads "Any" and becomes "0-100".
				String pricerange = priceArray[ getWheel( rootview , R.id.price ).getCurrentItem() ] ;

				if ( pricerange.trim().equals("Any") )
				{
					pricerange = "0-100" ;
				}
				else if ( pricerange.equals("$") )
				{
					pricerange = "0-12"  ; 
				}
				else if ( pricerange.equals("$$") )
				{
					pricerange = "8-30" ;
				}
				else if ( pricerange.equals("$$$") )
				{
					pricerange = "15-100" ;
				}
				
				Fragment cf = new CommonListFragment();
				// Pushing the list fragment keeps the stack in step with onBackPressed, which pops
				// the top entry.
				TTCustomBackStack.getFragmentStack().push(cf);
	            Bundle bundle = new Bundle();
	 			bundle.putString("Title", getString(R.string.SEARCH));
	            bundle.putString("DATE", searchDt);
	            bundle.putString("TERMS", searchterms.getText().toString());
	            // Sent as text, so coordinates that were never set go out as "0.0".
	            bundle.putString("LAT", String.valueOf( lat ) );
	            bundle.putString("LNG", String.valueOf( lng ) );
	            bundle.putString("CUISINE", cuisine );
	            bundle.putString("FEATURES", dining_type );
	            bundle.putString("PRICE",  pricerange);
	         
	            cf.setArguments(bundle);
	            SelreNoUtility.bringNewFragment( getActivity() , cf , false );

			}
		});

		// Assigned after the search listener is created, but before any click can happen, because
		// clicks only arrive once the view is returned and shown.
		searchterms = rootview.findViewById(R.id.search_edit);
		

		cross1.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				searchterms.setText("");
			}
		});

		// Coordinates are stored as strings, and both must be non-empty before either one is
		// parsed; otherwise lat and lng keep their current values.
		SharedPreferences locationPref = getActivity().getSharedPreferences("LocationDetails", 0);

		String latt = locationPref.getString("LAT", "");

		String lgt = locationPref.getString("LNG", "");

		if(latt  != null && lgt != null && latt.length() > 0 && lgt.length() > 0 )
		{
			lat = Double.parseDouble(latt) ;
			lng = Double.parseDouble(lgt) ;
		}
		
		if( ! ( rootview instanceof EditText) )
		{
			// Returning false lets the touch continue to child views after the keyboard is hidden.
			rootview.setOnTouchListener(new View.OnTouchListener() 
			{
				
			
				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{
					SelreNoUtility.hideSoftKeyboard(getActivity());
					return false;
				}
			});
		}
	
		
		address.setOnEditorActionListener(new TextView.OnEditorActionListener() 
		{
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				
				if(actionId==EditorInfo.IME_ACTION_DONE  ) 
				{
					SelreNoUtility.hideSoftKeyboard(getActivity());
				}
				// Every editor action is consumed, not only DONE, so the field's default action
				// handling never runs.
				return true ;
			}
		});
		
		
		
		
		return rootview ;
	}

	/**
	 * Relies on the generic findViewById to infer WheelView, so the id must belong to a WheelView
	 * in the search_view layout.
	 */
	private WheelView getWheel( View rootview ,  int id  )
	{	
		 return  rootview.findViewById( id ) ;
	}

	/**
	 * Fills the cuisine and dining-type wheels with the case-insensitively sorted keys of the
	 * FetchSearchViewCriterions maps and the price wheel with priceArray, starts each wheel at
	 * item 0, and makes touching any wheel hide the keyboard.
	 */
	public void initializeWheelView( View rootview )
	{
		cusinewheel = getWheel( rootview , R.id.cuisine  );
		sorted_cusinelist = new ArrayList<String>( FetchSearchViewCriterions.getCuisine_type().keySet() );

		// Example: the keys "Thai", "   Any" and "indian" sort to "   Any", "indian", "Thai",
		// because a space sorts before letters, so item 0 selected below is the Any entry.
		Collections.sort(sorted_cusinelist, new Comparator<String>() 
		{
			@Override
			public int compare(String lhs, String rhs) {

				return lhs.compareToIgnoreCase(rhs) ;
			}
		});

		cusinewheel.setViewAdapter( new CustomWheelAdapter( getActivity() ,  sorted_cusinelist.toArray(new String[0])   ) );
		cusinewheel.setCurrentItem(0);

		cusinewheel.setOnTouchListener(new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				SelreNoUtility.hideSoftKeyboard(getActivity());
				return false;
			}
		});

		typewheel = getWheel( rootview , R.id.type  );
		
		sorted_dininglist = new ArrayList<String>( FetchSearchViewCriterions.getDining_type().keySet() );
		Collections.sort(sorted_dininglist, new Comparator<String>() 
		{
			
			@Override
			public int compare(String lhs, String rhs) {
				
				return lhs.compareToIgnoreCase(rhs) ;
			}
		});

		typewheel.setViewAdapter( new CustomWheelAdapter( getActivity() ,  sorted_dininglist.toArray(new String[0])    ) );
		typewheel.setCurrentItem(0);

		typewheel.setOnTouchListener(new View.OnTouchListener() 
		{

			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				SelreNoUtility.hideSoftKeyboard(getActivity());
				return false;
			}
		});


		pricewheel =  getWheel( rootview , R.id.price  );
		// Not sorted, so each price item index equals its priceArray index.
		pricewheel.setViewAdapter( new CustomWheelAdapter( getActivity() , priceArray ) );
		pricewheel.setCurrentItem(0);

		pricewheel.setOnTouchListener(new View.OnTouchListener() 
		{

			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{

				SelreNoUtility.hideSoftKeyboard(getActivity());
				return false;
			}
		});


	}

	
	/**
	 * Request code 1 is the map pick and 2 is the calendar pick; results that are not RESULT_OK,
	 * or carry any other code, change nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{

		
		if ( requestCode == 1 )
		{
			if(resultCode == Activity.RESULT_OK)
			{

				// A suggestion still being decoded is older than this pick, so it is dropped.
				if( decoding != null )
					decoding.cancel(false);

				// Missing extras default to 0.
				lat = data.getDoubleExtra("LAT", 0);

				lng = data.getDoubleExtra("LNG", 0);

				latLng = new LatLng(lat, lng);

				(new ReverseGeocodingTask( getActivity() )).execute( latLng  );
			}
		}
		else if( requestCode == 2  )
		{
	        if(resultCode == Activity.RESULT_OK)
	        {
	        	searchDt = data.getStringExtra("DATE");
	            
	            // dt is today and dt1 is tomorrow in the same format, so a returned date matching
	            // either one shows a word instead of the raw date.
	            SimpleDateFormat sdfFormat = new SimpleDateFormat("yyyy-MM-dd");
	            Calendar cal = Calendar.getInstance();
	            String dt = sdfFormat.format(cal.getTime());
	            cal.add(Calendar.DAY_OF_YEAR, 1);
	            String dt1 = sdfFormat.format(cal.getTime());
	            
	            if(searchDt.equals(dt1))
	            	tv.setText(getString(R.string.Tomorrow));
	            else if(searchDt.equals(dt))
	            	tv.setText(getString(R.string.Today));
	            else
	            	tv.setText(searchDt);
	         
	         }
		}
	}
	
	/**
	 * Turns a coordinate pair into one line of address text on a background thread and writes it
	 * to the address field on the UI thread.
	 */
	private class ReverseGeocodingTask extends AsyncTask<LatLng, Void, String> 
	{
	    Context mContext;

	    public ReverseGeocodingTask(Context context) {
	        super();
	        mContext = context;
	    }

	    @Override
	    protected String doInBackground(LatLng... params) {
	        Geocoder geocoder = new Geocoder(mContext);
	        double latitude = params[0].latitude;
	        double longitude = params[0].longitude;

	        List<Address> addresses = null;
	        String addressText = "";

	        try {
	            // Asks for at most one result; an IOException leaves addresses null, so the task
	            // returns an empty string.
	            addresses = geocoder.getFromLocation(latitude, longitude, 1);
	        } catch (IOException e) {
	            e.printStackTrace();
	        }

	        if (addresses != null && addresses.size() > 0) {
	            Address address = addresses.get(0);

	            // The first address line is used when the address has any line. A
	            // null locality or country is printed as "null" by String.format.
	            addressText = String.format("%s, %s, %s",
	                    address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "",
	                    address.getLocality(),
	                    address.getCountryName());
	        }

	        return addressText;
	    }

	    @Override
	    protected void onPostExecute(String addressText) {
	       
	    	// An empty result clears the field, and the afterTextChanged watcher then restores its
	    	// hint.
	    	address.setText(addressText);
	        
	    }
	}
	

	@Override
	public String getTagText() 
	{
		 // Returns the TAG constant.
		 return TAG ;
	}


/**
 * Resolves typed address text to coordinates, trying GeoCoderUtil's location lookup first and then
 * its JSON lookup. lat and lng are set from the result on the UI thread.
 */
private class DecodeLatLongAsync extends AsyncTask<String, Void, LatLng > 
{
		
		

	    @Override
	    protected LatLng doInBackground(String... params) 
	    {
	    	LatLng result = GeoCoderUtil.getLocationFromAddress(params[0], getActivity() );
	    	
	    	if( result ==  null) // fallback to google options
	    	{
	    		if( SelreNoUtility.isLiveDebug() ){ Log.e( TAG, "Geocoder utility has failed . fallback to google api options");  }
	    		JSONObject obj = GeoCoderUtil.getLocationInfo( params[0] );
			
				if (obj != null) 
				{
					JSONObject location;
					try 
					{
						
						// Reads results[0].geometry.location; a missing key or an empty results
						// array throws JSONException, which is caught below and leaves result
						// null.
						location = obj.getJSONArray("results").getJSONObject(0)
								.getJSONObject("geometry").getJSONObject("location");
					
						// A bad lat or lng leaves result null.
						result = new LatLng( Double.parseDouble( location.getString("lat") ) , Double.parseDouble( location.getString("lng") ) );
						
						if( SelreNoUtility.isLiveDebug() ){ Log.e( TAG, "Parsed latlng value from google api: "+ result.latitude + "," + result.longitude );  }
						
					} 
					catch (NumberFormatException e)
					{
					
						e.printStackTrace();
					} 
					catch (JSONException e)
					{
						
						e.printStackTrace();
					}
				}
	    	}
			
	    	return result ;
	    }

	    @Override
	    protected void onPostExecute(LatLng result) 
	    {
	    	// The coordinates are stored here, on the UI thread that reads them, as one pair.
	    	if( result != null )
	    	{
				lat = result.latitude ;
				lng = result.longitude ;
	    	}
	    	if( result != null && SelreNoUtility.isLiveDebug() ){ Log.e( TAG, "Parsed latlng value is: "+ result.latitude + "," + result.longitude ); }
	    }
	}



}

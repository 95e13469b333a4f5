/*
 * Shows a web page with an upper-cased title bar. The URL and title come first from the hosting
 * activity's intent extras, then from the fragment arguments, and otherwise from a fixed default
 * page with a string resource title. A Google Analytics screen view is sent each time the view is
 * created. Links open inside the same WebView, and back replaces this screen with a new
 * HomeFragment.
 */
package com.selreno;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selreno.appclass.SelrenoApplicationClass;
import com.nortato.utility.SelreNoUtility;

public class RealStoriesFragment extends BaseFragment{

	TextView title_text,text,text1;
	ImageView back;
	ImageButton imageButton;
	private Tracker mGaTracker;

	private String finalUrl = "";
	String link = "";
	String title = "";

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.real_stories, container, false);
		title_text=view.findViewById(R.id.title_text);
		text=view.findViewById(R.id.text);
		back = view.findViewById(R.id.back);
		imageButton = view.findViewById(R.id.imagebutton);

		//------------------------ Google Analytics---------------------------------------------
		SelrenoApplicationClass application = (SelrenoApplicationClass) getActivity().getApplication();
		// Obtain the shared Tracker instance.
		mGaTracker = application.getDefaultTracker();
		Log.i("NAME", "Setting screen name: " + "StoriesFragment");
		mGaTracker.setScreenName("StoriesScreen");
		mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());

		// getStringExtra gives null for a missing key, so finalUrl may be null after this block.
		// Any exception is swallowed and the earlier field values stay.
		try{
			finalUrl = getActivity().getIntent().getStringExtra("gcmpushurl");
			title = getActivity().getIntent().getStringExtra("category");
		}catch(Exception e){

		}

		// Arguments are read only when the intent lacks the URL extra, so an intent URL always
		// wins over arguments.
		if(!getActivity().getIntent().hasExtra("gcmpushurl") && getArguments()!=null && getArguments().containsKey("gcmpushurl")){
			// Getting the URL & title from the arguments----------------------------------
			finalUrl = getArguments().getString("gcmpushurl");
			title = getArguments().getString("category");
		}
		// The title is replaced here as well, so a category given without a URL is ignored.
		if(finalUrl == null){
			finalUrl = "http://www.restaurant-deals.example/feed-the-city1.html";
			title = getString(R.string.real_stories_title);
		}


		final WebView webView = view.findViewById(R.id.storiesWebView);

		// The title can still be null when the chosen source had a URL but no category; the title
		// bar then keeps its layout text.
		if (title != null)
			title_text.setText(title.toUpperCase());
		webView.loadUrl(finalUrl);
		// Loading each clicked URL in this same view and returning true keeps navigation inside
		// the fragment instead of handing the link to another app.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}}
		);

		return view;

	}

	@Override
	public boolean onBackPressed() {
		//----------------------Bring Previous Fragment--------------------------------------------
		HomeFragment fragment = new HomeFragment();
		SelreNoUtility.bringPreviousFragment(getActivity(), fragment,true);
		return true;
	}

	@Override
	public String getTagText() {
		return "RealStoriesFragment";
	}

}

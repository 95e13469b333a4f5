/*
 * Shows a web page for suggesting a city inside a WebView and reports a screen view to Google
 * Analytics each time the view is created. Back navigation replaces this screen with HomeFragment.
 */
package com.selreno;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selreno.appclass.SelrenoApplicationClass;
import com.selreno.appclass.WebserviceURLs;
import com.nortato.utility.SelreNoUtility;

public class SuggestCityFragment extends BaseFragment
{
	private Tracker mGaTracker;

	public SuggestCityFragment() {}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.suggest_city, container,false);
		
		/*
         * Get the default tracker and set the screen  and send information to google
         */
        mGaTracker = ((SelrenoApplicationClass) getActivity().getApplication()).getDefaultTracker();
        
        Log.i("NAME", "Setting screen name: SuggestCityFragment");
        mGaTracker.setScreenName("SuggestCityScreen");
        mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
		
		String url=WebserviceURLs.SUGGEST_CITY_URL;
		WebView mywebview = view.findViewById(R.id.suggestcityWebview);

		// The load is started before JavaScript is enabled and before the client is set, the
		// reverse of the restaurant screen's order.
		mywebview.loadUrl(url);
		mywebview.getSettings().setJavaScriptEnabled(true);
		mywebview.setWebViewClient(
				new WebViewClient() {
				  @Override
				    public boolean shouldOverrideUrlLoading(WebView webview, String url) {
				      // Every link is loaded in this same WebView, and returning true tells the
				      // WebView not to load it again itself.
				      webview.loadUrl(url);
				      return true;
				  }
				});
		
		return view;
	}
	
	@Override
	public boolean onBackPressed() {
		
		HomeFragment fragment = new HomeFragment();
		
		// Back always leads to a new HomeFragment, whatever screen came before.
		SelreNoUtility.bringPreviousFragment(getActivity(), fragment, true);
		
		return true;
	}

	@Override
	public String getTagText() {
		return "SuggestCityFragment";
	}

}

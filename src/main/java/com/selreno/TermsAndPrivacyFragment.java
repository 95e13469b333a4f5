/*
 * Shows the terms-of-use page in a WebView, choosing the page address by the device's default
 * language. Back pops the shared custom back stack when it has entries, then shows its new top or
 * a fresh HomeFragment.
 */
package com.selreno;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortato.utility.TTCustomBackStack;
import com.nortato.utility.SelreNoUtility;

import java.util.Locale;

public class TermsAndPrivacyFragment extends BaseFragment {

	@Override
	public boolean onBackPressed(){
		if(TTCustomBackStack.getFragmentStack().size()>0)
			TTCustomBackStack.getFragmentStack().pop();

		Fragment hmFragment;
		if(TTCustomBackStack.getFragmentStack().size()>0)
		{
			hmFragment=  TTCustomBackStack.getFragmentStack().peek();
		}else{
			hmFragment=  new HomeFragment();
		}
		SelreNoUtility.bringPreviousFragment(getActivity(), hmFragment,true);
		return true;
	}

	@Override
	public String getTagText() {
		return "TermsAndPrivacyFragment";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.terms_privacy_fragment, container,false);
		
		final String tgtLang = Locale.getDefault().getLanguage();

		String strWebUrl = "http://apps.mealsite.example/terms.html";
		// Only the language codes el and fr have their own page; every other language falls back
		// to the default address.
		if (tgtLang.equals("el"))
			strWebUrl = "http://el.mealsite.example/terms-el.html";
		else if (tgtLang.equals("fr"))
			strWebUrl = "https://fr.mealsite.example/terms-of-use.html";

		WebView web = v.findViewById(R.id.webView1);
		    web.loadUrl(strWebUrl);
		   
		    // Loading the URL in the same view and returning true keeps followed links inside this
		    // WebView instead of handing them to another app.
		    web.setWebViewClient(new WebViewClient(){
			      @Override
			      public boolean shouldOverrideUrlLoading(WebView view, String url) {
			            view.loadUrl(url);
			           return true;
			    }
			  });
		    
		
		return v;
	}

	
}

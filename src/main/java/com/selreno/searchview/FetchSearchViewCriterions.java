/*
 * Loads the search-filter lists from the server and keeps them in static maps, which any screen
 * reads through the static getters. A single instance, created on first request, starts the
 * dining-style, cuisine-type and city requests and receives their results as the response
 * listener. Dining and cuisine entries are parsed in their callbacks into name-to-id maps. City
 * entries are parsed on a background task into a map keyed by "city,state" with "cityId,stateId"
 * values. The maps fill only as responses arrive, so readers may see partial lists.
 */
package com.selreno.searchview;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.selreno.appclass.FetchServerReponseJSON;
import com.selreno.appclass.WebserviceURLs;
import com.nortato.utility.HelperClasses;
import com.nortato.utility.SelreNoUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchSearchViewCriterions implements FetchServerReponseJSON.IOnServerJSONResponse
{
	public final static String TAG ="FetchSearchViewCriterions";
	private static FetchSearchViewCriterions criterions;
	FetchServerReponseJSON webrequest_dining, webrequest_cuisine,webrequest_city;
	/**
	 * Name-to-id maps. A name repeated in a response overwrites the earlier id, and the
	 * constructor adds the "   Any" key with id "0".
	 */
	private static HashMap<String, String> cuisine_type = new HashMap<String, String>();
	private static HashMap<String, String> dining_type = new HashMap<String, String>();
	/**
	 * Returns the full "city,state" keys as a new list in the map's iteration order, which for a
	 * ConcurrentHashMap is not the order the server sent.
	 */
	public static ArrayList<String> getCitynamearray() {
		Set<String> keySet = citynamemap.keySet();
		ArrayList<String> listOfKeys = new ArrayList<String>(keySet);
		return listOfKeys;
	}

/**
 * Keeps the text before the first comma of each key, so the key "X,Y" yields "X". The same city
 * name under two states appears twice.
 */
public static ArrayList<String> cityarray()
{
	Set<String> keySet = citynamemap.keySet();
	ArrayList<String> listOfKeys = new ArrayList<String>(keySet);
	ArrayList<String> arrayresult=new ArrayList<String>();
	for(int k=0;k<listOfKeys.size();k++)
	{
		arrayresult.add(listOfKeys.get(k).split(",")[0]);
	}
	
	return arrayresult;
}
/**
 * Keeps the text after the first comma of each key, then passes the list through a LinkedHashSet
 * so each state appears once, in first-seen order. Keys "A,S" and "B,S" give just "S".
 */
public static ArrayList<String> statearray()
{
	Set<String> keySet = citynamemap.keySet();
	ArrayList<String> listOfKeys = new ArrayList<String>(keySet);
	ArrayList<String> arrayresult=new ArrayList<String>();
	for(int k=0;k<listOfKeys.size();k++)
	{
		arrayresult.add(listOfKeys.get(k).split(",")[1]);
	}
	Set<String> linkedhashset=new LinkedHashSet<>(arrayresult);
	listOfKeys=new ArrayList<String>(linkedhashset);
	return listOfKeys;
}
	/**
	 * Written from a background task while other threads may read it. A ConcurrentHashMap lets the
	 * getters iterate it during inserts without throwing.
	 */
	private static ConcurrentHashMap<String, String> citynamemap = new ConcurrentHashMap<String, String>();
	
	public static ConcurrentHashMap<String, String> getCitynamemap() {
	
		return citynamemap;
	}

	
	public static ArrayList<String> getStatenamearray() {
		Set<String> keySet = statenamemap.keySet();
		ArrayList<String> statenamearray = new ArrayList<String>(keySet);
		return statenamearray;
	}
	
	public static ConcurrentHashMap<String, String> getStatenamemap() {
		return statenamemap;
	}


	private static ConcurrentHashMap<String, String> statenamemap = new ConcurrentHashMap<String, String>();
	
	/**
	 * The URL suffix comes from the device locale: "fr" stays "fr", Greek "el" becomes "gk", and
	 * anything else becomes "en". The city request carries no suffix.
	 */
	private FetchSearchViewCriterions(String languageToLoad)
	{

		String lang = "en";
		String language=Locale.getDefault().getLanguage();
		if (language.equals("fr"))
		{
			lang="fr";
		}
		else if (language.equals("el"))
		{
			lang="gk";
		}
		else
		{
			lang="en";
		}

		// All three requests start here, so the lists begin loading as soon as the first instance
		// exists.
		webrequest_dining=new FetchServerReponseJSON(this);
		webrequest_dining.FetchDiningStyleReponseJSON(WebserviceURLs.DINING_STYLE_URL+lang);
		webrequest_cuisine=new FetchServerReponseJSON(this);
		webrequest_cuisine.FetchCuisineTypeReponseJSON(WebserviceURLs.CUISINE_TYPE_URL+lang);
		webrequest_city=new FetchServerReponseJSON(this);
		webrequest_city.FetchCityNameReponseJSON(WebserviceURLs.CITY_NAME_URL);

		cuisine_type.put("   Any", "0");
		dining_type.put("   Any", "0");

	}

	public static FetchSearchViewCriterions getFetchSearchViewCriterionsInstance(Context context)
	{
		// The first call fixes the language for the life of the process. A later locale change
		// does not refetch the lists; a failed request drops the instance, so the next call
		// fetches them again.
		if (criterions == null)
			criterions=new FetchSearchViewCriterions(Locale.getDefault().getLanguage());
		return criterions;
	}
	
	
	public static HashMap<String, String> getCuisine_type() {
		return cuisine_type;
	}

	public static HashMap<String, String> getDining_type() {
		return dining_type;
	}

	@Override
	public void OnServerERRORresponse(VolleyError error) 
	{
		// Entries already stored by requests that succeeded stay in the static maps; only the
		// instance is cleared.
		criterions = null;
		if (SelreNoUtility.isLiveDebug())
		{
			Log.d(TAG,"OnServerERRORresponse:"+error.toString()+"");
		}
	}

	@Override
	public void OnDiningStyleServerJSONresponse(JSONObject response) {


		try
		{
			
			// getJSONArray throws JSONException when "result" is missing or not an array. The
			// catch below only prints it, leaving dining_type unchanged. An empty array only logs
			// when live debug is on.
			JSONArray array = response.getJSONArray("result");
			if (array == null || array.length() == 0)
			{
				if (SelreNoUtility.isLiveDebug())
				{
					Log.d(TAG,"Success Response: but arraysize is 0");
				}
				
			}
			else
			{
				
				for (int i = 0; i < array.length(); i++)
				{
					// Each element is read by Gson into the same CuisineType shape used for
					// cuisines; its name becomes the key and its id the value.
					Gson gson = new Gson();
					String json=String.valueOf(array.getJSONObject(i));
					HelperClasses.CuisineType cuisineType = gson.fromJson(json, HelperClasses.CuisineType.class);
					dining_type.put(cuisineType.getName(), cuisineType.getId());
				}
			}
		}
		catch (JSONException jsonException)
		{
		
			jsonException.printStackTrace();
		}

	}

	@Override
	public void OnCuisineTypeServerJSONresponse(JSONObject response) {

		try
		{
			
			// Parsing matches the dining styles but fills cuisine_type; a missing "result" array
			// leaves the map unchanged.
			JSONArray array = response.getJSONArray("result");
			if (array == null || array.length() == 0)
			{
				if (SelreNoUtility.isLiveDebug())
				{
					Log.d(TAG,"Success Response: but arraysize is 0");
				}
				
			}
			else
			{
				
				for (int i = 0; i < array.length(); i++)
				{
					Gson gson = new Gson();
					String json=String.valueOf(array.getJSONObject(i));
					HelperClasses.CuisineType cuisineType = gson.fromJson(json, HelperClasses.CuisineType.class);
					cuisineType.getName();
					cuisine_type.put(cuisineType.getName(), cuisineType.getId());
				}
			}
		}
		catch (JSONException jsonException)
		{
		
			jsonException.printStackTrace();
		}

	}
	/**
	 * Parses the city response off the main thread; only the first argument passed to execute is
	 * read.
	 */
	private class DecodeJsonResponseAsync extends AsyncTask<JSONObject, Void, Void>
	{
		
	
		@Override
		protected Void doInBackground(JSONObject... response)
		{
			JSONObject response_json=response[0];
			try
			{
				
				JSONArray array = response_json.getJSONArray("result");
				if (array == null || array.length() == 0)
				{
					if (SelreNoUtility.isLiveDebug())
					{
						Log.d(TAG,"Success Response: but arraysize is 0");
					}
					
				}
				else
				{
					
					for (int i = 0; i < array.length(); i++)
					{
						Gson gson = new Gson();
						String json=String.valueOf(array.getJSONObject(i));
						HelperClasses.CityName cityName = gson.fromJson(json, HelperClasses.CityName.class);
						// A city with id 7, named X, in state 3, named Y, is stored as key "X,Y"
						// with value "7,3". If the same pair is sent twice, the last ids are kept.
						citynamemap.put(cityName.getCityName()+","+cityName.getStateName(), cityName.getCityId()+","+cityName.getStateId());
					}
				}
			}
			catch (JSONException jsonException)
			{
			
				jsonException.printStackTrace();
			}
			return null;
		}
			
		@Override
		protected void onPostExecute(Void result) {
		}
	}
	@Override
	public void OnCityNameServerJSONresponse(JSONObject response) {
		
		// Unlike the other two lists, the city response is handed to the background task instead
		// of being parsed here.
		new DecodeJsonResponseAsync().execute(response);

	}

}

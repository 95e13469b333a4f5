/*
 * Each of the three Fetch methods sends a Volley JSON GET for its URL through the shared fetch
 * helper and routes success to its own callback on the listener given at construction. All three
 * share one error callback, so that callback alone does not say which feed failed.
 */
package com.selreno.appclass;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * GETs the search option feeds and hands each reply, or the error, to the listener on the main
 * thread.
 */
public class FetchServerReponseJSON {

	public interface IOnServerJSONResponse {
		void OnServerERRORresponse(VolleyError error);
		void OnDiningStyleServerJSONresponse(JSONObject response);
		void OnCuisineTypeServerJSONresponse(JSONObject response);
		void OnCityNameServerJSONresponse(JSONObject response);
	}

	/**
	 * One listener serves every request this object starts; with several fetches in flight their
	 * replies may arrive in any order.
	 */
	private IOnServerJSONResponse listener;

	public FetchServerReponseJSON(IOnServerJSONResponse listener) {
		this.listener = listener;
	}

	public void FetchDiningStyleReponseJSON(String url) {
		fetch(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				listener.OnDiningStyleServerJSONresponse(response);
			}
		});
	}

	public void FetchCuisineTypeReponseJSON(String url) {
		fetch(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				listener.OnCuisineTypeServerJSONresponse(response);
			}
		});
	}

	public void FetchCityNameReponseJSON(String url) {
		fetch(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				listener.OnCityNameServerJSONresponse(response);
			}
		});
	}

	private void fetch(String url, Response.Listener<JSONObject> onResponse) {
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url,
				onResponse, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						listener.OnServerERRORresponse(error);
					}
				});

		// Ten-second timeout and zero retries: a slow feed fails once after 10 s and reaches
		// OnServerERRORresponse instead of being sent again.
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// SelrenoApplicationClass.onCreate must have run first, or getInstance is null here.
		SelrenoApplicationClass.getInstance().addToRequestQueue(request);
	}
}

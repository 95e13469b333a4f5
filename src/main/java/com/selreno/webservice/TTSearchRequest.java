/*
 * Fetches deal lists and builds the web service URLs that ask for them. An instance holds one
 * observer; getSearchResults sends a GET through the application's Volley queue. On success,
 * DealsListAsyncTask turns the response's "result" array into DealDetailsBase objects off the main
 * thread and hands the list to the observer. On failure, the VolleyError goes straight to the
 * observer. The two static methods only build URL strings: one from TTSearchParams, the other from
 * Bundle extras plus the saved login token.
 */
package com.selreno.webservice;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.selreno.appclass.SelrenoApplicationClass;
import com.selreno.appclass.WebserviceURLs;
import com.nortato.utility.SelreNoUtility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TTSearchRequest {

    /**
     * Each request's results and errors go to the observer given to the instance that sent it.
     */
    IDealListJSONObjectobserver obs;

    /**
     * Each request ends in one of these two calls. A successful response always reaches
     * onDealListJSOnObjReceived with a non-null list, which may be empty.
     */
    public interface IDealListJSONObjectobserver {
        void onDealListJSOnObjReceived(List<DealDetailsBase> dealsArray);
        void onDealListJSOnObjError(VolleyError err);
    }

    private static final Logger mLogger = LoggerFactory.getLogger(TTSearchRequest.class);

    public TTSearchRequest(IDealListJSONObjectobserver obsIn)
    {
        this.obs = obsIn;
    }

    public void getSearchResults(String urlStr)
    {
        getDealsFromServer(urlStr);
    }

    /**
     * The term is URL-encoded, so spaces and '&' in it stay in the term; the other values are
     * concatenated as given. A null getter result appears as the text "null".
     */
    public static String generateSearchQury(TTSearchParams srchParams)
    {
        String term = srchParams.getTerm();
        try {
            // For example, "thai food & more" becomes "thai+food+%26+more". If the "utf8" charset
            // lookup fails, the term is appended unencoded.
            term = URLEncoder.encode(term, "utf8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Every parameter, including the first, is appended with a leading "&", and none of the
        // values except the term are encoded.
        String searchStr = WebserviceURLs.SEARCH_BASE_URL + "&term=" + term +
                "&deal_start=" + srchParams.getDeal_start() +
                "&deal_end=" + srchParams.getDeal_end() +
                "&lng=" + srchParams.getLng() +
                "&lat=" + srchParams.getLat() +
                "&zip_code=" + srchParams.getZip_code() +
                "&city_id=" + srchParams.getCity_id() +
                "&range_upper=" + srchParams.getRange_upper() +
                "&range_lower=" + srchParams.getRange_lower() +
                "&dining_styles=" + srchParams.getDining_styles() +
                "&cuisine_types=" + srchParams.getCuisine_types() +
                "&limit=" + srchParams.getLimit() +
                "&weekday=" + srchParams.getweek_day() +
                "&top_picks_by=" + srchParams.gettop_picks() +
                "&trending=" + srchParams.gettrending() +
                "&timezone=" + srchParams.getTimezone();

        if(SelreNoUtility.isLiveDebug())
            mLogger.debug("Search query: " + searchStr);

        return searchStr;
    }

    public static String generateParicularDealDetailsQuery(Bundle extras, Activity mActivity)
    {
        // Stays "" unless all four parts are present, so callers must treat an empty result as "no
        // URL".
        String dealDetailsQuery = "";

        SharedPreferences sp = mActivity.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        final String access_token = sp.getString("accesstoken","");
        String rest_group_id="";
        String rest_loc_id="";
        String deal_id="";

        if(extras != null) {

            // getString falls back to "" for a missing key. The catch resets all three values so
            // that a partial read can never produce a URL.
            try {
                rest_group_id = extras.getString("restgrpid", "");
                rest_loc_id = extras.getString("locationid", "");
                deal_id = extras.getString("dealid", "");
            }
            catch(Exception e) {
                rest_group_id = "";
                rest_loc_id = "";
                deal_id = "";
            }
        }

        // Build the deal details URL only when every part is present
        if(!access_token.equals("") && !rest_group_id.equals("") && !rest_loc_id.equals("") && !deal_id.equals("")) {
            // For example, group "7", location "3" and deal "15" give the base URL followed by
            // "7/locations/3/deals/15?access_token=" and the token.
            dealDetailsQuery =    WebserviceURLs.GET_DEAL_BASE_URL + rest_group_id + "/locations/" + rest_loc_id + "/deals/" +
                    deal_id + "?access_token=" + access_token;

           if(SelreNoUtility.isLiveDebug())
            mLogger.debug("generateParicularDealDetailsQuery " + dealDetailsQuery.replace(access_token, "***"));
        }

        return dealDetailsQuery;
    }

    private void getDealsFromServer(String urlStr)
    {
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                Request.Method.GET, urlStr,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Parsing is handed to an AsyncTask so that the Gson work on each element
                        // runs in the background, not in the response callback.
                        new DealsListAsyncTask().execute(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        obs.onDealListJSOnObjError(error);
                    }
                });


        // Same policy as the device update: a 10-second timeout with no retries.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        SelrenoApplicationClass.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * A non-static inner class, so onPostExecute reaches the observer of the TTSearchRequest
     * instance that sent the request.
     */
    public class DealsListAsyncTask extends AsyncTask<JSONObject, Void, List<DealDetailsBase>>
    {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected List<DealDetailsBase> doInBackground(JSONObject... response)
        {

            List<DealDetailsBase> dealsList = new ArrayList<DealDetailsBase>();

            // A null response or one with no keys gives an empty list without trying to read
            // "result".
            if(response[0] == null || response[0].length() == 0) {
                if(SelreNoUtility.isLiveDebug()) {
                    mLogger.debug("Success Response: but response is null OR 0 length");
                }
                return dealsList;
            }

            try {

                // Throws a JSONException when "result" is missing or is not an array. The catch
                // then returns the list, which keeps any deals already added if an element fails
                // partway through the loop.
                JSONArray jsonArray = response[0].getJSONArray("result");

                if(jsonArray != null && jsonArray.length() != 0) {

                    for(int ii = 0; ii < jsonArray.length(); ii++)
                    {
                        Gson gson = new Gson();
                        // Each element is turned back into JSON text and parsed into a new
                        // DealDetailsBase. Keys with no matching field are ignored, and fields
                        // whose keys are absent stay null.
                        DealDetailsBase ddb = gson.fromJson(String.valueOf(jsonArray.getJSONObject(ii)), DealDetailsBase.class);

                        dealsList.add(ddb);
                    }

                }
                else {
                    // arraysize is 0.
                    if(SelreNoUtility.isLiveDebug())
                        mLogger.debug("Success Response: but arraysize is 0");
                    return dealsList;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return dealsList;
            }

            return dealsList;
        }


        @Override
        protected void onPostExecute(List<DealDetailsBase> result) {

            if(SelreNoUtility.isLiveDebug())
                mLogger.debug("onPostExecute");

            // AsyncTask runs this on the main thread, so the observer receives the list, possibly
            // empty, on the UI thread.
            obs.onDealListJSOnObjReceived(result);
        }
    }
}

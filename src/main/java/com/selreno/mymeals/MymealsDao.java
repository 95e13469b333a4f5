/*
 * Fetches a user's claimed deals from a web service and passes the parsed list to registered
 * observers. A caller gets the shared instance, registers an IMyMealListJSONObjectobserver, then
 * calls getSearchResults, which builds the request URL and adds a Volley request to the
 * application's request queue. On success, DealsListAsyncTask turns each element of the response's
 * "result" array into a MymealsDealdetailsBase in the background and then hands the list to the
 * observers. On a request error, the observers get onMymealsListJSOnObjError instead. The observer
 * list is the state these paths share.
 */
package com.selreno.mymeals;

import android.os.AsyncTask;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.selreno.appclass.SelrenoApplicationClass;
import com.selreno.appclass.WebserviceURLs;
import com.selreno.volleyhelper.VolleyCustomRequest;
import com.nortato.utility.SelreNoUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MymealsDao {

    private static final Logger mLogger = LoggerFactory
            .getLogger(MymealsDao.class);
    /**
     * Each loop over a copy-on-write list reads a snapshot. So removing inside
     * unregisterCallback's loop, or registering during a notification, neither throws
     * ConcurrentModificationException nor changes the loop in progress.
     */
    List<IMyMealListJSONObjectobserver> obs = new CopyOnWriteArrayList<IMyMealListJSONObjectobserver>();
    /**
     * Created lazily and held statically, so observers stay referenced until they unregister.
     */
    private static MymealsDao mObj = null;

    /**
     * Returns the same instance on every call after the first; the private constructor leaves this
     * as the way other classes get one.
     */
    public static MymealsDao getMymealDaoInstance() {
        if (mObj == null)
            mObj = new MymealsDao();

        return mObj;
    }

    private MymealsDao() {

    }

    /**
     * this method is used to add the IMyMealListJSONObjectobserver.
     */
    public void registerCallback(IMyMealListJSONObjectobserver callback) {
        boolean flag = false;

        if (obs == null)
            return;

        // Matching is by reference, so a distinct object that is equals() to a registered one is
        // still added.
        for (IMyMealListJSONObjectobserver lis : obs) {
            if (callback == lis) {
                flag = true;
                break;
            }
        }

        // already registered
        if (obs.size() != 0 && flag == true)
            return;

        obs.add(callback);
    }

    /**
     * this method is used to remove the IMyMealListJSONObjectobserver.
     */
    public void unregisterCallback(IMyMealListJSONObjectobserver callback) {
        if (obs == null)
            return;

        if (obs.size() > 0) {
            // Removal also matches by reference; iterating the snapshot lets remove run inside the
            // loop.
            for (IMyMealListJSONObjectobserver lis : obs) {
                if (callback == lis) {
                    obs.remove(lis);
                }
            }
        }
    }

    /**
     * This method gives the search result to the
     * IMyMealListJSONObjectobserver interface.
     */
    public void getSearchResults(String userId, String authToken, String userLat, String userLong) {
        // Nothing is returned; the deals or the error reach observers later, from the request
        // callbacks.
        String query = generateSearchQury(userId, authToken, userLat, userLong);
        getDealsFromServer(query);
    }

    /**
     * This method creates the search query for the server including the access
     * token.
     */
    private String generateSearchQury(String userId, String authToken,
                                      String userLat, String userLong) {
        // Values are joined as given, without URL encoding. For example, userId 42 yields the base
        // URL followed by 42/claims?access_token=..., then lat, lng and a fixed junk_param.
        String searchUrl = WebserviceURLs.MYOFFERS_LIST_BASE_URL + userId
                + "/claims" + "?access_token=" + authToken + "&lat="+userLat+"&lng="+userLong
                + "&junk_param=" + "1239817239817238716283712768152736152863";

        // The logged text stops at /claims, so the token and coordinates stay out of the log.
        if (SelreNoUtility.isLiveDebug())
            mLogger.debug("Search query: " + WebserviceURLs.MYOFFERS_LIST_BASE_URL + userId + "/claims");
        return searchUrl;
    }

    /**
     * this method is used to get the list of deals from the server.
     */
    private void getDealsFromServer(String query) {
        HashMap<String, String> mValues = new HashMap<String, String>();

        VolleyCustomRequest jsObjRequest = new VolleyCustomRequest(query,
                mValues, new Response.Listener<JSONObject>() {

            // Parsing goes to DealsListAsyncTask, so the Gson work runs in doInBackground rather
            // than inside this listener.
            @Override
            public void onResponse(JSONObject response) {
                // response will be a json object
                new DealsListAsyncTask().execute(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // An exception from one observer is caught and printed, but it ends the loop, so
                // later observers are not told of the error.
                try {
                    for (IMyMealListJSONObjectobserver lis : obs) {
                        lis.onMymealsListJSOnObjError(error);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // Ten seconds per attempt and zero retries, so the request fails after one timeout and the
        // backoff multiplier has no effect.
        int socketTimeout = 10000;// 10 seconds
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsObjRequest.setRetryPolicy(policy);
        // Adding request to request queue
        SelrenoApplicationClass.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * this Async task is used parse the received JSONObject.
     */
    public class DealsListAsyncTask extends AsyncTask<JSONObject, Void, List<MymealsDealdetailsBase>> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<MymealsDealdetailsBase> doInBackground(JSONObject... arg0) {
            // A null or key-less response still yields an empty list, so observers receive
            // onMymealsListJSOnObjReceived instead of no call.
            if (arg0[0] == null || arg0[0].length() == 0) {
                if (SelreNoUtility.isLiveDebug())
                    mLogger.debug("Success Response: but response is null OR 0 length");
                return new ArrayList<MymealsDealdetailsBase>();
            }
            List<MymealsDealdetailsBase> mylist = new ArrayList<MymealsDealdetailsBase>();
            try {
                // getJSONArray throws JSONException when "result" is missing or is not an array;
                // the catch then returns what was parsed so far.
                JSONArray dealsArray = arg0[0].getJSONArray("result");
                if (dealsArray == null || dealsArray.length() == 0) {
                    if (SelreNoUtility.isLiveDebug())
                        mLogger.debug("Success Response: but arraysize is 0");
                    return mylist;
                }
                for (int i = 0; i < dealsArray.length(); i++) {
                    JSONObject jo = dealsArray.getJSONObject(i);
                    // Each element is turned back into JSON text for Gson. If getJSONObject fails
                    // at index 3, deals 0 to 2 are still returned.
                    MymealsDealdetailsBase deal = new Gson().fromJson(String.valueOf(jo), MymealsDealdetailsBase.class);
                    mylist.add(deal);
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }

            return mylist;
        }

        /**
         * Runs on the main thread after doInBackground. Every observer receives the same list
         * instance, so a change made by one is seen by the others.
         */
        @Override
        protected void onPostExecute(List<MymealsDealdetailsBase> result) {
            if (SelreNoUtility.isLiveDebug())
                mLogger.debug("onPostExecute");
            // response is retrieved and update the View.
            for (IMyMealListJSONObjectobserver lis : obs) {
                lis.onMymealsListJSOnObjReceived(result);
            }
        }
    }

    /**
     * This 'IMyMealListJSONObjectobserver' interface is used to update the UI
     * using the JSON object from server.
     */
    public interface IMyMealListJSONObjectobserver {
        public void onMymealsListJSOnObjReceived(List<MymealsDealdetailsBase> mymealsdetailList);

        /**
         * Called with the Volley error when the request fails or times out.
         */
        public void onMymealsListJSOnObjError(VolleyError error);

    }
}

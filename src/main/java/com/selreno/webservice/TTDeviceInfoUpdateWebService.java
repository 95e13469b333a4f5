/*
 * Keeps the server's record of this device's details up to date. A single shared instance gets a
 * Context through setAppContext, which must be called first, because the other methods use the
 * TelephonyManager, the package info and the "DeviceInfo" preferences it loads. updateDeviceInfo
 * builds five values (OS, model, network operator, push token, app version) and compares them with
 * the snapshot saved in those preferences. Only when one of them differs does it send a PUT with
 * the login token. setUpDeviceInfo rewrites the snapshot after the server answers successfully.
 */
package com.selreno.webservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selreno.R;
import com.selreno.appclass.SelrenoApplicationClass;
import com.selreno.appclass.WebserviceURLs;
import com.selreno.volleyhelper.VolleyCustomRequest;
import com.nortato.utility.SelreNoUtility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TTDeviceInfoUpdateWebService
{
    /**
     * Created on the first getDeviceInfoUpdaterInstance call and reused after that, so the context
     * and preferences set by setAppContext are shared by every caller.
     */
    private static TTDeviceInfoUpdateWebService mUpdater = null;
    Context mContext;
    private final static String TAG = "SelreNo";
    PackageInfo pInfo = null;
    TelephonyManager mngr = null;
    SharedPreferences.Editor edit = null;
    /**
     * The "DeviceInfo" preferences file, which holds the last snapshot sent to the server under
     * the keys device_os_id, device_model_id, device_network_id, device_token and app_version.
     */
    SharedPreferences pref = null;

    public static TTDeviceInfoUpdateWebService getDeviceInfoUpdaterInstance()
    {
        if(mUpdater == null) {
            mUpdater = new TTDeviceInfoUpdateWebService();
        }

        return mUpdater;
    }

    private TTDeviceInfoUpdateWebService()
    {

    }

    /**
     * If getPackageInfo throws NameNotFoundException, the two preference lines after it are
     * skipped. On a first call, pref and edit then stay null.
     */
    public void setAppContext(Context mAppContext)
    {
        mContext = mAppContext;

        try {
            // Can be null. In that case getDevice_network_id returns "NA" instead of asking for
            // the operator name.
            mngr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            pref = mContext.getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE);
            edit = pref.edit();
        }   catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public  String getDevice_os_id()
    {
        String platform_versions = "";

        String system_version = Build.VERSION.RELEASE;

        // For example, SDK level 30 with release "11" gives "Android 30 (11)". Because the result
        // always starts with "Android", it is never empty.
        platform_versions = "Android "+Build.VERSION.SDK_INT+" ("+system_version+")";

        return platform_versions;
    }

    public  String getDevice_model_id()
    {
        String deviceName = "";

        deviceName = getDeviceName();

        return deviceName;
    }

    /**
     * startsWith is case-sensitive. Manufacturer "acme" with model "acme X1" gives "Acme X1",
     * manufacturer "acme" with model "X1" gives "Acme X1", and manufacturer "Acme" with model
     * "acme X1" gives "Acme acme X1".
     */
    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Only the first character is upper-cased and the rest is left as is, so "xYZ" becomes "XYZ".
     * A null or empty string gives "".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public  String getDevice_network_id()
    {
        String network_name = "";

        if(mngr == null)
            return "NA";


        // The operator name can be an empty string, for example when no network is registered. An
        // empty name is sent and stored like any other value.
        network_name = mngr.getNetworkOperatorName();

        return network_name;
    }

    public  String getDevice_token()
    {
        String deviceToken = "NA";

        try {
            // Reads the push token stored under "GCM_KEY" in the preferences file named by
            // R.string.preferences. A missing key gives "NA". So does any exception, including a
            // null mContext when setAppContext was never called.
            String sharedPref  = mContext.getString(R.string.preferences);
            final SharedPreferences prefs =
                    mContext.getSharedPreferences(sharedPref, Context.MODE_PRIVATE);
            deviceToken = prefs.getString("GCM_KEY", "NA");
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return deviceToken;
    }

    public  String getDeviceApp_version()
    {
        String app_version = "";

        // Gives "NA" when the package info could not be loaded in setAppContext.
        if(pInfo == null)
            return "NA";

        app_version = pInfo.versionName;

        return app_version;
    }

    /**
     * Recomputes all five values at the moment it runs. commit writes the preferences file
     * synchronously before returning.
     */
    public  void setUpDeviceInfo()
    {
        edit = pref.edit();
        edit.putString("device_os_id",getDevice_os_id());
        edit.putString("device_model_id",getDevice_model_id());
        edit.putString("device_network_id",getDevice_network_id());
        edit.putString("device_token",getDevice_token());
        edit.putString("app_version", getDeviceApp_version());
        edit.commit();
    }

    /**
     * Returns true at the first stored value that differs from the current one, so the later
     * getters are not called. The stored OS id defaults to "" and getDevice_os_id is never empty,
     * so the first call on a fresh install always returns true. For example, stored app_version
     * "1.2" against current "1.3" also returns true.
     */
    private boolean isUpdateReq()
    {
        String deviceOsId = pref.getString("device_os_id","");
        String deviceModelId = pref.getString("device_model_id","");
        String deviceNetworkId = pref.getString("device_network_id","");
        String deviceToken = pref.getString("device_token","");
        String deviceAppVersion = pref.getString("app_version","");

        if(deviceOsId != null && !deviceOsId.equals(getDevice_os_id()))
            return true;

        if(deviceModelId != null && !deviceModelId.equals(getDevice_model_id()))
            return true;

        if(deviceNetworkId != null && !deviceNetworkId.equals(getDevice_network_id()))
            return true;

        if(deviceToken != null && !deviceToken.equals(getDevice_token()))
            return true;

        if(deviceAppVersion != null && !deviceAppVersion.equals(getDeviceApp_version()))
            return true;

        return false;
    }

    public void updateDeviceInfo()
    {
        if(!isUpdateReq())
            return;

        if(SelreNoUtility.isLiveDebug())
         Log.d(TAG, "TTDeviceInfoUpdateWebService Calling updateDeviceInfo webservice");

        // The snapshot is saved when the PUT succeeds, so a failed one is sent again at the next
        // check.

        // Auth details
        SharedPreferences sp = mContext.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        // Both default to "" when no login details are saved. With a user id of "42", the URL
        // becomes the base URL followed by "42/device".
        String access_token = sp.getString("accesstoken","");
        String user_id = sp.getString("usrid","");

        String urlString = WebserviceURLs.UPDATE_DEVICEINFO_BASE_URL + user_id +
                "/device";

        Map<String ,String> params = new HashMap<String, String>();
        // The access token travels in the request's params map along with the five device values,
        // not in the URL.
        params.put("access_token", access_token);
        params.put("device_os_id", getDevice_os_id());
        params.put("device_model_id", getDevice_model_id());
        params.put("device_network_id", getDevice_network_id());
        params.put("device_token", getDevice_token());
        params.put("app_version", getDeviceApp_version());

        VolleyCustomRequest jsObjRequest = new VolleyCustomRequest(
                Request.Method.PUT, urlString,
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The server has the details now, so they become the snapshot; the reply
                        // is only logged, and only in debug builds.
                        setUpDeviceInfo();
                        try {

                            // Get status code
                            int ret_status = (Integer) response.get("status");
                            if(SelreNoUtility.isLiveDebug())
                                Log.d(TAG, "validateAndUpdateDeviceInfo from TT server: " + response.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only logs the error. The snapshot is not touched, so the next
                        // updateDeviceInfo call still finds the same difference.
                        if(SelreNoUtility.isLiveDebug())
                            Log.d(TAG, "validateAndUpdateDeviceInfo Err response from TT server: " + error.toString());
                    }
                });


        // A 10-second timeout with zero retries, so a timeout is reported as an error right away.
        // The backoff multiplier has no effect when there are no retries.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        SelrenoApplicationClass.getInstance().addToRequestQueue(jsObjRequest);
    }
}

package com.nortato.utility;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;
import com.selreno.appclass.WebserviceURLs;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Address to coordinates. Both lookups block, so callers run them off the UI thread.
 */
public class GeoCoderUtil {

	/**
	 * The platform Geocoder's first match, or null when it finds none or fails.
	 */
	public static LatLng getLocationFromAddress(String address, Context ctx) {
		Geocoder coder = new Geocoder(ctx);
		try {
			List<Address> addresses = coder.getFromLocationName(address, 1);
			if (addresses == null || addresses.isEmpty())
				return null;
			Address location = addresses.get(0);
			return new LatLng(location.getLatitude(), location.getLongitude());
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The Geocoding web API's whole answer ({"results":[{"geometry":{"location":{"lat","lng"}}}]}),
	 * or null on an I/O or JSON error.
	 */
	public static JSONObject getLocationInfo(String address) {
		HttpURLConnection conn = null;
		StringBuilder jsonResults = new StringBuilder();
		try {
			URL url = new URL(WebserviceURLs.GOOGLE_API_BASE_URL + "/maps/api/geocode/json?address="
					+ URLEncoder.encode(address, "utf8"));
			conn = (HttpURLConnection) url.openConnection();
			InputStreamReader in = new InputStreamReader(conn.getInputStream(), "UTF-8");
			int read;
			char[] buff = new char[1024];
			while ((read = in.read(buff)) != -1) {
				jsonResults.append(buff, 0, read);
			}
			return new JSONObject(jsonResults.toString());
		} catch (IOException e) {
			return null;
		} catch (JSONException e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

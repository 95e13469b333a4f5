/*
 * Sends a request whose params are form fields and parses a successful body as a JSONObject,
 * handing it to the listener. On an HTTP error with a body, the error is replaced by one whose
 * message is that body, which callers then parse for the server's "message".
 */
package com.selreno.volleyhelper;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A request whose params go as form fields and whose reply is a JSONObject. On an HTTP error the
 * VolleyError's message is the response body, which callers parse as JSON.
 */
public class VolleyCustomRequest extends Request<JSONObject> {

	private Response.Listener<JSONObject> listener;
	private Map<String, String> params;

	public VolleyCustomRequest(String url, Map<String, String> params,
			Response.Listener<JSONObject> reponseListener, Response.ErrorListener errorListener) {
		// Defaults to GET, for which Volley sends no body, so callers put the query in the URL and
		// the params map goes unused.
		this(Method.GET, url, params, reponseListener, errorListener);
	}

	public VolleyCustomRequest(int method, String url, Map<String, String> params,
			Response.Listener<JSONObject> reponseListener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = reponseListener;
		this.params = params;
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the Content-Type header, or Volley's default when none is
			// given; a body that is not a JSON object becomes a ParseError.
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			return Response.success(new JSONObject(jsonString),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}
	}

	@Override
	protected VolleyError parseNetworkError(VolleyError volleyError) {
		if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
			// The new error carries only the raw body as its message and no networkResponse; with
			// no body the original error is returned, so a connection failure keeps its type.
			return new VolleyError(new String(volleyError.networkResponse.data));
		}
		return volleyError;
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		listener.onResponse(response);
	}
}

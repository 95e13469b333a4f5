/*
 * Checks that VolleyCustomRequest, when the server answers with an HTTP error, hands the response
 * body to its error listener as the VolleyError message. A local HttpServer answers every path
 * with 404 and a JSON body. The request goes through the application's queue, and the test pumps
 * the main looper, where Volley delivers results, until the error arrives or ten seconds pass.
 */
package com.selreno.volleyhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selreno.appclass.SelrenoApplicationClass;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.selreno.AppRunner;

@RunWith(AppRunner.class)
public class VolleyCustomRequestTest {

	/**
	 * The body must be valid JSON, because the test parses the error message back into a
	 * JSONObject.
	 */
	private static final String BODY = "{\"status\":404,\"message\":\"x\"}";
	private HttpServer server;

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port; the URL reads the port back from the bound
		// server address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The context "/" matches every request path, so /users gets the same 404.
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = BODY.getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "application/json");
				// Passing the body's length sends a fixed Content-Length before the body is
				// written.
				exchange.sendResponseHeaders(404, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void httpErrorBodyReachesErrorListener() throws Exception {
		// The listener stores the error here, and the polling loop reads it.
		final AtomicReference<VolleyError> error = new AtomicReference<VolleyError>();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/users?access_token=t";
		VolleyCustomRequest request = new VolleyCustomRequest(url, new HashMap<String, String>(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						error.set(e);
					}
				});

		SelrenoApplicationClass.getInstance().addToRequestQueue(request);

		long deadline = System.currentTimeMillis() + 10000;
		// The loop leaves as soon as the error arrives. The later assertNotNull reports a timeout
		// as no delivery.
		while (error.get() == null && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}

		assertNotNull("no error delivered", error.get());
		// The message must equal the body byte for byte, not a wrapper text.
		assertEquals(BODY, error.get().getMessage());
		assertEquals(404, new JSONObject(error.get().getMessage()).getInt("status"));
	}
}

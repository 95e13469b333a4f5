/*
 * Checks that TTSearchRequest.generateSearchQury builds SEARCH_BASE_URL, an "&", then key=value
 * pairs for every search parameter. The test sets each value through TTSearchParams, splits the
 * query back into a map, and compares each key, including those whose names differ from their
 * setters. It also checks that the term is form-encoded and that unset fields go out empty.
 */
package com.selreno.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selreno.appclass.WebserviceURLs;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.selreno.AppRunner;

@RunWith(AppRunner.class)
public class TTSearchRequestTest {

	@Test
	public void searchQueryCarriesEveryParam() {
		TTSearchParams params = new TTSearchParams();
		// The "&" inside the term checks encoding: it must come out as %26, or it would split the
		// pair.
		params.setTerm("happy hour & more");
		params.setDeal_start("1700000000");
		params.setDeal_end("1700086399");
		params.setLat("30.2672");
		params.setLng("-97.7431");
		params.setRange_upper("100");
		params.setRange_lower("0");
		params.setDining_styles("4");
		params.setCuisine_types("7");
		params.setLimit("2");
		params.setweek_day("3");
		params.settop_picks("5");
		params.settrending("1");
		params.setTimezone("-06:00");

		String url = TTSearchRequest.generateSearchQury(params);

		assertTrue(url, url.startsWith(WebserviceURLs.SEARCH_BASE_URL + "&"));
		Map<String, String> query = new HashMap<String, String>();
		// Skips the base and its "&", then splits each pair at the first "=". A repeated key would
		// overwrite its earlier value, so the size check counts distinct keys.
		for (String pair : url.substring(WebserviceURLs.SEARCH_BASE_URL.length() + 1).split("&")) {
			int eq = pair.indexOf('=');
			query.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
		assertEquals(16, query.size());
		assertEquals("happy+hour+%26+more", query.get("term"));
		assertEquals("1700000000", query.get("deal_start"));
		assertEquals("1700086399", query.get("deal_end"));
		assertEquals("30.2672", query.get("lat"));
		assertEquals("-97.7431", query.get("lng"));
		assertEquals("100", query.get("range_upper"));
		assertEquals("0", query.get("range_lower"));
		assertEquals("4", query.get("dining_styles"));
		assertEquals("7", query.get("cuisine_types"));
		assertEquals("2", query.get("limit"));
		// The setter setweek_day fills the key weekday, and settop_picks fills top_picks_by.
		assertEquals("3", query.get("weekday"));
		assertEquals("5", query.get("top_picks_by"));
		assertEquals("1", query.get("trending"));
		assertEquals("-06:00", query.get("timezone"));
		// Nothing sets these two, so they go out empty rather than as "null".
		assertEquals("", query.get("zip_code"));
		assertEquals("", query.get("city_id"));
	}
}

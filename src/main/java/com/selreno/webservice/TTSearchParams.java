/*
 * Holds the filters of one deal search as strings: a caller sets the ones it wants, and the query
 * builder reads them back through the getters. Nothing here is parsed or checked, so each value
 * reaches the query exactly as it was set, and a filter never set goes out as "". Because the
 * class is Serializable, a whole filter set can be written into a stream or a Bundle as one
 * object.
 */
package com.selreno.webservice;

import java.io.Serializable;

/**
 * The search filters that TTSearchRequest.generateSearchQury puts into the query. Every value
 * starts as "", so an unset filter goes out empty.
 */
public class TTSearchParams implements Serializable {

	/**
	 * All sixteen fields are Strings, numbers, coordinates and flags included, so a caller turns a
	 * number into text before setting it; DealJobsTest parses lng back with Double.parseDouble.
	 */
	private String term = "";
	private String deal_start = "";
	private String deal_end = "";
	/**
	 * lat and lng form a pair, and setting one without the other leaves the other at "".
	 */
	private String lat = "";
	private String lng = "";
	private String zip_code = "";
	private String city_id = "";
	private String range_upper = "";
	private String range_lower = "";
	private String dining_styles = "";
	private String cuisine_types = "";
	/**
	 * limit is text too, so a count of 20 is set as "20".
	 */
	private String limit = "";
	private String week_day = "";
	private String top_picks = "";
	private String trending = "";
	private String timezone = "";

	public String getTerm() {
		return term;
	}

	/**
	 * Each setter stores its argument as given, null included, so the "" default holds only until
	 * a setter is first called.
	 */
	public void setTerm(String term) {
		this.term = term;
	}

	public String getDeal_start() {
		return deal_start;
	}

	public void setDeal_start(String deal_start) {
		this.deal_start = deal_start;
	}

	public String getDeal_end() {
		return deal_end;
	}

	public void setDeal_end(String deal_end) {
		this.deal_end = deal_end;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getZip_code() {
		return zip_code;
	}

	public String getCity_id() {
		return city_id;
	}

	public String getRange_upper() {
		return range_upper;
	}

	public void setRange_upper(String range_upper) {
		this.range_upper = range_upper;
	}

	public String getRange_lower() {
		return range_lower;
	}

	public void setRange_lower(String range_lower) {
		this.range_lower = range_lower;
	}

	public String getDining_styles() {
		return dining_styles;
	}

	public void setDining_styles(String dining_styles) {
		this.dining_styles = dining_styles;
	}

	public String getCuisine_types() {
		return cuisine_types;
	}

	public void setCuisine_types(String cuisine_types) {
		this.cuisine_types = cuisine_types;
	}

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public String getweek_day() {
		return week_day;
	}

	public void setweek_day(String week_day) {
		this.week_day = week_day;
	}

	public String gettop_picks() {
		return top_picks;
	}

	public void settop_picks(String top_picks) {
		this.top_picks = top_picks;
	}

	public String gettrending() {
		return trending;
	}

	public void settrending(String trending) {
		this.trending = trending;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}
}

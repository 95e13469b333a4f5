/*
 * Holds the scheduling values for deal suggestions: the morning and evening window hours, the
 * 45-minute offset, and the daily repeat interval.
 */
package com.selreno.locationBasedOfferSuggestion;

public class SuggestionServiceConstants
{
	public static final String DEAL_SEARCH_RADIUS = ".20";

	public final static int REPEAT_ALARM1 = 15;
	public final static int REPEAT_ALARM2 = 30;
	/**
	 * 86,400,000 ms, one day.
	 */
	public final static long REPEAT_NXT_DAY_INTERVAL = 1000 * 60 * 60 * 24; // 24
																	// hrs
	public static final int DEAL_TIME_MIN = 45;

	public static final String DEAL_NAME = "dealname";

	public static final int MRNG_DEAL_ST_TM_HR = 10;
	public static final int MRNG_DEAL_END_TM_HR = 13;
	public static final int EVE_DEAL_ST_TM_HR = 18;
	public static final int EVE_DEAL_END_TM_HR = 22;
	public final static int NOTIFICATION_NUMBER = 876543;

	/**
	 * Each string is its window hour joined with DEAL_TIME_MIN, e.g. 10 and 45 give "10:45".
	 */
	public final static String MRNG_DEAL_ST_STRING = "10:45";
	public final static String MRNG_DEAL_END_STRING = "13:45";
	public final static String EVE_DEAL_ST_STRING = "18:45";
	public final static String EVE_DEAL_END_STRING = "22:45";

}

package com.selreno.appclass;

/**
 * Addresses of the app's server. Every one is built from one base address, the system property
 * "selreno.server" (by default this machine's loopback address and the port the server stand-in
 * listens on), read once when this class loads.
 */
public class WebserviceURLs {

	private static final String SERVER_BASE_URL = System.getProperty("selreno.server", "http://127.0.0.1:8089");

	private static final String API_BASE_URL = SERVER_BASE_URL + "/api/v1/";

	// Google's Places autocomplete and Geocoding web APIs: "selreno.google", by default the same server.
	public static final String GOOGLE_API_BASE_URL = System.getProperty("selreno.google", SERVER_BASE_URL);

	// Accounts
	public static final String SIGNUP_OATH2_BASE_URL = API_BASE_URL + "users/signup";
	public static final String LOGIN_OATH2_BASE_URL = SERVER_BASE_URL + "/oauth2/token";
	// + "access_token=" + token + "&email=" + email
	public static final String GET_USER_BASE_URL = API_BASE_URL + "users?";
	// + usrid
	public static final String UPDATE_USER_INFO_BASE_URL = API_BASE_URL + "users/";
	// + "email=" + email + ...
	public static final String FORGOT_PASSWORD_BASE_URL = API_BASE_URL + "password/forgot?";
	// + usrid + "/device"
	public static final String UPDATE_DEVICEINFO_BASE_URL = API_BASE_URL + "users/";

	// Deals; "&term=" + ... follows the "?"
	public static final String SEARCH_BASE_URL = API_BASE_URL + "deals?";
	// + rest_group_id + "/locations/" + rest_location_id + "/deals/" + deal_id + "?access_token=" + token
	public static final String GET_DEAL_BASE_URL = API_BASE_URL + "restaurants/";
	// + lang
	public static final String CUISINE_TYPE_URL = API_BASE_URL + "cuisine_types?lang=";
	public static final String DINING_STYLE_URL = API_BASE_URL + "dining_styles?lang=";
	public static final String CITY_NAME_URL = API_BASE_URL + "cities";
	// + "lat=" + lat + "&lng=" + lng
	public static final String TOP_PICKS_URL = API_BASE_URL + "top_picks?";

	// Meals: + usrid + "/locations/" + rest_location_id + "/claim/" (or "/redeem/") + deal_id
	public static final String CLAIM_REDEEM_DEAL_BASE_URL = API_BASE_URL + "users/";
	// + usrid + "/claims?access_token=" + token + ...
	public static final String MYOFFERS_LIST_BASE_URL = API_BASE_URL + "users/";
	// + usrid + "/claims/" + reservation_id + "?access_token=" + token
	public static final String GET_DEAL_STATUS_BASE_URL = API_BASE_URL + "users/";

	// Impact and rewards
	public static final String GET_TTIMPACT_URL = API_BASE_URL + "impact";
	// + usrid + "/philanthropy?access_token=" + token
	public static final String GET_MYIMPACT_URL = API_BASE_URL + "users/";
	// + usrid + "/rewards?access_token=" + token
	public static final String REWARDS_DETAILS_URL = API_BASE_URL + "users/";
	// + usrid + "/rewards/redeem/" + private_name
	public static final String REWARDS_REDEEM_URL = API_BASE_URL + "users/";

	// Web pages
	public static final String SUGGEST_CITY_URL = SERVER_BASE_URL + "/suggest/city";
	public static final String SUGGEST_RESTAURANT_URL = SERVER_BASE_URL + "/suggest/restaurant";
}

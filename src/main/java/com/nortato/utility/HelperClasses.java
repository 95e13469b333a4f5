package com.nortato.utility;

/**
 * Gson targets for the search option feeds; the field names are the JSON keys.
 */
public class HelperClasses {

	// An item of the cuisine-type and dining-style feeds: {"id":..., "name":...}
	public static class CuisineType {
		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

	// An item of the city feed: {"city_id":..., "city_name":..., "state_id":..., "state_name":...}
	public static class CityName {
		private String city_id;
		private String city_name;
		private String state_id;
		private String state_name;

		public String getCityId() {
			return city_id;
		}

		public String getCityName() {
			return city_name;
		}

		public String getStateId() {
			return state_id;
		}

		public String getStateName() {
			return state_name;
		}
	}
}

package com.selreno.mymeals;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model for one entry of the "result" array. Every field is a String, so numbers, coordinates
 * and timestamps stay as the server's text, and keys absent from the JSON leave their fields null.
 * All fields are Strings, so whole instances can go through Java serialization.
 */
public class MymealsDealdetailsBase implements Serializable {
	/**
	 * Each annotation names the field's JSON key, which equals the field name here.
	 */
	@SerializedName("rest_location_id")
	private String rest_location_id;
	@SerializedName("rest_location_name")
	private String rest_location_name;
	@SerializedName("rest_location_lat")
	private String rest_location_lat;
	@SerializedName("rest_location_lng")
	private String rest_location_lng;
	@SerializedName("website")
	private String website;
	@SerializedName("rest_location_description")
	private String rest_location_description;
	@SerializedName("available_week_days")
    private String available_week_days;
    @SerializedName("deal_ends")
    private String deal_ends;
    @SerializedName("deal_starts")
    private String deal_starts;
    @SerializedName("deal_available_end_time")
    private String deal_available_end_time;
    @SerializedName("deal_available_start_time")
    private String deal_available_start_time;
    @SerializedName("deal_img_path")
    private String deal_img_path;
    @SerializedName("deep_link_hash")
    private String deep_link_hash;

	/**
	 * These accessors sit above their fields. Declaration order has no effect on Gson mapping or
	 * serialization.
	 */
	public String getCity_name() {
		return city_name;
	}

	public String getState_name() {
		return state_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
	public void setState_name(String state_name) {
		this.state_name = state_name;
	}

	/**
	 * Declared mid-class, these fields are still mapped from the "city_name" and "state_name" keys
	 * like every other field.
	 */
	@SerializedName("city_name")
	private String city_name;
	@SerializedName("state_name")
	private String state_name;

	@SerializedName("claim_intended_for")
	private String claim_intended_for;
	@SerializedName("potential_people_fed")
	private String potential_people_fed;
	@SerializedName("category")
	private String category;
	@SerializedName("deal_id")
	private String deal_id;
	@SerializedName("deal_name")
	private String deal_name;
	@SerializedName("deal_terms")
	private String deal_terms;
    /**
     * Held as text, so callers must parse it before any arithmetic and handle null or non-numeric
     * values.
     */
    @SerializedName("available_qty")
    private String available_qty;
    @SerializedName("status")
    private String status;
    /**
     * Timestamps are stored exactly as sent. No format is assumed or checked here.
     */
    @SerializedName("claimed_timestamp")
    private String claimed_timestamp;
    @SerializedName("resolved_timestamp")
    private String resolved_timestamp;
    @SerializedName("resolved_lng")
    private String resolved_lng;
    @SerializedName("resolved_lat")
    private String resolved_lat;
    @SerializedName("phone")
    private String phone;
    @SerializedName("public_reservation_id")
    private String public_reservation_id;
    @SerializedName("reservation_id")
    private String reservation_id;
    @SerializedName("redemption_code")
    private String redemption_code;


	/**
	 * Fixed at 1. Compatible field additions still read older serialized instances. Changing this
	 * value makes streams written under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	public String getClaim_intended_for() {
		return claim_intended_for;
	}

	public void setClaim_intended_for(String claim_intended_for) {
		this.claim_intended_for = claim_intended_for;
	}

	public String getPotential_people_fed() {
		return potential_people_fed;
	}

	public void setPotential_people_fed(String potential_people_fed) {
		this.potential_people_fed = potential_people_fed;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getReservation_id() {
		return reservation_id;
	}

	public void setReservation_id(String reservation_id) {
		this.reservation_id = reservation_id;
	}

	public String getPublic_reservation_id() {
		return public_reservation_id;
	}

	public void setPublic_reservation_id(String public_reservation_id) {
		this.public_reservation_id = public_reservation_id;
	}



	public String getDeal_id() {
		return deal_id;
	}

	public void setDeal_id(String deal_id) {
		this.deal_id = deal_id;
	}

	public String getRest_location_id() {
		return rest_location_id;
	}

	public void setRest_location_id(String rest_location_id) {
		this.rest_location_id = rest_location_id;
	}

	public String getRest_location_name() {
		return rest_location_name;
	}

	public void setRest_location_name(String rest_location_name) {
		this.rest_location_name = rest_location_name;
	}

	public String getRest_location_lat() {
		return rest_location_lat;
	}

	public void setRest_location_lat(String rest_location_lat) {
		this.rest_location_lat = rest_location_lat;
	}

	public String getRest_location_lng() {
		return rest_location_lng;
	}

	public void setRest_location_lng(String rest_location_lng) {
		this.rest_location_lng = rest_location_lng;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	/**
	 * Getter and setter use a lowercase prefix after get/set. Callers must use these exact names,
	 * and bean-style property lookups see a different name than for the other fields.
	 */
	public String getrest_location_description() {
		return rest_location_description;
	}

	public void setrest_location_description(String rest_location_description) {
		this.rest_location_description = rest_location_description;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

    /**
     * Same lowercase naming as the description accessors. Callers depend on the exact spelling.
     */
    public String getdeal_terms() {
        return deal_terms;
    }

    public void setdeal_terms(String deal_terms) {
        this.deal_terms = deal_terms;
    }

    public String getAvailable_qty() {
        return available_qty;
    }

    public void setAvailable_qty(String available_qty) {
        this.available_qty = available_qty;
    }

    public String getDeal_name() {
        return deal_name;
    }

    public void setDeal_name(String deal_name) {
        this.deal_name = deal_name;
    }

    public String getDeal_img_path() {
        return deal_img_path;
    }

    public void setDeal_img_path(String deal_img_path) {
        this.deal_img_path = deal_img_path;
    }
    public String getDeal_available_start_time() {
        return deal_available_start_time;
    }

    public void setDeal_available_start_time(String deal_available_start_time) {
        this.deal_available_start_time = deal_available_start_time;
    }
    public String getDeal_available_end_time() {
        return deal_available_end_time;
    }

    public void setDeal_available_end_time(String deal_available_end_time) {
        this.deal_available_end_time = deal_available_end_time;
    }
    public String getDeal_starts() {
        return deal_starts;
    }

    public void setDeal_starts(String deal_starts) {
        this.deal_starts = deal_starts;
    }
    public String getDeal_ends() {
        return deal_ends;
    }

    public void setDeal_ends(String deal_ends) {
        this.deal_ends = deal_ends;
    }

    public String getAvailable_week_days() {
        return available_week_days;
    }

    public void setAvailable_week_days(String available_week_days) {
        this.available_week_days = available_week_days;
    }
    public String getClaimed_timestamp() {
        return claimed_timestamp;
    }

    public void setClaimed_timestamp(String claimed_timestamp) {
        this.claimed_timestamp = claimed_timestamp;
    }

    public String getResolved_timestamp() {
        return resolved_timestamp;
    }

    public void setResolved_timestamp(String resolved_timestamp) {
        this.resolved_timestamp = resolved_timestamp;
    }
    public String getResolved_lng() {
        return resolved_lng;
    }

    public void setResolved_lng(String resolved_lng) {
        this.resolved_lng = resolved_lng;
    }
    public String getResolved_lat() {
        return resolved_lat;
    }

    public void setResolved_lat(String resolved_lat) {
        this.resolved_lat = resolved_lat;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRedemption_code() {
        return redemption_code;
    }

    public void setRedemption_code(String redemption_code) {
        this.redemption_code = redemption_code;
    }
    public String getDeep_link_hash() {
        return deep_link_hash;
    }

    public void setDeep_link_hash(String deep_link_hash) {
        this.deep_link_hash = deep_link_hash;
    }
	/**
	 * Static accessor for the constant above. It returns 1 regardless of any instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}

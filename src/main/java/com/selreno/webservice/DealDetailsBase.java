/*
 * Holds one deal as read from the web service. Gson fills it from a JSON object, and
 * TTSearchRequest builds one for each element of a search response's "result" array. Every field
 * is a String, so numeric values such as coordinates, distance or quantity arrive as text that
 * callers must parse. The getters and setters only read and write fields, with no checks or
 * conversion, and several of them use names that differ from their JSON keys.
 */
package com.selreno.webservice;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DealDetailsBase  implements Serializable{

    /**
     * Fixed at 1L. Changing it makes instances written earlier with Java serialization fail to
     * deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * This field has no annotation, but Gson's default naming uses the field name, so it still
     * maps to the "deal_intended_dt" key. Like every field here, it stays null when the key is
     * absent from the JSON.
     */
    private String deal_intended_dt;

    /**
     * Each annotation names the field's JSON key, which is also spelled the same as the field.
     */
    @SerializedName("city_name")
    private String city_name;

    @SerializedName("state_name")
    private String state_name;

    /**
     * Gson reads a JSON number into a String field as its text form, so this value arrives as a
     * string whether the server sends 12 or "12".
     */
    @SerializedName("potential_people_fed")
    private String potential_people_fed;

    @SerializedName("deal_category")
    private String deal_category;

    // deal terms
    @SerializedName("deal_terms")
    public String deal_terms;

    // deal limited by
    @SerializedName("available_qty")
    public String available_qty;

    // restaurant website
    @SerializedName("rest_location_website")
    public String rest_location_website;

    // restaurant desc
    @SerializedName("rest_location_description")
    public String rest_location_description;

    // restaurant phone
    @SerializedName("rest_location_phone")
    public String rest_location_phone;

    // deal availability window
    @SerializedName("deal_available_start_time")
    public String deal_available_start_time;

    /**
     * Read together with deal_available_start_time and available_week_days. This class holds all
     * three as the raw server text and does not parse or check any of them.
     */
    @SerializedName("deal_available_end_time")
    public String deal_available_end_time;

    @SerializedName("available_week_days")
    public String available_week_days;

    // restaurant lat, lng, name, id group
    @SerializedName("rest_location_lat")
    public String rest_location_lat;

    /**
     * Latitude and longitude are kept as text. A caller that needs coordinates must parse both,
     * and a missing key leaves the field null rather than zero.
     */
    @SerializedName("rest_location_lng")
    public String rest_location_lng;

    @SerializedName("rest_location_name")
    public String rest_location_name;

    @SerializedName("rest_group_id")
    public String rest_group_id;

    @SerializedName("rest_location_id")
    public String rest_location_id;

    // deal desc
    @SerializedName("deal_id")
    public String deal_id;

    @SerializedName("deal_name")
    public String deal_name;

    @SerializedName("deep_link_hash")
    public String deep_link_hash;

    public String getCity_name()
    {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getState_name()
    {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public String getPotential_people_fed()
    {
        return potential_people_fed;
    }

    public void setPotential_people_fed(String potential_people_fed)   {
        this.potential_people_fed = potential_people_fed;
    }

    public String getDeal_intended_dt()
    {
        return deal_intended_dt;
    }

    public void setDeal_intended_dt(String deal_intended_dt)    {
        this.deal_intended_dt = deal_intended_dt;
    }

    public String getRest_group_id()
    {
        return rest_group_id;
    }

    public void setRest_group_id(String rest_group_id) {
        this.rest_group_id = rest_group_id;
    }

    /**
     * These fields are declared below the accessors, but Gson maps fields by name, so where they
     * sit in the class changes nothing.
     */
    @SerializedName("deal_img_path")
    public String deal_img_path;

    @SerializedName("deal_starts")
    public String deal_starts;

    @SerializedName("deal_ends")
    public String deal_ends;

    @SerializedName("deal_dist")
    public String deal_dist;

    /**
     * Reads and writes deal_category even though the method name drops the "deal_" prefix.
     */
    public String getCategory()
    {
        return deal_category;
    }

    public void setCategory(String deal_category) {
        this.deal_category = deal_category;
    }

    public String getAvailable_week_days() {
        return available_week_days;
    }

    public void setAvailable_week_days(String available_week_days) {
        this.available_week_days = available_week_days;
    }

    public String getrest_location_phone()
    {
        return rest_location_phone;
    }

    public void setrest_location_phone(String rest_location_phone) {
        this.rest_location_phone = rest_location_phone;
    }

    public String getrest_location_description()
    {
        return rest_location_description;
    }

    public void setrest_location_description(String rest_location_description) {
        this.rest_location_description = rest_location_description;
    }

    /**
     * Maps to rest_location_website, which is filled from the "rest_location_website" key.
     */
    public String getWebsite()
    {
        return rest_location_website;
    }

    public void setWebsite(String rest_location_website) {
        this.rest_location_website = rest_location_website;
    }

    public String getAvailable_qty()
    {
        return available_qty;
    }

    public void setAvailable_qty(String available_qty) {
        this.available_qty = available_qty;
    }

    public String getdeal_terms()
    {
        return deal_terms;
    }

    public void setdeal_terms(String deal_terms) {
        this.deal_terms = deal_terms;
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

    public String getDeal_id() {
        return deal_id;
    }

    public void setDeal_id(String deal_id) {
        this.deal_id = deal_id;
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

    /**
     * Returns deal_starts, filled from the "deal_starts" key. It does not return deal_intended_dt.
     */
    public String getDeal_starts_Dt()
    {
        return deal_starts;
    }

    public void setDeal_starts_Dt(String deal_starts)
    {
        this.deal_starts = deal_starts;
    }
    /**
     * Returns deal_ends, filled from the "deal_ends" key.
     */
    public String getDeal_ends_Dt()
    {
        return deal_ends;
    }

    public void setDeal_ends_Dt(String deal_ends)
    {
        this.deal_ends = deal_ends;
    }



    public String getDeal_dist() {
        return deal_dist;
    }

    public void setDeal_dist(String deal_dist)
    {
        this.deal_dist = deal_dist;
    }

    public String getDeep_link_hash() {
        return deep_link_hash;
    }

    public void setDeep_link_hash(String deep_link_hash) {
        this.deep_link_hash = deep_link_hash;
    }

}

/*
 * Holds one country's flag image resource id, display name and code. The constructor sets all
 * three and getters read them back, but the fields are public, so any code can also change them
 * directly.
 */
package com.selreno;

/**
 * Model class for a country: flag resource, name and code.
 */
public class RGCountryModel {

    public int countryFlags;
    public String countryNames, countryCodes;

    public RGCountryModel(int countryFlags, String countryNames, String countryCodes) {
        super();
        this.countryFlags = countryFlags;
        this.countryNames = countryNames;
        this.countryCodes = countryCodes;
    }

    public int getCountryFlags() {
        return countryFlags;
    }

    public String getCountryNames() {
        return countryNames;
    }

    public String getCountryCodes() {
        return countryCodes;
    }

}

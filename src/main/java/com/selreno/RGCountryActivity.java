package com.selreno;

/**
 * A country as RGCountryAdapter shows it: name, dialling code such as "+91", and flag drawable.
 */
public class RGCountryActivity {

	private String name;
	private String countryCodeStr;
	private int resId;

	public RGCountryActivity(String name, String countryCodeStr, int resId) {
		this.name = name;
		this.countryCodeStr = countryCodeStr;
		this.resId = resId;
	}

	public String getName() {
		return name;
	}

	public String getCountryCodeStr() {
		return countryCodeStr;
	}

	public int getResId() {
		return resId;
	}
}

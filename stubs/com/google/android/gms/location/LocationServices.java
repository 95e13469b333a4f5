// Stand-in for Google Play services' LocationServices (not served here): the location API name and
// the fused location API, which hands on the platform LocationManager's fixes.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {

	public static final Api API = new Api("LocationServices.API");

	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}

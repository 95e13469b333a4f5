// Stand-in for Google Play services' Maps BitmapDescriptorFactory (not served here): marker icons
// from drawable resources.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}

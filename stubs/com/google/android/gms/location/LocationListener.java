// Stand-in for Google Play services' fused LocationListener (not served here): receives the fixes
// FusedLocationProviderApi hands on from the platform LocationManager.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}

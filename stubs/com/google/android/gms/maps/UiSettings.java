// Stand-in for Google Play services' Maps UiSettings (not served here): keeps the control and
// gesture switches. The stand-in map has no my-location button and no pan or zoom gestures.
package com.google.android.gms.maps;

public final class UiSettings {

	private boolean myLocationButtonEnabled = true;
	private boolean allGesturesEnabled = true;

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setAllGesturesEnabled(boolean enabled) {
		allGesturesEnabled = enabled;
	}

	public boolean isMyLocationButtonEnabled() {
		return myLocationButtonEnabled;
	}

	public boolean isAllGesturesEnabled() {
		return allGesturesEnabled;
	}
}

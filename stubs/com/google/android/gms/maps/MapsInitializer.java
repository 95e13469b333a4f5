// Stand-in for Google Play services' MapsInitializer (not served here): the stand-in map draws
// itself and needs no renderer or service set up, so initializing does nothing.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

	public static void initialize(Context context) {
	}
}

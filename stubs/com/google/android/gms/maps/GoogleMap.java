// Stand-in for Google Play services' GoogleMap (not served here): keeps the camera and the markers,
// has its MapView redraw them, and calls the long-click listener with the pressed point.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	private final MapView mapView;
	private final UiSettings uiSettings = new UiSettings();
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(2).build();
	private boolean myLocationEnabled;
	private OnMapLongClickListener onMapLongClickListener;

	GoogleMap(MapView mapView) {
		this.mapView = mapView;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	// The stand-in draws no my-location layer; the switch is only kept.
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void animateCamera(CameraUpdate update) {
		cameraPosition = update.applyTo(cameraPosition);
		mapView.invalidate();
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public void addMarker(MarkerOptions options) {
		markers.add(options);
		mapView.invalidate();
	}

	public void clear() {
		markers.clear();
		mapView.invalidate();
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		onMapLongClickListener = listener;
	}

	List<MarkerOptions> getMarkers() {
		return markers;
	}

	boolean longClick(LatLng point) {
		if (onMapLongClickListener == null) {
			return false;
		}
		onMapLongClickListener.onMapLongClick(point);
		return true;
	}
}

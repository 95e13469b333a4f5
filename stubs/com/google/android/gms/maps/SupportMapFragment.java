// Stand-in for Google Play services' SupportMapFragment (not served here): a support fragment whose
// view is a stand-in MapView, and whose getMap() is that view's map.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private MapView mapView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mapView = new MapView(getActivity());
		mapView.onCreate(savedInstanceState);
		return mapView;
	}

	@Override
	public void onDestroyView() {
		mapView.onDestroy();
		super.onDestroyView();
	}

	public GoogleMap getMap() {
		return mapView == null ? null : mapView.getMap();
	}
}

// Stand-in for Google Play services' MapView (not served here): a plain view that holds a GoogleMap,
// draws its markers around the camera target (Web Mercator, 256-pixel tiles) on a plain ground,
// and turns a long press into the map point under the finger.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapView extends FrameLayout {

	private static final int GROUND_COLOR = 0xFFE8E4DA;
	private static final int MARKER_COLOR = 0xFFE53935;

	private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private GoogleMap map;
	private float touchX;
	private float touchY;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		markerPaint.setColor(MARKER_COLOR);
		setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return map != null && map.longClick(pointAt(touchX, touchY));
			}
		});
	}

	public void onCreate(Bundle savedInstanceState) {
		map = new GoogleMap(this);
	}

	public GoogleMap getMap() {
		return map;
	}

	// Nothing runs in the background between resume and pause, and nothing is cached.
	public void onResume() {
	}

	public void onPause() {
	}

	public void onLowMemory() {
	}

	public void onDestroy() {
		map = null;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(GROUND_COLOR);
		if (map == null) {
			return;
		}
		float radius = 6 * getResources().getDisplayMetrics().density;
		for (MarkerOptions marker : map.getMarkers()) {
			float x = (float) ((worldX(marker.getPosition()) - worldX(map.getCameraPosition().target)) * worldSize()) + getWidth() / 2f;
			float y = (float) ((worldY(marker.getPosition()) - worldY(map.getCameraPosition().target)) * worldSize()) + getHeight() / 2f;
			if (marker.getIcon() != null) {
				Drawable icon = getResources().getDrawable(marker.getIcon().getResourceId());
				int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) (2 * radius);
				int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) (2 * radius);
				icon.setBounds((int) x - w / 2, (int) y - h, (int) x + w / 2, (int) y);
				icon.draw(canvas);
			} else {
				canvas.drawCircle(x, y, radius, markerPaint);
			}
		}
	}

	/** The map's width in pixels at the camera's zoom: one 256-dp tile at zoom 0, doubling per level. */
	private double worldSize() {
		return 256 * getResources().getDisplayMetrics().density * Math.pow(2, map.getCameraPosition().zoom);
	}

	private static double worldX(LatLng point) {
		return (point.longitude + 180) / 360;
	}

	private static double worldY(LatLng point) {
		double sin = Math.sin(Math.toRadians(point.latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	private LatLng pointAt(float x, float y) {
		LatLng target = map.getCameraPosition().target;
		double wx = worldX(target) + (x - getWidth() / 2f) / worldSize();
		double wy = worldY(target) + (y - getHeight() / 2f) / worldSize();
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy))));
		return new LatLng(lat, wx * 360 - 180);
	}
}

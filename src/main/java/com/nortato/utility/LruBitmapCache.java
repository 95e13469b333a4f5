/*
 * Keeps decoded bitmaps in memory under their URLs for Volley's ImageLoader and drops the least
 * recently used ones once their total byte size passes maxSize.
 */
package com.nortato.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * Memory cache for Volley's ImageLoader, sized in bytes.
 */
public class LruBitmapCache extends LruCache<String, Bitmap> implements ImageCache {

	public LruBitmapCache(int maxSize) {
		super(maxSize);
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		// Bytes per row times rows is the bitmap's pixel memory, so maxSize counts bytes; without
		// this override each bitmap would count as one entry.
		return value.getRowBytes() * value.getHeight();
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}

	// Three screens' worth of ARGB_8888 pixels.
	public static int getCacheSize(Context ctx) {
		final DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
		final int screenBytes = displayMetrics.widthPixels * displayMetrics.heightPixels * 4;
		// A 1080 by 1920 screen gives 1080*1920*4 = 8,294,400 bytes, times 3 = 24,883,200.
		return screenBytes * 3;
	}
}

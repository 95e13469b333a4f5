/*
 * Holds one Volley request queue and one image loader with an LRU bitmap cache for the whole
 * process, both created on the first getInstance call.
 */
package com.selreno.volleyhelper;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.nortato.utility.LruBitmapCache;

/**
 * The app-wide Volley queue and image loader.
 */
public class RequestSingleton {

	private static RequestSingleton mInstance;
	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;
	private Context mCtx;

	private RequestSingleton(Context context) {
		// The application context, so the instance keeps no activity alive.
		mCtx = context.getApplicationContext();
		mRequestQueue = getRequestQueue();
		mImageLoader = new ImageLoader(mRequestQueue,
				new LruBitmapCache(LruBitmapCache.getCacheSize(mCtx)));
	}

	/**
	 * Synchronized so only one instance is ever built; the context given in later calls is
	 * ignored.
	 */
	public static synchronized RequestSingleton getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new RequestSingleton(context);
		}
		return mInstance;
	}

	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(mCtx);
		}
		return mRequestQueue;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}
}

package com.selreno;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.nortato.utility.SelreNoUtility;

public class Utility {

	public static final int MY_PERMISSIONS_REQUEST_STORAGE = 123;

	/**
	 * True when the storage permission is held. Otherwise it asks for it with request code 123 and
	 * returns false; the answer arrives in onRequestPermissionsResult.
	 */
	public static boolean checkPermission(Activity activity) {
		if (SelreNoUtility.isMNC()
				&& ContextCompat.checkSelfPermission(activity,
						android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity, new String[] {
					android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
					android.Manifest.permission.READ_EXTERNAL_STORAGE },
					MY_PERMISSIONS_REQUEST_STORAGE);
			return false;
		}
		return true;
	}
}

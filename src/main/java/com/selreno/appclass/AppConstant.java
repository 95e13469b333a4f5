package com.selreno.appclass;

public class AppConstant {

	// Set once the 500-point rewards dialog has been shown.
	public static boolean rewardsDialogShown = false;
}

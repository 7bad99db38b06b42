package com.taldato.util;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.taldato.justnews.BaseApplication;

public class CheckGMS {

	/**
	 * To check if Google Mobile Services availability on device
	 */
	public static boolean isGMSAvailable() {
		return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(BaseApplication.getInstance().getApplicationContext()) == ConnectionResult.SUCCESS;
	}

}

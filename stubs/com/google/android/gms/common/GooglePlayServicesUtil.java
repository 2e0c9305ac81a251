// Stand-in for Google Play services' GooglePlayServicesUtil: the device has Play services.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public static boolean isUserRecoverableError(int errorCode) {
        return false;
    }

    public static void showErrorNotification(int errorCode, Context context) {
    }
}

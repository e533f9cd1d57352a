package com.dradanor.igetgo.utils;

import android.content.Context;
import android.location.LocationManager;

public class ToolsLocation {

    /** True when GPS or network location is switched on (BLE scans need it). */
    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}

/*
 * Converts an Android Location into a LocationFix. It keeps accuracy only when one is reported,
 * replaces an implausibly early timestamp with the current time, and flags mock locations.
 */
package com.sysafen.driver.location;

import android.location.Location;
import android.os.Build;

public final class LocationProviderKt {

    private static final long MIN_PLAUSIBLE_EPOCH_MS = 1262304000000L;

    static final LocationFix toFix(Location location) {
        Float accuracy;
        Long plausibleTime;
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        if (location.hasAccuracy()) {
            accuracy = Float.valueOf(location.getAccuracy());
        } else {
            accuracy = null;
        }
        long time = location.getTime();
        // The comparison is strict, so a time of 0 from a Location with no time set, or a time
        // equal to the threshold, becomes null and falls back to System.currentTimeMillis().
        if (time > 1262304000000L) {
            plausibleTime = Long.valueOf(time);
        } else {
            plausibleTime = null;
        }
        long timestamp = plausibleTime != null ? plausibleTime.longValue() : System.currentTimeMillis();
        // isMock is called only on API 31 or later; the older flag is checked first and
        // short-circuits.
        boolean isMock = location.isFromMockProvider() || Build.VERSION.SDK_INT >= 31 && location.isMock();
        return new LocationFix(latitude, longitude, accuracy, timestamp, null, null, isMock, 48, null);
    }
}

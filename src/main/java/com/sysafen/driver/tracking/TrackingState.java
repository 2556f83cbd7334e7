package com.sysafen.driver.tracking;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

/**
 * Health states of the location tracker.
 */
public enum TrackingState {
    ONLINE,
    LOCATION_DELAYED,
    LOCATION_OFFLINE,
    GPS_DISABLED,
    PERMISSION_REVOKED,
    NETWORK_OFFLINE,
    LOGGED_OUT;

    /**
     * Built once from values(), so its order follows the declaration order of the constants above;
     * reordering them changes it.
     */
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Returns the same shared instance on every call.
     */
    public static EnumEntries getEntries() {
        return ENTRIES;
    }

    /** States the user can fix: GPS is turned off or the location permission was revoked. */
    public boolean isActionable() {
        // Only these two states count; NETWORK_OFFLINE, LOCATION_OFFLINE and the others return
        // false.
        return this == GPS_DISABLED || this == PERMISSION_REVOKED;
    }
    /**
     * LOCATION_DELAYED is not healthy; only ONLINE is.
     */
    public boolean isHealthy() { return this == ONLINE; }
}

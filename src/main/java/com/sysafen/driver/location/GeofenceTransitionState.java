/*
 * Enumerates three geofence transition states and exposes them as a Kotlin EnumEntries list built
 * once from values().
 */
package com.sysafen.driver.location;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum GeofenceTransitionState {
    INSIDE,
    OUTSIDE,
    HYSTERESIS_PENDING;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

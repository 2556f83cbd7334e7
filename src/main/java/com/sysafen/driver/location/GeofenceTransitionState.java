package com.sysafen.driver.location;

import D.b;

import f0.a_2;

public enum GeofenceTransitionState {
    INSIDE,
    OUTSIDE,
    HYSTERESIS_PENDING;

    /**
     * Built once from values(), so entries follow declaration order.
     */
    private static final a_2 $ENTRIES = b.e(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}

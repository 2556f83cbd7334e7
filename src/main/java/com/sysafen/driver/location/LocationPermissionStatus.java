package com.sysafen.driver.location;

import D.b;

import f0.a_2;

public enum LocationPermissionStatus {
    NOT_REQUESTED,
    GRANTED,
    DENIED,
    PERMANENTLY_DENIED;

    private static final a_2 $ENTRIES = b.e(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }

    /**
     * True only for PERMANENTLY_DENIED. DENIED and NOT_REQUESTED report false here and in
     * isGranted.
     */
    public final boolean getNeedsSettings() {
        return this == PERMANENTLY_DENIED;
    }

    public final boolean isGranted() {
        return this == GRANTED;
    }
}

/*
 * Four permission outcomes, with two checks that each match exactly one constant.
 */
package com.sysafen.driver.location;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum LocationPermissionStatus {
    NOT_REQUESTED,
    GRANTED,
    DENIED,
    PERMANENTLY_DENIED;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    /**
     * True only for PERMANENTLY_DENIED; DENIED and NOT_REQUESTED both return false.
     */
    public final boolean getNeedsSettings() {
        return this == PERMANENTLY_DENIED;
    }

    public final boolean isGranted() {
        return this == GRANTED;
    }
}

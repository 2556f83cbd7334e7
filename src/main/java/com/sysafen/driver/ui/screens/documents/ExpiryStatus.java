package com.sysafen.driver.ui.screens.documents;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** How close a document is to its expiry date. */
public enum ExpiryStatus {
    EXPIRED, SOON, OK, UNKNOWN;

    /**
     * Built once from values() when the class loads; getEntries always returns this same instance.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

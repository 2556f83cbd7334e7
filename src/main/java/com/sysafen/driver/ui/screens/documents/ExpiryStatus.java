package com.sysafen.driver.ui.screens.documents;

import D.b;

/** How close a document is to its expiry date. */
public enum ExpiryStatus {
    EXPIRED, SOON, OK, UNKNOWN;

    /**
     * Built once from values() when the class loads; getEntries always returns this same instance.
     */
    private static final f0.a_2 $ENTRIES = b.e(values());

    public static f0.a_2 getEntries() {
        return $ENTRIES;
    }
}

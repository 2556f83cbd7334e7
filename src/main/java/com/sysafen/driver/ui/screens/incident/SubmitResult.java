package com.sysafen.driver.ui.screens.incident;

import D.b;

import kotlin.enums.EnumEntries;

/**
 * Reordering these constants changes their ordinals and the order getEntries returns.
 */
public enum SubmitResult {
    NONE,
    SENT,
    QUEUED;

    private static final EnumEntries $ENTRIES = b.e(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

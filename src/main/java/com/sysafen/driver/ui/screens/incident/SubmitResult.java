/*
 * Three submission outcomes, NONE, SENT and QUEUED, which getEntries returns in that declaration
 * order as a single EnumEntries list.
 */
package com.sysafen.driver.ui.screens.incident;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum SubmitResult {
    NONE,
    SENT,
    QUEUED;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

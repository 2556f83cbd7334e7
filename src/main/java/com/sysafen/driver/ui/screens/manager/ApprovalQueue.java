/*
 * Four approval queues, leave, overtime, correction and request, which getEntries lists in
 * declaration order as a single EnumEntries instance.
 */
package com.sysafen.driver.ui.screens.manager;

import kotlin.enums.EnumEntries;

public enum ApprovalQueue {
    LEAVE,
    OVERTIME,
    CORRECTION,
    /** HR requests. */
    REQUEST;

    private static final EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

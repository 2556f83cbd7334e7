/*
 * Lists five stages, from IDLE through DONE, and builds their EnumEntries list once so getEntries
 * returns the same instance.
 */
package com.sysafen.driver.ui.screens.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DeleteStep {
    IDLE,
    EXPLAIN,
    CONFIRM,
    SENDING,
    DONE;


    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

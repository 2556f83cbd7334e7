/*
 * Lists four coaching standings in declaration order and exposes them as a Kotlin EnumEntries
 * built once from values().
 */
package com.sysafen.driver.ui.screens.coach;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Standing {
    STRONG,
    STEADY,
    SLIPPING,
    UNKNOWN;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

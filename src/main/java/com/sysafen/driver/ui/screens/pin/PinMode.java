/*
 * Defines two PIN screen modes, SETUP and UNLOCK, with an entries list built once from values().
 */
package com.sysafen.driver.ui.screens.pin;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PinMode {
    SETUP,
    UNLOCK,
    ;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

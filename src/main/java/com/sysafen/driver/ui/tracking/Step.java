/*
 * Four tracking steps in declared order, IDLE through BACKGROUND, with the entries list built once
 * from values().
 */
package com.sysafen.driver.ui.tracking;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

enum Step {
    IDLE,
    FOREGROUND,
    NOTIFICATIONS,
    BACKGROUND;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

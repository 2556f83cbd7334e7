package com.sysafen.driver.ui.screens.manager;

import kotlin.enums.EnumEntries;

/** Where a team member sits on today's board. */
public enum TodayGroupKind {
    /**
     * Declaration order fixes ordinals and getEntries order, with LATE first and PRESENT last.
     */
    LATE, ABSENT, ON_LEAVE, PRESENT;

    private static final EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

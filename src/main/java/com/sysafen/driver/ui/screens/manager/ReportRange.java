/*
 * Report periods of 7, 30 and 90 days; each constant carries its day count, which getDays returns.
 */
package com.sysafen.driver.ui.screens.manager;

import kotlin.enums.EnumEntries;

public enum ReportRange {
    LAST_7(7),
    LAST_30(30),
    LAST_90(90);

    private static final EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    /**
     * For example, LAST_30.getDays() returns 30.
     */
    private final int days;

    ReportRange(int days) {
        this.days = days;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final int getDays() {
        return this.days;
    }
}

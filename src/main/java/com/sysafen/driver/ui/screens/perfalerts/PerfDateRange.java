/*
 * Defines three recency filters: no limit, the last 7 days and the last 30 days.
 */
package com.sysafen.driver.ui.screens.perfalerts;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** Recency filter options; a null day count means no limit. */
public enum PerfDateRange {
    /**
     * ALL carries a null day count, so code that reads getDays must handle null before comparing
     * or unboxing it.
     */
    ALL(null),
    LAST_7(7),
    LAST_30(30),
    ;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final Integer days;

    PerfDateRange(Integer days) {
        this.days = days;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final Integer getDays() {
        return days;
    }
}

/*
 * Names five vibration choices for a channel, each carrying an optional array of long durations
 * that getPattern returns.
 */
package com.sysafen.driver.ui.control;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Patrons vibro simples par canal ; {@code null} laisse le comportement du système.
 */

public enum ChannelVibration {

    OFF(null),
    SYSTEM_DEFAULT(null),
    /**
     * OFF and SYSTEM_DEFAULT both carry null, so only the constant itself tells them apart.
     * TWO_SHORT holds four values; ONE_LONG and ONE_SHORT hold two each.
     */
    TWO_SHORT(new long[]{0L, 180L, 140L, 180L}),
    ONE_LONG(new long[]{0L, 600L}),
    ONE_SHORT(new long[]{0L, 150L});

    private static final EnumEntries<ChannelVibration> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final long[] pattern;

    ChannelVibration(long[] pattern) {
        this.pattern = pattern;
    }

    public static EnumEntries<ChannelVibration> getEntries() {
        return $ENTRIES;
    }

    /**
     * Returns the stored array itself, not a copy, so a write into it changes the pattern for
     * every later reader of this constant.
     */
    public final long[] getPattern() {
        return pattern;
    }

}

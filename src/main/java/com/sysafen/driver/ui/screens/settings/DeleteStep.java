package com.sysafen.driver.ui.screens.settings;

import D.b;

import f0.EnumEntries;

/**
 * Reordering these constants changes their ordinals and the order returned by getEntries.
 */
public enum DeleteStep {
    IDLE,
    EXPLAIN,
    CONFIRM,
    SENDING,
    DONE;


    private static final EnumEntries $ENTRIES = b.e(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

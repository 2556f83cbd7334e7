/*
 * Declares five face-scan step constants in order, ALIGNING first and FAILED last, with their
 * entries exposed as an EnumEntries list.
 */
package com.sysafen.driver.ui.screens.hotel;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum FaceScanStep {
    ALIGNING, LIVENESS_CHALLENGE, SCANNING, VERIFIED, FAILED;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

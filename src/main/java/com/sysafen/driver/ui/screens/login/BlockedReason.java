/*
 * Three refusal causes, portal disabled, emergency lock and device pending, which getEntries lists
 * in declaration order through an EnumEntries list built once.
 */
package com.sysafen.driver.ui.screens.login;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Why sign-in is refused.
 */
public enum BlockedReason {
    PORTAL_DISABLED,
    EMERGENCY_LOCK,
    DEVICE_PENDING;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

package com.sysafen.driver.ui.biometric;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** Whether biometric authentication can be used on this device. */
public enum BiometricAvailability {
    AVAILABLE,
    NO_HARDWARE,
    NOT_ENROLLED,
    UNAVAILABLE;

    /**
     * Built once from values(), in declaration order, and shared by every caller of getEntries.
     */
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}

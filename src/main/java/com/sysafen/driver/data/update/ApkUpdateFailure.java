/*
 * Lists eight self-update failure kinds; $ENTRIES is built once from values(), so getEntries
 * returns them in declaration order.
 */
package com.sysafen.driver.data.update;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

/**
 * A classified self-update failure.
 */
public enum ApkUpdateFailure {
    UNVERIFIABLE,
    NETWORK,
    SERVER,
    STORAGE,
    HASH_MISMATCH,
    SIGNATURE_MISMATCH,
    DOWNGRADE_BLOCKED,
    INSTALLER_UNAVAILABLE;

    private static final EnumEntries<ApkUpdateFailure> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ApkUpdateFailure> getEntries() {
        return $ENTRIES;
    }
}

/*
 * Lists five portal phases, from SIGNED_OUT to UNRESOLVED, and exposes them as an EnumEntries list
 * built once from values().
 */
package com.sysafen.driver.session;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum PortalPhase {
    SIGNED_OUT,
    RESOLVING,
    RESOLVED,
    FALLBACK,
    UNRESOLVED;

    private static final EnumEntries<PortalPhase> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PortalPhase> getEntries() {
        return $ENTRIES;
    }
}

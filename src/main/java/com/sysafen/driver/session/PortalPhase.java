package com.sysafen.driver.session;

import D.b;

import f0.a_2;

public enum PortalPhase {
    SIGNED_OUT,
    RESOLVING,
    RESOLVED,
    FALLBACK,
    UNRESOLVED;

    /**
     * Entries follow declaration order, so reordering constants changes both entry order and
     * ordinals.
     */
    private static final a_2 $ENTRIES = b.e(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}

package com.sysafen.driver.ui.screens.coach;

import D.b;

public enum Standing {
    STRONG,
    STEADY,
    SLIPPING,
    UNKNOWN;

    /**
     * Built once. values() lists the constants in declaration order, STRONG first and UNKNOWN
     * last.
     */
    private static final f0.a_2 $ENTRIES = b.e(values());

    public static f0.a_2 getEntries() {
        return $ENTRIES;
    }
}
